/*
 * Holds XML tag literals as string constants, and the class has no methods. Most opening tags have
 * a closing constant with the same name plus _E, so an element is written as opening tag, value,
 * closing tag; for example, ELEMENT_SCANNER_ID + "3" + ELEMENT_SCANNER_ID_E gives
 * <scannerID>3</scannerID>.
 */
package com.zebra.jpos.jniscale;

// XML Elements.

public final class JniXmlElement {

	/**
	 * This is the UTF-8 XML declaration, which XML allows only at the very start of a document; it
	 * has no closing counterpart.
	 */
	static public String ELEMENT_HEADER 				= "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	
	/**
	 * ELEMENT_OUTARGS has no _E constant in this class, unlike the inArgs and cmdArgs tags.
	 */
	static public String ELEMENT_INARGS 				= "<inArgs>";
	static public String ELEMENT_CMDARGS 				= "<cmdArgs>";
	static public String ELEMENT_OUTARGS 				= "<outArgs>";
	/**
	 * These tags mark the kind of value they enclose; for example, ELEMENT_ARGINT + "5" +
	 * ELEMENT_ARGINT_E gives <arg-int>5</arg-int>.
	 */
	static public String ELEMENT_ARGXML 				= "<arg-xml>";
	static public String ELEMENT_ARGINT 				= "<arg-int>";
	static public String ELEMENT_ARGSTR 				= "<arg-string>";
	static public String ELEMENT_ARGHEXSTR 				= "<arg-hex-string>";
	static public String ELEMENT_ARGBOOL				= "<arg-bool>";
		
	/**
	 * These are tags for the scanner list and for each device's fields, from scannerID to pnp;
	 * each one has an _E closing tag further down.
	 */
	static public String ELEMENT_SCANNERS 				= "<scanners>";
	static public String ELEMENT_SCANNER 				= "<scanner>";
	static public String ELEMENT_SCANNER_ID 			= "<scannerID>";
	static public String ELEMENT_SCANNER_SERIALNUMBER	= "<serialnumber>";
	static public String ELEMENT_SCANNER_MODELNUMBER 	= "<modelnumber>";
	static public String ELEMENT_SCANNER_GUID 			= "<GUID>";
	static public String ELEMENT_SCANNER_PID 			= "<PID>";
	static public String ELEMENT_SCANNER_VID 			= "<VID>";
	static public String ELEMENT_SCANNER_DATEOFMANF		= "<DoM>";
	static public String ELEMENT_SCANNER_FIRMWARE 		= "<firmware>";
	static public String ELEMENT_SCANNER_PORT 			= "<port>";
	static public String ELEMENT_SCANNER_BAUD 			= "<baud>";
	static public String ELEMENT_SCANNER_TYPE 			= "<type>";
	static public String ELEMENT_SCANNER_STATUS 		= "<status>";
	static public String ELEMENT_SCANNER_PNP 			= "<pnp>";
	
	static public String ELEMENT_OPCODE 				= "<opcode>";
	static public String ELEMENT_RESPONSE 				= "<response>";
		
	/**
	 * This pair is for a parameter's ID and its value.
	 */
	static public String ELEMENT_PARAMID 				= "<paramID>";
	static public String ELEMENT_PARAMVALUE 			= "<paramValue>";
	
	static public String ELEMENT_SCANDATA 				= "<scandata>";
	/**
	 * ELEMENT_DATATYPE and ELEMENT_ATTR_DATATYPE are the same string "<datatype>", so a search for
	 * one also finds the other.
	 */
	static public String ELEMENT_DATATYPE 				= "<datatype>";
	static public String ELEMENT_DATALABEL 				= "<datalabel>";
	/**
	 * ELEMENT_RAWDATA and ELEMENT_WEIGHT_RAWDATA are both "<rawdata>", so the two names share one
	 * tag.
	 */
	static public String ELEMENT_RAWDATA 				= "<rawdata>";
	
	static public String ELEMENT_SESS_INFO 				= "<sess_info>";
	static public String ELEMENT_SESS_START 			= "<sess_start>";
	static public String ELEMENT_SESS_END 				= "<sess_end>";

	/**
	 * These are the start, progress and end tags for a download, each paired with an _E closer.
	 */
	static public String ELEMENT_DL_START 				= "<dl_start>";
	static public String ELEMENT_DL_PROGRESS 			= "<dl_progress>";
	static public String ELEMENT_DL_END 				= "<dl_end>";

	static public String ELEMENT_MAXCOUNT 				= "<maxcount>";
	static public String ELEMENT_SW_COMP 				= "<software_component>";
	static public String ELEMENT_WRITTEN_SIZE 			= "<size>";

	/**
	 * These tags describe an attribute list and each attribute's id, name, data type, permission
	 * and value.
	 */
	static public String ELEMENT_ATTR_LIST 				= "<attrib_list>";
	static public String ELEMENT_ATTR 					= "<attribute>";
	static public String ELEMENT_ATTR_ID 				= "<id>";
	static public String ELEMENT_ATTR_NAME 				= "<name>";
	static public String ELEMENT_ATTR_DATATYPE 			= "<datatype>";
	static public String ELEMENT_ATTR_PERM 				= "<permission>";
	static public String ELEMENT_ATTR_VALUE 			= "<value>";

