/*
 * Defines the argument record passed to the native command calls, along with the integer opcodes
 * and status codes that go into it. A caller sets opcode and inXml and hands the object to a
 * JCoreScale command method; the same object has status and outXml fields for the result.
 * clearArgStruct restores the defaults so one instance can be reused between calls.
 */
package com.zebra.jpos.jniscale;

public final class ArgStruct
{
	//Global variable
	static public int STATUS_SUCCESS = 0;
	/**
	 * Status codes to compare with the status field: 0 for success and 10 for the locked case,
	 * both distinct from the -1 that clearArgStruct leaves in status.
	 */
	static public int STATUS_LOCKED = 10;

	// XML Opcodes.
	static public int GET_VERSION						            = 1000;
	 
	//Commands for Registering Events.
	static public int REGISTER_FOR_EVENTS		                    = 1001;
	static public int UNREGISTER_FOR_EVENTS						    = 1002;
	
	/**
	 * Opcodes are grouped by range: 1000s for version and event registration, 1500s for claim and
	 * release, 2000s for device control, 3000 and 4000 for image and video, 5000s for attributes,
	 * topology and firmware, and 6100 and 6200 for host settings.
	 */
	static public int CLAIM_DEVICE                          	 	= 1500;
	static public int RELEASE_DEVICE                            	= 1501;
	
	// Command to control the scanner
	static public int DEVICE_ABORT_MACROPDF                     	= 2000;
	static public int DEVICE_ABORT_UPDATE_FIRMWARE                  = 2001;
	static public int DEVICE_AIM_OFF                          		= 2002;
	static public int DEVICE_AIM_ON                               	= 2003;
	static public int DEVICE_ENTER_LOW_POWER_MODE                 	= 2004;
	static public int DEVICE_FLUSH_MACROPDF                       	= 2005;
	static public int DEVICE_GET_PARAMETERS                        	= 2007;
	static public int DEVICE_GET_SCANNER_CAPABILITIES             	= 2008;
	static public int DEVICE_LED_OFF                              	= 2009;
	static public int DEVICE_LED_ON                               	= 2010;
	static public int DEVICE_PULL_TRIGGER                         	= 2011;
	static public int DEVICE_RELEASE_TRIGGER                      	= 2012;
	static public int DEVICE_SCAN_DISABLE                         	= 2013;
	static public int DEVICE_SCAN_ENABLE                          	= 2014;
	static public int DEVICE_SET_PARAMETER_DEFAULTS               	= 2015;
	static public int DEVICE_SET_PARAMETERS                        	= 2016;
	static public int DEVICE_SET_PARAMETER_PERSISTANCE            	= 2017;
	static public int DEVICE_BEEP_CONTROL							= 2018;
	static public int REBOOT_SCANNER							    = 2019;

	static public int DEVICE_CAPTURE_IMAGE                        	= 3000;
	static public int DEVICE_ABORT_IMAGE_XFER                     	= 3001;
	static public int DEVICE_CAPTURE_VIDEO                        	= 4000;
	
	// RSM Attributes. 
	static public int RSM_ATTR_GETALL                             	= 5000;
	static public int RSM_ATTR_GET                                	= 5001;
	static public int RSM_ATTR_GETNEXT	                          	= 5002;
	static public int RSM_ATTR_GETOFFSET                          	= 5003;
	static public int RSM_ATTR_SET                                	= 5004;
	static public int RSM_ATTR_STORE                              	= 5005;
	static public int GET_DEVICE_TOPOLOGY                         	= 5006; 
	static public int REFRESH_TOPOLOGY                            	= 5007;
    static public int RSM_GET_PCKTSIZE                          	= 5011;
    static public int START_NEW_FIRMWARE                       		= 5014;
    static public int UPDATE_ATTRIB_META_FILE                     	= 5015;
    static public int DEVICE_UPDATE_FIRMWARE                        = 5016;
    
    static public int DEVICE_SET_BAUDRATE							= 6100;
    static public int DEVICE_SWITCH_HOST_MODE						= 6200;
    static public int DEVICE_GET_SCN_CAP_PROFILE					= 6201;
    
