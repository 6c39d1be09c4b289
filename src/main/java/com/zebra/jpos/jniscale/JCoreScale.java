/*
 * Provides one shared instance whose methods pass each call unchanged to JCoreScaleNative's
 * instance. Loading this class loads the native library and creates jcoreScanner, which the event
 * threads use. The command methods are synchronized on that instance, so only one of them runs at
 * a time. readEvents and readPNPEvents are not synchronized, so the polling threads can call them
 * while a command holds the monitor.
 */
package com.zebra.jpos.jniscale;

//Some data structures.
// ArgStruct, GetScannerArgStruct, EvtStruct

public class JCoreScale
{
	static	public int UNSUBSCRIBE_ALL		= 0x000000;
	/**
	 * These are single-bit flags that combine with OR into a subscription mask; for example,
	 * SUBSCRIBE_BARCODE | SUBSCRIBE_PNP gives 0x11, and UNSUBSCRIBE_ALL is the empty mask.
	 */
	static	public int SUBSCRIBE_BARCODE    = 0x000001;
	static	public int SUBSCRIBE_IMAGE      = 0x000002;
	static	public int SUBSCRIBE_VIDEO      = 0x000004;
	static	public int SUBSCRIBE_RMD        = 0x000008;
	static	public int SUBSCRIBE_PNP        = 0x000010;
	static	public int SUBSCRIBE_CMD_RESPONSE = 0x000020;
	static	public int SUBSCRIBE_DIO        = 0x000040;
	static	public int SUBSCRIBE_NOTIFICATION = 0x000080;
	
	static public JCoreScale	jcoreScanner = null;
	
	static {
		System.loadLibrary("cs-jniscale");
		jcoreScanner = new JCoreScale();
	}

	// Initiate().

	public synchronized void Initiate()
	{
		JCoreScaleNative.jcoreScannerNative.Initiate();
	}

	// GetScanners().
	
	public synchronized int GetScanners(GetScannerArgStruct pArgStruct)
	{
		return JCoreScaleNative.jcoreScannerNative.GetScanners(pArgStruct);
	}

	// Open().
	
	public synchronized int Open(OpenArgStruct pArgStruct)
	{
		return JCoreScaleNative.jcoreScannerNative.Open(pArgStruct);
	}

	// Close().
	
	public synchronized int Close(final ArgStruct pArgStruct)
	{
		return JCoreScaleNative.jcoreScannerNative.Close(pArgStruct);
	}

	// ExecCommand().

	public synchronized int ExecCommand(final ArgStruct pArgStruct)
	{
		return JCoreScaleNative.jcoreScannerNative.ExecCommand(pArgStruct);
	}

	// ExecCommandAsync().
	
	public synchronized int ExecCommandAsync(final ArgStruct pArgStruct)
	{
		return JCoreScaleNative.jcoreScannerNative.ExecCommandAsync(pArgStruct);
	}


	public void readEvents(EvtStruct pEvtStruct)
	{
		JCoreScaleNative.jcoreScannerNative.readEvents(pEvtStruct);
	}

	public void readPNPEvents(EvtStruct pEvtStruct)
	{
		JCoreScaleNative.jcoreScannerNative.readPNPEvents(pEvtStruct);
	}
}//JCoreScale
