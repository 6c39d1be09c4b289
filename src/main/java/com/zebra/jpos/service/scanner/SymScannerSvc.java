/*
 * Implements a JavaPOS scanner service. open reads the logical device's jpos.xml entry into a
 * ScannerConfig and a settings set. claim keeps trying to open a USBScannerWin32 device until one
 * opens or the timeout passes. The device then sends events through the shared ScanEventQueue back
 * into ScanEventHandler, which fills the scan buffers and fires them to the control's callbacks.
 * The expected order is open, claim, setDeviceEnabled, then release and close. _seqEvents is both
 * the queue and the lock for state changes, and a thread started by the constructor polls
 * plug-and-play events until deleteInstance interrupts it.
 */
package com.zebra.jpos.service.scanner;

import com.zebra.jpos.jniscale.EvtStruct;
import com.zebra.jpos.jniscale.JCoreScale;
import com.zebra.jpos.jniscale.OpenArgStruct;
import com.zebra.jpos.serviceonscale.SvcDirectIO;
import com.zebra.log.scanner.JCoreLogger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import jpos.JposConst;
import jpos.JposException;
import jpos.ScannerConst;
import jpos.config.JposEntry;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceLoader;
import jpos.services.EventCallbacks;

/**
 * As a ScanEventSink it receives ScanDataReceived and ScanEventHandler callbacks from the queue
 * and device; as a Runnable its run method is the plug-and-play polling thread.
 */
public class SymScannerSvc implements JposConst, ScanEventSink, Runnable
{
    // Constants used in jpos.xml ScannerType item for automatic scanner type detection.
    public static final String JPOS_XML_SCANNER_TYPE_ALL = "1";
    /**
     * open treats unknown the same as all: both select detection across every scanner type.
     */
    public static final String JPOS_XML_SCANNER_TYPE_UNKNOWN = "0";

    // Constants used in jpos.xml ScannerType item for IBM TT scanner
    public static final String JPOS_XML_SCANNER_TYPE_IBMTT = "9";

    // Constants used in jpos.xml ScannerType item for IBMHID scanner
    public static final String JPOS_XML_SCANNER_TYPE_IBMHID_1 = "6";
    /**
     * Either of the two values selects the IBM HID type; for example a ScannerType of 19200 maps
     * to SCANNER_TYPE_IBMHID.
     */
    public static final String JPOS_XML_SCANNER_TYPE_IBMHID_2 = "19200";

    // Constants used in jpos.xml ScannerType item for SNAPI scanner
    public static final String JPOS_XML_SCANNER_TYPE_SNAPI = "2";

    /**
     * Encoded in the UnifiedPOS form major*1000000 + minor*1000 + build, so 1012000 reads as
     * version 1.12.0.
     */
    protected final static int _iServiceVer = 1012000;
    /**
     * Static, so one claim flag is shared by every instance in the JVM; an instance that sees it
     * set while its own _fDeviceOwner is false reports the device as claimed by another instance
     * rather than not claimed.
     */
    protected static boolean _fClaimed = false;
    protected boolean _fAutoDisable = false;
    protected boolean _fCapCompareFWVer = false;
    protected boolean _fCapStatsReporting = true;
    protected boolean _fCapUpdateFW = false;
    protected boolean _fCapUpdateStats = false;
    protected boolean _fDecodeData = false;
    /**
     * True only for the instance whose claim opened the device; release clears it.
     */
    protected boolean _fDeviceOwner = false;
    /**
     * Set by the first successful claim, and neither release nor open clears it; on the
     * non-Windows path it makes a later failed open attempt log a no-hardware error.
     */
    protected boolean _fDeviceOwnerAvailable = false;
    protected boolean _fOpened = false;

    /**
     * Written by checkHealth and returned by getCheckHealthText; open resets it to empty.
     */
    protected String _strHealthText = "";
    protected String physicalDeviceDescription = null;
    protected String physicalDeviceName = null;
    protected String _strServiceDesc = "UnifiedPOS Compatible Serial/USB Scanner Service Driver, (C)2019 Example Devices Inc. All rights reserved. ";

