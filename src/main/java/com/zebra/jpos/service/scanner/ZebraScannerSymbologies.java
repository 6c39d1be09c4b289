package com.zebra.jpos.service.scanner;

public class ZebraScannerSymbologies {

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
	public static final int ST_UPCA_2            =  72;
	public static final int ST_UPCE0_2           =  73;
	public static final int ST_EAN8_2            =  74;
	public static final int ST_EAN13_2           =  75;
	public static final int ST_UPCE1_2           =  80;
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
    
    public static final int ST_OCRB				 = 160;
    public static final int ST_OCR				 = 161;    
    public static final int ST_PARSED_DL		 = 177;
    public static final int ST_PARSED_UID	     = 178;
    public static final int ST_PARSED_NDC	     = 179;
    public static final int ST_DATABAR_COUPON	 = 180;
    public static final int ST_ISO15434			 = 181;
    public static final int ST_PARSED_XML        = 182;
    public static final int ST_HAN_XIN_CODE 	 = 183;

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

	
	// Maps a Zebra symbology code to a UPOS scan data type; codes without a match give 501.
	public static int getUPOSSymbology(int iZebraHexSymCode) {
		int iUPOSSym = 501; 
		switch (iZebraHexSymCode)
		{
			case ST_CODABAR:
				iUPOSSym = 107;
				break;
			case ST_CODE93:
				iUPOSSym = 109;
				break;
			case ST_CODE_39:
			case ST_C39FULL:
				iUPOSSym = 108;
				break;
			case ST_CODE_128:
				iUPOSSym = 110;
				break;
			case ST_D2OF5:
				iUPOSSym = 105;
				break;
			case ST_I2OF5:
				iUPOSSym = 106;
				break;
			case ST_UPCA:
				iUPOSSym = 101;
				break;				
			case ST_UPCE0:
			case ST_UPCE1:
				iUPOSSym = 102;
				break;
			case ST_EAN8:
				iUPOSSym = 103;
				break;
			case ST_EAN13:
				iUPOSSym = 104;
				break;
			case ST_EAN128:
				iUPOSSym = 120;
				break;
			case ST_CODE11:
				iUPOSSym = 142;
				break;
			case ST_MSI:
				iUPOSSym = 143;
				break;				
			case ST_CODE49:
				iUPOSSym = 210;
				break;
			case ST_PDF417:
				iUPOSSym = 201;
				break;
			case ST_CODE16K:
				iUPOSSym = 211;
				break;
			case ST_UPCD:
				iUPOSSym = 113;
				break;				
			case ST_TRIOPTIC:
				iUPOSSym = 140;
				break;
			case ST_BOOKLAND:
			case ST_EAN13_2:
			case ST_EAN13_5:
				iUPOSSym = 119;
				break;					
			case ST_MATRIX2OF5:
				iUPOSSym = 136;  
				break;	
			case ST_UPCA_2:
			case ST_UPCA_5:
				iUPOSSym = 111;
				break;			
			case ST_UPCE0_2:
			case ST_UPCE1_2:
			case ST_UPCE0_5:
			case ST_UPCE1_5:
				iUPOSSym = 112;
				break;											
			case ST_EAN8_2:
			case ST_EAN8_5:				
				iUPOSSym = 118;
				break;
			case ST_CODE_32:
				iUPOSSym = 138;
				break;
			case ST_ISBT128_CON:
				iUPOSSym = 141;
				break;			
			case ST_MICRO_PDF:
				iUPOSSym = 207;
				break;					
			case ST_DATAMATRIX:
				iUPOSSym = 203;
				break;		
			case ST_QR_CODE:
				iUPOSSym = 204;
				break;				
			case ST_MICRO_QR_CODE:
				iUPOSSym = 205;
				break;				
			case ST_AZTEC:
				iUPOSSym = 206;
				break;			
			case ST_PLANET_CODE:
				iUPOSSym = 311;
				break;					
			case ST_POSTNET_US:
				iUPOSSym = 312;
				break;											
			case ST_MAXICODE:
				iUPOSSym = 202;
				break;
			case ST_AUS_POSTAL:
				iUPOSSym = 301;
				break;				
			case ST_JAPAN_POSTAL:
				iUPOSSym = 306;
				break;					
			case ST_DUTCH_POSTAL:
				iUPOSSym = 304;
				break;			
			case ST_CANADIN_POSTAL:
				iUPOSSym = 302;
				break;				
			case ST_UK_PLESSEY:
				iUPOSSym = 144;
				break;					
			case ST_UK_POSTAL:
				iUPOSSym = 309;
				break;
			case ST_RSS14:
				iUPOSSym = 131;
				break;	
			case ST_RSS_EXPANDED:
				iUPOSSym = 132;
				break;
			case ST_CCA_EAN128:
			case ST_CCA_EAN13:
			case ST_CCA_EAN8:
			case ST_CCA_RSS_EXPANDED:
			case ST_CCA_RSS_LIMITED:
			case ST_CCA_RSS14:
			case ST_CCA_UPCA:
			case ST_CCA_UPCE:
				iUPOSSym = 151;
				break;
			case ST_CCC_EAN128:
				iUPOSSym = 153;
				break;	
			case ST_TLC39:
				iUPOSSym = 154;
				break;	
			case ST_CCB_EAN128:
			case ST_CCB_EAN13:
			case ST_CCB_EAN8:
			case ST_CCB_RSS_EXPANDED:
			case ST_CCB_RSS_LIMITED:
			case ST_CCB_RSS14:
			case ST_CCB_UPCA:
			case ST_CCB_UPCE:
				iUPOSSym = 152;
				break;
			case ST_OCRB:
				iUPOSSym = 122;
				break;
			case ST_OCR:
				iUPOSSym = 121;
				break;
			case ST_HAN_XIN_CODE:
				iUPOSSym = 215;
				break;	
			case ST_GS1_DATAMATRIX:
				iUPOSSym = 208;
				break;
			case ST_GS1_QR:
				iUPOSSym = 209;
				break;
			case ST_DOTCODE:
				iUPOSSym = 196;
				break;
			case ST_GRID_MATRIX:
				iUPOSSym = 200;
				break;
			case ST_NOT_APP:
			case ST_IATA:
			default:
				iUPOSSym = 501;
				break;				
		}
		return iUPOSSym;
	}

}
