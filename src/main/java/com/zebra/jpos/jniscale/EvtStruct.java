/*
 * Carries one event from the native read calls: an XML payload, optional image bytes with their
 * format and size, an event ID and an I/O value.
 */
package com.zebra.jpos.jniscale;

public final class EvtStruct 
{
	/**
	 * These are values for a device being attached (0) or detached (1).
	 */
	static public final int PNP_SCANNER_ATTACHED	= 0;
	static public final int PNP_SCANNER_DETACHED	= 1;
	
	public int		type;
	public String	outXml;
	public byte[]	ImageData;
	public int		ImageFormat;
	public int		ImageSize;
	public int		eventID;
	public int 		ioData;
	
	public EvtStruct()
	{
		type		= -1;
		outXml		= "";
		ImageFormat	= -1;
		ImageSize 	= 0;
		eventID 	= 0;
		ioData      = 0;
		
	}
}