    /**
     * Raw form of the latest scan; it and the label below are rebuilt by ScanEventHandler before
     * each data event is fired.
     */
    protected byte [] _abScanData = new byte[0];
    protected byte [] _abScanDataLabel = new byte[0];
    protected int _iState = JPOS_S_CLOSED;
    /**
     * Static like _fClaimed, so the value set by one instance's open is seen by all instances.
     */
    protected static int _iCapPowerReporting = JPOS_PR_NONE;
    protected int _iPowerNotify = JPOS_PN_DISABLED;
    /**
     * Static, so power state written by any instance's open, release, close or plug-and-play
     * thread is visible to every instance.
     */
    protected static int _iPowerState = JPOS_PS_UNKNOWN;
    protected int _iScanDataType = ScannerConst.SCAN_SDT_UNKNOWN;
    /**
     * Besides delivering events, this object is the monitor that open, claim, close, release, the
     * enable and freeze setters, and the plug-and-play thread all synchronize on.
     */
    protected ScanEventQueue _seqEvents = null;
    protected JposEntry _jpe = null;
    protected EventCallbacks _ecbs = null;
    protected ScannerDvc _scnDvc = null;
    protected ScannerConfig _scnCfg = null;
    /**
     * Holds every jpos.xml property of the entry, filled by LoadProperties and handed to the
     * device with SetParam after a successful claim.
     */
    private Set<ScannerSettings> _configProp = null;
    /**
     * Counts data events delivered through ScanEventHandler; open does not reset it.
     */
    int goodScanCount = 0;
    Thread thread;

    /**
     * Reused on every readPNPEvents call; only the plug-and-play thread writes it.
     */
    private EvtStruct argStruct;

    /**
     * The plug-and-play thread starts here, before open, so it runs even while the service is
     * closed; run ignores its events until _fOpened is true.
     */
    public SymScannerSvc()
    {
        _seqEvents = new ScanEventQueue(this);
        // Initial port settings; open later overwrites the scanner type and port name from
        // jpos.xml.
        _scnCfg = new ScannerConfig("COM1:", 9600, 8, 1, 1);
        _configProp = new HashSet<ScannerSettings>();
        argStruct = new EvtStruct();
        thread = new Thread(this, "JposPnpEventHandle");
        thread.start();
    }

