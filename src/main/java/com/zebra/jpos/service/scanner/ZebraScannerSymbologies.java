/*
 * Holds the numeric symbology codes a Zebra scanner reports and translates them into the scan data
 * type constants of the jpos ScannerConst interface. The int constants are both readable names and
 * the case labels of one static switch, so what a code means here comes only from the case it
 * falls into. getUPOSSymbology keeps no state and needs no setup: the caller passes the raw code
 * and gets back a UPOS value.
 */
package com.zebra.jpos.service.scanner;

import jpos.ScannerConst;

/**
 * The class holds only constants and one static method, so callers need no instance, and nothing
 * in it changes after class loading.
 */
public class ZebraScannerSymbologies {

	/**
	 * The codes are not a dense range: 41, 43, 46 and 47 have no constant, and the list jumps from
	 * 57 to 72. Code must compare against these names rather than index an array by them.
	 */
	public static final int ST_NOT_APP           =   0;   
	public static final int ST_CODE_39           =   1;   
	public static final int ST_CODABAR           =   2;   
	public static final int ST_CODE_128          =   3;   
	public static final int ST_D2OF5             =   4;   
	public static final int ST_IATA              =   5;   
	public static final int ST_I2OF5             =   6;   
	public static final int ST_CODE93            =   7;   
	public static final int ST_UPCA              =   8;   
	public static final int ST_UPCE0             =   9;   
	public static final int ST_EAN8              =  10;   
	public static final int ST_EAN13             =  11;   
	public static final int ST_CODE11            =  12;   
	public static final int ST_CODE49            =  13;   
	public static final int ST_MSI               =  14;   
	public static final int ST_EAN128            =  15;   
	public static final int ST_UPCE1             =  16;   
	public static final int ST_PDF417            =  17;   
	public static final int ST_CODE16K           =  18;   
	public static final int ST_C39FULL           =  19;   
	public static final int ST_UPCD              =  20;
    public static final int ST_TRIOPTIC			 =  21;
    public static final int ST_BOOKLAND			 =  22;
    public static final int ST_COUPON 			 =  23;
    public static final int ST_NW7               =  24;
    public static final int ST_ISBT128           =  25;
    public static final int ST_MICRO_PDF         =  26;    
    public static final int ST_DATAMATRIX		 =  27;
    public static final int ST_QR_CODE			 =  28;
    public static final int ST_MICRO_PDF_CCA	 =  29;
    public static final int ST_POSTNET_US		 =  30;
    public static final int ST_PLANET_CODE		 =  31;
    public static final int ST_CODE_32           =  32;
    public static final int ST_ISBT128_CON       =  33;
    public static final int ST_JAPAN_POSTAL      =  34;
    public static final int ST_AUS_POSTAL        =  35;
    public static final int ST_DUTCH_POSTAL      =  36;
    public static final int ST_MAXICODE          =  37;
    public static final int ST_CANADIN_POSTAL    =  38;
    public static final int ST_UK_POSTAL         =  39;
    public static final int ST_MACRO_PDF         =  40;
    public static final int ST_FR_LOT            =  42;
    public static final int ST_MICRO_QR_CODE     =  44;
    public static final int ST_AZTEC             =  45;
	public static final int ST_RSS14			 =  48;          
	public static final int ST_RSS_LIMITET       =  49;             
	public static final int ST_RSS_EXPANDED      =  50;           
	public static final int ST_PARAMETER         =  51;          
	public static final int ST_4STATE_US         =  52;           
	public static final int ST_4STATE_US4        =  53;          
	public static final int ST_ISSN              =  54;
	public static final int ST_SCANLET			 =  55;
	public static final int ST_CUECODE			 =  56;
	public static final int ST_MATRIX2OF5		 =  57;                    
	/**
	 * Each of these base codes has _2 and _5 companions, at 72 to 80 and at 136 to 144. The switch
	 * folds every one of them into the matching UPOS _S type, not into the base type.
	 */
	public static final int ST_UPCA_2            =  72;
	public static final int ST_UPCE0_2           =  73;
	public static final int ST_EAN8_2            =  74;
	public static final int ST_EAN13_2           =  75;
	public static final int ST_UPCE1_2           =  80;
    /**
     * The composite codes come in a CCA block (81 to 88) and a CCB block (97 to 104), with one
     * entry per base symbology. The switch reports each block as a single UPOS composite type, so
     * the base symbology is lost in the result.
     */
    public static final int ST_CCA_EAN128        =  81;
    public static final int ST_CCA_EAN13         =  82;
    public static final int ST_CCA_EAN8          =  83;
    public static final int ST_CCA_RSS_EXPANDED  =  84;
    public static final int ST_CCA_RSS_LIMITED   =  85;
    public static final int ST_CCA_RSS14         =  86;
    public static final int ST_CCA_UPCA          =  87;
    public static final int ST_CCA_UPCE          =  88;
    public static final int ST_CCC_EAN128        =  89;
    public static final int ST_TLC39             =  90;
    public static final int ST_CCB_EAN128        =  97;
    public static final int ST_CCB_EAN13         =  98;
    public static final int ST_CCB_EAN8          =  99;
    public static final int ST_CCB_RSS_EXPANDED  = 100;
    public static final int ST_CCB_RSS_LIMITED   = 101;
    public static final int ST_CCB_RSS14         = 102;
    public static final int ST_CCB_UPCA          = 103;
    public static final int ST_CCB_UPCE          = 104;
    
