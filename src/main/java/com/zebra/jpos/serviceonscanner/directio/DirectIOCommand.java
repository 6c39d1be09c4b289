/*
 * Integer codes that select a direct IO operation: one custom scanner-listing request and a group
 * of RSM attribute commands.
 */
package com.zebra.jpos.serviceonscanner.directio;

public class DirectIOCommand {
	// Custom Direct IO method
	public static final int GET_SCANNERS = 1;

	// RSM attribute commands
	public static final int RSM_ATTR_GETALL = 5000;
	/**
	 * The RSM attribute command codes sit in the 5000 range.
	 */
	public static final int RSM_ATTR_GET = 5001;
	public static final int RSM_ATTR_GETNEXT = 5002;
	public static final int RSM_ATTR_SET = 5004;
	public static final int RSM_ATTR_STORE = 5005;
	
}
