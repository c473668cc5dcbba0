package dravidor.engine3d;

import java.awt.Color;
import java.util.HashSet;

/**
 * Class <b>FacetedObject</b> : a model's vertices and facets, as the file readers give them.
 */
public class FacetedObject {
	/**
	 * Counts of vertices, facets and edges, and the vertices of the largest facet.
	 */
	public int v, f, e, n;
	public double verticies[][];
	/**
	 * 0-based vertex numbers, n to a facet: a shorter facet repeats its last vertex.
	 */
	public int vindex[][];

	public FacetedObject(double verticies[][], int facets[][]) {
		this.verticies = verticies;
		v = verticies.length;
		f = facets.length;
		for (int i = 0; i < f; i++)
			n = Math.max(n, facets[i].length);

		// An edge is a distinct pair of vertices along a facet's border.
		HashSet<Long> edges = new HashSet<Long>();
		vindex = new int[f][n];
		for (int i = 0; i < f; i++) {
			int k = facets[i].length;
			for (int j = 0; j < n; j++)
				vindex[i][j] = facets[i][Math.min(j, k - 1)];
			for (int j = 0; j < k; j++) {
				int a = facets[i][j], b = facets[i][(j + 1) % k];
				// Two equal neighbours, such as a padded or repeated vertex, add no edge.
				if (a != b)
					edges.add(((long) Math.min(a, b) << 32) | Math.max(a, b));
			}
		}
		e = edges.size();
	}

	public void describe() {
		System.out.println("FacetedObject: " + v + " verticies, " + f + " facets, "
			+ e + " edges, " + n + " verticies a facet");
	}

	/**
	 * These are read from View3d's static flags at each call, not stored with the model.
	 */
	public boolean getSolidRendering() { return View3d.wantSolidRendering; }
	public boolean getShading() { return View3d.wantShading; }
	public Color getPenColor() { return Color.black; }
	public Color getFillColor() { return Color.lightGray; }
	public int getTransperancy() { return 255; }   // alpha: opaque
}
