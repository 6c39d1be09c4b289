/*
 * Adds the Scale 1.3 properties and methods on top of ScaleService12Impl. Most capability getters
 * follow one gate: log the call, throw JPOS_E_CLOSED when the service is not open, throw
 * JPOS_E_NOHARDWARE when the static SvcAbstractService.state reports no hardware, then return
 * either a fixed false or a field held by the inherited state. Tare, price, display text, power
 * notify, clearInput and the other features the scale does not offer log and throw JPOS_E_ILLEGAL.
 * Data-event enabling is delegated to scaleEventQueue. zeroScale is the one method here that talks
 * to the device: it builds an XML attribute-set request and hands it to the native scanner core.
 */
package com.zebra.jpos.service.scale;

import com.zebra.jpos.jniscale.ArgStruct;
import com.zebra.jpos.jniscale.JCoreScale;
import com.zebra.jpos.jniscale.JniXmlElement;
import com.zebra.jpos.serviceonscale.SvcAbstractService;
import com.zebra.log.scale.JCoreLogger;

import jpos.JposConst;
import jpos.JposException;
import jpos.services.ScaleService13;

public class ScaleService13Imp extends ScaleService12Impl implements ScaleService13 {

    /**
     * Reports that the scale has no text display; the value is fixed at false once the service is
     * open and the hardware is present.
     */
    public boolean getCapDisplayText() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.getCapDisplayText");
        if (!isOpen) {
            throw new jpos.JposException(JposConst.JPOS_E_CLOSED, "Service not open");
        }
        // SvcAbstractService.state is static, so the no-hardware status is shared by every service
        // object rather than held per instance; it is tested after the open check, so a closed
        // service reports JPOS_E_CLOSED first.
        if (JposConst.JPOS_E_NOHARDWARE == SvcAbstractService.state) {
            throw new jpos.JposException(JposConst.JPOS_E_NOHARDWARE, "Device not connected");
        }
        return false;
    }

    /**
     * Price calculation is not offered, so after the same two checks the answer is false.
     */
    public boolean getCapPriceCalculating() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.getCapPriceCalculating");
        if (!isOpen) {
            throw new jpos.JposException(JposConst.JPOS_E_CLOSED, "Service not open");
        }
        if (JposConst.JPOS_E_NOHARDWARE == SvcAbstractService.state) {
            throw new jpos.JposException(JposConst.JPOS_E_NOHARDWARE, "Device not connected");
        }
        return false;
    }

    /**
     * Returns the capPowerReporting field as held by the inherited state; no device query is made
     * here.
     */
    public int getCapPowerReporting() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.getCapPowerReporting");
        if (!isOpen) {
            throw new jpos.JposException(JposConst.JPOS_E_CLOSED, "Device not opened");
        }
        if (JposConst.JPOS_E_NOHARDWARE == SvcAbstractService.state) {
            throw new jpos.JposException(JposConst.JPOS_E_NOHARDWARE, "Device not connected");
        }
        return this.capPowerReporting;
    }

    /**
     * Tare weight is not offered; a false here matches getTareWeight and setTareWeight throwing
     * JPOS_E_ILLEGAL.
     */
    public boolean getCapTareWeight() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.getCapTareWeight");
        if (!isOpen) {
            throw new jpos.JposException(JposConst.JPOS_E_CLOSED, "Service not open");
        }
        if (JposConst.JPOS_E_NOHARDWARE == SvcAbstractService.state) {
            throw new jpos.JposException(JposConst.JPOS_E_NOHARDWARE, "Device not connected");
        }
        return false;
    }

    /**
     * Synchronized like zeroScale, so this read cannot interleave with a zero command on the same
     * object.
     */
    @Override
    public synchronized boolean getCapZeroScale() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.getCapZeroScale");
        if (!isOpen) {
            throw new jpos.JposException(JposConst.JPOS_E_CLOSED, "Device not opened");
        }
        if (JposConst.JPOS_E_NOHARDWARE == SvcAbstractService.state) {
            throw new jpos.JposException(JposConst.JPOS_E_NOHARDWARE, "Device not connected");
        }
        return this.capZeroScale;

    }

    /**
     * Returns the value last stored by setAsyncMode, or the inherited initial value if it was
     * never set.
     */
    public boolean getAsyncMode() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.getAsyncMode");
        if (!isOpen) {
            throw new jpos.JposException(JposConst.JPOS_E_CLOSED, "Device not opened");
        }
        if (JposConst.JPOS_E_NOHARDWARE == SvcAbstractService.state) {
            throw new jpos.JposException(JposConst.JPOS_E_NOHARDWARE, "Device not connected");
        }
        return this.asyncMode;
    }

    /**
     * There is no open or hardware check here, so the flag is stored in any state but can only be
     * read back through getAsyncMode once the service is open.
     */
    public void setAsyncMode(boolean asyncMode) throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.setAsyncMode");

        this.asyncMode = asyncMode;
    }

    /**
     * This and the following unsupported members only log and throw JPOS_E_ILLEGAL, with no open
     * check, so callers get the same error whatever the device state.
     */
    public boolean getAutoDisable() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.getAutoDisable");
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Not supported yet.");
    }

    public void setAutoDisable(boolean autoDisable) throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.setAutoDisable");
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Not supported yet.");
    }

    public int getDataCount() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.");
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Not supported yet.");
    }

    /**
     * Only the open check applies; the value comes from scaleEventQueue, which owns the data-event
     * flag.
     */
    public boolean getDataEventEnabled() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.getDataEventEnabled");
        if (!isOpen) {
            throw new JposException(JposConst.JPOS_E_CLOSED, "Device not opened");
        }
        return this.scaleEventQueue.getDataEventEnabled();
    }

    /**
     * The flag is forwarded to scaleEventQueue, which decides whether data events are delivered;
     * no hardware check is made.
     */
    public void setDataEventEnabled(boolean dataEventEnabled) throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.setDataEventEnabled");

        if (!isOpen) {
            throw new jpos.JposException(JposConst.JPOS_E_CLOSED, "Device not opened");
        }

        scaleEventQueue.setDataEvent(dataEventEnabled);
    }

    public int getMaxDisplayTextChars() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.getMaxDisplayTextChars");
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Not supported yet.");
    }

    public long getSalesPrice() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.getSalesPrice");
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Not supported yet.");
    }

    public int getTareWeight() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.getTareWeight");
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Not supported yet.");
    }

    public void setTareWeight(int tareWeight) throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.setTareWeight");
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Not supported yet.");
    }

    public long getUnitPrice() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.getUnitPrice");
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Not supported yet.");
    }

    public void setUnitPrice(long unitPrice) throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.setUnitPrice");
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Not supported yet.");
    }

    public int getPowerNotify() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.getPowerNotify");
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Not supported yet.");
    }

    public void setPowerNotify(int powerNotify) throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.setPowerNotify");
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Not supported yet.");
    }

    public int getPowerState() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.getPowerState");
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Not supported yet.");
    }

    public void clearInput() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.clearInput");
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Not supported yet.");
    }

    public void displayText(String data) throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.displayText");
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Not supported yet.");
    }

    /**
     * Checks run in the order open, claimed, hardware present, enabled, so a caller sees the first
     * unmet condition; synchronized so two zero commands on this object do not overlap.
     */
    public synchronized void zeroScale() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.zeroScale");

        //////////////////////////////////////////
        //Prepare XML command and Call ExecCommand
        //////////////////////////////////////////
        if (false == this.isOpen) {
            throw new JposException(JposConst.JPOS_E_CLOSED,
                    "Device not Opened");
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

        ArgStruct argStruct = new ArgStruct();    // this call's own


        // The request is built by appending each opening element and then the matching closing
        // ones in reverse order; the scanner id is scaleIndex and the single attribute is
        // RSM_SCALE_ZERO with datatype X and value 0.
        StringBuilder outXML = new StringBuilder();
        outXML.append(JniXmlElement.ELEMENT_INARGS)
                .append(JniXmlElement.ELEMENT_SCANNER_ID)
                .append(scaleIndex)
                .append(JniXmlElement.ELEMENT_SCANNER_ID_E)
                .append(JniXmlElement.ELEMENT_CMDARGS)
                .append(JniXmlElement.ELEMENT_ARGXML)
                .append(JniXmlElement.ELEMENT_ATTR_LIST)
                .append(JniXmlElement.ELEMENT_ATTR)
                .append(JniXmlElement.ELEMENT_ATTR_ID)
                .append(ArgStruct.RSM_SCALE_ZERO) // attribute id
                .append(JniXmlElement.ELEMENT_ATTR_ID_E)
                .append(JniXmlElement.ELEMENT_ATTR_DATATYPE)
                .append("X") // Datatype
                .append(JniXmlElement.ELEMENT_ATTR_DATATYPE_E)
                .append(JniXmlElement.ELEMENT_ATTR_VALUE)
                .append(0) // attribute value
                .append(JniXmlElement.ELEMENT_ATTR_VALUE_E)
                .append(JniXmlElement.ELEMENT_ATTR_E)
                .append(JniXmlElement.ELEMENT_ATTR_LIST_E)
                .append(JniXmlElement.ELEMENT_ARGXML_E)
                .append(JniXmlElement.ELEMENT_CMDARGS_E)
                .append(JniXmlElement.ELEMENT_INARGS_E); // in args

        // The XML goes in as inXml and RSM_ATTR_SET as the opcode, so the native side handles the
        // request as an attribute write.
        argStruct.inXml = outXML.toString();
        argStruct.opcode = ArgStruct.RSM_ATTR_SET;

        // Sends the request through JCoreScale.jcoreScanner, a static instance reached through the
        // class, and the method returns right after the call.
        JCoreScale.jcoreScanner.ExecCommand(argStruct);

    }


}
