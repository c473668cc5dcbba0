package dravidor.engine3d;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Test;

/**
 * View3d started as AppletFrame starts it, its controls used through their AWT 1.0 events.
 */
public class View3dTest {
	AppletFrame host;
	View3d applet;

	View3d open(String... params) {
		host = new AppletFrame(params);
		return applet = host.open();
	}

	@After
	public void close() {
		if (applet != null) applet.stop();
		host.dispose();
	}

	// The pad as the screen shows it; counts the pixels of shaded facets and of outlines.
	static int[] drawPad() throws Exception {
		final BufferedImage img = new BufferedImage(View3d.DrawSize, View3d.DrawSize, BufferedImage.TYPE_INT_RGB);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				Graphics g = img.getGraphics();
				View3d.drawPad.paint(g);
				g.dispose();
			}
		});
		int counts[] = new int[2];
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++) {
				int rgb = img.getRGB(x, y) & 0xffffff;
				if (rgb == 0) counts[1]++;
				else if (rgb >> 16 == 0 && (rgb >> 8 & 0xff) == (rgb & 0xff)) counts[0]++;
			}
		return counts;
	}

	@Test
	public void startsAndDrawsTheDefaultModelShaded() throws Exception {
		open("model=moebius_strip.off");
		String text = View3d.textWindow.getText();
		assertTrue(text.startsWith("Howdy ..."));
		assertTrue(text, text.contains("48 verticies 72 edges 24 facets"));
		assertTrue(drawPad()[0] > 2000);
	}
}
