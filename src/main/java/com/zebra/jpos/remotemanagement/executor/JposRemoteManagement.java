package com.zebra.jpos.remotemanagement.executor;

import com.zebra.jpos.remotemanagement.configuration.RemoteManagementConfiguration;
import com.zebra.jpos.remotemanagement.logger.RemoteManagementLogger;
import com.zebra.jpos.remotemanagement.utility.XmlContentDecoder;
import com.zebra.jpos.serviceonscale.directio.DirectIOCommand;
import com.zebra.jpos.serviceonscale.directio.DirectIOData;
import com.zebra.jpos.serviceonscale.directio.DirectIODeviceData;

import java.util.Iterator;

import jpos.JposConst;
import jpos.JposException;
import jpos.Scanner;

/**
 * Opens and claims the JavaPOS scanner, reads the configured attributes from each attached scanner
 * through directIO, and writes one log line per scanner.
 */
public class JposRemoteManagement {

	/**
	 * Static, so every instance of this class drives the same device.
	 */
	public static Scanner remoteManagementScanner = new Scanner();

	// Attributes	
	private final int CLAIM_TIME_OUT = 2000;
	private final String DEFAULT_ATTRIBUTE_NULL = "null";

	// DirectIO input / output XML
	private String directIoInputXml;
	private String directIoOutputXml;

	// Open scanner
	private String scannerLogicalName;

	// Device list	
	public DirectIODeviceData directIOdeviceData = new DirectIODeviceData();

	// Content decoder
	public XmlContentDecoder contentDecoder = new XmlContentDecoder();
	
	// Craete object of remote management configuration setting
	// We are using singleton design pattern here so only one instance will be created throughout the life of this program.
	public RemoteManagementConfiguration remoteConfiguration = RemoteManagementConfiguration.getConfigurationInstance();

	// Logger
	public RemoteManagementLogger loggerInstance = RemoteManagementLogger.getLoggingInstance();

	public void setDirectIoInputXml(String inputXml) {
		directIoInputXml = inputXml;
	}

	public String getDirectIoInputXml() {
		return directIoInputXml;
	}

	public void setDirectIoOutputXml(String outputXml) {
		directIoOutputXml = outputXml;
	}

	public String getDirectIoOutputXml() {
		return directIoOutputXml;
	}

	public void setScannerLogicalName(String logicalScannerName) {
		scannerLogicalName = logicalScannerName;
	}

	public String getScannerLogicalName() {
		return scannerLogicalName;
	}

	public void prepareInputXml() {
		directIoInputXml = "";
	}

	/**
	 * Uses the logical name taken from the configuration; it is null if setScannerConfigurations
	 * found none.
	 */
	public boolean openScanner() {
		try {
			remoteManagementScanner.open(getScannerLogicalName());
			System.out.println("Command Successful: Open");
			return true;
		} catch (JposException e) {
			System.out.println("Open: failed");
			System.out.println("Error Code : " + e.getErrorCode());
			System.out.println("Error Message : " + e.getMessage());
			e.printStackTrace();

		}
		return false;
	}

