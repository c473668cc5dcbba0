package dravidor.engine3d;

/**
 * Class <b>Vec</b> : a 3d vector.
 */
public class Vec {
	public double x, y, z;

	/**
	 * This is shared and mutable: uvec() on it would change it for every user.
	 */
	static Vec x_direction = new Vec(1, 0, 0);

	public Vec(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public static Vec sub(Vec a, Vec b) {
		return new Vec(a.x - b.x, a.y - b.y, a.z - b.z);
	}

	public static Vec cross(Vec a, Vec b) {
		return new Vec(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
	}

	public static double dot(Vec a, Vec b) {
		return a.x * b.x + a.y * b.y + a.z * b.z;
	}

	// Scales this vector to unit length, in place, and returns it.
	public Vec uvec() {
		double len = Math.sqrt(dot(this, this));
		x /= len;
		y /= len;
		z /= len;
		return this;
	}

	/**
	 * normalize() is the same call as uvec(), so it also changes this vector in place.
	 */
	public Vec normalize() { return uvec(); }
}
