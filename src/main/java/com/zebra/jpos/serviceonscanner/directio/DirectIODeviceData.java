/*
 * Mutable holder for a status, a scanner count, scanner IDs and output XML.
 */
package com.zebra.jpos.serviceonscanner.directio;

public class DirectIODeviceData {
	public long status;
	public int scannerCount;
	public int[] scannerIDs;
	public String outXml;
}
