/*
 * Mutable holder for a status, scanner IDs and XML output.
 */
package com.zebra.jpos.serviceonscale.directio;

public class DirectIODeviceData {
    public long status;
    /**
     * Stored apart from scannerIDs, which stays null until a caller assigns an array.
     */
    public int scannerCount;
    public int[] scannerIDs;
    public String outXml;

    public DirectIODeviceData() {
        this.status = 0;
        this.scannerCount = 0;
        this.scannerIDs = null;
        this.outXml = null;
    }
}