    /**
     * Scale commands take 7000 to 7016, one value each with no gaps.
     */
    static public int SCALE_READ_WEIGHT_ENGLISH				    	= 7000;
    static public int SCALE_READ_WEIGHT_METRIC			          	= 7001;
    static public int SCALE_ZERO_SCALE                        		= 7002;
    static public int SCALE_ENABLE_EXTENDED_BYTE                	= 7003;
    static public int SCALE_DISABLE_EXTENDED_BYTE               	= 7004;
    static public int SCALE_CONFIG_OP_MODE         			  	 	= 7005;
    static public int SCALE_CONFIG_DISPLAY        				    = 7006;
    static public int SCALE_CONFIG_WEIGH_MODE    					= 7007;
    static public int SCALE_CONFIG_ZERO_RETURN    			       	= 7008;
    static public int SCALE_CONFIG_VBR_SENSITIVITY				    = 7009;
    static public int SCALE_CONFIG_WEIGH_NUM_SYSTEM 		        = 7010;
    static public int SCALE_REPORT_CONFIG         					= 7011;
    static public int SCALE_CLEAR_REMOTE_DISPLAY  			        = 7012;
    static public int SCALE_TEST_REQUEST                            = 7013;
    static public int SCALE_STATUS_REQUEST							= 7014;
    static public int SCALE_SYSTEM_RESET							= 7015;
    static public int SCALE_CONFIG_ALL							    = 7016;
    //SCALE System Parameter
    public static final int SCALE_SERIAL_NUM						= 0x216;
    /**
     * Unlike the opcodes, these hexadecimal parameter IDs are final, so the compiler inlines them
     * into callers and they cannot be reassigned; the non-final opcodes are read from the field on
     * each use.
     */
    public static final int SCALE_MODEL_NUM							= 0x215;
    public static final int SCALE_DATE_OF_MANUFACTURER				= 0x217;
    public static final int SCALE_SYSTEM_UP_TIME					= 0x271C;
    public static final int SCALE_LAST_SERVICE_DATE					= 0x218;
    public static final int SCALE_FIRMWARE_VERSION					= 0x4E24;
    //SCALE Static parameters
    public static final int SCALE_STABLE_WEIGHT_COUNT 				= 0x3B73;
    public static final int SCALE_STATS_RESET 						= 0x138E;
    public static final int SCALE_MAX_WEIGHT 						= 0x61AE;
    public static final int SCALE_MIN_WEIGHT 						= 0x61AD;
    //Return JNI
    static public int DETACHE_DEVICE_RESPONSE  		  				= 9000;
    
    /**
     * clearArgStruct writes this into opcode, so -1 there means no command has been set since the
     * last clear.
     */
    static public int ERROR_OPCODE                                  = -1;
    
    /**
     * These scale opcodes sit in the 6000 range, apart from the 7000-range scale commands, and are
     * declared out of numeric order (6017, 6019, 6018).
     */
    static public int RSM_SCALE_READ_WEIGHT                         = 6017;
    static public int RSM_SCALE_RESET                               = 6019;
    static public int RSM_SCALE_ZERO                                = 6018;
	
	/**
	 * These are package-private mask bits with one bit each (1, 2, 4, 8, 16), equal to the first
	 * five SUBSCRIBE_ values in JCoreScale; for example, barcode with PnP gives 1 | 16 = 17.
	 */
	static int SUBSCRIBE_BARCODE = 1;
	static int SUBSCRIBE_IMAGE   = 2;
	static int SUBSCRIBE_VIDEO   = 4;
	static int SUBSCRIBE_RMD     = 8;
	static int SUBSCRIBE_PNP     = 16;
	
	public String	inXml;
	public String	outXml;
	
	public int type;
	public int opcode;
	public long status;
	/**
	 * clearArgStruct does not touch scannerIDs or newEvent, so a reused instance keeps whatever
	 * they last held.
	 */
	public int scannerIDs[];
    public int handle;
    public int newEvent;

	public ArgStruct()
	{
		// A new instance starts in the same state as one that has just been cleared.
		clearArgStruct();
	}
	
	public void clearArgStruct()
	{
		// These start as empty strings, not null, so string calls on them work before anything is
		// assigned.
		inXml 		= "";
		outXml 		= "";
		
		type		= -1;
		// -1 cannot be mistaken for STATUS_SUCCESS (0) or STATUS_LOCKED (10).
		status		= -1;
		handle		= 0;
		opcode		= ERROR_OPCODE;
	}
} //ArgStruct
