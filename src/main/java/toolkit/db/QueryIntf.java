package toolkit.db;

import java.util.Vector;

/**
 * A query whose FROM clause is built from table links.
 */
public interface QueryIntf
{
	/**
	 * @return the pattern of table qualification, a SQLMapInfo.PATTERN_... value
	 */
	public int getQlfOpt();

	/**
	 * @return the tables of the query, as TableIntf
	 */
	public Vector getTableLinksVector();
}
