/*
 * Base for the JavaPOS scale services. It holds the common properties, capability flags and
 * per-instance native argument structures, and implements the BaseService getters that subclasses
 * inherit. The device state lives in one static volatile field that every constructor and the
 * plug-and-play thread write, so all instances read the same value. Most getters first check that
 * state and the isOpen flag and pass the matching JposConst error code to JCoreLogger.Log before
 * returning their field. The factory constructs an instance reflectively and then stores its
 * JposEntry through the package-private setter.
 */
package com.zebra.jpos.serviceonscale;

import com.zebra.jpos.jniscale.ArgStruct;
import com.zebra.jpos.jniscale.GetScannerArgStruct;
import com.zebra.jpos.jniscale.JCoreScale;
import com.zebra.jpos.jniscale.OpenArgStruct;
import com.zebra.log.scale.JCoreLogger;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.services.BaseService;
import jpos.services.EventCallbacks;

public abstract class SvcAbstractService implements BaseService, JposServiceInstance
{
	protected boolean capCompareFirmwareVersion = false;
	protected int capPowerReporting;
	protected boolean capStatisticsReporting = true;
	protected boolean capUpdateFirmware = false;
	protected boolean capUpdateStatistics = true;
	protected String checkHealthText = "";
	protected boolean claimed = false;
	protected int dataCount;
	protected int outputID;
	protected int powerState;
	/**
	 * It is static to maintain the common state across all the instances.
	 * Holds JPOS_E_NOHARDWARE while the device is disconnected.
	 */
	public static volatile int	state = JposConst.JPOS_S_CLOSED;
	protected String deviceControlDescription = "";
	protected int deviceControlVersion;
	protected String deviceServiceDescription = "";
	protected int deviceServiceVersion = 1013000;
	protected String physicalDeviceDescription = "";
	protected String physicalDeviceName = "";
	protected EventCallbacks eventCallBacks = null;
	protected boolean autoDisable = false;
	protected boolean dataEventEnabled = false;
	protected boolean deviceEnabled = false;
	protected boolean freezeEvents = false;
	protected int powerNotify;
	protected JposEntry jposEntry = null; 
	protected OpenArgStruct openArgStruct = null;
	protected ArgStruct argStruct = null;
	protected GetScannerArgStruct getScannerArgStruct = null;
	/**
	 * Volatile, so a write from another thread is seen by the open checks in the getters; the
	 * constructor starts it at false.
	 */
	public volatile boolean isOpen;

	public SvcAbstractService() {
		// Field initializers have already run and left these three fields null, so each check
		// passes and every instance gets its own fresh structures.
		if (openArgStruct == null)
			openArgStruct = new OpenArgStruct();
		if(argStruct ==null)
			argStruct = new ArgStruct();
		if(getScannerArgStruct ==null)
			getScannerArgStruct = new GetScannerArgStruct();
			
		// Every construction calls Initiate on the shared native scanner object and then resets
		// the static state to JPOS_S_IDLE. That replaces a JPOS_E_NOHARDWARE value set by the
		// plug-and-play thread until its next event arrives.
		JCoreScale.jcoreScanner.Initiate();
		isOpen=false;
		state=JposConst.JPOS_S_IDLE;

	}

	public String getCheckHealthText() throws JposException
	{
		if (state == JposConst.JPOS_E_NOHARDWARE)
			JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_NOHARDWARE, "Device not connected");
		// The checks run in a fixed order, disconnected first and then not opened; the field is
		// returned only after JCoreLogger.Log returns for any check that failed.
		if (! this.isOpen)
			JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_CLOSED, "Device not opened");
		return checkHealthText;
	}

	public boolean getClaimed() throws JposException
	{
		if (state == JposConst.JPOS_E_NOHARDWARE)
			JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_NOHARDWARE, "Device not connected");
		
		if (! this.isOpen)
			JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_CLOSED, "Device not opened");
		
		return claimed;
	}

	public boolean getDeviceEnabled() throws JposException
	{
		if (state == JposConst.JPOS_E_NOHARDWARE)
			JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_NOHARDWARE, "Device not connected");
		
		if (! this.isOpen)			
			JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_CLOSED, "Device not opened");
		
		// Only this getter also requires a claim, logging JPOS_E_NOTCLAIMED when claimed is false.
		if (! claimed)
			JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_NOTCLAIMED, "Device not claimed");
		return deviceEnabled;
	}

	public String getDeviceServiceDescription() throws JposException
	{
		if (state == JposConst.JPOS_E_NOHARDWARE)
			JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_NOHARDWARE, "Device not connected");
		
		if (! this.isOpen)
			JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_CLOSED, "Device not opened");
		
		return deviceServiceDescription;
	}
	public int getDeviceServiceVersion() throws JposException
	{
		if (state == JposConst.JPOS_E_NOHARDWARE)
			JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_NOHARDWARE, "Device not connected");
		
		if (! this.isOpen)
			JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_CLOSED, "Device not opened");
		
		return deviceServiceVersion;
	}
	public boolean getFreezeEvents() throws JposException
	{
		if (state == JposConst.JPOS_E_NOHARDWARE)
			JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_NOHARDWARE, "Device not connected");
		
		if (! this.isOpen)
			JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_CLOSED, "Device not opened");

		return freezeEvents;
	}

	public String getPhysicalDeviceDescription() throws JposException {
		if (state == JposConst.JPOS_E_NOHARDWARE)
			JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_NOHARDWARE, "Device not connected");
		
		if (! this.isOpen)
			JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_CLOSED, "Device not opened");
		
		return physicalDeviceDescription;
	}

	public String getPhysicalDeviceName() throws JposException {
		if (state == JposConst.JPOS_E_NOHARDWARE)
			JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_NOHARDWARE, "Device not connected");
		if (! this.isOpen)
			JCoreLogger.Log(true, JCoreLogger.JCL_ERROR, JposConst.JPOS_E_CLOSED, "Device not opened");
		
		return physicalDeviceName;
	}

	public int getState() throws JposException
	{
		// There is no connection or open check here, so callers can read the shared state at any
		// time, including JPOS_E_NOHARDWARE.
		return state;
	}

	public void deleteInstance() throws JposException
	{
	}
	
	/**
	 * Package-private: SvcServiceInstanceFactoryImpl calls it right after reflective construction,
	 * so jposEntry is still null while the constructor runs.
	 */
	void setJposEntry(JposEntry jposEntry)
	{
		this.jposEntry = jposEntry;
	}

	JposEntry getJposEntry()
	{
		return this.jposEntry;
	}
	
	protected void clearArgStruct(){
		// Clears only this instance's argStruct; SvcDirectIO builds its own ArgStruct per call and
		// is not affected.
		argStruct.clearArgStruct();		
	}
}
