package com.zebra.jpos.remotemanagement.configuration;

import com.zebra.jpos.remotemanagement.executor.RsmAttribute;
import com.zebra.jpos.remotemanagement.executor.ZebraScanner;
import com.zebra.jpos.remotemanagement.utility.XmlContentDecoder;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Singleton holding the settings read from the fixed XML file and the scanners reported by the
 * device.
 */
public class RemoteManagementConfiguration {
	// XML tags related to logging configurations
	public final String XML_TAG_USER_LOG = "user-log";
	public final String XML_TAG_LOG_PATH = "file-path";
	public final String XML_TAG_LOG_FILE_HOST_NAME = "file-host-name";
	public final String XML_TAG_LOG_SERIAL_NUMBER = "file-serial-number";
	public final String XML_TAG_LOG_MODEL_NUMBER = "file-model-number";

	// XML tags related to scanner configurations
	public final String XML_TAG_SCANNER_CONFIGURATION = "scanner-configuration";
	public final String XML_TAG_SCANNER_LOGICAL_NAME = "logical-name";

	// XML tags related to attributes of remote management
	public final String XML_TAG_QUERY_REMOTE_ATTRIBUTE = "query-scanner-attributes";
	public final String XML_TAG_REMOTE_ATTRIBUTE_LIST = "attribute-list";
	public final String XML_TAG_ATTRIBUTE = "attribute";
	public final String XML_TAG_ATTRIBUTE_ID = "id";
	public final String XML_TAG_ATTRIBUTE_NAME = "name";

	// XML tags related to scanners
	public final String XML_TAG_SCANNERS = "scanners";
	public final String XML_TAG_SCANNER = "scanner";
	public final String XML_TAG_SCANNER_ID = "scannerID";
	public final String XML_TAG_SERIAL_NO = "serialnumber";
	public final String XML_TAG_MODEL_NUMBER = "modelnumber";
	public final String XML_TAG_GUID = "GUID";
	public final String XML_ATTRIBUTE_SCANNER_TYPE = "type";

	// Text values
	public final String TEXT_VALUE_ONE = "1";

	// Numeric values
	public final int VALUE_ZERO = 0;

	// formatting and delimiter
	public final String DATE_TIME_FORMAT = "yyyyMMddHHmmss";
	public final String FILE_NAME_SEPERATOR = "_";

	// Hard coded scanner types
	public final String SCANNER_TYPE_HIDKB = "HIDKB";

	private final String configurationFilePath = "/usr/share/zebra-scanner/javapos/xml/jpos-remote-management.xml";

	private Document configurationSettingDoc = null;
	private XmlContentDecoder contentDecoder;
	private static volatile RemoteManagementConfiguration configurationInstance = null;
	private RsmAttribute attributeArray[];
	private int numberOfScanners;
	private int numberOfAttributes;
	
	private String logFilePath;
	private boolean flagUseIpAddress;
	private String logFilePostFixName;
	private boolean flagUseSerialNumber;
	private boolean flagUseModelNumber;
	private boolean flagUseHostName;
	private String hostIpAddress;
	private String hostName;
	private String logFileName;
	private String scannerLogicalName;
	
	private ArrayList<ZebraScanner> scannerArrayList;

	/**
	 * If the file cannot be read, the document is null. setAttributeArray then stops in its
	 * NullPointerException handler, leaving attributeArray null and numberOfAttributes 0.
	 */
	private RemoteManagementConfiguration() {
		configurationSettingDoc = XmlContentDecoder.parseXmlFileToXmlDocument(configurationFilePath);
		setAttributeArray();
		scannerArrayList = new ArrayList<ZebraScanner>();
	}

	/**
	 * The field is volatile, so a thread that sees it non-null sees a fully constructed instance.
	 * The second check under the lock stops two threads from both creating one.
	 */
	public static RemoteManagementConfiguration getConfigurationInstance() {
		if (null == configurationInstance) {
			synchronized (RemoteManagementConfiguration.class) {
				if (null == configurationInstance) {
					configurationInstance = new RemoteManagementConfiguration();
				}
			}
		}
		return configurationInstance;
	}

