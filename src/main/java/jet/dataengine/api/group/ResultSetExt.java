package jet.dataengine.api.group;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A result set over records the engine buffered itself; release() frees that buffer, while
 * close() leaves it for reuse.
 */
public interface ResultSetExt extends ResultSet
{
	/**
	 * This is the only method added to ResultSet, and all reading goes through ResultSet.
	 */
	public void release() throws SQLException;
}
