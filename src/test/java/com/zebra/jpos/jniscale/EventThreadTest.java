/*
 * Checks that an image event ends up shown in a window. A blank 40x30 PNG is written to a
 * temporary file and named in the device file's image element. EventThread then runs on its own
 * thread while the test polls the open frames for a showing JFrame whose first component carries
 * an icon of that size.
 */
package com.zebra.jpos.jniscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.Test;

public class EventThreadTest {

    @Test
    public void imageEventIsShownInAWindow() throws Exception {
        File png = File.createTempFile("image", ".png");
        png.deleteOnExit();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        new DeviceFile().write(true, DeviceFile.scanner("SNAPI", 1, "DS9308-SR00004ZZWW", "S1", ""),
                "<image>" + png.getAbsolutePath() + "</image>");

        Thread thread = new Thread(new EventThread());
        thread.setDaemon(true);
        thread.start();

        JLabel shown = null;
        // Up to 100 rounds of 100 ms, about ten seconds, before the assertion gives up.
        for (int i = 0; i < 100 && shown == null; i++) {
            Thread.sleep(100);
            for (Frame frame : Frame.getFrames()) {
                if (frame.isShowing() && frame instanceof JFrame) {
                    shown = (JLabel) ((JFrame) frame).getContentPane().getComponent(0);
                }
            }
        }
        assertNotNull("no window shows the image", shown);
        assertEquals(40, shown.getIcon().getIconWidth());
        assertEquals(30, shown.getIcon().getIconHeight());
    }
}
