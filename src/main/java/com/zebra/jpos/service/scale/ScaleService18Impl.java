/*
 * Adds the Scale 1.8 statistics methods. The capability getters use the open and no-hardware
 * checks, while resetStatistics, retrieveStatistics and updateStatistics also need the device
 * claimed and enabled and capStatisticsReporting true. Each takes a comma-separated list of
 * statistic names, of which only GoodWeightReadCount (also selected by U_ or by an empty name) is
 * backed by the device attribute SCALE_STABLE_WEIGHT_COUNT, while M_ is accepted and ignored.
 * Retrieval reads that attribute and builds a UPOSStat XML text with an Event and an Equipment
 * block, written back into the caller's one-element array.
 */
package com.zebra.jpos.service.scale;

import com.zebra.jpos.jniscale.ArgStruct;
import com.zebra.jpos.serviceonscale.SvcAbstractService;
import com.zebra.log.scale.JCoreLogger;

import java.util.LinkedList;
import java.util.List;

import jpos.JposConst;
import jpos.JposException;
import jpos.services.ScaleService18;

public class ScaleService18Impl extends ScaleService17Impl implements ScaleService18{

	

    /**
     * Returns the capStatisticsReporting field, the same flag that gates all three statistics
     * methods below.
     */
    public synchronized boolean getCapStatisticsReporting() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.getCapStatisticsReporting");

        if (false == this.isOpen) {
            throw new JposException(JposConst.JPOS_E_CLOSED, "Device not opened");
        }

        if (JposConst.JPOS_E_NOHARDWARE == SvcAbstractService.state) {
            throw new JposException(JposConst.JPOS_E_NOHARDWARE,
                    "Device not connected");
        }

