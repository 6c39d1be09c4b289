/*
 * Polls native events in an endless loop using one reused EvtStruct. For eventID 1 it wraps the
 * ImageData bytes in an image input stream and shows it through Picture2. It sleeps 100 ms between
 * reads, and an interrupt during that sleep ends the thread.
 */
package com.zebra.jpos.jniscale;

import java.io.ByteArrayInputStream;

import javax.imageio.stream.MemoryCacheImageInputStream;

public class EventThread implements Runnable {

	public void run() {
		EvtStruct evtStruct = new EvtStruct();
		
		while(true) {
			// The fields are reset before every read because the struct is reused; with eventID
			// back at 0, a read that sets nothing falls through the switch instead of showing the
			// previous image again.
			evtStruct.outXml		= "";
			evtStruct.type			= -1;
			evtStruct.eventID		= 0;
			evtStruct.ImageFormat	= 0;
			evtStruct.ImageSize		= 0;
			JCoreScale.jcoreScanner.readEvents(evtStruct);
			switch (evtStruct.eventID)
			{
				// event carrying image data
				case 1:
				{
					ByteArrayInputStream inStream = new ByteArrayInputStream(evtStruct.ImageData);
					MemoryCacheImageInputStream imageStream = new MemoryCacheImageInputStream(inStream);
					Picture2 newPicture = new Picture2(imageStream);
					newPicture.show();
				}
				break;
			} //switch
			
			try {
				Thread.sleep(100);
			}
			catch (InterruptedException e) {
				return;
			}
		} //while
	} //run
} //EventThread
