/*
 * Four strings describing one scanner, its ID, type, port and model, all set together by the
 * constructor.
 */
package com.zebra.jpos.service.scanner;

public class ScannerData
{
    public String scanId;
    public String scanType;
    public String port;
    public String scannerModel;

    public ScannerData(String scanId, String scanType, String port, String scannerModel)
    {
        this.scanId = scanId;
        this.scanType = scanType;
        this.port = port;
        this.scannerModel = scannerModel;
    }
}
