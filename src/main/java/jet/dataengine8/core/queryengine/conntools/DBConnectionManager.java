/*
 * Wraps an RDBConnectionCreator for one JRdbConnection and opens a JDBC connection from it on
 * request.
 */
package jet.dataengine8.core.queryengine.conntools;

import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;

import java.sql.Connection;

import jet.dataengine.api.DSException;

public class DBConnectionManager {

	AConnectionCreator creator = null;

	public DBConnectionManager(JRdbConnection connInfo) {
		creator = new RDBConnectionCreator(connInfo);
	}

	public Connection createConnection() throws DSException {
		// The creator built in the constructor reports RDB_CONNECTION_CREATOR, so this branch is
		// the one taken.
		if (creator.getType() == AConnectionCreator.RDB_CONNECTION_CREATOR)
			return creator.createRDBConnection();
		throw new RuntimeException();
	}
}
