package com.zebra.jpos.service.scanner;

/**
 * Holds two sets of vendor fields: the defaults, and the current values that the getters return.
 * Current values change only when setVendorDefaults copies the defaults over them.
 */
public class vendorInfo {

	private String _strJPOSVendorPath; // The path to the vendor data file
	private String _strDefaultVid; // default vendor id
	private String _strDefaultVid2; // default second vendor id
	private String _strDefaultPid; // default product id
	private String _strDefaultCompanyName; // default company name
	private String _strDefaultShortName; // default company name abbreviation
	private String _strDefaultLogoPath; // default company logo path
	private String _strDefaultLicPath; // default software license folder path
	
	private String _strVid; // vendor id
	private String _strVid2; // second vendor id
	private String _strPid; // product id
	private String _strCompanyName; // Company name
	private String _strShortName; // Company abbreviated
	private String _strLogoPath; // Logo path
	private String _strLicPath; // JPOS license folder
	
	public vendorInfo() {
		
		_strJPOSVendorPath = "JPOS_VendorInfo.xml";
		_strDefaultVid = "05E0";
		_strDefaultVid2 = "0000";
		_strDefaultPid = "0000"; 
		_strDefaultCompanyName = "Zebra";
		_strDefaultShortName = "Zebra";
		// Windows-style paths with escaped backslashes, so the stored value is C:\Zebra\JPOS\Logo.
		_strDefaultLogoPath = "C:\\Zebra\\JPOS\\Logo";
		_strDefaultLicPath = "C:\\Zebra\\JPOS\\Software";
		
		// This must run after the defaults above are assigned; otherwise the current fields would
		// be copied as null.
		getVendorInfo();
	}
	
	/**
	 * The current and default sections can differ after a default setter is called without a later
	 * setVendorDefaults.
	 */
	public void printInfo() {
		System.out.println("Current Settings:"); 
		System.out.println(" ");
		
		System.out.println("Product ID: " +  getPid());
		System.out.println("Vendor ID:" + getVid());
		System.out.println("Vendor ID2:" + getVid2());
		System.out.println("Company Name: " + getCompanyName());
		System.out.println("Company Abbr.: " + getShortName());
		System.out.println("Logo Path: " + getLogoPath());
		System.out.println("Software Path: " + getLicPath());
		System.out.println(" ");
		
		System.out.println("Defaults:");
		System.out.println(" ");
		
		System.out.println("Product ID: " +  _strDefaultPid);
		System.out.println("Vendor ID:" + _strDefaultVid);
		System.out.println("Vendor ID2:" + _strDefaultVid2);
		System.out.println("Company Name: " + _strDefaultCompanyName);
		System.out.println("Company Abbr.: " + _strDefaultShortName);
		System.out.println("Logo Path: " + _strDefaultLogoPath);
		System.out.println("Software Path: " + _strDefaultLicPath);
		System.out.flush();

		
	}
	
	//The following get methods return the current settings
	public String getJPOSVendorPath() {return _strJPOSVendorPath;}
	public String getVid() {return _strVid;}
	public String getVid2() {return _strVid2;}
	public String getPid() {return _strPid;}
	public String getCompanyName() {return _strCompanyName;}
	public String getShortName() {return _strShortName;}
	public String getLogoPath() {return _strLogoPath;}
	public String getLicPath() {return _strLicPath;}
		
	//The following set methods set the defaults
	public void setJPOSVendorPath(String strJposVendorPath) {_strJPOSVendorPath = strJposVendorPath;}
	/**
	 * These change only the defaults. Call setVendorDefaults afterwards for the getters to return
	 * the new values.
	 */
	public void setDefaultVid(String strVid) {_strDefaultVid = strVid;}
	public void setDefaultVid2(String strVid2) {_strDefaultVid2 = strVid2;}
	public void setDefaultPid(String strPid) {_strDefaultPid = strPid;}
	public void setDefaultCompanyName(String strCompanyName) {_strDefaultCompanyName = strCompanyName;}
	public void setDefaultShortName(String strShortName) {_strDefaultShortName = strShortName;}
	public void setDefaultLogoPath(String strLogoPath) {_strDefaultLogoPath = strLogoPath;}
	public void setDefaultLicPath(String strLicPath) {_strDefaultLicPath = strLicPath;}
		
	
	// Loads the current settings; only the defaults are applied.
	private void getVendorInfo() {
		
		setVendorDefaults(); // get the defaults set up
		
        System.out.flush();  
                
	}
	
	// The following sets the defaults
	public void setVendorDefaults() {
		
		// Replaces all seven current values with the defaults as they stand at this call; a null
		// default becomes a null current value.
		_strVid =  _strDefaultVid;
		_strVid2 = _strDefaultVid2;
		_strPid = _strDefaultPid;
		_strCompanyName = _strDefaultCompanyName;
		_strShortName = _strDefaultShortName;
		_strLogoPath = _strDefaultLogoPath;
		_strLicPath = _strDefaultLicPath;
		
	}
}
