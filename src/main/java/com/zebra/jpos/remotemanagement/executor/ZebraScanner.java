/*
 * Represents one scanner found on the host: its id, serial and model numbers, its own attribute
 * list and a per-scanner logger. The constructor opens the logger at the given path. If that
 * throws, createDefaultLog retries with the same file name in a fixed directory, and if that also
 * fails the logger stays null and printLog drops messages.
 */
package com.zebra.jpos.remotemanagement.executor;

import com.zebra.jlogger.JLogger;

import java.io.File;
import java.util.ArrayList;

public class ZebraScanner 
{
	private final String DEFAULT_LOGGING_DIRECTORY = "/var/log/zebra-scanner/jpos-remote-management/";
	private final String UNABLE_TO_CREATE_LOG_FILE = "Note: Unable to create log file ";
	private final String DEFAULT_LOG_FILE_PATH = "Note: Default log file path =  ";
	private final String ERROR = " Error = ";

	private int scannerId;
	private String serialNumber;
	private String modelNumber;
	private String logFileAbsolutePath;
	/**
	 * Each scanner gets fresh RsmAttribute objects through addAttribute, and the getter returns
	 * this live list, so values set through it land here.
	 */
	private ArrayList<RsmAttribute> attributeArrayList =  new ArrayList<RsmAttribute>();
	private JLogger jLogger;
	
	
	public ZebraScanner( int scannerId, String scannerSerialNumber, String modelNumber, String logFileAbsolutePath) 
	{		
		this.scannerId = scannerId;
		this.serialNumber = scannerSerialNumber;
		this.modelNumber = modelNumber;
		this.logFileAbsolutePath = logFileAbsolutePath;
		try 
		{			
			// The logger name is the model number and serial number joined with no separator, so
			// "M1" and "S2" give "M1S2".
			jLogger = JLogger.createJLogger(logFileAbsolutePath, modelNumber + serialNumber);
		} 
		catch (Exception e) 
		{
			System.out.println("\n" + UNABLE_TO_CREATE_LOG_FILE + "\"" + logFileAbsolutePath + "\"" + ERROR +e.getMessage());
			createDefaultLog(logFileAbsolutePath);
		}
	}

	public void createDefaultLog(String absoluteLogFilePath)
	{
		File file;
		
		file = new File(absoluteLogFilePath);
		
		// Only the last path component is reused, so "/tmp/logs/a_b.log" becomes the default
		// directory plus "a_b.log"; on failure jLogger keeps its prior value.
		String fileBaseName = file.getName();
		// If log can not be created at user defined log file path, then create it in default directory
		String newPath = DEFAULT_LOGGING_DIRECTORY + fileBaseName;
		try 
		{
			jLogger = JLogger.createJLogger(newPath, modelNumber + serialNumber);
			System.out.println("\n" + DEFAULT_LOG_FILE_PATH + "\"" + newPath + "\"\n");
		}
		catch (Exception e) 
		{
			System.out.println("\n" + UNABLE_TO_CREATE_LOG_FILE + "\"" + newPath + "\"" + ERROR +e.getMessage() + "\n");
		}
	}
	
	public String getSerialNumber() {
		return this.serialNumber;
	}
	
	public int getScannerId() {
		return this.scannerId;
	}
	
	public String getModelNumber() {
		return this.modelNumber;
	}
	
	public ArrayList<RsmAttribute> getAttributeArrayList() {
		return this.attributeArrayList;
	}
	
	public String getLogFileName() {
		return this.logFileAbsolutePath;
	}
	
	/**
	 * Changes only the stored path; jLogger is not reopened.
	 */
	public void setLogFileName (String logFileName) {
		this.logFileAbsolutePath = logFileName;
	}
	
	public void addAttribute(int id, String name) 
	{
		RsmAttribute attributeObj = new RsmAttribute(id, name);
		this.attributeArrayList.add(attributeObj);
	}
	
	public void printLog(String logMessage) 
	{
		// No logger when neither log file could be created; the user was told so
		if (jLogger != null)
			jLogger.log(logMessage);
	}	
}
