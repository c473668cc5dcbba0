/*
 * Holds a 3x4 affine matrix as twelve doubles and builds it by composition. Each of translate,
 * scale, xrot, yrot and mult replaces the matrix with the new change times the old one, so changes
 * take effect in the order they are called. transform_for_off and transformPoint then apply the
 * whole chain to points.
 */
package dravidor.engine3d;

/**
 * Class <b>Matrix3d</b> : a 3d affine transform.
 * Each change ( translate, scale, rotate, mult ) is applied after
 * what the matrix already holds.
 */
public class Matrix3d {
	/**
	 * Row x of the matrix; xo is its offset, added after the three products.
	 */
	double xx, xy, xz, xo;
	double yx, yy, yz, yo;
	double zx, zy, zz, zo;

	public Matrix3d() { unit(); }

	public void unit() {
		xx = 1; xy = 0; xz = 0; xo = 0;
		yx = 0; yy = 1; yz = 0; yo = 0;
		zx = 0; zy = 0; zz = 1; zo = 0;
	}

	public void translate(double x, double y, double z) {
		// Adding to the offsets shifts the result of everything already held, so the move comes
		// last.
		xo += x;
		yo += y;
		zo += z;
	}

	public void scale(double xf, double yf, double zf) {
		// The offsets are scaled too, so translate(-1, 0, 0) followed by scale(10, ...) leaves xo
		// at -10.
		xx *= xf; xy *= xf; xz *= xf; xo *= xf;
		yx *= yf; yy *= yf; yz *= yf; yo *= yf;
		zx *= zf; zy *= zf; zz *= zf; zo *= zf;
	}

	// Rotation about the x axis by theta degrees.
	public void xrot(double theta) {
		double ct = Math.cos(Math.toRadians(theta));
		double st = Math.sin(Math.toRadians(theta));
		// Only the y and z rows mix. At 90 degrees the new y row is minus the old z row and the
		// new z row is the old y row, so (0, 0, -1) goes to (0, 1, 0).
		double Nyx = yx * ct - zx * st, Nyy = yy * ct - zy * st;
		double Nyz = yz * ct - zz * st, Nyo = yo * ct - zo * st;
		double Nzx = yx * st + zx * ct, Nzy = yy * st + zy * ct;
		double Nzz = yz * st + zz * ct, Nzo = yo * st + zo * ct;
		yx = Nyx; yy = Nyy; yz = Nyz; yo = Nyo;
		zx = Nzx; zy = Nzy; zz = Nzz; zo = Nzo;
	}

	// Rotation about the y axis by theta degrees.
	public void yrot(double theta) {
		double ct = Math.cos(Math.toRadians(theta));
		double st = Math.sin(Math.toRadians(theta));
		// At 90 degrees the new x row is the old z row and the new z row is minus the old x row,
		// so (1, 0, 0) goes to (0, 0, -1).
		double Nxx = xx * ct + zx * st, Nxy = xy * ct + zy * st;
		double Nxz = xz * ct + zz * st, Nxo = xo * ct + zo * st;
		double Nzx = zx * ct - xx * st, Nzy = zy * ct - xy * st;
		double Nzz = zz * ct - xz * st, Nzo = zo * ct - xo * st;
		xx = Nxx; xy = Nxy; xz = Nxz; xo = Nxo;
		zx = Nzx; zy = Nzy; zz = Nzz; zo = Nzo;
	}

	// this = m * this : m is applied after this matrix.
	public void mult(Matrix3d m) {
		double lxx = m.xx * xx + m.xy * yx + m.xz * zx;
		double lxy = m.xx * xy + m.xy * yy + m.xz * zy;
		double lxz = m.xx * xz + m.xy * yz + m.xz * zz;
		double lxo = m.xx * xo + m.xy * yo + m.xz * zo + m.xo;
		double lyx = m.yx * xx + m.yy * yx + m.yz * zx;
		double lyy = m.yx * xy + m.yy * yy + m.yz * zy;
		double lyz = m.yx * xz + m.yy * yz + m.yz * zz;
		double lyo = m.yx * xo + m.yy * yo + m.yz * zo + m.yo;
		double lzx = m.zx * xx + m.zy * yx + m.zz * zx;
		double lzy = m.zx * xy + m.zy * yy + m.zz * zy;
		double lzz = m.zx * xz + m.zy * yz + m.zz * zz;
		double lzo = m.zx * xo + m.zy * yo + m.zz * zo + m.zo;
		xx = lxx; xy = lxy; xz = lxz; xo = lxo;
		yx = lyx; yy = lyy; yz = lyz; yo = lyo;
		zx = lzx; zy = lzy; zz = lzz; zo = lzo;
	}

	// Transforms n x,y,z triples of v into the ints of tv.
	public void transform_for_off(float v[], int tv[], int n) {
		// tv needs room for 3n ints; the casts truncate toward zero, so 109.9 becomes 109 and -0.5
		// becomes 0.
		for (int i = 0; i < n * 3; i += 3) {
			double x = v[i], y = v[i + 1], z = v[i + 2];
			tv[i]     = (int) (x * xx + y * xy + z * xz + xo);
			tv[i + 1] = (int) (x * yx + y * yy + z * yz + yo);
			tv[i + 2] = (int) (x * zx + y * zy + z * zz + zo);
		}
	}

	public Vec transformPoint(Vec p) {
		return new Vec(p.x * xx + p.y * xy + p.z * xz + xo,
			       p.x * yx + p.y * yy + p.z * yz + yo,
			       p.x * zx + p.y * zy + p.z * zz + zo);
	}
}
