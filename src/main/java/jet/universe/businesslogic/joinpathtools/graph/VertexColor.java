package jet.universe.businesslogic.joinpathtools.graph;

/**
 * Only white and gray exist. The values are plain ints stored in Vertex.color.
 */
public class VertexColor 
{
	public static final int WHITE = 0;
	public static final int GRAY = 1;
	/*
	 *	Vertices start white, meaning "not visited".
	 *	A vertex becomes gray as soon as it is discovered.
	 */
	public VertexColor()
	{
	}
	
	public static boolean isWhite( int vertextColor )
	{
		if( vertextColor == WHITE )
			return true;
		else
			return false;
	}

	public static boolean isGray( int vertextColor ) 
	{
		if( vertextColor == GRAY )
			return true;
		else
			return false;
	}
}
