/*
 * Decodes one image from the stream at construction and shows it in its own window. An unreadable
 * stream leaves image null, and then show does nothing. The window is built on the Swing event
 * thread, and closing it disposes only that window.
 */
package com.zebra.jpos.jniscale;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

// Window showing one image sent by the scanner.

public class Picture2 {

	private BufferedImage image;

	public Picture2(ImageInputStream imageStream)
	{
		try {
			image = ImageIO.read(imageStream);
		}
		catch (IOException e) {
			image = null;
		}
	}

	public void show()
	{
		if (image == null)
			return;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame("Scanner image");
				frame.getContentPane().add(new JLabel(new ImageIcon(image)));
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frame.pack();
				frame.setVisible(true);
			}
		});
	}
} //Picture2
