/*
 * Argument for GetScanners, with fields for a scanner count, an ID array, XML and status; -1 marks
 * the count and status as unset.
 */
package com.zebra.jpos.jniscale;

public final class GetScannerArgStruct 
{
	public int    	scannerCount;
	public short	scannerIDs[];
	public String	outXml;
	public long 	status;
	
	public GetScannerArgStruct()
	{
		outXml			= "";
		status			= -1;
		scannerCount	= -1; 
	}
}
