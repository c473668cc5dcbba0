package dravidor.engine3d;

import static org.junit.Assert.*;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * The transform order and the depth sort that Object3d and OF_off rest on.
 */
public class RenderTest {

	@Test
	public void eachMatrixChangeIsAppliedAfterWhatItHolds() {
		// paintOffscreen's order: centre, rotate, scale ( y negated ), move to the window centre.
		Matrix3d rot = new Matrix3d();
		rot.yrot(90);
		rot.xrot(90);
		Matrix3d m = new Matrix3d();
		m.translate(-1, 0, 0);
		// Because it comes after the translate, the rotation acts on the centred point.
		m.mult(rot);
		m.scale(10, -10, 2);
		m.translate(100, 100, 8);

		// (2,0,0) - centre -> (1,0,0) - yrot -> (0,0,-1) - xrot -> (0,1,0) - scale -> (0,-10,0)
		Vec p = m.transformPoint(new Vec(2, 0, 0));
		assertEquals(100, p.x, 1e-9);
		assertEquals(90, p.y, 1e-9);
		assertEquals(8, p.z, 1e-9);

		int tv[] = new int[6];
		m.transform_for_off(new float[] { 1, 0, 0, 1, 0, 1 }, tv, 2);
		// (1,0,0) is the centre itself and lands at 100 100 8. (1,0,1) centres to (0,0,1), yrot
		// makes (1,0,0), xrot leaves it, and scaling gives (10,0,0), so 110 100 8.
		assertArrayEquals(new int[] { 100, 100, 8, 110, 100, 8 }, tv);
	}

	@Test
	public void solidModeDrawsTheNearerFacetLast() {
		// A large near square listed first, a small far square behind it: drawn in list order the
		// far one's outline would show through the near one.
		double v[][] = { {-1,-1,0}, {1,-1,0}, {1,1,0}, {-1,1,0},
				 {-.5,-.5,1}, {.5,-.5,1}, {.5,.5,1}, {-.5,.5,1} };
		Drawable d = MeshObject.getModel(new FacetedObject(v, new int[][] { {0,1,2,3}, {4,5,6,7} }));
		Matrix3d m = new Matrix3d();
		m.scale(100, 100, 10);
		m.translate(150, 150, 0);
		d.transform(m);
		OF_off.tranformNormal(new Matrix3d());

		BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		// This flag is static, so it stays set for any later test in the same JVM.
		View3d.wantSolidRendering = true;
		d.Paint(g);
		// x=200 is the far square's edge (0.5*100+150) and lies inside the near square. x=250 is
		// the near square's own edge.
		assertNotEquals("far outline over the near facet", 0, img.getRGB(200, 150) & 0xffffff);
		assertEquals(0, img.getRGB(250, 150) & 0xffffff);    // the near facet's own outline
	}
}
