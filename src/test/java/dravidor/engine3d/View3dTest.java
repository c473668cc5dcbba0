/*
 * Opens View3d as AppletFrame.main does and drives its list, checkbox, scrollbar and text field by
 * posting AWT 1.0 Events. Each result is judged from the text window and from the pad's pixels.
 * drawPad and textWindow are read as statics, so each test sees the applet it opened last. close
 * stops that applet and disposes its frame after every test.
 */
package dravidor.engine3d;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.BitSet;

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
		// applet is still null when no open() call returned one.
		if (applet != null) applet.stop();
		host.dispose();
	}

	static void post(Component target, int id, Object arg) {
		target.postEvent(new Event(target, id, arg));
	}

	// The pad's pixels, as the screen shows them.
	static int[] pad() throws Exception {
		final BufferedImage img = new BufferedImage(View3d.DrawSize, View3d.DrawSize, BufferedImage.TYPE_INT_RGB);
		// Painting runs on the event thread, and invokeAndWait returns only after it ends, so the
		// image is complete when it is read.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				Graphics g = img.getGraphics();
				View3d.drawPad.paint(g);
				g.dispose();
			}
		});
		// A TYPE_INT_RGB image is backed by a DataBufferInt, one int per pixel, row by row.
		return ((DataBufferInt) img.getRaster().getDataBuffer()).getData();
	}

	// How many pixels are shaded facets ( 0, g, g ) and how many are black outlines.
	static int[] count(int pixels[]) {
		int counts[] = new int[2];
		for (int rgb : pixels) {
			rgb &= 0xffffff;
			// Black is tested first. A pixel with no red and equal green and blue, such as
			// 0x004040, counts as shading; white falls in neither count.
			if (rgb == 0) counts[1]++;
			else if (rgb >> 16 == 0 && (rgb >> 8 & 0xff) == (rgb & 0xff)) counts[0]++;
		}
		return counts;
	}

	// Which pixels the model covers: unlike the colours, this does not change with the order of
	// facets of equal depth.
	static BitSet shape(int pixels[]) {
		BitSet covered = new BitSet();
		for (int i = 0; i < pixels.length; i++)
			if ((pixels[i] & 0xffffff) != 0xffffff) covered.set(i);
		return covered;
	}

	void select(int i) {
		applet.listOfModels.select(i);
		// List.select alone posts no event, so the LIST_SELECT the applet reacts to is posted by
		// hand.
		post(applet.listOfModels, Event.LIST_SELECT, i);
	}

	String text() { return View3d.textWindow.getText(); }

	@Test
	public void startsAndDrawsTheDefaultModelShaded() throws Exception {
		open("model=moebius_strip.off");
		assertTrue(text().startsWith("Howdy ..."));
		assertTrue(text(), text().contains("48 verticies 72 edges 24 facets"));
		assertTrue(count(pad())[0] > 2000);
	}

	@Test
	public void renderModeListSwitchesWireframeAndSolidAndRefusesTheRest() throws Exception {
		open("model=moebius_strip.off");
		applet.renderMode.select(0);
		post(applet.renderMode, Event.LIST_SELECT, 0);
		int wire[] = count(pad());
		// Wireframe gives no shaded pixels, only black lines.
		assertEquals(0, wire[0]);
		assertTrue(wire[1] > 500);

		applet.renderMode.select(1);
		post(applet.renderMode, Event.LIST_SELECT, 1);
		assertTrue(count(pad())[0] > 2000);

		applet.renderMode.select(3);
		post(applet.renderMode, Event.LIST_SELECT, 3);
		assertTrue(text().contains("Sorry, I can't render in that mode."));
		// A refused mode puts the list back on wireframe, and the pad stays unshaded.
		assertEquals(0, applet.renderMode.getSelectedIndex());
		assertEquals(0, count(pad())[0]);

		applet.setRenderingMode(1);
		assertTrue(count(pad())[0] > 2000);
	}

	@Test
	public void spinCheckboxHoldsTheModelAndADragTurnsIt() throws Exception {
		open("model=moebius_strip.off");
		applet.spinSelected.setState(false);
		post(applet.spinSelected, Event.ACTION_EVENT, false);
		assertFalse(applet.angularSpeedControl.isEnabled());
		// Three spin delays give a spinning model time to turn, so an unchanged set of covered
		// pixels shows it is held.
		Thread.sleep(3 * Window3d.spinDelay);
		BitSet held = shape(pad());
		Thread.sleep(3 * Window3d.spinDelay);
		assertTrue(held.equals(shape(pad())));

		Window3d w = View3d.drawPad;
		w.postEvent(new Event(w, 0, Event.MOUSE_DOWN, 100, 100, 0, 0));
		// Window3d.mouseDrag turns this drag from (100, 100) to (140, 130) into
		// setMatrixRotation(-30, 40), in degrees.
		w.postEvent(new Event(w, 0, Event.MOUSE_DRAG, 140, 130, 0, 0));
		BitSet dragged = shape(pad());
		assertFalse(held.equals(dragged));

		applet.spinSelected.setState(true);
		post(applet.spinSelected, Event.ACTION_EVENT, true);
		assertTrue(applet.angularSpeedControl.isEnabled());
		Thread.sleep(3 * Window3d.spinDelay);
		assertFalse(dragged.equals(shape(pad())));
	}

	@Test
	public void speedBarSetsTheSpinDelayRounded() {
		open();
		applet.angularSpeedControl.setValue(123);
		post(applet.angularSpeedControl, Event.SCROLL_ABSOLUTE, 123);
		// The scrolled value is snapped to a multiple of ten, 123 to 120, and written back to the
		// bar.
		assertEquals(120, Window3d.spinDelay);
		assertEquals(120, applet.angularSpeedControl.getValue());
		assertTrue(text().contains("speed delay: 120"));

		post(applet.angularSpeedControl, Event.SCROLL_LINE_DOWN, null);
		// A line step moves the delay by ten, from 120 to 130.
		assertEquals(130, Window3d.spinDelay);

		applet.angularSpeedControl.setValue(299);
		post(applet.angularSpeedControl, Event.SCROLL_LINE_DOWN, null);    // 310: dropped
		assertEquals(130, Window3d.spinDelay);
	}

	@Test
	public void urlFieldLoadsATypedModelAfterOneThatCannotBeRead() throws Exception {
		open("model=moebius_strip.off");
		post(applet.pathToModelField, Event.ACTION_EVENT, "no_such_model.off");
		assertTrue(text().contains("URL Entered : \"no_such_model.off\""));
		// The failed load leaves no model and keeps the exception in the message, which the pad
		// draws in black.
		assertNull(View3d.drawPad.obj.md);
		assertTrue(View3d.drawPad.obj.message.contains("FileNotFoundException"));
		int error[] = count(pad());
		assertEquals(0, error[0]);
		assertTrue("the error text", error[1] > 0);

		// One facet of seven vertices.
		String url = FileParseTest.file(".off",
			"OFF\n7 1 7\n0 0 0\n2 0 0\n3 1 0\n3 2 0\n2 3 0\n0 3 0\n-1 1 0\n7 0 1 2 3 4 5 6\n");
		post(applet.pathToModelField, Event.ACTION_EVENT, url);
		assertTrue(text().contains("attempting to fetch ..."));
		// Seven vertices around one facet give seven distinct edges.
		assertTrue(text().contains("7 verticies 7 edges 1 facets"));
		assertTrue(count(pad())[0] > 100);
	}

	@Test
	public void aForeignHomePageStopsInitAndItsAbsenceStartsCustomized() throws Exception {
		host = new AppletFrame(new String[] { "HomePageOfAppletAuthor=http://elsewhere.example/" });
		try {
			host.open();
			fail("a foreign home page must stop init");
		} catch (SecurityException e) {
			assertFalse(host.isShowing());
		}
		host.dispose();

		open();    // no parameters: the applet starts with an empty pad
		assertTrue(host.isShowing());
		// With no model parameter, the pad shows no shaded pixel.
		assertEquals(0, count(pad())[0]);
		Label title = (Label) ((Panel) applet.getComponent(0)).getComponent(0);
		assertEquals(" Java - 3d - Engine :", title.getText());
		assertEquals("venus.off", applet.listOfModels.getItem(20));
	}

	@Test
	public void listPicksAnNffAndTheOffDefaultAndDrawsThemSolid() throws Exception {
		open("model=moebius_strip.off");
		applet.setRenderingMode(0);
		select(5);
		assertTrue(text().contains("Selected:   \"soccerball.nff\""));
		assertTrue(text().contains("60 verticies 90 edges 32 facets"));
		assertTrue(count(pad())[0] > 5000);
		select(9);
		assertTrue(text().contains("File: \"moebius_strip.off\" has: \n 48 verticies"));
		assertTrue(count(pad())[0] > 2000);
	}

	@Test
	public void everyListedModelLoads() throws Exception {
		open();
		for (int i = 0; i < applet.listOfModels.countItems(); i++) {
			String name = applet.listOfModels.getItem(i);
			select(i);
			assertNotNull(name, View3d.drawPad.obj.md);    // .obj and .wrl
			assertNotNull(name, OF_off.vert);              // .off and .nff
			pad();
			// Models read as .obj or .wrl are expected to leave the render list on wireframe,
			// index 0, and all the others on solid, index 1.
			assertEquals(name, name.endsWith(".obj") || name.endsWith(".wrl") ? 0 : 1,
				applet.renderMode.getSelectedIndex());
		}
	}
}
