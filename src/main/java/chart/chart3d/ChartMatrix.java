package chart.chart3d;

/**
 * A 3-D affine transform: a 3x3 rotation/scale part and a translation, kept as 12 floats
 * (xx xy xz xo, yx yy yz yo, zx zy zz zo). The rotations take degrees. xrot/yrot/zrot turn
 * the result of the transform so far (the new rotation applies after it); _xrot turns before it.
 */
public class ChartMatrix
{
	float xx, xy, xz, xo;
	float yx, yy, yz, yo;
	float zx, zy, zz, zo;

	public ChartMatrix()
	{
		unit();
	}

	public ChartMatrix(float[] m)
	{
		setMatrix(m);
	}

	public void unit()
	{
		xo = 0; xx = 1; xy = 0; xz = 0;
		yo = 0; yx = 0; yy = 1; yz = 0;
		zo = 0; zx = 0; zy = 0; zz = 1;
	}

	/**
	 * Scales the translation too, so the scaling applies after the transform.
	 */
	public void scale(float f)
	{
		xx *= f; xy *= f; xz *= f; xo *= f;
		yx *= f; yy *= f; yz *= f; yo *= f;
		zx *= f; zy *= f; zz *= f; zo *= f;
	}

	public void scale(float xf, float yf, float zf)
	{
		xx *= xf; xy *= xf; xz *= xf; xo *= xf;
		yx *= yf; yy *= yf; yz *= yf; yo *= yf;
		zx *= zf; zy *= zf; zz *= zf; zo *= zf;
	}

	public void translate(float x, float y, float z)
	{
		xo += x;
		yo += y;
		zo += z;
	}

	/** Rotates the transform so far by theta degrees about the x axis. */
	public void xrot(double theta)
	{
		double r = Math.toRadians(theta);
		float ct = (float)Math.cos(r);
		float st = (float)Math.sin(r);
		float Nyx = yx * ct + zx * st;
		float Nyy = yy * ct + zy * st;
		float Nyz = yz * ct + zz * st;
		float Nyo = yo * ct + zo * st;
		float Nzx = zx * ct - yx * st;
		float Nzy = zy * ct - yy * st;
		float Nzz = zz * ct - yz * st;
		float Nzo = zo * ct - yo * st;
		yo = Nyo; yx = Nyx; yy = Nyy; yz = Nyz;
		zo = Nzo; zx = Nzx; zy = Nzy; zz = Nzz;
	}

	/** Rotates by theta degrees about the x axis before the transform so far. */
	public void _xrot(double theta)
	{
		// The translation is untouched because this rotation comes before it.
		double r = Math.toRadians(theta);
		float ct = (float)Math.cos(r);
		float st = (float)Math.sin(r);
		float Nxy = xy * ct + xz * st;
		float Nxz = xz * ct - xy * st;
		float Nyy = yy * ct + yz * st;
		float Nyz = yz * ct - yy * st;
		float Nzy = zy * ct + zz * st;
		float Nzz = zz * ct - zy * st;
		xy = Nxy; xz = Nxz;
		yy = Nyy; yz = Nyz;
		zy = Nzy; zz = Nzz;
	}

	/** Rotates the transform so far by theta degrees about the y axis. */
	public void yrot(double theta)
	{
		double r = Math.toRadians(theta);
		float ct = (float)Math.cos(r);
		float st = (float)Math.sin(r);
		float Nxx = xx * ct + zx * st;
		float Nxy = xy * ct + zy * st;
		float Nxz = xz * ct + zz * st;
		float Nxo = xo * ct + zo * st;
		float Nzx = zx * ct - xx * st;
		float Nzy = zy * ct - xy * st;
		float Nzz = zz * ct - xz * st;
		float Nzo = zo * ct - xo * st;
		xo = Nxo; xx = Nxx; xy = Nxy; xz = Nxz;
		zo = Nzo; zx = Nzx; zy = Nzy; zz = Nzz;
	}

	/** Rotates the transform so far by theta degrees about the z axis. */
	public void zrot(double theta)
	{
		double r = Math.toRadians(theta);
		float ct = (float)Math.cos(r);
		float st = (float)Math.sin(r);
		float Nyx = yx * ct + xx * st;
		float Nyy = yy * ct + xy * st;
		float Nyz = yz * ct + xz * st;
		float Nyo = yo * ct + xo * st;
		float Nxx = xx * ct - yx * st;
		float Nxy = xy * ct - yy * st;
		float Nxz = xz * ct - yz * st;
		float Nxo = xo * ct - yo * st;
		yo = Nyo; yx = Nyx; yy = Nyy; yz = Nyz;
		xo = Nxo; xx = Nxx; xy = Nxy; xz = Nxz;
	}

	/** The 12 values, row by row: xx xy xz xo yx yy yz yo zx zy zz zo. */
	public float[] getMatrix()
	{
		// A fresh array each call.
		return new float[] {xx, xy, xz, xo, yx, yy, yz, yo, zx, zy, zz, zo};
	}

	public void setMatrix(float[] m)
	{
		// A null or short array leaves the identity.
		if (m == null || m.length < 12)
		{
			unit();
			return;
		}
		xx = m[0]; xy = m[1]; xz = m[2]; xo = m[3];
		yx = m[4]; yy = m[5]; yz = m[6]; yo = m[7];
		zx = m[8]; zy = m[9]; zz = m[10]; zo = m[11];
	}

	/** Transforms nvert points (x, y, z triples) of v into tv. */
	public void transform(float[] v, float[] tv, int nvert)
	{
		// Each point's x, y and z are read before any is written, so v and tv may be the same
		// array.
		for (int i = nvert * 3; (i -= 3) >= 0;)
		{
			float x = v[i];
			float y = v[i + 1];
			float z = v[i + 2];
			tv[i] = x * xx + y * xy + z * xz + xo;
			tv[i + 1] = x * yx + y * yy + z * yz + yo;
			tv[i + 2] = x * zx + y * zy + z * zz + zo;
		}
	}
}
