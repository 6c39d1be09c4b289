/*
 * Adds the Scale 1.9 properties. Firmware comparison and update are not offered: their
 * capabilities return false and the methods throw JPOS_E_ILLEGAL. StatusNotify can be used only
 * when capStatusUpdate is set and can be changed only while the device is disabled; turning it off
 * also stops and joins the live-weight reader thread. Apart from getScaleLiveWeight, these members
 * check for missing hardware before checking that the service is open.
 */
package com.zebra.jpos.service.scale;

import com.zebra.jpos.serviceonscale.SvcAbstractService;
import com.zebra.log.scale.JCoreLogger;

import java.util.logging.Level;
import java.util.logging.Logger;

import jpos.JposConst;
import jpos.JposException;
import jpos.ScaleConst;
import jpos.services.ScaleService19;

public class ScaleService19Imp extends ScaleService18Impl implements ScaleService19{

    /**
     * Firmware comparison is not offered; hardware is checked before open, so a disconnected,
     * closed service reports JPOS_E_NOHARDWARE.
     */
    public boolean getCapCompareFirmwareVersion() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.getCapCompareFirmware");
        if (JposConst.JPOS_E_NOHARDWARE == SvcAbstractService.state) {
            throw new jpos.JposException(JposConst.JPOS_E_NOHARDWARE, "Device not connected");
        }
        if (!isOpen) {
            throw new jpos.JposException(JposConst.JPOS_E_CLOSED, "Service not opened");
        }
        return false;
    }

    public boolean getCapStatusUpdate() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.getCapStatusUpdate");
        if (JposConst.JPOS_E_NOHARDWARE == SvcAbstractService.state) {
            throw new JposException(JposConst.JPOS_E_NOHARDWARE, "Device not connected");
        }
        if (!isOpen) {
            throw new JposException(JposConst.JPOS_E_CLOSED, "Service not open");
        }
        // Returns the capStatusUpdate field, which also gates both StatusNotify accessors below.
        return this.capStatusUpdate;
    }

    public boolean getCapUpdateFirmware() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.getCapUpdateFirmware");
        if (JposConst.JPOS_E_NOHARDWARE == SvcAbstractService.state) {
            throw new JposException(JposConst.JPOS_E_NOHARDWARE, "Device not connected");
        }
        if (!isOpen) {
            throw new JposException(JposConst.JPOS_E_CLOSED, "Service not open");
        }
        return false;
    }

    /**
     * Returns the stored scaleLiveWeight field without a device read, and only once the service is
     * open, claimed, connected and enabled.
     */
    public int getScaleLiveWeight() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.getScaleLiveWeight");
        if (false == this.isOpen) {
            throw new JposException(JposConst.JPOS_E_CLOSED, "Device not Opened");
        }
        if (false == this.claimed) {

            throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "Device not Claimed");
        }
        if (JposConst.JPOS_E_NOHARDWARE == SvcAbstractService.state) {

            throw new JposException(JposConst.JPOS_E_NOHARDWARE, "Device not connected");
        }
        if (false == this.deviceEnabled) {

            throw new JposException(JposConst.JPOS_E_DISABLED, "Device not Enabled");
        }

        return this.scaleLiveWeight;
    }

    public int getStatusNotify() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.getStatusNotify");
        // The capability check comes first, so a scale without status updates reports
        // JPOS_E_ILLEGAL even when closed or disconnected.
        if (!capStatusUpdate) {
            throw new jpos.JposException(JposConst.JPOS_E_ILLEGAL, "Not supported yet.");
        }
        if (JposConst.JPOS_E_NOHARDWARE == SvcAbstractService.state) {
            throw new jpos.JposException(JposConst.JPOS_E_NOHARDWARE, "Device not connected");
        }
        if (!isOpen) {
            throw new jpos.JposException(JposConst.JPOS_E_CLOSED, "Service not open");
        }
        return this.statusNotify;
    }

    public void setStatusNotify(int statusNotify) throws JposException {
        int iLiveWeightFrequency = this.iLiveWeightFrequency;
        

        try {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.setStatusNotify");
            if (!capStatusUpdate) {
                throw new jpos.JposException(JposConst.JPOS_E_ILLEGAL, "Not supported yet.");
            }
            if (JposConst.JPOS_E_NOHARDWARE == SvcAbstractService.state) {
                throw new jpos.JposException(JposConst.JPOS_E_NOHARDWARE, "Device not connected");
            }
            if (!isOpen) {
                throw new jpos.JposException(JposConst.JPOS_E_CLOSED, "Service not open");
            }
            // StatusNotify may change only while the device is disabled, so it has to be set
            // before enabling.
            if (deviceEnabled) {
                throw new jpos.JposException(JposConst.JPOS_E_ILLEGAL, "The device is already enabled");
            }

            switch (statusNotify) {
                case ScaleConst.SCAL_SN_ENABLED:
                	// Enabling only switches status events on in scaleEventQueue; no live-weight
                	// thread is started here.
                	scaleEventQueue.setbStatusEventEnabled(true);
                    break;
                case ScaleConst.SCAL_SN_DISABLED:
                	scaleEventQueue.setbStatusEventEnabled(false);
                    // When a live-weight reader exists, termination is requested and the thread
                    // joined unless termination was already requested; both references are then
                    // cleared in either case.
                    if (readLiveWeight != null) {
                        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0,
                                "Terminating live weight thread StatusNotify set to SCAL_SN_DISABLED");

                        if (!readLiveWeight.getThreadTerminationRequested()) {
                            readLiveWeight.terminateTheThread();
                            threadReadLiveWeight.join();
                        }

                        readLiveWeight = null;
                        threadReadLiveWeight = null;
                        
                    }
                    break;
                default:
                    // Any other value fails with JPOS_E_FAILURE and leaves statusNotify unchanged.
                    throw new jpos.JposException(JposConst.JPOS_E_FAILURE, "Invalid value");
            }
            // Stored only after the matching branch finishes, so an interrupted join also leaves
            // the old value.
            this.statusNotify = statusNotify;
        } catch (InterruptedException ex) {
            Logger.getLogger(ScaleService19Imp.class.getName()).log(Level.SEVERE, null, ex);
            // join can throw InterruptedException; the interrupt flag is set again before the
            // exception is wrapped as JPOS_E_FAILURE.
            Thread.currentThread().interrupt();
            throw new jpos.JposException(JposConst.JPOS_E_FAILURE, "setStatusNotify interrupted", ex);
        }
    }

    /**
     * Both firmware methods only log and throw JPOS_E_ILLEGAL, matching the false capability
     * values above.
     */
    public void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.compareFirmwareVersion");
        throw new jpos.JposException(JposConst.JPOS_E_ILLEGAL, "Not supported yet.");
    }

    public void updateFirmware(String usFileFullName) throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.updateFirmware");
        throw new jpos.JposException(JposConst.JPOS_E_ILLEGAL, "Not supported yet.");
    }
	
}
