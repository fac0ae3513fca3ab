package chart.chart3d;

/**
 * Tells which faces of a projected box face the viewer. The box is eight corners in the order of
 * ChartCube (0-3 the bottom layer: x0z0, x1z0, x1z1, x0z1; 4-7 the top layer alike); bit k of the
 * result is face k of ChartCube.draw: 0 the x1 side, 1 the x0 side, 2 the top, 3 the bottom, 4
 * the z1 side, 5 the z0 side. A face is shown when its projected corners turn the way its outer
 * side does (screen y down); a face seen edge-on is not shown. When the box is upside down
 * (its top below its bottom) every face turns the other way, so callers swap the pairs of bits.
 */
public class ChartCompass
{
	/** The corners of each face, in the order ChartCube draws them. */
	static final int[][] FACES = {{1, 2, 6, 5}, {0, 3, 7, 4}, {4, 5, 6, 7}, {0, 1, 2, 3}, {3, 2, 6, 7}, {0, 1, 5, 4}};

	/** The turn of each face's corner order against its outer side. */
	static final int[] SIGNS = {-1, 1, -1, 1, 1, -1};

	/** The shown faces of the box whose corners start at offset of the projected points. */
	public int shownFace(float[][] tVertex, int offset)
	{
		int bits = 0;
		for (int k = 0; k < 6; k++)
		{
			double area = 0;
			for (int i = 0; i < 4; i++)
			{
				float[] a = tVertex[offset + FACES[k][i]];
				float[] b = tVertex[offset + FACES[k][(i + 1) % 4]];
				// The shoelace sum gives twice the signed area; its sign is the turn of the
				// corners.
				area += a[0] * b[1] - b[0] * a[1];
			}
			// The threshold keeps faces seen edge-on, with near-zero area, from being shown.
			if (-SIGNS[k] * area > 1e-6)
				bits |= 1 << k;
		}
		return bits;
	}
}
