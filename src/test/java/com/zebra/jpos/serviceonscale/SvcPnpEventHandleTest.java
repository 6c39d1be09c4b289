/*
 * Starts a plug-and-play handler, interrupts its event thread after 200 ms and expects that thread
 * to end within two seconds.
 */
package com.zebra.jpos.serviceonscale;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SvcPnpEventHandleTest {

    @Test
    public void interruptedEventThreadEnds() throws Exception {
        SvcPnpEventHandle handle = new SvcPnpEventHandle();
        Thread.sleep(200);
        handle.t.interrupt();
        handle.t.join(2000);
        assertFalse("the plug-and-play thread still runs", handle.t.isAlive());
    }
}
