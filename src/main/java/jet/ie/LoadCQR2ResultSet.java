package jet.ie;

import java.sql.ResultSet;

import jet.dataengine.api.DSException;
import jet.universe.resultfile.CachedQueryResult;

/**
 * Reads the cached query result (CQR) files that a result file of the former version keeps a
 * data set in, as a result set. The first file is the data file; the others (its description
 * and column files) lie beside it under its name.
 */
public class LoadCQR2ResultSet {

	public LoadCQR2ResultSet() {
	}

	public ResultSet loadCQR(String[] fileNames) throws DSException {
		// No file names gives null rather than an error. Only the first file is opened; the others
		// are found beside it by its name.
		if (fileNames == null || fileNames.length == 0)
			return null;
		return CachedQueryResult.loadResult(fileNames[0]);
	}
}
