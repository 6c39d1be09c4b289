/*
 * Drives barcode scanners through the native scanner core exposed as JCoreScale.jcoreScanner,
 * turning its XML replies into queued JavaPOS data events. open() starts and opens the core, asks
 * it for the attached scanners, keeps those whose type matches the configured one in AllScanners,
 * registers for events and starts USBEventThread. setEnabled and SetParam then send per-scanner
 * XML commands built from those same entries. The event thread polls readEvents, keeps only
 * barcode events from a listed scanner, converts the hex label to bytes and appends an entry to
 * the shared ScanEventQueue. close() raises _fClose and waits for the thread to clear _fRunning;
 * the model, serial and firmware strings are built only when open() parses the scanner list.
 */
package com.zebra.jpos.service.scanner;

import com.zebra.jpos.jniscale.ArgStruct;
import com.zebra.jpos.jniscale.EvtStruct;
import com.zebra.jpos.jniscale.GetScannerArgStruct;
import com.zebra.jpos.jniscale.JCoreScale;
import com.zebra.jpos.jniscale.JniXmlElement;
import com.zebra.jpos.jniscale.OpenArgStruct;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import jpos.events.DataEvent;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class USBScannerWin32 implements ScannerDvc
{
    /**
     * Last ScannerData built while parsing the scanner list; the same object is also stored in
     * AllScanners.
     */
    ScannerData scannerdata;    
    /**
     * Filled once in the constructor and reused by every open(); only the first of its eight type
     * slots is set, and lengthOfArray is set to match.
     */
    OpenArgStruct openArgStruct;
    /**
     * A single struct reused by every native Close call, in both open() and close().
     */
    ArgStruct closeArgStruct;
    public USBEventThread _thdUSBEvt;
    private ScanEventQueue _seq;
    public Object _evtSrc;
    /**
     * True whenever no session is running; the event thread loops only while it is false, so
     * close() setting it is how the thread is told to stop.
     */
    public boolean _fClose;
    /**
     * _fRunning is set by open() just before the event thread starts and cleared by the thread as
     * it exits; close() polls it to know when the thread is gone.
     */
    private boolean _fEnabled, _fRunning;
    /**
     * Not a native handle: 0 means closed and open() stores 1 once the core's Open succeeds, and
     * every enable, disable and close step checks it against 0.
     */
    private int _iDvcHandle;
    /**
     * Raw count reported by GetScanners, before any type filtering; scannerCount holds the
     * filtered count.
     */
    private int _ScannersAvailable;
    private int _iScannerType;

    byte[] _bScanData = new byte[4096];
    int _bScanDataLength = 0;
    
    static int SUBSCRIBE_BARCODE = 1;
    static int SUBSCRIBE_RMD = 8;
    static int SUBSCRIBE_PNP = 16;
    
    String scannerId[][] = new String[50][2];
    /**
     * Scanner ID taken from the latest event XML; the event thread compares it with AllScanners to
     * decide whether the event belongs to this device.
     */
    String scannerEventId= null;
    /**
     * Fixed 50 slots, refilled from index 0 on each parse; only the first scannerCount entries
     * belong to the current scanner list.
     */
    ScannerData[] AllScanners = new ScannerData[50];
    int scannerCount = 0;
    int scannerCountEvent =0;
    /**
     * Trimmed port name from the configuration, compared with each NIXMODB scanner's trimmed port
     * in setEnabled.
     */
    String JPOSXMLPort = "";
    int scannerTypeVal = 0;
    /**
     * The serial settings below go into the NIXMODB command as baud, data bits, parity, stop bits,
     * flow control, which is not their declaration order; with 9600, 8, 0, 1 and 0 the argument
     * reads "9600,8,0,1,0".
     */
    int baudrate = 0;
    int parityBit = 0;
    int databit = 0;
    int stopbit = 0;
    int flowcontrol = 0;
    int SerialCount =0;
    /**
     * Comma-joined lists with one entry per scanner that passed the type filter, in the same order
     * in all three; they stay null until the first parse.
     */
    StringBuilder modelNumbers;
    StringBuilder serialNumbers;
    StringBuilder firmwareVersions;
    // Constructor
    protected USBScannerWin32(ScannerConfig cfg, ScanEventQueue seq, Object evtSrc) {
                    
        _seq = seq;
        _evtSrc = evtSrc;
        // Initialise the device state
        _iDvcHandle = 0;
        // A new object counts as closed, so no event thread loop can run before open() clears
        // this.
        _fClose = true;
        _fEnabled = false;
        openArgStruct = new OpenArgStruct();
        closeArgStruct = new ArgStruct();
        _ScannersAvailable=0;
        _iScannerType = cfg._iScannerType;
        // Trimmed here because the scanner ports it is compared with are trimmed too.
        JPOSXMLPort = cfg._strPortName.trim();
        
         openArgStruct.ScannerTypes = new short[8];
        openArgStruct.ScannerTypes[0] = (short) cfg._iScannerType;
        openArgStruct.lengthOfArray = 1;
        baudrate = cfg._iBaudRate;
        parityBit = cfg._iParity;
        databit = cfg._iDataBits;
        stopbit = cfg._iStopBits;
        // Flow control is fixed at 0 regardless of the configuration.
        flowcontrol =0;
    }

    
    /**
     * Maps the scanner's type name to its constant and accepts it when it equals the configured
     * type or the configured type is SCANNER_TYPES_ALL; an unlisted name such as "NIXMODB" leaves
     * scannerTypeTmp at 0, so it matches only a configured type of 0 or SCANNER_TYPES_ALL.
     */
    private boolean compareScannerTypeInt2String(int scannerType, String scannerTypeName)
    {
        short scannerTypeTmp = 0;
        if(scannerTypeName.equals("IBMHID"))
        {
            scannerTypeTmp = OpenArgStruct.SCANNER_TYPE_IBMHID;
        }else if(scannerTypeName.equals("SNAPI"))
        {
            scannerTypeTmp = OpenArgStruct.SCANNER_TYPE_SNAPI;
        } else if(scannerTypeName.equals("IBMTT"))
        {
            scannerTypeTmp = OpenArgStruct.SCANNER_TYPE_IBMTT;
        }
        
        // A configured type of 0 accepts every scanner type
        if(scannerTypeTmp != scannerType &&
                        scannerType != OpenArgStruct.SCANNER_TYPES_ALL)
            return false;
        
        return true;
    }
    
    /**
     * Parses the GetScanners reply: every scanner element that passes the type filter adds its
     * model, serial and firmware to the joined lists and one ScannerData to AllScanners. Errors
     * are printed and swallowed, and since scannerCount is written only at the end, a failed parse
     * leaves its previous value.
     */
    private void processGetScannersXML(String outXml) throws Exception
    {
        try
        {
            // Fresh builders on every call, so a new scanner list replaces the old strings instead
            // of appending to them.
            modelNumbers = new StringBuilder();
            serialNumbers = new StringBuilder();
            firmwareVersions = new StringBuilder();
            
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder                   = documentBuilderFactory.newDocumentBuilder();
            Document doc                                                = documentBuilder.parse(new ByteArrayInputStream(outXml.getBytes()));
            // Normalizing merges adjacent text nodes, so reading item(0) of an element's children
            // below returns the whole text value.
            doc.getDocumentElement().normalize();
            NodeList nodeLst                                          = doc.getElementsByTagName("scanner");
            int length                                                         = nodeLst.getLength();
            String scannerType                                          = null;
            String scannerID                                             = null;
            String portID                                                     = null;
            String model = "";
            int count =0;
            for (int s = 0; s < length; s++)
            {                
                Node fstNode                   = nodeLst.item(s);
                // portID is reset per scanner so one without a port element gets "no port" rather
                // than the previous scanner's port.
                portID = null;
                if (fstNode.getNodeType() == Node.ELEMENT_NODE)
                {
                    Element fstElmnt               = (Element) fstNode;
                    scannerType                        = fstElmnt.getAttribute("type");                
                    
                    // Filtered scanners are skipped before they touch the lists or AllScanners, so
                    // scannerCount counts only matching scanners.
                    if(!compareScannerTypeInt2String(_iScannerType, scannerType))
                        continue;
                    // A scannerID element with text is required; a scanner entry without one
                    // throws and ends the whole parse through the catch below.
                    Element fstNmElmntScanId       =  (Element) fstElmnt.getElementsByTagName("scannerID").item(0);
                    scannerID = (fstNmElmntScanId.getChildNodes().item(0)).getNodeValue().trim();
                    NodeList fstNmElmntLstPortNl      = fstElmnt.getElementsByTagName("port");                
                    // getElementsByTagName returns an empty list rather than null, so the
                    // missing-port case is caught by the item(0) null check.
                    if (fstNmElmntLstPortNl != null)
                    {
                            Element fstNmElmntport    = (Element) fstNmElmntLstPortNl.item(0);
                            if(fstNmElmntport!=null)
                                portID   = (fstNmElmntport.getChildNodes().item(0)).getNodeValue().trim();
                    }
                    model = extractModel(fstElmnt);
                    // The comma is added only once a list already has content, so three scanners
                    // give "A,B,C" with no leading or trailing separator.
                    if(modelNumbers.length()!=0)
                        modelNumbers.append(",");
                    modelNumbers.append(model);
                    String serialNumber = extractSerialNumber(fstElmnt);
                    if(serialNumbers.length()!= 0)
                        serialNumbers.append(",");
                    serialNumbers.append(serialNumber);
                    String firmwarevrsn = extractFirmwareVersion(fstElmnt);
                    if(firmwareVersions.length()!=0)
                        firmwareVersions.append(",");
                    firmwareVersions.append(firmwarevrsn);
                }
                // Both branches store the scanner; the else branch only substitutes "no port",
                // which will not match a configured port name in setEnabled.
                if(scannerID!=null&&scannerType!=null&&portID!=null)
                {
                    scannerdata = new ScannerData(scannerID,scannerType,portID,model);
                    AllScanners[count++] =scannerdata;
                }else
                {
                    portID="no port";
                    scannerdata = new ScannerData(scannerID,scannerType,portID,model);
                    AllScanners[count++] =scannerdata;
                }
                
            }
            
            // Set only after the loop, so readers see the new count only when the parse has
            // finished.
            scannerCount=count;  
        }   
        catch(Exception e)
        {
            e.printStackTrace(); 
        }
    }
    
    private String extractModel(Element fstElmnt) throws DOMException {
        return extractTagValue(fstElmnt, "modelnumber");
    }
    

    private String extractSerialNumber(Element fstElmnt) throws DOMException {
        return extractTagValue(fstElmnt, "serialnumber");
    }

 
    private String extractFirmwareVersion(Element fstElmnt) throws DOMException {
     return extractTagValue(fstElmnt, "firmware");
    }

   
    /**
     * Reads the text of the first descendant with the given tag, trimmed; an empty element gives
     * "", but the element itself must exist or the cast result is null and the next call throws.
     */
    private String extractTagValue(Element fstElmnt, String tagName) throws DOMException {
        String strTagValue = "";
        Element fstNmElmntmodelnum = (Element) fstElmnt.getElementsByTagName(tagName).item(0);
        Node nodeNamemodel = fstNmElmntmodelnum.getChildNodes().item(0);
        if (nodeNamemodel != null)
            strTagValue = nodeNamemodel.getNodeValue().trim();
        return strTagValue;
    }

    
    /**
     * Reads an event reply: scannerCountEvent gets the number of outArgs elements and
     * scannerEventId the scanner ID of the last one. With no outArgs element the loop does not run
     * and scannerEventId keeps the value from the previous event.
     */
    private void idExtractionforEventReceiveXML(String outXml) throws Exception
    {    
        try
        {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder               = documentBuilderFactory.newDocumentBuilder();
            Document doc                                  = documentBuilder.parse(new ByteArrayInputStream(outXml.getBytes()));
            doc.getDocumentElement().normalize();
            NodeList nodeLst                              = doc.getElementsByTagName("outArgs");
            int length                                    = nodeLst.getLength();
            String scannerType                            = null;
            String scannerID                              = null;
            ScannerData deviceScannerData                 = null;
            int scannerCnt                                = length;
            scannerCountEvent = scannerCnt;
        
            for (int s = 0; s < length; s++)
            {                
                Node fstNode        = nodeLst.item(s);
                if (fstNode.getNodeType() == Node.ELEMENT_NODE)
                {
                    Element fstElmnt               = (Element) fstNode;

                    scannerType                        = fstElmnt.getAttribute("type");

                    Element fstNmElmntScanId       = (Element) fstElmnt.getElementsByTagName("scannerID").item(0);
                    scannerID   = (fstNmElmntScanId.getChildNodes().item(0)).getNodeValue().trim();
                }
                if(scannerID!=null)
                {
                    scannerEventId = scannerID;
                }
        
            }
        }
        catch(Exception e)
        {
            e.printStackTrace(); 
        }
    }
    
    
    @Override
    public boolean open() {
        boolean fSuccess = false;
        GetScannerArgStruct getScannerArgStruct;
        // Holding the object lock keeps open(), close() and setEnabled() from interleaving their
        // native calls and flag updates.
        synchronized (this)
        {
            // Already open?
            if (_iDvcHandle != 0)
            {
                return true;
            }
            // If the scanner status is not OK, close any existing session first
            getScannerArgStruct = new GetScannerArgStruct();
            if(getScannerArgStruct.status != 0L)
            {
            
                  JCoreScale.jcoreScanner.Close(closeArgStruct);
            }
            // Attempt to open via jcorescanner
            try
            {
                // Initiate must precede Open; a failed Open returns false at once with _iDvcHandle
                // still 0, so nothing needs closing.
                JCoreScale.jcoreScanner.Initiate();
                JCoreScale.jcoreScanner.Open(openArgStruct);
                if(openArgStruct.status != 0L)
                {
                    return false;
                }
                //Initialize device handle with default value, 0 means, device is not open
                //after successful open, device handle will contain some non zero handle value
                //so that further calls can use this handle.
                _iDvcHandle = 1;

                getScannerArgStruct = new GetScannerArgStruct();
                JCoreScale.jcoreScanner.GetScanners(getScannerArgStruct);
                if(getScannerArgStruct.status != 0L)
                {
                    close();
                    return false;
                }
                _ScannersAvailable = getScannerArgStruct.scannerCount;
                try
                {
                	// Fills AllScanners, scannerCount and the model, serial and firmware lists
                	// that the rest of the class reads.
                	processGetScannersXML(getScannerArgStruct.outXml);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                // Scanners may be attached but none of the configured type; after filtering that
                // counts as a failed open.
                if(scannerCount==0)
                {
                    close();
                    return false;
                }
                // _iDvcHandle is already 1 here, so this test turns on the unfiltered scanner
                // count.
                if ((_iDvcHandle != 0) && (_ScannersAvailable != 0))
                {
                    // Object initialization
                    setEnabled(false);
                    // Both flags must be set before the thread starts: _fClose false lets its loop
                    // run, _fRunning true makes close() wait for it.
                    _fClose = false;
                    _fRunning = true;
                    String strInXML = "<inArgs>" +
                                            "<cmdArgs><arg-int>6</arg-int>" + //Reg and Unreg event
                                            "<arg-int>1,2,4,8,16,32</arg-int>" +
                                    "</cmdArgs></inArgs>";
                    ArgStruct jcoreArgStruct   = new ArgStruct();
                    jcoreArgStruct.inXml     = strInXML;
                    // The status of the event registration is not acted on; open() still succeeds
                    // if it fails.
                    jcoreArgStruct.opcode     = ArgStruct.REGISTER_FOR_EVENTS;
                    JCoreScale.jcoreScanner.ExecCommand(jcoreArgStruct);
                    if(jcoreArgStruct.status != 0L)
                    {
                    }
                    //Object initialization
                    _thdUSBEvt = new USBEventThread(this);
                    // Start the event & data thread
                    _thdUSBEvt.start();
                    // Success is reported only once the event thread has been started.
                    fSuccess = true;
                }
            }
            catch(Exception jcsex) {
                                    
            }

            // If open not successful?
            if (!fSuccess)
            {
                // Reached after any failure that did not return early, including exceptions
                // swallowed above, so a half-opened session is torn down.
                close();                
            }
        }
        return fSuccess;
    }

    @Override
    public void close()
    {
        // Counts half-second waits for the event thread, giving it at most about 5 seconds (10 ×
        // 500 ms) to exit.
        int iCount = 0;

        synchronized (this)
        {
            // Remove pending events and shutdown the thread
            _fClose = true;
            // Only a session that open() marked as opened gets a native Close; the flag is then
            // reset so a second close() does nothing native.
            if (_iDvcHandle != 0)
            {                
                JCoreScale.jcoreScanner.Close(closeArgStruct);
                _iDvcHandle = 0;
            }
        }
        // Wait for the event thread to stop
       while (iCount < 10 && _fRunning)
       {
            // The wait runs outside the first lock when close() is called directly; if the thread
            // never started, _fRunning is false and no wait happens.
            iCount++;
            try
            {
                    Thread.sleep(500);
            }
            catch (InterruptedException iex)
            {
            }
       }
         // Clean up the state
        synchronized (this)
        {
            // The enabled flag is cleared last, after the native session and thread are shut down.
            _fEnabled = false;
        }
    }

    @Override
    public boolean getEnabled()
    {
        // Read without the lock, so it may briefly lag a concurrent setEnabled call.
        return _fEnabled;
    }

    @Override
    public void setEnabled(boolean fEnabled)
    {
        
        // Enable or disable the scanner
       
        synchronized (this)
    	{
            // Both branches store the flag first, so it changes even when no session is open and
            // no command is sent.
            if(fEnabled)
            {
                // Enable 
                _fEnabled = fEnabled;

                if (_iDvcHandle != 0)
                {
                        ArgStruct jcoreArgPtr;
                        StringBuilder inxml;
                        // Walks the scanners in list order, building one command per scanner with
                        // its ID in an inArgs element.
                        for(int scID =0;scID < scannerCount;scID++)
                        {
                            String scanID = null;
                            String ScanType= null;
                                try
                                {                                  
                                    scanID = AllScanners[scID].scanId;
                                    ScanType = AllScanners[scID].scanType;
                                } catch(Exception e)
                                {
                                    e.printStackTrace();
                                }
                                // For non-SNAPI configured types a missing ID or type ends the
                                // loop, so that scanner and any later ones receive no command.
                                if(_iScannerType!=OpenArgStruct.SCANNER_TYPE_SNAPI)
                                {
                                    inxml   = new StringBuilder();
                                    inxml.append("<inArgs>");
                                    if(scanID!=null)
                                        inxml.append("<scannerID>"+scanID+"</scannerID>");
                                    else
                                        break;
                                    if(ScanType!=null)
                                    {
                                        // A NIXMODB scanner also gets a cmdArgs block with the
                                        // fixed first argument 5 and the serial settings, but only
                                        // when its port matches the configured one; a port
                                        // mismatch ends the loop without enabling it or any later
                                        // scanner.
                                        if(ScanType.equals("NIXMODB"))
                                        {                                                
                                             if(AllScanners[scID].port.trim().equals(JPOSXMLPort))
                                                 {
                                                     try
                                                     {
                                                         String strCMD = "<cmdArgs>"+
                                                                         "<arg-int>"+5 +"</arg-int>"+
                                                                         "<arg-int>"+baudrate+","+databit+","+parityBit+","+stopbit+","+flowcontrol+"</arg-int>"+
                                                                          "\t</cmdArgs>";
                                                         inxml.append(strCMD);
                                                     }
                                                     catch(Exception e)
                                                     {
                                                        e.printStackTrace(); 
                                                     }
                                                 }else
                                                 {
                                                        break;
                                                 }                                                    
                                            inxml.append("</inArgs>");

                                             jcoreArgPtr   = new ArgStruct();
                                             jcoreArgPtr.inXml     = inxml.toString();
                                             // The same struct is sent twice, first with
                                             // DEVICE_SCAN_ENABLE and then with opcode 6101, so
                                             // the status checked after it belongs to the second
                                             // call.
                                             jcoreArgPtr.opcode     = ArgStruct.DEVICE_SCAN_ENABLE;
                                            try {
                                                JCoreScale.jcoreScanner.ExecCommand(jcoreArgPtr);
                                            }
                                            catch(Exception e)
                                            {
                                                e.printStackTrace();
                                            }

                                             jcoreArgPtr.opcode     = 6101;
                                            try {
                                                JCoreScale.jcoreScanner.ExecCommand(jcoreArgPtr);
                                            }
                                            catch(Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                            if(jcoreArgPtr.status != 0L)
                                            {
                                            }
                                        }else
                                        {
                                            // Non-NIXMODB scanners are enabled with just their ID
                                            // in the inArgs element.
                                            inxml.append("</inArgs>");
                                            jcoreArgPtr   = new ArgStruct();
                                            jcoreArgPtr.inXml     = inxml.toString();
                                            jcoreArgPtr.opcode     = ArgStruct.DEVICE_SCAN_ENABLE;
                                             try {
                                                JCoreScale.jcoreScanner.ExecCommand(jcoreArgPtr);
                                            }
                                            catch(Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                            if(jcoreArgPtr.status != 0L)
                                            {
                                            }                                         
                                        }
                                    }else
                                    {
                                        break;
                                    }
                                }else
                                {                                                                      
                                    // For the SNAPI configured type there are no null checks or
                                    // port checks; every NIXMODB scanner gets the serial arguments
                                    // whatever its port.
                                    inxml   = new StringBuilder();
                                    inxml.append("<inArgs>");
                                    inxml.append("<scannerID>"+scanID+"</scannerID>");
                                        if(ScanType.equals("NIXMODB"))
                                        {
                                            String strCMD = "<cmdArgs>"+
                                                    "<arg-int>"+5 +"</arg-int>"+
                                                    "<arg-int>"+baudrate+","+databit+","+parityBit+","+stopbit+","+flowcontrol+"</arg-int>"+
                                                     "\t</cmdArgs>";
                                            inxml.append(strCMD);
                                        }
                                    inxml.append("</inArgs>");

                                     jcoreArgPtr   = new ArgStruct();
                                     jcoreArgPtr.inXml     = inxml.toString();
                                     jcoreArgPtr.opcode     = ArgStruct.DEVICE_SCAN_ENABLE;
                                    try {
                                        JCoreScale.jcoreScanner.ExecCommand(jcoreArgPtr);
                                    }
                                    catch(Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                    if(jcoreArgPtr.status != 0L)
                                    {
                                    }    
                                }
                    }                            
                }
            }else
            {
                // Disable  				
                _fEnabled = fEnabled;

                if (_iDvcHandle != 0)
                {
                    ArgStruct jcoreArgPtr;
                    StringBuilder inxml;
                        // Mirrors the enable loop with DEVICE_SCAN_DISABLE, except that the port
                        // check here decides only whether the loop continues after the command is
                        // sent.
                        for(int scID =0;scID < scannerCount;scID++)
                        {
                            String scanID = null;
                            String ScanType= null;
                                try
                                {                                  
                                    scanID = AllScanners[scID].scanId;
                                    ScanType = AllScanners[scID].scanType;
                                } catch(Exception e)
                                {
                                    e.printStackTrace();
                                }
                                if(_iScannerType!=OpenArgStruct.SCANNER_TYPE_SNAPI)
                                {
                                     inxml   = new StringBuilder();
                                    inxml.append("<inArgs>");
                                    if(scanID!=null)
                                        inxml.append("<scannerID>"+scanID+"</scannerID>");
                                    else
                                        break;
                                    if(ScanType!=null)
                                    {
                                        if(ScanType.equals("NIXMODB"))
                                        {                                                
                                             // A scanner on another port is still disabled, then the loop ends
                                             boolean fPortMatch = AllScanners[scID].port.trim().equals(JPOSXMLPort);
                                                     try
                                                     {
                                                         String strCMD = "<cmdArgs>"+
                                                                         "<arg-int>"+5 +"</arg-int>"+
                                                                         "<arg-int>"+baudrate+","+databit+","+parityBit+","+stopbit+","+flowcontrol+"</arg-int>"+
                                                                          "\t</cmdArgs>";
                                                         inxml.append(strCMD);
                                                     }
                                                     catch(Exception e)
                                                     {
                                                        e.printStackTrace(); 
                                                     }
                                                    inxml.append("</inArgs>");    
                                                    jcoreArgPtr   = new ArgStruct();
                                                    jcoreArgPtr.inXml     = inxml.toString();
                                                    jcoreArgPtr.opcode     = ArgStruct.DEVICE_SCAN_DISABLE;
                                                try {
                                                    JCoreScale.jcoreScanner.ExecCommand(jcoreArgPtr);
                                                }
                                                catch(Exception e)
                                                {
                                                    e.printStackTrace();
                                                }
                                                if(jcoreArgPtr.status != 0L)
                                                {
                                                }    
                                                // The break comes after the disable command, so the
                                                // mismatching scanner is disabled and only later
                                                // scanners are skipped.
                                                if(!fPortMatch)
                                                {
                                                    break;
                                                }
                                         }
            							 else
										 {
										 	inxml.append("</inArgs>");    
                                                jcoreArgPtr   = new ArgStruct();
                                                jcoreArgPtr.inXml     = inxml.toString();
                                                jcoreArgPtr.opcode     = ArgStruct.DEVICE_SCAN_DISABLE;
                                            try {
                                                JCoreScale.jcoreScanner.ExecCommand(jcoreArgPtr);
										}
										catch(Exception e)
										{
										    e.printStackTrace();
										}
										if(jcoreArgPtr.status != 0L)
										{
										}
										 }
                             }else
                                 {                                  
                                    // A missing scanner type ends the disable loop, leaving later
                                    // scanners without a command.
                                    break;
                            }
                                }
                                else
                                {
                                        // For the SNAPI configured type every scanner is disabled,
                                        // with the serial arguments added for NIXMODB scanners
                                        // regardless of port.
                                        inxml   = new StringBuilder();
                                        inxml.append("<inArgs>");
                                        inxml.append("<scannerID>"+scanID+"</scannerID>");
                                        if(ScanType.equals("NIXMODB"))
                                        {                                            
                                                String strCMD = "<cmdArgs>"+
                                                                        "<arg-int>"+5 +"</arg-int>"+
                                                                        "<arg-int>"+baudrate+","+databit+","+parityBit+","+stopbit+","+flowcontrol+"</arg-int>"+
                                                                        "\t</cmdArgs>";
                                                inxml.append(strCMD);
                                        }
                                    inxml.append("</inArgs>");    
                                    jcoreArgPtr   = new ArgStruct();
                                    jcoreArgPtr.inXml     = inxml.toString();
                                    jcoreArgPtr.opcode     = ArgStruct.DEVICE_SCAN_DISABLE;
                                    try {
                                        JCoreScale.jcoreScanner.ExecCommand(jcoreArgPtr);
                                    }
                                    catch(Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                    if(jcoreArgPtr.status != 0L)
                                    {
                                    }     
                            }
                        }
                }
           }
        }
    }

    /**
     * Passes a caller-built command straight to the core; exceptions are only printed, and the
     * outcome is left in the struct's fields.
     */
    public void SendRSMCommand(ArgStruct RSMCommand) 
    {
        try {
                JCoreScale.jcoreScanner.ExecCommand(RSMCommand);
            }
        catch(Exception e)
        {
                    e.printStackTrace();
            }
    }

    //Sets the value for specific parameters
    @Override
    public void SetParam(Set setParam)
    {  
        // Applies each requested setting to every listed scanner: the parameter group is looked up
        // by the model prefix before the first "-", upper-cased, so "ds9308-sr" becomes "DS9308".
        // Settings not in that group are skipped without notice.
        Map map=new HashMap();
        for(int scID =0;scID < scannerCount;scID++)
        {
            String scanID = null;
            String ScannerType = "";
            String ScannerModel = "";
            try
            {                                  
                scanID = AllScanners[scID].scanId;
                map =ScannerSettings.GetParamGroup(AllScanners[scID].scannerModel.split("-")[0].toUpperCase());
            } catch(Exception e)
            {
                e.printStackTrace();
            }
            // A new iterator per scanner, so every scanner sees the whole requested set.
            Iterator iter = setParam.iterator();

            if(null != map && map.size()>0)
            {
                while(iter.hasNext())
                {
                    ScannerSettings scannersettings = (ScannerSettings)iter.next();

                    if(!map.containsKey(scannersettings.propName))
                    {
                        continue;
                    }
                    else
                    {
                        // The attribute ID and data type come from the group's entry for the
                        // property, while the value comes from the caller's requested setting.
                        ScannerSettings scansetting   =(ScannerSettings)map.get(scannersettings.propName);
                        StringBuilder inxml = new StringBuilder();
                        // Builds the RSM_ATTR_SET request by nesting, in order, inArgs, the
                        // scanner ID, cmdArgs, the arg-xml wrapper, the attribute list and one
                        // attribute holding ID, data type and value, then closes each element in
                        // reverse.
                        inxml.append(JniXmlElement.ELEMENT_INARGS);
                        inxml.append(JniXmlElement.ELEMENT_SCANNER_ID + scanID + JniXmlElement.ELEMENT_SCANNER_ID_E);
                        inxml.append(JniXmlElement.ELEMENT_CMDARGS);
                        inxml.append(JniXmlElement.ELEMENT_ARGXML);
                        inxml.append(JniXmlElement.ELEMENT_ATTR_LIST);
                        inxml.append(JniXmlElement.ELEMENT_ATTR);                        
                        
                        inxml.append(JniXmlElement.ELEMENT_ATTR_ID);
                        inxml.append(scansetting.propID + "");
                        inxml.append(JniXmlElement.ELEMENT_ATTR_ID_E);
                        inxml.append(JniXmlElement.ELEMENT_DATATYPE);
                        inxml.append(scansetting.propType);
                        inxml.append(JniXmlElement.ELEMENT_ATTR_DATATYPE_E);
                        inxml.append(JniXmlElement.ELEMENT_ATTR_VALUE);
                        inxml.append(scannersettings.propVal);
                        inxml.append(JniXmlElement.ELEMENT_ATTR_VALUE_E);
                        inxml.append(JniXmlElement.ELEMENT_ATTR_E);                        
                        inxml.append(JniXmlElement.ELEMENT_ATTR_LIST_E);
                        inxml.append(JniXmlElement.ELEMENT_ARGXML_E);
                        inxml.append(JniXmlElement.ELEMENT_CMDARGS_E);
                        inxml.append(JniXmlElement.ELEMENT_INARGS_E);
                        ArgStruct jcoreArgStruct = new ArgStruct();
                        jcoreArgStruct.inXml = inxml.toString();
                        jcoreArgStruct.opcode = ArgStruct.RSM_ATTR_SET;
                        try {
                            JCoreScale.jcoreScanner.ExecCommand(jcoreArgStruct);
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
        
    //Returns model number of the scanner
    @Override
    public String getModelNumber()
    {
        // Comma-joined models of the filtered scanners from the last parse, in AllScanners order.
        return modelNumbers.toString();
    }
    
    //Returns serial number of the scanner
    @Override
    public String getSerialNumber()
    {
        return serialNumbers.toString();
    }
    
    //Returns firmware version number of scanner
    @Override
    public String getFirmwareVersion()
    {        
        return firmwareVersions.toString();
    }

    /**
     * Inner class so the loop can read AllScanners, scannerCount and scannerEventId and call the
     * parsing helper of the enclosing device.
     */
    class USBEventThread extends Thread
    {
        private USBScannerWin32  _usbScanner;
        EvtStruct argStruct;
        protected USBEventThread(USBScannerWin32 usbScanner)
        {
            argStruct = new EvtStruct();
            _usbScanner = usbScanner;
        }

        //Helper method to convert hex to ASCII string
        public String GetDataString(String rawData)
        {
            // Treats each whitespace-separated token as one hex byte, so "41 42 43" becomes "ABC";
            // a token that is not a hex number throws NumberFormatException to the caller.
            String strValue = "";
            String[] byteArray = rawData.split( "\\s" );
            for(int i=0; i<byteArray.length; i++)
            {
                int decimalNumber = Integer.parseInt(byteArray[i],16);
                char charNumber = (char)decimalNumber;
                strValue = strValue + charNumber;
            }
            return strValue;
        }

        @Override
        public void run()
        {
            boolean fNoData;

            // Any exception escaping the loop ends it; the thread then clears _fRunning so a
            // waiting close() can return.
            try
            {
                // While the thread has not been signalled to exit
                while (!_usbScanner._fClose)
                {
                    fNoData = true;

                    try
                    {
                        // Reset before each read, so a read that throws leaves an empty string and
                        // the pass is treated as having no data.
                        argStruct.outXml = new String();
                        JCoreScale.jcoreScanner.readEvents(argStruct);
                    }
                    catch(Exception jcsex)
                    {
                    }

                    // Checked again after the read, which may block, so a close() that happened
                    // during it stops the thread without handling stale data.
                    if (_usbScanner._fClose)
                    {
                        // Thread termination requested
                        break;
                    }

                    if (!_usbScanner._fClose)
                    {
                        if(!argStruct.outXml.isEmpty())
                        {
                            try
                            {
                                // Updates scannerEventId from this event before the membership
                                // check below uses it.
                                idExtractionforEventReceiveXML(argStruct.outXml);
                            }
                            catch(Exception e)
                            {
                            }

                            boolean fRegisteredEventsID = false;
                            // Only events whose scanner ID appears among the first scannerCount
                            // entries of AllScanners are turned into data events.
                            for(int scID =0;scID < scannerCount;scID++)
                            {
                                String scannerID = null;
                                try
                                {
                                    scannerID = AllScanners[scID].scanId;
                                } catch(Exception e)
                                {
                                    e.printStackTrace();
                                }
                                if(scannerID.equals(scannerEventId))
                                {
                                    fRegisteredEventsID=true;
                                    break;
                                }
                            }
                            // Any non-empty reply skips the sleep, so back-to-back events are read
                            // without delay.
                            fNoData = false;
                            if(fRegisteredEventsID)
                            {
                                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                                DocumentBuilder documentBuilder               = documentBuilderFactory.newDocumentBuilder();
                                Document doc                                  = documentBuilder.parse(new ByteArrayInputStream(argStruct.outXml.getBytes("UTF-8")));
                                Element fstElmnt                              = doc.getDocumentElement();                                
                                NodeList rawDataNL                            = fstElmnt.getElementsByTagName("datalabel");
                                NodeList dataTypeNL                           = fstElmnt.getElementsByTagName("datatype");
                                // Replies without a datalabel element are dropped here; the
                                // continue also skips the sleep.
                                if (rawDataNL.getLength() == 0)
                                {
                                    continue;    // not a barcode event
                                }
                                // The label text is kept untrimmed because GetDataString splits it
                                // on whitespace itself.
                                String rawData                                = (rawDataNL.item(0).getChildNodes().item(0)).getNodeValue();
                                String dataType                               = (dataTypeNL.item(0).getChildNodes().item(0)).getNodeValue().trim();
                                // Fallback code used when the data type is not numeric or the
                                // symbology lookup throws.
                                int decodeDataVal                             = 6000;
                                try
                                {
                                    decodeDataVal = ZebraScannerSymbologies.getUPOSSymbology(Integer.parseInt(dataType));
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                                // Source is the object passed to the constructor, so listeners see
                                // the JavaPOS control rather than this device.
                                DataEvent dataEvent   = new DataEvent(_usbScanner._evtSrc, 0);
                                ScanEventQueueEntry jposqueueEntry = new ScanEventQueueEntry(dataEvent, 0);

                                String decodeData1 = GetDataString(rawData);
                                // The data length counts decoded characters, one per hex token, so
                                // "41 42 43" gives 3.
                                jposqueueEntry._iDataLength = decodeData1.length();
                                jposqueueEntry._iTypeLength = 1;
                                jposqueueEntry._fIsBCD = false;
                                jposqueueEntry._iScanType = decodeDataVal;
                                jposqueueEntry._abScanData = new byte[decodeData1.length()];
                                for (int i = 0; i < decodeData1.length(); i++)
                                {
                                    // Each character came from one parsed hex token, so the cast
                                    // stores that byte value.
                                    jposqueueEntry._abScanData[i] = (byte)decodeData1.charAt(i);                        	
                                }
                                // Hands the entry to the shared queue, which delivers it outside
                                // this thread.
                                _usbScanner._seq.AddTail(jposqueueEntry);
                            }
                        }
                        // Sleeps 200 ms only when no reply arrived, so polling is throttled only
                        // while idle.
                        if (fNoData)
                        {
                        // Wait a short while for more data
                        Thread.sleep(200);
                        }
                    }
                }
            }
            catch(Exception e)
            {
                // Ignore
            }
            // Signal the thread as exiting
            _usbScanner._fRunning = false;
        }
    }
}
