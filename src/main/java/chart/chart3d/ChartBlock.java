package chart.chart3d;

/**
 * A solid of the 3-D paper (a bar cube, a line or area strip) kept as its corner points in
 * paper space (vertex, x y z each) and their projections on the screen (tVertex, x y each), made
 * by transform. Subclasses install fresh vertex/tVertex arrays and fill them with addVertex,
 * which restarts at index 0 whenever the vertex array was replaced.
 */
public class ChartBlock
{
	protected float[][] vertex = new float[0][3];
	protected float[][] tVertex = new float[0][2];

	private float[][] filling;
	private int nvert;

	/** Adds the next corner; returns its index. */
	public int addVertex(float x, float y, float z)
	{
		// A subclass that installed a new vertex array restarts the count at 0.
		if (filling != vertex)
		{
			filling = vertex;
			nvert = 0;
		}
		if (nvert >= vertex.length)
		{
			// Grows by doubling, at least to 8; the copy keeps the corners already added.
			float[][] grown = new float[Math.max(8, vertex.length * 2)][3];
			System.arraycopy(vertex, 0, grown, 0, vertex.length);
			vertex = grown;
			filling = grown;
		}
		vertex[nvert][0] = x;
		vertex[nvert][1] = y;
		vertex[nvert][2] = z;
		return nvert++;
	}

	public int getVertexCount()
	{
		// When vertex was replaced and nothing added yet, its whole length counts.
		return filling == vertex ? nvert : vertex.length;
	}

	/** Projects the corners through the matrix: tVertex takes the transformed x and y. */
	public void transform(ChartMatrix matrix)
	{
		// Projects every row of vertex, including rows past getVertexCount. tVertex is reused when
		// it is long enough.
		int n = vertex.length;
		if (tVertex == null || tVertex.length < n)
			tVertex = new float[n][2];
		float[] v = new float[n * 3];
		float[] tv = new float[n * 3];
		for (int i = 0; i < n; i++)
		{
			v[i * 3] = vertex[i][0];
			v[i * 3 + 1] = vertex[i][1];
			v[i * 3 + 2] = vertex[i][2];
		}
		matrix.transform(v, tv, n);
		for (int i = 0; i < n; i++)
		{
			tVertex[i][0] = tv[i * 3];
			tVertex[i][1] = tv[i * 3 + 1];
		}
	}
}
