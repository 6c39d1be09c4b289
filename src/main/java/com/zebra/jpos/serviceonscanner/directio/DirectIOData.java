/*
 * Mutable holder pairing a numeric status with input and output XML strings.
 */
package com.zebra.jpos.serviceonscanner.directio;

public class DirectIOData {
	public long status;
	public String inXML;
	public String outXml;
}
