package com.zebra.jpos.service.scale;

import com.zebra.jpos.serviceonscale.SvcAbstractService;
import com.zebra.log.scale.JCoreLogger;

import java.util.logging.Level;
import java.util.logging.Logger;

import jpos.JposException;
import jpos.services.ScaleService19;

public class ScaleService19Imp extends ScaleService18Impl implements ScaleService19{

    public boolean getCapCompareFirmwareVersion() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.getCapCompareFirmware");
        if (107 == SvcAbstractService.state) {
            throw new jpos.JposException(107, "Device not connected");
        }
        if (!isOpen) {
            throw new jpos.JposException(101, "Service not opened");
        }
        return false;
    }

    public boolean getCapStatusUpdate() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.getCapStatusUpdate");
        if (107 == SvcAbstractService.state) {
            throw new JposException(107, "Device not connected");
        }
        if (!isOpen) {
            throw new JposException(101, "Service not open");
        }
        return this.capStatusUpdate;
    }

    public boolean getCapUpdateFirmware() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.getCapUpdateFirmware");
        if (107 == SvcAbstractService.state) {
            throw new JposException(107, "Device not connected");
        }
        if (!isOpen) {
            throw new JposException(101, "Service not open");
        }
        return false;
    }

    public int getScaleLiveWeight() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.getScaleLiveWeight");
        if (false == this.isOpen) {
            throw new JposException(101, "Device not Opened");
        }
        if (false == this.claimed) {

            throw new JposException(103, "Device not Claimed");
        }
        if (107 == SvcAbstractService.state) {

            throw new JposException(107, "Device not connected");
        }
        if (false == this.deviceEnabled) {

            throw new JposException(105, "Device not Enabled");
        }

        return this.scaleLiveWeight;
    }

    public int getStatusNotify() throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.getStatusNotify");
        if (!capStatusUpdate) {
            throw new jpos.JposException(106, "Not supported yet.");
        }
        if (107 == SvcAbstractService.state) {
            throw new jpos.JposException(107, "Device not connected");
        }
        if (!isOpen) {
            throw new jpos.JposException(101, "Service not open");
        }
        return this.statusNotify;
    }

    public void setStatusNotify(int statusNotify) throws JposException {
        int iLiveWeightFrequency = this.iLiveWeightFrequency;
        

        try {
            JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.setStatusNotify");
            if (!capStatusUpdate) {
                throw new jpos.JposException(106, "Not supported yet.");
            }
            if (107 == SvcAbstractService.state) {
                throw new jpos.JposException(107, "Device not connected");
            }
            if (!isOpen) {
                throw new jpos.JposException(101, "Service not open");
            }
            if (deviceEnabled) {
                throw new jpos.JposException(106, "The device is already enabled");
            }

            switch (statusNotify) {
                case 2: // SCAL_SN_ENABLED
                	scaleEventQueue.setbStatusEventEnabled(true);
                    break;
                case 1: // SCAL_SN_DISABLED
                	scaleEventQueue.setbStatusEventEnabled(false);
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
                    throw new jpos.JposException(111, "Invalid value");
            }
            this.statusNotify = statusNotify;
        } catch (InterruptedException ex) {
            Logger.getLogger(ScaleService19Imp.class.getName()).log(Level.SEVERE, null, ex);
            Thread.currentThread().interrupt();
            throw new jpos.JposException(111, "setStatusNotify interrupted", ex);
        }
    }

    public void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.compareFirmwareVersion");
        throw new jpos.JposException(106, "Not supported yet.");
    }

    public void updateFirmware(String usFileFullName) throws JposException {
        JCoreLogger.Log(true, JCoreLogger.JCL_NOTICE, 0, "scale.updateFirmware");
        throw new jpos.JposException(106, "Not supported yet.");
    }
	
}
