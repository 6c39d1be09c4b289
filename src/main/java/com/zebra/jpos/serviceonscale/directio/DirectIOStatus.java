/*
 * Names zero as the success status, the value the data holders' status fields start at.
 */
package com.zebra.jpos.serviceonscale.directio;

public class DirectIOStatus {
    public static final int STATUS_SUCCESS	= 0;
}
