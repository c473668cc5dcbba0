package dravidor.engine3d;

import java.awt.Graphics;

/**
 * Interface <b>Drawable</b> :
 * A model that Object3d can transform, measure and paint.
 */
public interface Drawable {
	void transform(Matrix3d mat);
	/**
	 * Paint, with a capital P, is this interface's own method and not AWT's paint.
	 */
	void Paint(Graphics g);
	Volume getVolume();
	Volume determineBoundingBox();
}
