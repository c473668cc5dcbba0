package dravidor.engine3d;

/**
 * Class <b>Volume</b> : an axis aligned bounding box.
 */
public class Volume {
	public float x_min, x_max, y_min, y_max, z_min, z_max;

	/**
	 * The box of nVerts x,y,z triples in vert. A model with no vertices gets an empty box at the
	 * origin.
	 */
	public static Volume determineBoundingBox(float vert[], int nVerts) {
		Volume v = new Volume();
		// Zero or a negative nVerts leaves all six bounds at 0, so every length is 0.
		if (nVerts <= 0) return v;
		// Starting from the first vertex rather than 0 keeps a model that lies wholly at x > 0
		// from reaching back to the origin. vert must hold 3*nVerts floats.
		v.x_min = v.x_max = vert[0];
		v.y_min = v.y_max = vert[1];
		v.z_min = v.z_max = vert[2];
		for (int i = 3; i < nVerts * 3; i += 3) {
			v.x_min = Math.min(v.x_min, vert[i]);
			v.x_max = Math.max(v.x_max, vert[i]);
			v.y_min = Math.min(v.y_min, vert[i + 1]);
			v.y_max = Math.max(v.y_max, vert[i + 1]);
			v.z_min = Math.min(v.z_min, vert[i + 2]);
			v.z_max = Math.max(v.z_max, vert[i + 2]);
		}
		return v;
	}

	public float getXLen() { return x_max - x_min; }
	public float getYLen() { return y_max - y_min; }
	public float getZLen() { return z_max - z_min; }
}
