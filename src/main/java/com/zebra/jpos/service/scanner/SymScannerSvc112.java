/*
 * Provides the JavaPOS 1.12 scanner interface on top of ScannerService111Impl and overrides only
 * the version getter, which reports this class's own 1012000 value after the open check.
 */
package com.zebra.jpos.service.scanner;

import com.zebra.log.scanner.JCoreLogger;

import jpos.JposConst;
import jpos.JposException;
import jpos.services.ScannerService112;

/**
 * JavaPOS 1.12 extended scanner service class
 * 
 */
public class SymScannerSvc112 extends ScannerService111Impl implements ScannerService112 {

    // Service version reported to the control
    protected int _iServiceVer = 1012000;

    @Override
    public int getDeviceServiceVersion() throws JposException{
        if(!_fOpened){
            JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_CLOSED, "Service is not open");
        }
        return _iServiceVer;
    }

}
