/*
 * Polls plug-and-play events forever, clears outXml after each read and pauses 200 ms between
 * reads; an interrupt only shortens the pause, and the loop keeps running.
 */
package com.zebra.jpos.jniscale;

public class PNPEventThread implements Runnable {

	public void run() {
		EvtStruct evtStruct = new EvtStruct();
	
		while(true) {
			JCoreScale.jcoreScanner.readPNPEvents(evtStruct);
			evtStruct.outXml = ""; // Reset xml
			
			try {
				Thread.sleep(200);
			}
			catch (InterruptedException e) {
			}
		} //while
	} //run
} //PnPEventThread
