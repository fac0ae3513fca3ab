/*
 * Runs a catalog query in batch and caches its result in a file, or lists a query's parameters;
 * both entry points delegate to ResultSetMaker.
 */
package jet.universe.resultfile;

import java.sql.ResultSet;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.formula.ParamDesc;
import jet.rptservice.api.exception.JRScheduleException;
import jet.universe.JetUUniverse;

public class CachedQueryResultTool{

	/**
	 * return true if success, false if the query result is null.
	 */
	public static boolean saveCachedQueryResult(JetUUniverse universe, String dataSourceName, String taskName, Date taskTime,
			ParamDesc[] paramDescs, Properties props, String filePath)
			throws DSException, JRScheduleException, JRStopEngineException{
		// The user name passed on is empty, so the query's user-name special field holds an empty
		// string.
		String userName = "";
		ResultSetMaker resultSetMaker = new ResultSetMaker();

		// taskName serves as the query name.
		ResultSet rs = resultSetMaker.makeResultSet(universe, dataSourceName, taskName, userName, taskTime, paramDescs, props);

		// A null result returns false before any file is written.
		if(rs == null){
			return false;
		}

		// The result is saved before the maker is closed, because the set comes from the engine
		// that close shuts down.
		CachedQueryResult.saveResult(rs, filePath);
		resultSetMaker.close();

		return true;
	}

	public static Vector getParameters(JetUUniverse universe, String dataSourceName, String queryName) throws DSException, JRScheduleException{
		return new ResultSetMaker().getParameters(universe, dataSourceName, queryName);
	}

}
