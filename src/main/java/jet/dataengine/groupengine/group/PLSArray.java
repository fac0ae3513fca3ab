package jet.dataengine.groupengine.group;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

/**
 * <p>Title: PLSArray.java </p>
 *
 * <p>Description:<br>
 * PLSQL中的数组类</p>
 */
public class PLSArray implements Array {

	/**
	 * the values of the array
	 */
	int[] elements;

	PLSArray() {

	}

	/**
	 * set the values of the elements
	 * @param aArray in new values of the array
	 */
	void setElements(int[] aArray) {
		elements = aArray;
	}

	public Object getArray() throws SQLException {
		// Only the whole-array form is served; maps, slices and result sets throw.
		return elements;
	}

	public Object getArray(Map map) throws SQLException {
		throw new SQLException();
	}

	public Object getArray(long index, int count) throws SQLException {
		throw new SQLException();
	}

	public Object getArray(long index, int count, Map map) throws SQLException {
		throw new SQLException();
	}

	public int getBaseType() throws SQLException {
		// Matches int[] elements, reported as SQL INTEGER.
		return Types.INTEGER;
	}

	public String getBaseTypeName() throws SQLException {
		return "INTEGER";
	}

	public ResultSet getResultSet() throws SQLException {
		throw new SQLException();
	}

	public ResultSet getResultSet(Map map) throws SQLException {
		throw new SQLException();
	}

	public ResultSet getResultSet(long index, int count) throws SQLException {
		throw new SQLException();
	}

	public ResultSet getResultSet(long index, int count, Map map) throws SQLException {
		throw new SQLException();
	}

	/**
	 * Lets go of the values.
	 */
	public void free() throws SQLException {
		elements = null;
	}
}
