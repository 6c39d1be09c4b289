/*
 * Holds one scanner's identifying details and firmware as a set of public, mutable fields. The
 * package-private constructor fills every field from its arguments in one call, and printData
 * writes them to standard output, one labelled line per field.
 */
package com.zebra.jpos.service.scanner;

public class xmlParserInfo {

	/**
	 * @uml.property  name="scannerType"
	 */
	public String scannerType;
	/**
	 * @uml.property  name="scannerID"
	 */
	public int scannerID;
	/**
	 * @uml.property  name="serialNumber"
	 */
	public String serialNumber;
	/**
	 * @uml.property  name="gUID"
	 */
	public String GUID;
	/**
	 * @uml.property  name="vID"
	 */
	public String VID;
	/**
	 * @uml.property  name="pID"
	 */
	public String PID;
	/**
	 * @uml.property  name="modelNumber"
	 */
	public String modelNumber ;
	/**
	 * @uml.property  name="DoM"
	 */
	public String DoM;
	/**
	 * @uml.property  name="firmware"
	 */
	public String firmware;
	
    /**
     * Only classes in this package can construct it. Each argument is stored as given, with no
     * null or format check, so printData may show "null".
     */
    xmlParserInfo(String type, int ID, String number, String guid,
    		String vid, String pid, String modelNo, String dom, String firmwareVer ) {
    	
        scannerType = type;
        scannerID = ID;
        serialNumber = number;
        GUID = guid;
        VID = vid;
        PID = pid;
        modelNumber = modelNo;
        DoM = dom;
        firmware = firmwareVer;
    }

    void printData() {
    	System.out.println("Type : " + scannerType);
        System.out.println("Scanner ID : " + scannerID);
        System.out.println("Serial No. : " + serialNumber);
        System.out.println("GUID : " + GUID);
        System.out.println("VID : " + VID);
        System.out.println("PID : " + PID);
        System.out.println("Model No. : " + modelNumber);
        System.out.println("DoM : " + DoM);
        System.out.println("Firmware : " + firmware);
    }
}
