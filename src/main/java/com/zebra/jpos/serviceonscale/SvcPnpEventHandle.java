/*
 * Runs a background thread, started from the constructor, that reads plug-and-play events from the
 * shared native scanner object about every 100 ms and writes SvcAbstractService.state.
 */
package com.zebra.jpos.serviceonscale;

import com.zebra.jpos.jniscale.EvtStruct;
import com.zebra.jpos.jniscale.JCoreScale;

import jpos.JposConst;

/**
 * Polls plug-and-play events and updates the shared service state.
 */
public class SvcPnpEventHandle implements Runnable {
    Thread t;
    private EvtStruct argStruct = new EvtStruct();
    
    public  SvcPnpEventHandle(){
        t = new Thread (this, "JposPnpEventHandle");
    	t.start();
    }
	
    @Override
	public void run() {
    	// The lock on this object is held for the thread's whole life, so any other code
    	// synchronizing on the handler blocks; event types other than attach and detach leave
    	// state unchanged.
    	synchronized (this) {
    		while(true){
    			JCoreScale.jcoreScanner.readPNPEvents(argStruct);
    			switch(argStruct.type){
    				case EvtStruct.PNP_SCANNER_ATTACHED:
    					SvcAbstractService.state = JposConst.JPOS_S_IDLE;
    					break;
    				case EvtStruct.PNP_SCANNER_DETACHED:
    					SvcAbstractService.state = JposConst.JPOS_E_NOHARDWARE;
    					break;
    			}
                try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// An interrupt during the sleep prints the trace and ends the thread.
					e.printStackTrace();
					return;
				}
    		}
    	}
	}
    
}