    /**
     * No code in this block has a case in getUPOSSymbology. For example, ST_MOA (106) and ST_CODEZ
     * (117) both come back as SCAN_SDT_OTHER.
     */
    public static final int ST_SIGNATURE_CAPTURE  = 105; 
    public static final int ST_MOA = 106;
    public static final int ST_PDF417_PARAMETER   = 112;
    public static final int ST_CHINESE2OF5        = 114;
    public static final int ST_KOREAN2OF5         = 115;
    public static final int ST_DATAMATRIX_PARAMETER = 116;
    public static final int ST_CODEZ              = 117;

    
    public static final int ST_UPCA_5            = 136;
	public static final int ST_UPCE0_5           = 137;
	public static final int ST_EAN8_5            = 138;
	public static final int ST_EAN13_5           = 139;
	public static final int ST_UPCE1_5           = 144;
    public static final int ST_MACRO_MICRO_PDF   = 154;
    
    /**
     * Of this block only ST_OCRB, ST_OCR and ST_HAN_XIN_CODE have cases; the parsed codes and
     * ST_ISO15434 fall to the default.
     */
    public static final int ST_OCRB				 = 160;
    public static final int ST_OCR				 = 161;    
    public static final int ST_PARSED_DL		 = 177;
    public static final int ST_PARSED_UID	     = 178;
    public static final int ST_PARSED_NDC	     = 179;
    public static final int ST_DATABAR_COUPON	 = 180;
    public static final int ST_ISO15434			 = 181;
    public static final int ST_PARSED_XML        = 182;
    public static final int ST_HAN_XIN_CODE 	 = 183;