	static public String ELEMENT_WEIGHT		 			= "<weight>";
	static public String ELEMENT_WEIGHT_MODE 		    = "<weight_mode>";
	static public String ELEMENT_WEIGHT_DIGTS 			= "<weight_digits>";
	/**
	 * XML tag names are case-sensitive, so the capitalised <English> and <Metric> would not match
	 * lowercase tags.
	 */
	static public String ELEMENT_WEIGHT_MODE_ENGLISH  	= "<English>";
	static public String ELEMENT_WEIGHT_MODE_METRIC  	= "<Metric>";
	static public String ELEMENT_WEIGHT_RAWDATA		 	= "<rawdata>";
	
	/**
	 * The closing tags follow in the same group order as the opening ones; each is its opening
	 * literal with a slash after the '<'.
	 */
	static public String ELEMENT_INARGS_E 				= "</inArgs>";
	static public String ELEMENT_CMDARGS_E 				= "</cmdArgs>";
	static public String ELEMENT_ARGXML_E 				= "</arg-xml>";
	static public String ELEMENT_ARGINT_E 				= "</arg-int>";
	static public String ELEMENT_ARGSTR_E 				= "</arg-string>";
	static public String ELEMENT_ARGHEXSTR_E 			= "</arg-hex-string>";
	static public String ELEMENT_ARGBOOL_E  			= "</arg-bool>";
	
	static public String ELEMENT_SCANNERS_E 			= "</scanners>";
	static public String ELEMENT_SCANNER_E 				= "</scanner>";
	static public String ELEMENT_SCANNER_ID_E 			= "</scannerID>";
	static public String ELEMENT_SCANNER_SERIALNUMBER_E	= "</serialnumber>";
	static public String ELEMENT_SCANNER_MODELNUMBER_E 	= "</modelnumber>";
	static public String ELEMENT_SCANNER_GUID_E 		= "</GUID>";
	static public String ELEMENT_SCANNER_PID_E 			= "</PID>";
	static public String ELEMENT_SCANNER_VID_E 			= "</VID>";
	static public String ELEMENT_SCANNER_DATEOFMANF_E	= "</DoM>";
	static public String ELEMENT_SCANNER_FIRMWARE_E 	= "</firmware>";
	static public String ELEMENT_SCANNER_PORT_E 		= "</port>";
	static public String ELEMENT_SCANNER_BAUD_E 		= "</baud>";
	static public String ELEMENT_SCANNER_TYPE_E 		= "</type>";
	static public String ELEMENT_SCANNER_STATUS_E 		= "</status>";
	static public String ELEMENT_SCANNER_PNP_E 			= "</pnp>";
	
	static public String ELEMENT_OPCODE_E 				= "</opcode>";
	static public String ELEMENT_RESPONSE_E 			= "</response>";
		
	static public String ELEMENT_PARAMID_E 				= "</paramID>";
	static public String ELEMENT_PARAMVALUE_E 			= "</paramValue>";
	
	static public String ELEMENT_SCANDATA_E 			= "</scandata>";
	/**
	 * As with the opening tags, this and ELEMENT_ATTR_DATATYPE_E are the same "</datatype>"
	 * string.
	 */
	static public String ELEMENT_DATATYPE_E 			= "</datatype>";
	static public String ELEMENT_DATALABEL_E 			= "</datalabel>";
	static public String ELEMENT_RAWDATA_E 				= "</rawdata>";
	
	static public String ELEMENT_SESS_INFO_E 			= "</sess_info>";
	static public String ELEMENT_SESS_START_E 			= "</sess_start>";
	static public String ELEMENT_SESS_END_E 			= "</sess_end>";
	
	static public String ELEMENT_DL_START_E 			= "</dl_start>";
	static public String ELEMENT_DL_PROGRESS_E 			= "</dl_progress>";
	static public String ELEMENT_DL_END_E 				= "</dl_end>";
	
	static public String ELEMENT_MAXCOUNT_E 			= "</maxcount>";
	static public String ELEMENT_SW_COMP_E 				= "</software_component>";
	static public String ELEMENT_WRITTEN_SIZE_E 		= "</size>";
	
	static public String ELEMENT_ATTR_LIST_E 			= "</attrib_list>";
	static public String ELEMENT_ATTR_E 				= "</attribute>";
	static public String ELEMENT_ATTR_ID_E 				= "</id>";
	static public String ELEMENT_ATTR_NAME_E 			= "</name>";
	static public String ELEMENT_ATTR_DATATYPE_E 		= "</datatype>";
	static public String ELEMENT_ATTR_PERM_E 			= "</permission>";
	static public String ELEMENT_ATTR_VALUE_E 			= "</value>";
	static public String ELEMENT_WEIGHT_E 			    = "</weight>";
	static public String ELEMENT_WEIGHT_MODE_E  	    = "</weight_mode>";
	static public String ELEMENT_WEIGHT_DIGTS_E   	    = "</weight_digits>";

	static public String ELEMENT_WEIGHT_MODE_ENGLISH_E  = "</English>";
	static public String ELEMENT_WEIGHT_MODE_METRIC_E   = "</Metric>";
	/**
	 * This is the same string as ELEMENT_RAWDATA_E.
	 */
	static public String ELEMENT_WEIGHT_RAWDATA_E       = "</rawdata>";
	
} //JniXmlElement
