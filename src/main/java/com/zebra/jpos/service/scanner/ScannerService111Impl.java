/*
 * Answers the JavaPOS 1.11 scanner properties and methods from state kept in SymScannerSvc and in
 * the event queue _seqEvents. Each call first checks the state it needs: CheckOpened for any
 * access and CheckEnabled for statistics, with each failed check reported through JCoreLogger.Log
 * with its UPOS error code. The last scan's data, label and type come from the base class fields,
 * while data events and the data count come from the queue. Statistics cover GoodScanCount only,
 * and firmware comparison and update are reported as not supported.
 */
package com.zebra.jpos.service.scanner;

import com.zebra.log.scanner.JCoreLogger;

import jpos.JposException;
import jpos.ScannerConst;
import jpos.loader.JposServiceInstance;
import jpos.services.ScannerService111;

/**
 * JavaPOS 1.11 scanner service: the properties and methods over the state SymScannerSvc keeps
 */
public class ScannerService111Impl extends SymScannerSvc implements ScannerService111, JposServiceInstance
{
    private void CheckOpened() throws JposException
    {
        if (!_fOpened){
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_CLOSED, "Service is not open");
        }
    }

    /**
     * Checks open, claimed and enabled in that order. Enabled here means the event queue's
     * _fEnabled flag.
     */
    private void CheckEnabled() throws JposException
    {
        CheckOpened();
        if (!_fClaimed){
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_NOTCLAIMED, "Device is not claimed");
        }
        if (!_seqEvents._fEnabled){
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_DISABLED, "Device is not enabled");
        }
    }

    public boolean getAutoDisable() throws JposException
    {
        CheckOpened();
        return _fAutoDisable;
    }

    public void setAutoDisable(boolean fAutoDisable) throws JposException
    {
        CheckOpened();
        _fAutoDisable = fAutoDisable;
    }

    public int getDataCount() throws JposException
    {
        CheckOpened();
        // Counts the data events still queued, whether held or not.
        return _seqEvents.DataCount();
    }

    public boolean getDataEventEnabled() throws JposException
    {
        CheckOpened();
        return _seqEvents._fDataEventEnabled;
    }

    public void setDataEventEnabled(boolean fDataEventEnabled) throws JposException
    {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "setDataEventEnabled fDataEventEnabled:" + fDataEventEnabled);
        CheckOpened();
        // Set under the queue's lock and followed by notifyAll so that the delivery thread wakes
        // and releases held data events at once.
        synchronized (_seqEvents){
            _seqEvents._fDataEventEnabled = fDataEventEnabled;
            _seqEvents.notifyAll();
        }
    }

    public boolean getDecodeData() throws JposException
    {
        CheckOpened();
        return _fDecodeData;
    }

    public void setDecodeData(boolean fDecodeData) throws JposException
    {
        CheckOpened();
        _fDecodeData = fDecodeData;
    }

    public byte[] getScanData() throws JposException
    {
        CheckOpened();
        return _abScanData;
    }

    public byte[] getScanDataLabel() throws JposException
    {
        CheckOpened();
        return _abScanDataLabel;
    }

    public int getScanDataType() throws JposException
    {
        CheckOpened();
        return _iScanDataType;
    }

    public void clearInput() throws JposException
    {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "clearInput");
        CheckOpened();
        if (!_fClaimed){
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_NOTCLAIMED, "Device is not claimed");
        }
        _seqEvents.Clear();
    }

    public void clearInputProperties() throws JposException
    {
        CheckOpened();
        // Empty arrays rather than null, so a caller such as new String(getScanData()) still gets
        // an empty string.
        _abScanData = new byte[0];
        _abScanDataLabel = new byte[0];
        _iScanDataType = ScannerConst.SCAN_SDT_UNKNOWN;
    }

    public int getCapPowerReporting() throws JposException
    {
        CheckOpened();
        return _iCapPowerReporting;
    }

    public int getPowerNotify() throws JposException
    {
        CheckOpened();
        return _iPowerNotify;
    }

    public void setPowerNotify(int iPowerNotify) throws JposException
    {
        CheckOpened();
        // PowerNotify may only change while disabled, and without power reporting only
        // JPOS_PN_DISABLED is accepted.
        if (_seqEvents._fEnabled){
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_ILLEGAL, "Device is enabled");
        }
        if (_iCapPowerReporting == JPOS_PR_NONE && iPowerNotify != JPOS_PN_DISABLED){
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_ILLEGAL, "Power reporting is not supported");
        }
        _iPowerNotify = iPowerNotify;
    }

    public int getPowerState() throws JposException
    {
        CheckOpened();
        return _iPowerState;
    }

    public boolean getCapStatisticsReporting() throws JposException
    {
        CheckOpened();
        return _fCapStatsReporting;
    }

    public boolean getCapUpdateStatistics() throws JposException
    {
        CheckOpened();
        return _fCapUpdateStats;
    }

    // GoodScanCount is the only statistic; "" and "U_" name all of them, "M_" names none
    private boolean NamesGoodScanCount(String strStatistics) throws JposException
    {
        boolean fGoodScanCount = false;
        // Names are separated by commas. For example, GoodScanCount,M_ gives true and M_ alone
        // gives false. An empty string splits into one empty name and so gives true, and any other
        // name is reported as JPOS_E_ILLEGAL.
        for (String strName : strStatistics.split(",")){
            if (strName.isEmpty() || strName.equals("GoodScanCount") || strName.equals("U_")){
                fGoodScanCount = true;
            }
            else if (!strName.equals("M_")){
                JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_ILLEGAL, "Named statistic(s) are not defined");
            }
        }
        return fGoodScanCount;
    }

    public void resetStatistics(String strStatistics) throws JposException
    {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "resetStatistics");
        CheckEnabled();
        // Only the named counter is cleared; with M_ alone, nothing changes.
        if (NamesGoodScanCount(strStatistics)){
            goodScanCount = 0;
        }
    }

    public void retrieveStatistics(String[] astrStatistics) throws JposException
    {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "retrieveStatistics");
        CheckEnabled();
        // The result is written back into the single element, so the array must have exactly one
        // element.
        if (astrStatistics == null || astrStatistics.length != 1){
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_ILLEGAL, "Invalid input parameters");
        }
        StringBuilder sbStatistics = new StringBuilder();
        sbStatistics.append("<UPOSStat>\n");
        sbStatistics.append("    <Event>\n");
        // The Parameter element appears only when the request names GoodScanCount.
        if (NamesGoodScanCount(astrStatistics[0])){
            sbStatistics.append("        <Parameter>\n");
            sbStatistics.append("            <Name>GoodScanCount</Name>\n");
            sbStatistics.append("            <Value>" + goodScanCount + "</Value>\n");
            sbStatistics.append("        </Parameter>\n");
        }
        int iVersion = getDeviceServiceVersion();
        sbStatistics.append("    </Event>\n");
        sbStatistics.append("    <Equipment>\n");
        // The version is packed as major times a million plus minor times a thousand plus build,
        // so 1014000 gives 1.14.0.
        sbStatistics.append("        <UnifiedPOSVersion>" + iVersion / 1000000 + "." + iVersion / 1000 % 1000 + "." + iVersion % 1000 + "</UnifiedPOSVersion>\n");
        sbStatistics.append(String.format("         <DeviceCategory UPOS=\"%s\"/>\n", "Scanner"));
        sbStatistics.append("         <ManufacturerName>Zebra Technologies</ManufacturerName>\n");
        // Model, serial number and firmware come from the device object _scnDvc.
        sbStatistics.append("         <ModelName>" + _scnDvc.getModelNumber() + "</ModelName>\n");
        sbStatistics.append("         <SerialNumber>" + _scnDvc.getSerialNumber() + "</SerialNumber>\n");
        sbStatistics.append("         <FirmwareRevision>" + _scnDvc.getFirmwareVersion() + "</FirmwareRevision>\n");
        sbStatistics.append("         <Interface>USB</Interface>\n");
        sbStatistics.append("     </Equipment>\n");
        sbStatistics.append("</UPOSStat>\n");
        astrStatistics[0] = sbStatistics.toString();
    }

    public void updateStatistics(String strStatistics) throws JposException
    {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "updateStatistics");
        CheckEnabled();
        // Statistics can only be read or reset, so every update call is reported as illegal once
        // the device checks pass.
        JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_ILLEGAL, "Statistics update is not supported");
    }

    public boolean getCapCompareFirmwareVersion() throws JposException
    {
        CheckOpened();
        return _fCapCompareFWVer;
    }

    public boolean getCapUpdateFirmware() throws JposException
    {
        CheckOpened();
        return _fCapUpdateFW;
    }

    public void compareFirmwareVersion(String strFirmwareFileName, int[] aiResult) throws JposException
    {
        JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_ILLEGAL, "Not supported yet.");
    }

    public void updateFirmware(String strFirmwareFileName) throws JposException
    {
        JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JPOS_E_ILLEGAL, "Not supported yet.");
    }
}
