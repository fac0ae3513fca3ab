/*
 * Opens a JDBC connection from the URL, user, password, driver and catalog of a JRdbConnection,
 * which are copied out once when the creator is built.
 */
package jet.dataengine8.core.queryengine.conntools;

import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;

import java.sql.Connection;
import java.sql.SQLException;

import jet.dataengine.api.DSException;
import jet.dataengine.util.StringTools;

import toolkit.db.gui.ConnectionsBroker;

public class RDBConnectionCreator extends AConnectionCreator {
	private String url = null;
	private String user = null;
	private String password = null;
	private String driver = null;
	private String currentCatalog = null;

	/**
	 * Package-private, so only code in this package, such as DBConnectionManager, builds it; later
	 * changes to the JRdbConnection are not seen by this creator.
	 */
	RDBConnectionCreator(JRdbConnection _connInfo) {
		super(_connInfo);
		this.user = _connInfo.getUser();
		this.password = _connInfo.getPassword();
		this.driver = _connInfo.getDriver();
		this.url = _connInfo.getUrl();
		this.currentCatalog = _connInfo.getCurrentCatalog();
	}

	public Connection createRDBConnection()
		throws DSException {
		Connection con = null;
		// The debug line masks the password and prints the other connection settings.
		if (log.isDebugEnabled()) {
			log.debug(
				"Connection info : "
					+ "User :"
					+ this.user
					+ " Password :"
					+ "******"
					+ " url :"
					+ this.url
					+ " driver :"
					+ this.driver
					+ "CatalogName : "
					+ currentCatalog);
		}

		try {
			con = ConnectionsBroker.getConnection(url, user, password, driver);
			// The catalog is set only when it has non-blank text, so a null or whitespace catalog
			// leaves the driver's default in place.
			if (!StringTools.isEmptyStringWithTrim(currentCatalog)) {
				con.setCatalog(currentCatalog);
			}
		} catch (SQLException e) {
			// SQL failures, including one from setCatalog, become DSException 2053, and a missing
			// driver class becomes 2052.
			throw new DSException(2053, e);
		} catch (ClassNotFoundException e) {
			throw new DSException(2052, e);
		}
		return con;
	}

	public int getType() {
		return AConnectionCreator.RDB_CONNECTION_CREATOR;
	}

}
