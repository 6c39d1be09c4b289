/*
 * Argument for Open: ScannerTypes holds type codes, lengthOfArray gives their count, and status
 * holds the result; the codes are powers of two, apart from 0 for all types.
 */
package com.zebra.jpos.jniscale;

public final class OpenArgStruct 
{	
	static public short SCANNER_TYPES_ALL		=  0;
	static public short SCANNER_TYPE_SNAPI		=  1;
	static public short SCANNER_TYPE_IBMHID		=  2;
	static public short SCANNER_TYPE_IBMTT		=  4;
	static public short SCANNER_TYPE_HIDKB		=  8;
	
	public short  ScannerTypes[];
    public int lengthOfArray = 0;
	public long	status	 = 0;
	
}