    /**
     * From here on, only ST_GS1_DATAMATRIX, ST_GS1_QR, ST_DOTCODE, ST_UK_PLESSEY and
     * ST_GRID_MATRIX are mapped. The others, up to ST_HP_LINK, give SCAN_SDT_OTHER.
     */
    public static final int ST_CALIBRATION		 = 192;
    public static final int ST_GS1_DATAMATRIX    = 193;
    public static final int ST_GS1_QR    		 = 194;
    public static final int ST_MAILMARK     	 = 195;
    public static final int ST_DOTCODE  		 = 196;
    public static final int ST_PSTAGE			 = 197;
    public static final int ST_MULTICODE		 = 198;
    public static final int ST_UK_PLESSEY		 = 199;
    public static final int ST_GRID_MATRIX		 = 200;
    public static final int ST_HP_LINK		     = 201;

	
	// Maps a Zebra symbology code to a UPOS scan data type; codes without a match give SCAN_SDT_OTHER.
	public static int getUPOSSymbology(int iZebraHexSymCode) {
		// Starting from SCAN_SDT_OTHER makes the fallback the result before the switch runs, and
		// the default branch assigns it again. Removing either one alone still leaves every path
		// with a value.
		int iUPOSSym = ScannerConst.SCAN_SDT_OTHER; 
		// The lookup is an exact int match on the case labels, so the order of the cases does not
		// matter. Each constant may appear in only one case, or the class will not compile.
		switch (iZebraHexSymCode)
		{
			case ST_CODABAR:
				iUPOSSym = ScannerConst.SCAN_SDT_Codabar;
				break;
			case ST_CODE93:
				iUPOSSym = ScannerConst.SCAN_SDT_Code93;
				break;
			// ST_C39FULL shares SCAN_SDT_Code39 with ST_CODE_39, so a caller cannot tell the two
			// apart from the result.
			case ST_CODE_39:
			case ST_C39FULL:
				iUPOSSym = ScannerConst.SCAN_SDT_Code39;
				break;
			case ST_CODE_128:
				iUPOSSym = ScannerConst.SCAN_SDT_Code128;
				break;
			case ST_D2OF5:
				iUPOSSym = ScannerConst.SCAN_SDT_TF;
				break;
			case ST_I2OF5:
				iUPOSSym = ScannerConst.SCAN_SDT_ITF;
				break;
			case ST_UPCA:
				iUPOSSym = ScannerConst.SCAN_SDT_UPCA;
				break;				
			// ST_UPCE0 (9) and ST_UPCE1 (16) both yield SCAN_SDT_UPCE.
			case ST_UPCE0:
			case ST_UPCE1:
				iUPOSSym = ScannerConst.SCAN_SDT_UPCE;
				break;
			case ST_EAN8:
				iUPOSSym = ScannerConst.SCAN_SDT_EAN8;
				break;
			case ST_EAN13:
				iUPOSSym = ScannerConst.SCAN_SDT_EAN13;
				break;
			case ST_EAN128:
				iUPOSSym = ScannerConst.SCAN_SDT_EAN128;
				break;
			case ST_CODE11:
				iUPOSSym = ScannerConst.SCAN_SDT_Code11;
				break;
			case ST_MSI:
				iUPOSSym = ScannerConst.SCAN_SDT_MSI;
				break;				
			case ST_CODE49:
				iUPOSSym = ScannerConst.SCAN_SDT_Code49;
				break;
			case ST_PDF417:
				iUPOSSym = ScannerConst.SCAN_SDT_PDF417;
				break;
			case ST_CODE16K:
				iUPOSSym = ScannerConst.SCAN_SDT_Code16k;
				break;
			case ST_UPCD:
				iUPOSSym = ScannerConst.SCAN_SDT_UPCD1;
				break;				
			case ST_TRIOPTIC:
				iUPOSSym = ScannerConst.SCAN_SDT_TRIOPTIC39;
				break;
			// ST_BOOKLAND is grouped with the _2 and _5 EAN-13 codes, so it is reported as
			// SCAN_SDT_EAN13_S rather than plain SCAN_SDT_EAN13.
			case ST_BOOKLAND:
			case ST_EAN13_2:
			case ST_EAN13_5:
				iUPOSSym = ScannerConst.SCAN_SDT_EAN13_S;
				break;					
			case ST_MATRIX2OF5:
				iUPOSSym = ScannerConst.SCAN_SDT_TFMAT;  
				break;	
			case ST_UPCA_2:
			case ST_UPCA_5:
				iUPOSSym = ScannerConst.SCAN_SDT_UPCA_S;
				break;			
			// Worked case: ST_UPCE0_2 (73) and ST_UPCE1_5 (144) both land here and return
			// SCAN_SDT_UPCE_S, the same value all four listed codes produce.
			case ST_UPCE0_2:
			case ST_UPCE1_2:
			case ST_UPCE0_5:
			case ST_UPCE1_5:
				iUPOSSym = ScannerConst.SCAN_SDT_UPCE_S;
				break;											
			case ST_EAN8_2:
			case ST_EAN8_5:				
				iUPOSSym = ScannerConst.SCAN_SDT_EAN8_S;
				break;
			case ST_CODE_32:
				iUPOSSym = ScannerConst.SCAN_SDT_Code32;
				break;
			case ST_ISBT128_CON:
				iUPOSSym = ScannerConst.SCAN_SDT_ISBT128;
				break;			
			case ST_MICRO_PDF:
				iUPOSSym = ScannerConst.SCAN_SDT_UPDF417;
				break;					
			case ST_DATAMATRIX:
				iUPOSSym = ScannerConst.SCAN_SDT_DATAMATRIX;
				break;		
			case ST_QR_CODE:
				iUPOSSym = ScannerConst.SCAN_SDT_QRCODE;
				break;				
			case ST_MICRO_QR_CODE:
				iUPOSSym = ScannerConst.SCAN_SDT_UQRCODE;
				break;				
			case ST_AZTEC:
				iUPOSSym = ScannerConst.SCAN_SDT_AZTEC;
				break;			
			case ST_PLANET_CODE:
				iUPOSSym = ScannerConst.SCAN_SDT_UsPlanet;
				break;					
			case ST_POSTNET_US:
				iUPOSSym = ScannerConst.SCAN_SDT_PostNet;
				break;											
			case ST_MAXICODE:
				iUPOSSym = ScannerConst.SCAN_SDT_MAXICODE;
				break;
			case ST_AUS_POSTAL:
				iUPOSSym = ScannerConst.SCAN_SDT_AusPost;
				break;				
			case ST_JAPAN_POSTAL:
				iUPOSSym = ScannerConst.SCAN_SDT_JapanPost;
				break;					
			case ST_DUTCH_POSTAL:
				iUPOSSym = ScannerConst.SCAN_SDT_DutchKix;
				break;			
			case ST_CANADIN_POSTAL:
				iUPOSSym = ScannerConst.SCAN_SDT_CanPost;
				break;				
			case ST_UK_PLESSEY:
				iUPOSSym = ScannerConst.SCAN_SDT_PLESSEY;
				break;					
			case ST_UK_POSTAL:
				iUPOSSym = ScannerConst.SCAN_SDT_UkPost;
				break;
			// ST_RSS_LIMITET (49) has no case, so it returns SCAN_SDT_OTHER, while its CCA and CCB
			// composite forms map to composite types.
			case ST_RSS14:
				iUPOSSym = ScannerConst.SCAN_SDT_RSS14;
				break;	
			case ST_RSS_EXPANDED:
				iUPOSSym = ScannerConst.SCAN_SDT_RSS_EXPANDED;
				break;
			// Example: ST_CCA_UPCA (87) and ST_CCA_EAN128 (81) both return SCAN_SDT_CCA.
			// ST_CCC_EAN128 (89), though numbered right after this block, has its own case below.
			case ST_CCA_EAN128:
			case ST_CCA_EAN13:
			case ST_CCA_EAN8:
			case ST_CCA_RSS_EXPANDED:
			case ST_CCA_RSS_LIMITED:
			case ST_CCA_RSS14:
			case ST_CCA_UPCA:
			case ST_CCA_UPCE:
				iUPOSSym = ScannerConst.SCAN_SDT_CCA;
				break;
			case ST_CCC_EAN128:
				iUPOSSym = ScannerConst.SCAN_SDT_CCC;
				break;	
			case ST_TLC39:
				iUPOSSym = ScannerConst.SCAN_SDT_TLC39;
				break;	
			case ST_CCB_EAN128:
			case ST_CCB_EAN13:
			case ST_CCB_EAN8:
			case ST_CCB_RSS_EXPANDED:
			case ST_CCB_RSS_LIMITED:
			case ST_CCB_RSS14:
			case ST_CCB_UPCA:
			case ST_CCB_UPCE:
				iUPOSSym = ScannerConst.SCAN_SDT_CCB;
				break;
			case ST_OCRB:
				iUPOSSym = ScannerConst.SCAN_SDT_OCRB;
				break;
			case ST_OCR:
				iUPOSSym = ScannerConst.SCAN_SDT_OCRA;
				break;
			case ST_HAN_XIN_CODE:
				iUPOSSym = ScannerConst.SCAN_SDT_HANXIN;
				break;	
			case ST_GS1_DATAMATRIX:
				iUPOSSym = ScannerConst.SCAN_SDT_GS1DATAMATRIX;
				break;
			case ST_GS1_QR:
				iUPOSSym = ScannerConst.SCAN_SDT_GS1QRCODE;
				break;
			case ST_DOTCODE:
				// Here and for ST_GRID_MATRIX the result is a bare number equal to the incoming
				// Zebra code, not a ScannerConst constant.
				iUPOSSym = 196;
				break;
			case ST_GRID_MATRIX:
				iUPOSSym = 200;
				break;
			// ST_NOT_APP (0) and ST_IATA (5) get the same SCAN_SDT_OTHER as every code without a
			// case, including negative values and values above ST_HP_LINK.
			case ST_NOT_APP:
			case ST_IATA:
			default:
				iUPOSSym = ScannerConst.SCAN_SDT_OTHER;
				break;				
		}
		// No int input makes this throw. The result is a ScannerConst value or one of the two raw
		// numbers above.
		return iUPOSSym;
	}

}