    public String getCheckHealthText() throws JposException
    {
        if (!_fOpened){
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED, "Service is not open");
        }
        return _strHealthText;
    }

    public boolean getClaimed() throws JposException
    {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "getClaimed");
        if (!_fOpened){
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED, "Service is not open");
        }
        return _fClaimed;
    }

    public boolean getDeviceEnabled() throws JposException
    {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "getDeviceEnabled");
        if (!_fOpened){
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED, "Service is not open");
        }
        // The enabled state is kept on the event queue object rather than in a field of this
        // service.
        return _seqEvents._fEnabled;
    }

    /**
     * close, release and ScanDataReceived also call this method internally to disable the device.
     */
    public void setDeviceEnabled(boolean fEnable) throws JposException
    {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "setDeviceEnabled fEnable:" + fEnable);
        if (!_fOpened){
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED, "Service is not open");
        }
        else {
            if (!_fDeviceOwner){
                if (!_fClaimed){
                    JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_NOTCLAIMED, "Device is not claimed");
                }
                else {
                    JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLAIMED, "Device is already claimed by another control instance");
                }
            }
        }
        // Locked so the change cannot interleave with the plug-and-play thread, close or release.
        // An unchanged value returns early without touching the device, and with no claimed device
        // only the flag changes.
        synchronized(_seqEvents){
            if(fEnable == _seqEvents._fEnabled)
                return;
            _seqEvents._fEnabled = fEnable;
            if(_scnDvc != null)
                _scnDvc.setEnabled(fEnable);
        }
    }

    public String getDeviceServiceDescription() throws JposException
    {
        if (!_fOpened){
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED, "Service is not open");
        }
        return _strServiceDesc;
    }

    public int getDeviceServiceVersion() throws JposException
    {
        if (!_fOpened){
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED, "Service is not open");
        }
        return _iServiceVer;
    }

    public boolean getFreezeEvents() throws JposException
    {
        if (!_fOpened){
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED, "Service is not open");
        }
        return _seqEvents._fFreezeEvents;
    }

    public void setFreezeEvents(boolean fFreeze) throws JposException
    {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "setFreezeEvents fFreeze:" + fFreeze);
        if (!_fOpened){
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED, "Service is not open");
        }
        synchronized (_seqEvents){
            if (fFreeze == _seqEvents._fFreezeEvents)
                return;
            _seqEvents._fFreezeEvents = fFreeze;
            // notifyAll wakes any thread waiting on the queue monitor so it sees the new freeze
            // state at once.
            _seqEvents.notifyAll();
        }
    }

    public String getPhysicalDeviceDescription() throws JposException
    {
        if (!_fOpened){
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED, "Service is not open");
        }
        return physicalDeviceDescription;
    }

    public String getPhysicalDeviceName() throws JposException
    {
        if (!_fOpened){
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED, "Service is not open");
        }
        return physicalDeviceName;
    }

    /**
     * This is the only getter with no open check; while the service is open, the plug-and-play
     * thread may switch the state between IDLE and ERROR.
     */
    public int getState() throws JposException
    {
        return _iState;
    }

    public void checkHealth(int iLevel) throws JposException
    {
        if (!_fOpened){
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED, "Service is not open");
        }
        else{
            if (!_fDeviceOwner){
                if (!_fClaimed){
                    JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_NOTCLAIMED, "Device is not claimed");
                }
                else {
                    JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLAIMED, "Device is already claimed by another control instance");
                }
            }
            else if (!_seqEvents._fEnabled){
                JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_DISABLED, "Device is not enabled");
            }
            else if (iLevel != JPOS_CH_INTERNAL)
            {
                JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_ILLEGAL, "Device only supports internal health checks");
            }
        }
        // Runs after the checks whatever their outcome, and the text depends only on the power
        // state: with _iPowerState ONLINE it reads Successful, after a detach or release it reads
        // Failed.
        _strHealthText = (_iPowerState == JPOS_PS_ONLINE) ? "Internal HCheck: Successful" : "Internal HCheck: Failed";
    }

    /**
     * An iTimeout of -1 waits without limit, any smaller value is rejected, and zero or more
     * bounds the retry loop in milliseconds.
     */
    public void claim(int iTimeout) throws JposException
    {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "claim");
        if(iTimeout < -1){
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_ILLEGAL, "Invalid timeout value");
        }

        // Holding the queue monitor keeps claim from running alongside open, close, release and
        // the plug-and-play update; wait(500) below releases it between attempts.
        synchronized (_seqEvents){
            if (!_fOpened){
                JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED, "Service is not open");
            }

            USBScannerWin32 scn = null;

            long startTime = System.currentTimeMillis();
            while(true){
                // Checked on each pass, so a claim on an instance that already owns the device
                // returns immediately.
                if(_fDeviceOwner)
                    break;
                // Both branches create a USBScannerWin32; the non-Windows branch differs only in
                // closing a device that failed to open and logging no-hardware once a device has
                // been owned before.
                if(System.getProperty("os.name").toLowerCase().indexOf("windows") >= 0){
                    // Uses the callbacks stored by open as the event source, so open must come
                    // first.
                    scn = new USBScannerWin32(_scnCfg, _seqEvents, _ecbs.getEventSource());
                    if (scn != null){
                        if(scn.open()){
                            _scnDvc = scn;
                            _fClaimed = true;
                            _fDeviceOwner = true;
                            _fDeviceOwnerAvailable = true;
                            // Hands the jpos.xml settings collected by LoadProperties to the
                            // device straight after it opens.
                            _scnDvc.SetParam(_configProp);
                            break;
                        }
                        scn = null;
                    }
                }
                else{
                    scn = new USBScannerWin32(_scnCfg, _seqEvents, _ecbs.getEventSource());
                    if(scn != null){
                        if(scn.open()){
                            _scnDvc = scn;
                            _fClaimed = true;
                            _fDeviceOwner = true;
                            _fDeviceOwnerAvailable = true;
                            _scnDvc.SetParam(_configProp);
                            break;
                        }
                        if(_fDeviceOwnerAvailable){
                            scn.close();
                            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_NOHARDWARE, "Device not connected");
                        }
                        scn = null;
                    }
                }
                // With iTimeout 1200, attempts run at about 0, 500, 1000 and 1500 ms, and the loop
                // exits after the fourth one fails because 1500 > 1200. With iTimeout 0, if the
                // first check sees 0 ms elapsed, one more attempt follows after 500 ms.
                if (iTimeout >= 0){
                    if(System.currentTimeMillis() - startTime > iTimeout)
                        break;
                }
                try{
                    // An interrupt during the wait is swallowed and the loop simply tries again.
                    _seqEvents.wait(500);    // lets the event queue go while waiting
                } catch (InterruptedException e){
                }
            }// while
        }
        // Ownership, not the way the loop ended, decides the outcome, so both a timeout and a
        // device that never opens end here.
        if (!_fDeviceOwner){
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_TIMEOUT, "Device has been claimed or does not exist");
        }
    }

    /**
     * Stops the queue thread first, then disables and releases through the normal methods; their
     * JposExceptions are caught so they cannot stop the reset below.
     */
    public void close() throws JposException
    {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "Close");
        if (!_fOpened){
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED, "Service is not open");
        }
        synchronized (_seqEvents){
            // Setting the stop flag and calling notifyAll wakes the queue thread waiting on this
            // monitor so it can see the request.
            _seqEvents._fStopThread = true;
            _seqEvents.notifyAll();
            try{
                if (_seqEvents._fEnabled){
                    setDeviceEnabled(false);
                }
                if (_fDeviceOwner){
                    release();
                }
            }catch(JposException e){
            }
            _seqEvents.Clear();
            _fOpened = false;
            // _iPowerState is static, so the OFF_OFFLINE value set here is visible to every
            // instance.
            _iPowerState = JPOS_PS_OFF_OFFLINE;
            _iState = JPOS_S_CLOSED;
        }
    }

    /**
     * Needs a device from a successful claim; SvcDirectIO handles the command itself, not _scnDvc.
     */
    public void directIO(int iCmd, int[] pInData, Object pvInOutParam) throws JposException
    {
        if(_scnDvc != null){
            if (!_fOpened){
                JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED, "Service is not open");
            }
            if(!_fClaimed){
                JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_NOTCLAIMED, "Device is not claimed");
            }
            SvcDirectIO.directIO(iCmd, pInData, pvInOutParam);
        }
        else{
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_ILLEGAL, "Direct IO error");
        }
    }

    // Open( in String logicalName, in jpos.events.EventCallbacks cb)
    public void open(String deviceName, EventCallbacks ecb) throws JposException
    {
        // All of open runs under the queue monitor so a concurrent claim or close never sees a
        // half-reset service; a JposException passes through unchanged and any other exception
        // becomes JPOS_E_FAILURE.
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "Open " + deviceName);
        synchronized (_seqEvents)
        {
            try
            {
                // The logical name must exist in the loader's registry; its entry drives logging,
                // product strings, settings, scanner type and port.
                _jpe = JposServiceLoader.getManager().getEntryRegistry().getJposEntry(deviceName);
                if (_jpe == null){
                    throw new JposException(JPOS_E_NOEXIST, "Logical device could not be found");
                }

                JCoreLogger.SetLogEntries(_jpe);

                if(_fOpened){
                    JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_ILLEGAL,  "Service is already open");
                }

                _ecbs = ecb;

                // Resets the per-session flags so a reopened instance starts disabled, unfrozen
                // and unowned, with empty scan buffers.
                _seqEvents._fEnabled = false;
                _seqEvents._fDataEventEnabled = false;
                _seqEvents._fFreezeEvents = false;

                _fAutoDisable = false;
                _fCapCompareFWVer = false;
                _fCapStatsReporting = true;
                _fCapUpdateFW = false;
                _fCapUpdateStats = false;
                _fDecodeData = false;
                _fDeviceOwner = false;

                _strHealthText = "";
                _abScanData = new byte[0];
                _abScanDataLabel = new byte[0];

                // Power reporting is set to standard, and the power state starts ONLINE until the
                // plug-and-play thread or release changes it.
                _iCapPowerReporting = JPOS_PR_STANDARD;
                _iPowerNotify = JPOS_PN_DISABLED;
                _iPowerState = JPOS_PS_ONLINE;
                _iScanDataType = ScannerConst.SCAN_SDT_UNKNOWN;

                physicalDeviceDescription = "";
                JposEntry.Prop jepProdDesc = _jpe.getProp("productDescription");
                if (jepProdDesc != null){
                    physicalDeviceDescription = jepProdDesc.getValueAsString();
                }
                // A missing or empty productDescription falls back to the built-in text;
                // productName below follows the same rule.
                if ("".equals(physicalDeviceDescription)){
                    physicalDeviceDescription = "Example Serial/USB Scanner";
                }

                physicalDeviceName = "";
                JposEntry.Prop jepProdName = _jpe.getProp("productName");
                if (jepProdName != null){
                    physicalDeviceName = jepProdName.getValueAsString();
                }
                if ("".equals(physicalDeviceName)){
                    physicalDeviceName = "Example Scanner";
                }

                // Settings are collected before the type and port mapping, which read the same
                // entry.
                LoadProperties();

                // Map the jpos.xml ScannerType value to the native scanner type
                JposEntry.Prop jepScnType = _jpe.getProp("ScannerType");
                // A missing ScannerType means all types. An unrecognized string leaves
                // _iScannerType as it was, such as the value from a previous open or the
                // constructor.
                if(jepScnType != null){
                    String sScnType = jepScnType.getValueAsString();
                    JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "Open: scannerType =  " + sScnType);
                    if(sScnType.equals(JPOS_XML_SCANNER_TYPE_ALL) || sScnType.equals(JPOS_XML_SCANNER_TYPE_UNKNOWN))
                        _scnCfg._iScannerType = OpenArgStruct.SCANNER_TYPES_ALL;
                    else if (sScnType.equals(JPOS_XML_SCANNER_TYPE_IBMTT))
                        _scnCfg._iScannerType = OpenArgStruct.SCANNER_TYPE_IBMTT;
                    else if (sScnType.equals(JPOS_XML_SCANNER_TYPE_IBMHID_1) || sScnType.equals(JPOS_XML_SCANNER_TYPE_IBMHID_2))
                        _scnCfg._iScannerType = OpenArgStruct.SCANNER_TYPE_IBMHID;
                    else if (sScnType.equals(JPOS_XML_SCANNER_TYPE_SNAPI))
                        _scnCfg._iScannerType = OpenArgStruct.SCANNER_TYPE_SNAPI;
                }
                else
                    _scnCfg._iScannerType = OpenArgStruct.SCANNER_TYPES_ALL;
                JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "Open:  _scnCfg._iScannerType =  " + _scnCfg._iScannerType);

                // Use ALL COM Ports
                _scnCfg._strPortName = "";
                // The port property is used as given; without it the port name becomes ALL.
                JposEntry.Prop jepPortName = _jpe.getProp("port");
                if (jepPortName != null)
                    _scnCfg._strPortName = jepPortName.getValueAsString();
                else
                    _scnCfg._strPortName = "ALL";

                // The queue thread starts only after configuration, and _fOpened becomes true only
                // when every earlier step succeeded.
                _seqEvents._fStopThread = false;
                _seqEvents.start();
                _fOpened = true;
                _iState = JPOS_S_IDLE;
            } catch(JposException e){
                throw e;
            } catch(Exception e){
                throw new JposException(JPOS_E_FAILURE, "Open failed", e);
            }
        }
    }

    /**
     * Disables the device, closes it and clears ownership; JposExceptions from disabling or
     * closing are caught so the ownership reset below still runs.
     */
    public void release() throws JposException
    {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "release");
        if(!_fOpened){
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED, "Service is not open");
        }
        else{
            if(!_fDeviceOwner){
                if(!_fClaimed){
                    JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_NOTCLAIMED, "Device is not claimed");
                }
                else{
                    JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_NOTCLAIMED, "Device is already claimed by another control instance");
                }
            }
        }
        synchronized (_seqEvents){
            try{
                if(_seqEvents._fEnabled){
                    setDeviceEnabled(false);
                }
                if (_scnDvc != null){
                    _scnDvc.close();
                }
            }catch(JposException e){
            }
            _fDeviceOwner = false;
            // Clears the static flag, so other instances also see the device as unclaimed.
            _fClaimed = false;
            _iPowerState = JPOS_PS_OFF_OFFLINE;
        }
    }

    /**
     * Ends the plug-and-play thread through the InterruptedException thrown by its sleep; it
     * neither closes nor releases the device.
     */
    public void deleteInstance() throws JposException
    {
        thread.interrupt();
    }

    /**
     * Called when a scan arrives. With _fAutoDisable set, the device is disabled after each scan,
     * and a failure to disable is ignored.
     */
    public void ScanDataReceived()
    {
        if(_fAutoDisable){
            try{
                setDeviceEnabled(false);
            }catch(JposException e){
            }
        }
    }

    /**
     * Dispatches one queued event by its type code: 0 data, 1 direct IO, 2 error, 3 status update.
     * Other codes are dropped, and nothing is fired while no callbacks are set.
     */
    public void ScanEventHandler(ScanEventQueueEntry entry)
    {
        // Read once into a local so a concurrent change of _ecbs cannot switch callbacks partway
        // through an event.
        EventCallbacks cb = _ecbs;
        if (cb == null)
            return;
        int iEventType = entry._iEventType;
        switch (iEventType)
        {
            case 1:
                cb.fireDirectIOEvent((DirectIOEvent) entry._jpe);
                break;
            case 0:
                // With decoding on, both the label and the raw data are rebuilt; with it off, only
                // the raw data is kept and the type is set to unknown.
                if(this._fDecodeData){
                    _iScanDataType = entry._iScanType;
                    int iDataLen = entry._iDataLength;
                    _abScanData = new byte[0];
                    // A zero or positive type length starts the label at byte 0; a negative value
                    // -n skips n leading bytes, so a _iTypeLength of -3 starts copying at index 3.
                    int iStart = (entry._iTypeLength > 0) ? 0 : -entry._iTypeLength;
                    int iIndex = 0;
                    // An EAN-13 label that arrives with only 10 data bytes gets the 3-byte prefix,
                    // giving 13 bytes: the prefix at 0..2 and the data at 3..12.
                    if((_iScanDataType == ScannerConst.SCAN_SDT_EAN13) && (iDataLen == 10)){
                        iDataLen += 3;
                        _abScanDataLabel = new byte[iDataLen];
                        _abScanDataLabel[0] = (byte)57;  // Prefix '978'
                        _abScanDataLabel[1] = (byte)55;
                        _abScanDataLabel[2] = (byte)56;
                        iIndex = 3;
                    }
                    else{
                        // Symbology prefix not added
                        _abScanDataLabel = new byte[iDataLen];
                    }
                    // Copies iDataLen - iIndex bytes starting at iStart, so the entry must hold at
                    // least iStart plus that many bytes. In BCD data, bytes below 32 are shifted
                    // by 48 into ASCII digits, e.g. 5 becomes 53, '5'.
                    for(;iIndex<iDataLen;iIndex++){
                        _abScanDataLabel[iIndex] = entry._abScanData[iStart];
                        if (entry._fIsBCD && (_abScanDataLabel[iIndex] < 32)){
                            _abScanDataLabel[iIndex] += 48;
                        }
                        iStart++;
                    }
                    // The raw buffer holds the entry's whole payload, including any bytes skipped
                    // for the label.
                    iDataLen = entry._abScanData.length;
                    _abScanData = new byte[iDataLen];
                    for(iIndex=0;iIndex<iDataLen;iIndex++){
                        _abScanData[iIndex] = entry._abScanData[iIndex];
                        if (entry._fIsBCD && (_abScanData[iIndex] < 32)){
                            _abScanData[iIndex] += 48;
                        }
                    }
                }
                else{
                    _iScanDataType = ScannerConst.SCAN_SDT_UNKNOWN;
                    _abScanDataLabel = new byte[0];
                    int iNewLen = entry._abScanData.length;
                    _abScanData = new byte[iNewLen];
                    // Copy over the scan data as-is
                    for(int iIndex=0;iIndex<_abScanData.length;iIndex++){
                        _abScanData[iIndex] = entry._abScanData[iIndex];
                        if (entry._fIsBCD && (_abScanData[iIndex] < 32)){
                            _abScanData[iIndex] += 48;
                        }
                    }
                }
                // The buffers are filled before the data event fires, so a listener that reads the
                // scan data during the event sees this scan.
                goodScanCount++;
                cb.fireDataEvent((DataEvent) entry._jpe);
                break;
            case 2:
                cb.fireErrorEvent((ErrorEvent) entry._jpe);
                break;
            case 3:
                cb.fireStatusUpdateEvent((StatusUpdateEvent) entry._jpe);
                break;
            default:
                break;
        }
    }

    /**
     * Copies every non-null property of the entry into _configProp with its value lowercased, then
     * loads the attribute definition file. Any exception is printed and swallowed, keeping
     * whatever was collected so far.
     */
    private void LoadProperties() {
        try{
            _configProp.clear();
            for (Iterator it = _jpe.getProps(); it.hasNext();) {
                jpos.config.JposEntry.Prop iprop = (jpos.config.JposEntry.Prop) it.next();
                if (iprop == null) continue;
                ScannerSettings locProp = new ScannerSettings();
                locProp.propName = iprop.getName();
                locProp.propType = iprop.getType().toString();
                locProp.propVal = iprop.getValueAsString().toLowerCase();
                _configProp.add(locProp);
            }
            ScannerSettings.LoadSettings(ScannerSettings.SCANNER_ATTRIB_DEF_FILE);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the named property as a decimal int; a missing property or a value such as abc yields
     * iDefault.
     */
    private int GetIntProp(String sPropertyName, int iDefault){
        int iRetVal = iDefault;
        JposEntry.Prop jepProp = _jpe.getProp(sPropertyName);
        if (jepProp != null){
            try{
                iRetVal = Integer.parseInt(jepProp.getValueAsString());
            }catch(Exception e){
                iRetVal = iDefault;
            }
        }
        return iRetVal;
    }

    /**
     * Polls plug-and-play events in an endless loop and holds this instance's monitor for the
     * thread's whole life.
     */
    public void run() {
        synchronized (this) {
            while (true) {
                // Fills argStruct with the next plug-and-play event.
                JCoreScale.jcoreScanner.readPNPEvents(argStruct);
                synchronized (_seqEvents) {    // a closed service stays closed
                    // While the service is closed the type is replaced by -1, so events change
                    // nothing. An attach sets IDLE and ONLINE; a detach sets ERROR and
                    // OFF_OFFLINE.
                    switch (_fOpened ? argStruct.type : -1) {
                        case EvtStruct.PNP_SCANNER_ATTACHED:
                            _iState = JPOS_S_IDLE;
                            _iPowerState = JPOS_PS_ONLINE;
                            break;

                        case EvtStruct.PNP_SCANNER_DETACHED:
                            _iState = JPOS_S_ERROR;
                            _iPowerState = JPOS_PS_OFF_OFFLINE;
                            break;

                        default:
                            break;
                    }
                }
                try {
                    Thread.sleep(100);     //sleep for 100 milliseconds
                } catch (InterruptedException ex) {
                    return;    // deleteInstance stops the thread
                }
            }
        }
    }
}
