package dravidor.engine3d;

import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Class <b>Window3d</b> : the draw pad. It holds an Object3d, spins it in a thread of its own
 * and rotates it with mouse drags.
 */
public class Window3d extends Canvas implements Runnable {
	private static final long serialVersionUID = 1L;

	/**
	 * Milliseconds between two spin steps; View3d's speed bar sets it.
	 */
	static int spinDelay = 80;

	Object3d obj;
	private String firstModel;
	/**
	 * The thread itself is the run flag. Stop() clears it, and run() then ends after its current
	 * sleep.
	 */
	private Thread spinner = null;
	private boolean spinIt = true;      // the "Spin it" checkbox
	private boolean paused = false;     // held while a model loads
	private Image offscreen;
	private Graphics offgraphics;
	private int prevx, prevy;

	Window3d(int size, String modelName) {
		resize(size, size);
		setBackground(Color.white);
		obj = new Object3d(new Dimension(size, size));
		// Loaded by the first Start(): View3d.init's greeting clears the text window after this.
		firstModel = modelName;
	}

	public void loadModel(String modelName) {
		synchronized (obj) {    // not while the model is painted
			obj.loadModel(modelName);
		}
		// md stays null when the file cannot be read; the reason is then drawn on the pad, not
		// written to the text window.
		if (obj.md != null)
			View3d.sout(obj.md.toString());
	}

	public void Start() {
		// A second Start() while spinning does nothing; after Stop(), a new thread is made.
		if (spinner != null) return;
		if (firstModel != null) loadModel(firstModel);
		// Cleared so that a Start() after Stop() does not load the first model again.
		firstModel = null;
		spinner = new Thread(this);
		spinner.start();
	}

	public void Stop() { spinner = null; }

	@Override
	public void run() {
		while (spinner == Thread.currentThread()) {
			if (spinIt && !paused) {
				obj.spin();
				repaint();
			}
			try {
				Thread.sleep(spinDelay);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public void rotatePause() { paused = true; }
	public void rotateResume() { paused = false; }

	public void commandAction(Event e) {
		if (e.target instanceof Checkbox)
			spinIt = ((Checkbox) e.target).getState();
	}

	@Override
	public boolean mouseDown(Event e, int x, int y) {
		prevx = x;
		prevy = y;
		return true;
	}

	// The drag distance, in pixels, turns the model by as many degrees.
	@Override
	public boolean mouseDrag(Event e, int x, int y) {
		// A drag from (100,100) to (140,130) passes -30 and 40.
		obj.setMatrixRotation(prevy - y, x - prevx);
		prevx = x;
		prevy = y;
		repaint();
		return true;
	}

	@Override
	public void update(Graphics g) {
		Dimension d = size();
		// The buffer is made once, at the size of the first paint.
		if (offscreen == null) {
			offscreen = createImage(d.width, d.height);
			offgraphics = offscreen.getGraphics();
		}
		offgraphics.setColor(getBackground());
		// update() clears this buffer itself and does not call AWT's default update, which would
		// clear the screen first and make it flicker.
		offgraphics.fillRect(0, 0, d.width, d.height);
		offgraphics.setColor(Color.black);    // for the "Error in model:" text
		obj.paintOffscreen(offgraphics, d.width, d.height);
		g.drawImage(offscreen, 0, 0, this);
	}

	@Override
	public void paint(Graphics g) { update(g); }
}