        return this.capStatisticsReporting;
    }
	
    /**
     * Returns the capUpdateStatistics field; updateStatistics below does not read it and gates
     * only on capStatisticsReporting.
     */
    public synchronized boolean getCapUpdateStatistics() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.getCapUpdateStastistics");
        
        if (false == this.isOpen){
            throw new JposException(JposConst.JPOS_E_CLOSED, "Device not opened");
        }
        if (JposConst.JPOS_E_NOHARDWARE == SvcAbstractService.state) {
            throw new JposException(JposConst.JPOS_E_NOHARDWARE,"Device not connected");
        }
        
        return this.capUpdateStatistics;
    }
	
    /**
     * Preconditions are tested in the order open, claimed, hardware present, enabled, statistics
     * supported, and the name list is parsed only after all of them pass.
     */
    public synchronized void resetStatistics(String value) throws
			JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.resetStatistics");
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.retrieveStatistics");

        boolean bResetGoodWeightReadCount = false;

        if (false == this.isOpen) {
            throw new JposException(JposConst.JPOS_E_CLOSED, "Device not opened");
        }
        if (false == this.claimed) {
            throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "Device not Claimed");
        }
        if (JposConst.JPOS_E_NOHARDWARE == SvcAbstractService.state) {
            throw new JposException(JposConst.JPOS_E_NOHARDWARE,
                    "Device not connected");
        }
        if (false == this.deviceEnabled) {
            throw new JposException(JposConst.JPOS_E_DISABLED, "Device not Enabled");
        }

        // Does the statistics reporting is supported
        if (false == this.capStatisticsReporting) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL,
                    "Statistics Reporting not supported");
        }
        boolean isSupportedLabel = true;

        // RSM attribute holding the good weight read count
        int iAttrID = ArgStruct.SCALE_STABLE_WEIGHT_COUNT;

        // An empty string selects every statistic, which here means only the good weight read
        // count.
        if (value.isEmpty()) {
            //if it is empty, then reset all statistics
            bResetGoodWeightReadCount = true;
        } else {
            // Names are matched exactly with no trimming, so a name with a leading space counts as
            // unknown. Example: "M_,GoodWeightReadCount" resets the count, while "M_" alone passes
            // without resetting anything.
            String[] inputString = value.split(",");

            for (int i = 0; i < inputString.length; i++) {

                if (inputString[i].equals("GoodWeightReadCount")) {
                    bResetGoodWeightReadCount = true;
                } else if (inputString[i].equals("M_")) {
                    // manufacturer statistics are not reset
                } else if (inputString[i].equals("U_")) {
                    bResetGoodWeightReadCount = true;
                } else {
                    // Empty entries in the middle of the list, as in "GoodWeightReadCount,,U_",
                    // are skipped rather than treated as unknown.
                    if (!(inputString[i].isEmpty())) {
                        isSupportedLabel = false;
                    }
                }
            }
        }
        // Every name is checked before any reset, so one unknown name such as "Foo" makes the call
        // fail without touching the device.
        if (false == isSupportedLabel) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL,
                    "Named Statistic(s) is(are) not defined");
        }

        if (bResetGoodWeightReadCount == true) {
            // The device-side reset is done by resetStat, which is given the stable-weight-count
            // attribute id.
            resetStat(iAttrID);
        }

    }
	
	/**
	 * usStatistics is an in-out parameter: element 0 holds the name list on entry and is replaced
	 * by the XML result. The length check runs before logging and before the open check, so a
	 * wrong-sized array fails first.
	 */
	public void retrieveStatistics(String[] usStatistics) throws JposException {
          if (usStatistics.length != 1) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL,
                                    "Invalid input parameters");
        }

        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.retrieveStatistics");
        if (false == this.isOpen) {
            throw new JposException(JposConst.JPOS_E_CLOSED,
                    "Device not opened");
        }
        if (false == this.claimed) {
            throw new JposException(JposConst.JPOS_E_NOTCLAIMED,
                    "Device not Claimed");
        }
        if (JposConst.JPOS_E_NOHARDWARE == SvcAbstractService.state) {
            throw new JposException(JposConst.JPOS_E_NOHARDWARE,
                    "Device not connected");
        }
        if (false == this.deviceEnabled) {
            throw new JposException(JposConst.JPOS_E_DISABLED,
                    "Device not Enabled");
        }

        // Does the statistics reporting is supported
        if (false == this.capStatisticsReporting) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL,
                    "Statistics Reporting not supported");
        }

 
        // If building the XML throws, element 0 keeps the caller's original string.
        usStatistics[0] = generateRetrieveStastisticsOutputXML(usStatistics[0]);

    
	}
	
    /**
     * Reads the count from the device first and validates the names afterwards, so the device is
     * queried even when the names turn out to be invalid.
     */
    private String generateRetrieveStastisticsOutputXML(String usStatistics) throws JposException {
        StringBuilder outXmlString;

        ScaleServiceImpl.ScaleRSMValue rsmValue = new ScaleServiceImpl.ScaleRSMValue();

        // the good weight read count is always read from the device
        rsmValue.clean();

        rsmValue.iAttrId = ArgStruct.SCALE_STABLE_WEIGHT_COUNT;
        List<ScaleServiceImpl.ScaleRSMValue> listRSM = new LinkedList<ScaleServiceImpl.ScaleRSMValue>();
        listRSM.add(rsmValue);

        // getRSMAttributes is handed the one-entry list, and the count is then read from intValue
        // of that same entry.
        getRSMAttributes(listRSM);

        int iStatisticValue = listRSM.get(0).intValue;

        // An empty argument splits into one empty entry, which passes the pattern because it
        // allows zero characters, and so selects the count.
        String[] inputString = usStatistics.split(",");
        List<String> invalidInputStrings = new LinkedList<String>();
        boolean bGoodWeightReadCount = false;

        // Iterate through the label inputed by a user
        // later we need to compare it with supported statistics.
        for (int i = 0; i < inputString.length; i++) {
            // don't allow any char other than [a-zA-Z0-9], U_ or M_
            if ((!(inputString[i].matches("^[a-zA-Z0-9]*$")))
                    && ((!inputString[i].equals("U_"))
                    && (!inputString[i].equals("M_")))) {
                // A name with any other character, e.g. "Good-Count", fails at once before the
                // remaining names are looked at.
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid statistics");
            }

            // Letter-and-digit names pass the pattern but are collected as undefined unless they
            // equal GoodWeightReadCount; e.g. "Foo" lands in invalidInputStrings, while "U_" and
            // "M_" do not.
            if (inputString[i].equals("GoodWeightReadCount")) {
                bGoodWeightReadCount = true;
            } else if (inputString[i].equals("U_")) {
                bGoodWeightReadCount = true;
            } else if (inputString[i].equals("")) {
                // empty input means all statistics
                bGoodWeightReadCount = true;
            } else if (!inputString[i].equals("M_")) {
                invalidInputStrings.add(inputString[i]);
            }
        }

        //////////////////////////////
        // <Event> XML Block        //
        //////////////////////////////
        outXmlString = new StringBuilder();
        outXmlString.append("<UPOSStat>\n");
        outXmlString.append("    <Event>\n");

        if (bGoodWeightReadCount) {
            outXmlString.append("        <Parameter>\n");
            outXmlString.append("            <Name>GoodWeightReadCount</Name>\n");
            outXmlString.append("            <Value>" + iStatisticValue + "</Value>\n");
            outXmlString.append("        </Parameter>\n");
        }

        // Undefined names are rejected after the Event block has been partly built; the partial
        // XML is dropped and nothing is returned. Example: "GoodWeightReadCount,Foo" throws here.
        if (!invalidInputStrings.isEmpty()) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Named statistic(s) are not defined");
        }

        // convert jpos version to standard UPOS version
        int uposVersion = this.getDeviceServiceVersion();
        // getDeviceServiceVersion gives the packed integer that getUposServiceVersionText turns
        // into dotted text for the UnifiedPOSVersion element.
        String convertedUposVersion = getUposServiceVersionText(uposVersion);

        outXmlString.append("    </Event>\n");

        //////////////////////////////
        // <Equipment> XML Block    //
        //////////////////////////////
        outXmlString.append("    <Equipment>\n");
        outXmlString.append("        <UnifiedPOSVersion>" + convertedUposVersion + "</UnifiedPOSVersion>\n");

        outXmlString.append(String.format("         <DeviceCategory UPOS=\"%s\"/>\n", "Scale"));
        outXmlString.append("         <ManufacturerName>Zebra Technologies</ManufacturerName>\n");
        // modelNumber, serialNumber and firmwareVersion are inherited fields, inserted into the
        // XML as they are.
        outXmlString.append("         <ModelName>" + modelNumber + "</ModelName>\n");
        outXmlString.append("         <SerialNumber>" + serialNumber + "</SerialNumber>\n");
        outXmlString.append("         <FirmwareRevision>" + firmwareVersion + "</FirmwareRevision>\n");
        outXmlString.append("         <Interface>USB</Interface>\n");
        outXmlString.append("     </Equipment>\n");

        outXmlString.append("</UPOSStat>\n");

        return outXmlString.toString();
    }
    
    /**
     * Splits a packed version: major is the millions, then exactly 1000000 is subtracted and the
     * rest divided into thousands for the minor and tens for the release. Example: 1014000 gives
     * major 1, minor (1014000-1000000)/1000 = 14, release (14000-14000)/10 = 0, so "1.14.0".
     */
    private String getUposServiceVersionText(int iVersion) {

        int nMajor;
        int nMinor;
        int nRelease;

        nMajor = iVersion / 1000000;
        nMinor = (iVersion - (1000000)) / 1000;
        nRelease = (iVersion - (1000000) - (nMinor * 1000)) / 10;

        return nMajor + "." + nMinor + "." + nRelease;
    }

	/**
	 * Checks a comma-separated list of name=value pairs under the same preconditions as
	 * resetStatistics but never writes to the device: it either throws or returns with nothing
	 * changed.
	 */
	public void updateStatistics(String usStatistics) throws JposException {
		
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.updateStatistics");
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.retrieveStatistics");

        if (false == this.isOpen) {
            throw new JposException(JposConst.JPOS_E_CLOSED, "Device not opened");
        }
        if (false == this.claimed) {
            throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "Device not Claimed");
        }
        if (JposConst.JPOS_E_NOHARDWARE == SvcAbstractService.state) {
            throw new JposException(JposConst.JPOS_E_NOHARDWARE,
                    "Device not connected");
        }
        if (false == this.deviceEnabled) {
            throw new JposException(JposConst.JPOS_E_DISABLED, "Device not Enabled");
        }
        if (false == this.capStatisticsReporting) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL,
                    "Statistics Reporting not supported");
        }
 
        boolean isSupportedLabel, isValidParameterName;
        isSupportedLabel = isValidParameterName = true;

        // An empty argument goes to the else branch and is rejected outright, unlike
        // resetStatistics where empty means all statistics.
        if (false == usStatistics.isEmpty()) {

            // A list that begins with two quote characters and an equals sign is refused before
            // splitting.
            if (usStatistics.startsWith("\"\"=")) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL,
                        "Statistics update does not support for GoodReadWeightCount");
            }

            String[] inputString = usStatistics.split(",");

            // Iterate through the label inputed by a user
            // later we need to compare it with supported statistics.
            for (int i = 0; i < inputString.length; i++) {

                // Names are matched by prefix including the equals sign, so
                // "GoodWeightReadCount=3" matches, but "GoodWeightReadCount" with no value counts
                // as undefined.
                if (inputString[i].startsWith("GoodWeightReadCount" + "=")) {
                    isSupportedLabel = false;
                } else if (inputString[i].startsWith("M_" + "=")) {
                    // manufacturer statistics are accepted without change
                } else if (inputString[i].startsWith("U_" + "=")) {
                    // unit statistics cannot be updated
                    isSupportedLabel = false;
                } else {
                    if (!(inputString[i].isEmpty())) {
                        isValidParameterName = false;
                    }
                }
            }
            // Undefined names are reported ahead of unsupported ones: "Foo=1,U_=2" fails as not
            // defined, "U_=2" fails as cannot be updated, and "M_=7" returns normally.
            if (false == isValidParameterName) {

                throw new JposException(JposConst.JPOS_E_ILLEGAL,
                        "Named statistic(s) are not defined");
            }

            if (false == isSupportedLabel) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL,
                        "Named statistic(s) cannot be updated");
            }

            // isSupportedLabel is true by this point, so the call returns here whenever every name
            // is M_ or empty.
            if (true == isSupportedLabel) {
                return;
            }

        } else {
            throw new JposException(JposConst.JPOS_E_ILLEGAL,
                    "Stastistics invalid parameter");
        }
		
		
	}
	
	
}
