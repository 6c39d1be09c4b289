/*
 * Declares the native entry points that the cs-jniscale library implements; the static block loads
 * that library and then creates the one shared jcoreScannerNative instance. Each method takes one
 * of this package's argument structs.
 */
package com.zebra.jpos.jniscale;

public class JCoreScaleNative 
{	
	static public JCoreScaleNative	jcoreScannerNative = null;
	
	static {
		System.loadLibrary("cs-jniscale");
		jcoreScannerNative = new JCoreScaleNative();
	}

	// Initiate().

	public native void Initiate();
	
	// GetScanners().
	
	public native int GetScanners(GetScannerArgStruct pArgStruct);
	
	// Open().
	
	public native int Open(OpenArgStruct pArgStruct);
	
	// Close().
	
	public native int Close(ArgStruct pArgStruct);
	
	// ExecCommand().

	public native int ExecCommand(ArgStruct pArgStruct);
	
	// ExecCommandAsync().

	public native int ExecCommandAsync(ArgStruct pArgStruct);

	// readEvents().
	
	public native void readEvents(EvtStruct pEvtStruct);
	
	// readPNPEvents().
	
	public native void readPNPEvents(EvtStruct pEvtStruct);
}
