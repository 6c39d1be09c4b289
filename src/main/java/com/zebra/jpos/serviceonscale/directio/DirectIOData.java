/*
 * Mutable holder whose public status and two XML strings start at zero and null.
 */
package com.zebra.jpos.serviceonscale.directio;

public class DirectIOData {
    public long status;
    public String inXML;
    public String outXml;

    public DirectIOData() {
        this.status = 0;
        this.inXML = null;
        this.outXml = null;
    }
}
