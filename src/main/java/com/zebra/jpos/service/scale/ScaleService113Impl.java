package com.zebra.jpos.service.scale;

import com.zebra.jpos.serviceonscale.SvcAbstractService;
import com.zebra.log.scale.JCoreLogger;

import jpos.JposException;
import jpos.services.ScaleService113;

/**
 * Implementation of standard UPOS ScaleService113 class.
 */
public class ScaleService113Impl extends ScaleService112Impl implements ScaleService113 {

    /**
     * 1013000 encodes version 1.13.0 as major*1000000 + minor*1000 + build.
     */
    protected int deviceServiceVersion = 1013000; //Device service version code

    /**
     * This method enables the JposDevice category to return the version of the Service Object of the device.
     *
     * @return The version of the Service Object.
     */
    @Override
    public int getDeviceServiceVersion() throws JposException {
        // Hardware is checked before the open state here, the reverse of the zeroValid accessors.
        if (SvcAbstractService.state == jpos.JposConst.JPOS_E_NOHARDWARE) {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, jpos.JposConst.JPOS_E_NOHARDWARE,
                    "Device not connected");
        }
        /* Ensure that the device service object is open */
        if (!isOpen) {
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, jpos.JposConst.JPOS_E_CLOSED,
                    "Device not opened");
        }

        return deviceServiceVersion;
    }

    /**
     * This method gets flag for zero valid support.
     *
     * @return Zero valid supported?
     */
    public synchronized boolean getZeroValid() throws jpos.JposException {
        // The call is logged before any check, so rejected calls still appear in the log.
        JCoreLogger.Log(false, JCoreLogger.JCL_NOTICE, 2,
                "scale.getZeroValid");
        /* Ensure that the device service object is open */
        if (!isOpen) {
            // The closed state is tested before hardware, so a closed and disconnected device
            // reports JPOS_E_CLOSED.
            throw new jpos.JposException(
                    jpos.JposConst.JPOS_E_CLOSED,
                    "Device not opened");

        }

        if (SvcAbstractService.state == jpos.JposConst.JPOS_E_NOHARDWARE) {
            /* The device is not connected */
            throw new jpos.JposException(jpos.JposConst.JPOS_E_NOHARDWARE,
                    "Device not connected");
        }

        // Get the status
        return zeroValid;
    }

    /**
     * This method sets status for zero valid support.
     *
     * @param zeroValid status for zero valid.
     */
    public synchronized void setZeroValid(boolean zeroValid) throws jpos.JposException {
        JCoreLogger.Log(false, JCoreLogger.JCL_NOTICE, 2,
                "scale.setZeroValid");
        /* Ensure that the device service object is open */
        if (!isOpen) {
            // Same check order as getZeroValid. The field changes only after both checks pass.
            throw new jpos.JposException(jpos.JposConst.JPOS_E_CLOSED,
                    "Device not opened");

        }

        if (SvcAbstractService.state == jpos.JposConst.JPOS_E_NOHARDWARE) {
            /* The device is not connected */
            throw new jpos.JposException(jpos.JposConst.JPOS_E_NOHARDWARE,
                    "Device not connected");
        }

        // Set the status
        this.zeroValid = zeroValid;

    }
}// End of public class ScaleService113Impl
