package dravidor.engine3d;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Class <b>AppletFrame</b> : stands in for a browser's applet host, since none can be had here.
 * It hands View3d its page parameters ( name=value arguments ) and its code base ( the folder
 * that holds these classes and the models ), calls init() and start(), and shows it in a Frame.
 *
 *   java -cp target/classes dravidor.engine3d.AppletFrame model=moebius_strip.off
 */
public class AppletFrame extends Frame implements AppletStub, AppletContext {
	private static final long serialVersionUID = 1L;

	/**
	 * Filled once from the command line; getParameter returns null for any name that was never
	 * given.
	 */
	private Hashtable<String, String> params = new Hashtable<String, String>();
	private View3d applet;

	AppletFrame(String args[]) {
		super("View3d");
		for (int i = 0; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			// Splits at the first '=', so a value may itself hold '='. A name given twice keeps
			// its last value.
			params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
	}

	// What a browser does with the page: init() and start(), then the applet is shown.
	View3d open() {
		applet = new View3d();
		// The stub has to be set before init(), because init() reads the page parameters through
		// it.
		applet.setStub(this);
		applet.init();
		applet.start();
		// The applet is added and shown only after init() and start() return. If init() throws,
		// the frame never appears, as View3dTest checks.
		add("Center", applet);
		pack();
		show();
		return applet;
	}

	public static void main(String args[]) {
		try {
			new AppletFrame(args).open();
		} catch (RuntimeException e) {
			System.err.println("Applet failed: " + e);
			System.exit(1);
		}
	}

	@Override
	public boolean handleEvent(Event e) {
		if (e.id == Event.WINDOW_DESTROY) {
			// The applet gets stop() before the process ends, as a browser would give it when
			// leaving the page.
			applet.stop();
			System.exit(0);
		}
		return super.handleEvent(e);
	}

	// AppletStub
	@Override public boolean isActive() { return true; }
	/**
	 * There is no page here, so the document base is the code base.
	 */
	@Override public URL getDocumentBase() { return getCodeBase(); }
	@Override public URL getCodeBase() {
		// This is where these classes were loaded from. With -cp target/classes it is a file: URL
		// of that folder, and model names resolve beside the classes.
		return AppletFrame.class.getProtectionDomain().getCodeSource().getLocation();
	}
	@Override public String getParameter(String name) { return params.get(name); }
	@Override public AppletContext getAppletContext() { return this; }
	@Override public void appletResize(int width, int height) { }

	// AppletContext
	@Override public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
	@Override public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	/**
	 * A lookup by name never finds an applet; getApplets lists only this one.
	 */
	@Override public Applet getApplet(String name) { return null; }
	@Override public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.<Applet>singletonList(applet));
	}
	@Override public void showDocument(URL url) { System.out.println("showDocument: " + url); }
	@Override public void showDocument(URL url, String target) { showDocument(url); }
	@Override public void showStatus(String status) { System.out.println("Status: " + status); }
	@Override public void setStream(String key, InputStream stream) { }
	@Override public InputStream getStream(String key) { return null; }
	@Override public Iterator<String> getStreamKeys() { return Collections.<String>emptyList().iterator(); }
}
