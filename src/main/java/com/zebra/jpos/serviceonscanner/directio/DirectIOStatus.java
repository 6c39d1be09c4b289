package com.zebra.jpos.serviceonscanner.directio;

/******************************************************
 * Direct IO status constants
 ******************************************************/

public class DirectIOStatus {
	/* DirectIO status codes */
	public static final int STATUS_SUCCESS = 0;    
}