	public int getNumberOfScanners() {
		return numberOfScanners;
	}

	public int getNumberOfAttributes() {
		return numberOfAttributes;
	}
	
	public void setLogFilePath(String logFilePath) {
		this.logFilePath = logFilePath;
	}

	public void setFlagUseIpAddress(boolean flagUseIpAddress) {
		this.flagUseIpAddress = flagUseIpAddress;
	}

	public void setLogFilePostFixName(String logFilePostFixName) {
		this.logFilePostFixName = logFilePostFixName;
	}

	public void setFlagUseSerialNumber(boolean flagUseSerialNumber) {
		this.flagUseSerialNumber = flagUseSerialNumber;
	}

	public void setFlagUseModelNumber(boolean flagUseModelNumber) {
		this.flagUseModelNumber = flagUseModelNumber;
	}

	public void setHostIpAddress(String hostName) {
		this.hostIpAddress = hostName;
	}

	public void setLogFileName(String logFileName) {
		this.logFileName = logFileName;
	}

	public String getLogFilePostFixName() {
		return logFilePostFixName;
	}
		
	public ArrayList<ZebraScanner> getScannerArrayList() {
		return scannerArrayList;
	}

	/*
	 * This method reads the user log setting and sets apropriate fields
	 */
	public void setLoggingConfigurations() {
		// Fields not named in the file keep their current values, and unknown elements are
		// ignored. A later element with the same name overrides an earlier one. A missing user-log
		// element ends in the catch below.
		Node node = null;
		NodeList nodeList = null;

		if (null != configurationSettingDoc) {
			try {
				// Only the first user-log element is read.
				nodeList = configurationSettingDoc.getElementsByTagName(XML_TAG_USER_LOG).item(0).getChildNodes();

				for (int curNodeIndex = 0; curNodeIndex < nodeList.getLength(); curNodeIndex++) {
					node = nodeList.item(curNodeIndex);

					// Check node type
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element element = (Element) node;

						// Match the element name against the known log settings
						if (null != element.getNodeName()) {
							if (element.getNodeName().equalsIgnoreCase(XML_TAG_LOG_PATH)) {
								logFilePath = element.getTextContent();
							} else if (element.getNodeName().equalsIgnoreCase(XML_TAG_LOG_FILE_HOST_NAME)) {
								// True only for the text "1". The text is not trimmed, so " 1"
								// gives false.
								flagUseHostName = element.getTextContent().equalsIgnoreCase(TEXT_VALUE_ONE);
							} else if (element.getNodeName().equalsIgnoreCase(XML_TAG_LOG_SERIAL_NUMBER)) {
								flagUseSerialNumber = element.getTextContent().equalsIgnoreCase(TEXT_VALUE_ONE);
							} else if (element.getNodeName().equalsIgnoreCase(XML_TAG_LOG_MODEL_NUMBER)) {
								flagUseModelNumber = element.getTextContent().equalsIgnoreCase(TEXT_VALUE_ONE);
							}
						}
					}
				}
			} catch (Exception ex) {
				System.out.println("setLoggingConfigurations:Failed to traverse the configuration nodes.");
				ex.printStackTrace();
			}

		} else {
			System.out.println("setLoggingConfigurations:Document Object is null");
		}
	}

	public void setScannerLogicalName(String scannerLogicalName) {
		this.scannerLogicalName = scannerLogicalName;
	}

	public String getScannerLogicalName() {
		return this.scannerLogicalName;
	}

	/**
	 * Reads the logical name used to open the scanner. A missing scanner-configuration or
	 * logical-name element raises a NullPointerException, which this catch does not cover.
	 */
	public void setScannerConfigurations() {
		Node node = null;
		if (null != configurationSettingDoc) {
			try {
				node = configurationSettingDoc.getElementsByTagName(XML_TAG_SCANNER_CONFIGURATION).item(0);
				if (Node.ELEMENT_NODE == node.getNodeType()) {
					Element element = (Element) node;
					setScannerLogicalName(element.getElementsByTagName(XML_TAG_SCANNER_LOGICAL_NAME).item(0).getTextContent());
				}
			} catch (DOMException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * This function traverses the XML document and stores the attributes of remote scanner management
	 */
	private void setAttributeArray() {

		// The array is sized to every attribute element, but entries without an id or name are not
		// stored. Example: three elements with the second lacking a name give [first, third, null]
		// while numberOfAttributes is 3. Readers must skip null slots. A non-numeric id throws
		// NumberFormatException, which is not caught here.
		Node node;
		Element element;
		NodeList nodeList;
		try {
			nodeList = configurationSettingDoc.getElementsByTagName(XML_TAG_ATTRIBUTE);
			attributeArray = new RsmAttribute[nodeList.getLength()];
			numberOfAttributes = nodeList.getLength();
			int index = 0;
			for (int curNodeIndex = 0; curNodeIndex < nodeList.getLength(); curNodeIndex++) {
				String attributeId = null;
				String attributeName = null;

				node = nodeList.item(curNodeIndex);

				// Check node type
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					element = (Element) node;

					// Skip if id or name is null
					if ((null == element.getElementsByTagName(XML_TAG_ATTRIBUTE_ID).item(0)) || (null == element.getElementsByTagName(XML_TAG_ATTRIBUTE_NAME).item(0))) {
						continue;
					} else {
						// Get value of ID attribute
						attributeId = element.getElementsByTagName(XML_TAG_ATTRIBUTE_ID).item(0).getTextContent();

						// Get value of name attribute
						attributeName = element.getElementsByTagName(XML_TAG_ATTRIBUTE_NAME).item(0).getTextContent();

						// if any of the field is null than don't store in array.it will not eb advisable to
						// continue the process by one Wrong attribute.
						if ((null != attributeId) && (null != attributeName)) {
							attributeArray[index++] = new RsmAttribute(Integer.parseInt(attributeId), attributeName);
						}
					}
				}
			}
		} catch (NullPointerException nullPointerException) {
			System.out.println("Failed to traverse the configuration nodes.");
			nullPointerException.printStackTrace();
		}
	}

	/**
	 * Adds to the list without clearing it, so a second call adds every scanner again.
	 * numberOfScanners counts all scanner elements, including the HIDKB ones that are skipped, so
	 * it can exceed the list size. A null document from a failed parse raises a
	 * NullPointerException here.
	 */
	public void setScannerArray(String scannerXml) {

		Document scannerXmlDoc = XmlContentDecoder.parseStringToXmlDocument(scannerXml);
		final String seperator = "/";
		final String logExtension = ".log";
		
		NodeList nodeList = scannerXmlDoc.getElementsByTagName(XML_TAG_SCANNER);
		numberOfScanners = nodeList.getLength();

		for (int curNodeIndex = 0; curNodeIndex < nodeList.getLength(); curNodeIndex++) {

			Node node = nodeList.item(curNodeIndex);

			// Check node type
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element element = (Element) node;

				// Get scanner type and ID
				String scannerType = element.getAttribute(XML_ATTRIBUTE_SCANNER_TYPE);
				// scannerID must be a decimal integer, or parseInt below throws
				// NumberFormatException.
				String scannerID = element.getElementsByTagName(XML_TAG_SCANNER_ID).item(0).getTextContent();

				// Trimmed and compared case-sensitively. A missing type attribute gives "", so the
				// scanner is treated as supported.
				if (scannerType.trim().compareTo(SCANNER_TYPE_HIDKB) == 0) {
					System.out.println("Scanner with ID = " + scannerID + " is in " + SCANNER_TYPE_HIDKB + " mode. This scanner is not supporting remote management features.");
					System.out.println("Tool will be continue with other scanners.");
				} else {
					String serialNumber = element.getElementsByTagName(XML_TAG_SERIAL_NO).item(0).getTextContent().trim();
					String modelNo = element.getElementsByTagName(XML_TAG_MODEL_NUMBER).item(0).getTextContent().trim();
					String absoluteLogFilePath;

					// logFilePath must have been set from the file-path element, or this raises a
					// NullPointerException. Example: "/tmp/logs", model "M1", serial "S9" with
					// both flags give "/tmp/logs/<14-digit time>_M1_S9.log". A trailing "/" is not
					// doubled.
					if (!logFilePath.endsWith(seperator)) {
						absoluteLogFilePath = logFilePath + seperator + createLogFileName(modelNo, serialNumber) + logExtension;
					} else {
						absoluteLogFilePath = logFilePath + createLogFileName(modelNo, serialNumber) + logExtension;
					}

					//converting the scannerId to integer type
					int eleScannerId = Integer.parseInt(scannerID);
					
					// Create object of ZebraScanners and add it to the Array list
					ZebraScanner scanner = new ZebraScanner(eleScannerId, serialNumber, modelNo, absoluteLogFilePath);

					// adding all the attributes to the scanner which were read from
					// configuration file.
					for (int attributeIndex = 0; attributeIndex < numberOfAttributes; attributeIndex++) {
						// Skips the null slots left by setAttributeArray. addAttribute creates a
						// new object for each scanner, so every scanner stores its own values.
						if (null != attributeArray[attributeIndex]) {
							scanner.addAttribute(attributeArray[attributeIndex].getAttributeId(), attributeArray[attributeIndex].getAttributeName());
						}
					}

					// Finally If everything is ok then add it to the scanner array
					scannerArrayList.add(scanner);
				}
			}
		}
	}

	public RsmAttribute[] getAttributeArray() {
		return attributeArray;
	}

	/* 
	 * This function will return the name of the file to which the logs will be written
	 */
	public String createLogFileName(String modelNo, String serialNumber) {
		
		// The order is time, model, serial, host, and each part appears only when its flag is set.
		// Example: model and serial flags give "<time>_M1_S9". If the host lookup fails, the text
		// "_null" is appended.
		String hostName = null;

		String dateTimeString = getDateTimeString();

		// This code will construct the name of the file which will be for keeping the log this
		// file will be created at location
		String fileName = dateTimeString;

		if (flagUseModelNumber) {
			fileName += FILE_NAME_SEPERATOR + modelNo;
		}

		if (flagUseSerialNumber) {
			fileName += FILE_NAME_SEPERATOR + serialNumber;
		}

		if (flagUseHostName) {
			hostName = getHostAddress();
			fileName += FILE_NAME_SEPERATOR + hostName;
		}

		return fileName;
	}

	/**
	 * Returns the local host name, or null when it cannot be resolved.
	 */
	public String getHostAddress() {
		InetAddress inetAddress;
		String hostName = null;
		try {
			inetAddress = InetAddress.getLocalHost();
			hostName = inetAddress.getHostName();

		} catch (UnknownHostException e) {
			System.out.println("Unable to get system's host name");
		}
		return hostName;
	}

	/* 
	 * Returns the date and time. Date and time will will be used in the name of the file
	 */
	public String getDateTimeString()
	{
	    // Get a Date object representing the current date and time.
	    Date currentDateTime = new Date();

	    //Get the date and time in specified format
	    SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
	    
	    // Formatted date and time returned to the calling method.
	    String formattedDateTime = sdf.format(currentDateTime);

	    // Local time with second resolution, e.g. 14 digits. Two files built in the same second
	    // with the same model and serial get the same name.
	    return formattedDateTime;
	}
		
}
