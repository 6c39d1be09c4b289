/*
 * Holds a scanner ID and serial number as static, process-wide fields.
 */
package com.zebra.jpos.service.scanner;

public class ScannersInUse {

	public static String scannerId;
	public static String serialNumber;
}