	public boolean claimScanner(int timeOut) {
		try {
			remoteManagementScanner.claim(timeOut);
			System.out.println("Command Successful: Claim");
			return true;
		} catch (JposException e) {
			System.out.println("Command Failed: Claim");
			System.out.println("Error Code: " + e.getErrorCode());
			System.out.println("Error Message: " + e.getMessage());
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean releaseScanner() {
		try {
			remoteManagementScanner.release();
			System.out.println("Command Successful: Release");
			return true;
		} catch (JposException e) {
			System.out.println("Command Failed: Release");
			System.out.println("Error Code: " + e.getErrorCode());
			System.out.println("Error Message: " + e.getMessage());
			e.printStackTrace();
		}
		return false;
	}

	public boolean closeScanner() {
		try {
			remoteManagementScanner.close();
			System.out.println("Command Successful: Close");
			return true;
		} catch (JposException e) {
			System.out.println("Command Failed: Release");
			System.out.println("Error Code: " + e.getErrorCode());
			System.out.println("Error Message: " + e.getMessage());
		}
		return false;
	}

	/**
	 * id is passed as the single int in the data array. Returns null when the command fails, so
	 * callers must check.
	 */
	public DirectIOData executeDirectIoCommand(int opCode, int id, String inputXml) {
		DirectIOData directIODataCommand = new DirectIOData();
		int inData[] = new int[1];
		inData[0] = id;
		directIODataCommand.inXML = inputXml;
		try {
			remoteManagementScanner.directIO(opCode, inData, directIODataCommand);
			System.out.println("Command execution success, opcode: " + opCode);
		} catch (JposException e) {
			System.out.println("Command Failed, OpCode: " + opCode);
			System.out.println("Error Code: " + e.getErrorCode());
			System.out.println("Error Message: " + e.getMessage());
			directIODataCommand = null;
		}
		return directIODataCommand;
	}

	/*
	 * This function will get the scanners which are attached the system. It will use the opcode
	 * 0X01 to get the scanner list. The result object is returned even if the command fails.
	 */
	public DirectIODeviceData getScanners() {
	    int opCode = DirectIOCommand.GET_SCANNERS;
		DirectIODeviceData directIOGetScanners = new DirectIODeviceData();
		int data[] = null;
		try {
			remoteManagementScanner.directIO(opCode, data, directIOGetScanners);
			System.out.println("Command successful: GetScanners");
		} catch (JposException e) {
			System.out.println("Command Failed, OpCode: " + opCode);
			System.out.println("Error Code: " + e.getErrorCode());
			System.out.println("Error Message: " + e.getMessage());
		}
		return directIOGetScanners;
	}

	/**
	 * Returns "" when the command fails.
	 */
	public String getAllAttributesCommand(int scannerId) {
		String inputXml = "<inArgs><scannerID>" + scannerId + "</scannerID></inArgs>";
		String outputXml = "";

		DirectIOData data = executeDirectIoCommand(DirectIOCommand.RSM_ATTR_GETALL, scannerId, inputXml);

		if (data != null) {
			outputXml = data.outXml;
		}
		return outputXml;
	}

	public String getAttributeValues(int scannerId, String attributesString) {
		// Example: "42" becomes "<attrib_list>42</attrib_list>".
		String inputXml = "<attrib_list>" + attributesString + "</attrib_list>";
		String outputXml = "";

		DirectIOData data = executeDirectIoCommand(DirectIOCommand.RSM_ATTR_GET, scannerId, inputXml);

		if (data != null) {
			outputXml = data.outXml;
		}
		return outputXml;
	}

	/**
	 * The order matters. The logging settings must be loaded before setScannerArray builds the log
	 * paths from them. The logical name must be loaded before open. Root appenders are cleared
	 * before the scanners create their own loggers.
	 */
	public boolean initializeRemoteManagement() {
		// Setting default user log configuration
		remoteConfiguration.setLoggingConfigurations();
		remoteConfiguration.setScannerConfigurations();
		loggerInstance.initilizeEndUserLogger();
		
		// Open, claim and Get scanner device list and set the remote management attributes
		setScannerLogicalName(remoteConfiguration.getScannerLogicalName());
		if (!openScanner()) {
			return false;
		}

		// A failed claim closes the scanner so it is not left open.
		if (!claimScanner(CLAIM_TIME_OUT)) {
			closeScanner();
			return false;
		}

		// Continues even if GetScanners failed; the scanner list is then built from whatever
		// outXml holds.
		directIOdeviceData = getScanners();
		remoteConfiguration.setScannerArray(directIOdeviceData.outXml);

		return true;
	}

	public boolean shutdownRemoteManagement() {
		// The scanner is still closed when release fails, but the result is false.
		if (!releaseScanner()) {
			// a scanner left open by a failed release is still closed
			if (remoteManagementScanner.getState() != JposConst.JPOS_S_CLOSED) {
				closeScanner();
			}
			return false;
		}

		if (!closeScanner()) {
			return false;
		}

		return true;
	}

	/**
	 * Sends one directIO per attribute per scanner. An empty reply stores "", and a reply the
	 * decoder cannot read stores null.
	 */
	public void queryRsmAttributes() {
		/*
		 * Query all the attributes value form the attibutes list received from config (jpos-remote-management.xml)
		 * file.
		 */
		// Initialize scanner instance
		ZebraScanner scannerInstance;
		for (Iterator<ZebraScanner> iterator = remoteConfiguration.getScannerArrayList().iterator(); iterator.hasNext();) {

			scannerInstance = iterator.next();
			RsmAttribute attributeObj = null;
			String attributeString;
			String attributeValues;

			for (Iterator<RsmAttribute> i = scannerInstance.getAttributeArrayList().iterator(); i.hasNext();) {
				attributeObj = i.next();

				// The attribute ID is sent as decimal text.
				attributeValues = getAttributeValues(scannerInstance.getScannerId(), Integer.toString(attributeObj.getAttributeId()));

				if (!attributeValues.isEmpty()) {
					attributeString = contentDecoder.getAttributeValue(attributeValues);
				} else {
					attributeString = "";
				}

				// Retrieve the extracted value from the xml string and set it in data member
				// "attributeValueString" for
				// "rsmAttribute" class. This value will be used to store and print the scanner's log.
				attributeObj.setAttributeValueString(attributeString);
			}
		}
	}

	/*
	 * Writes one log entry per scanner listing each attribute name and its value.
	 */
	public void printRsmAttributes() {

		ZebraScanner scannerInstance;
		for (Iterator<ZebraScanner> iterator = remoteConfiguration.getScannerArrayList().iterator(); iterator.hasNext();) {
			scannerInstance = iterator.next();
			RsmAttribute attributeObj = null;
			String attributeValue;
			String logEntry = "";
			for (Iterator<RsmAttribute> i = scannerInstance.getAttributeArrayList().iterator(); i.hasNext();) {
				attributeObj = i.next();
				attributeValue = attributeObj.getAttributeValueString();
				if (attributeValue != null) {
					attributeValue = attributeValue.trim();
				}

				// If attributeValue is null then replace it with default value
				logEntry += attributeObj.getAttributeName() + ":";
				// Example: name "Model" with value " X " adds "Model:X|". A null or blank value
				// adds "Model:null|".
				logEntry += (((attributeValue != null) && (!attributeValue.isEmpty())) ? attributeValue : DEFAULT_ATTRIBUTE_NULL) + "|";
			}

			// A scanner with no attributes logs an empty message.
			scannerInstance.printLog(logEntry);
		}
	}
}
