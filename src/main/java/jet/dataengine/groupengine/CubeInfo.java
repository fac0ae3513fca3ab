package jet.dataengine.groupengine;

import java.util.Hashtable;

/**
 * Where the group levels of a debug cursor find their values, by group level: levelMap holds the
 * cell indexes (the second is the group value cell) and levelPaths the cell indexes of the value
 * path.
 */
public class CubeInfo
{
	/**
	 * Hashtable takes no null keys or values; a put with either throws NullPointerException.
	 */
	public Hashtable levelMap = new Hashtable();
	public Hashtable levelPaths = new Hashtable();
}
