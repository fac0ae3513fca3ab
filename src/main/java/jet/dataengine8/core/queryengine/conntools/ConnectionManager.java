/*
 * Static entry points that turn a JDSConnection into an open JDBC Connection or a file stream,
 * plus a process-wide cache of connections keyed by the description. getRDBConnection reuses a
 * connection the description already carries or opens one through DBConnectionManager;
 * getConnectionFromPool caches that result, and releaseConnection closes it and evicts it.
 */
package jet.dataengine8.core.queryengine.conntools;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.relational.datasource.file.JFileConnection;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;

import jet.dataengine.api.DSException;

import org.apache.xerces.xni.parser.XMLInputSource;

public class ConnectionManager {
	/**
	 * Hashtable rejects null keys and values, and keys match through the description's equals and
	 * hashCode.
	 */
	private static Hashtable connectionPool = new Hashtable();
	
	public static FileInputStream getFileInputStream(JDSConnection connInfo)
		throws DSException {
		return new FileConnectionCreator((JFileConnection)connInfo).createFileInputStream();
	}

	public static XMLInputSource getXMLInputSource(JDSConnection connInfo)
		throws DSException {
		return null;
	}

	public static Connection getRDBConnection(JDSConnection connInfo)
		throws DSException {
		Connection con = null;
		// Only an RdbConnection can supply a ready connection; any other description, or one
		// returning null, is cast to JRdbConnection and a new connection is opened, so a
		// non-relational description throws ClassCastException.
		if(connInfo instanceof RdbConnection){
			con = ((RdbConnection)connInfo).getConnection();
			if(con != null){
				return con;
			}
		}
		return new DBConnectionManager((JRdbConnection)connInfo).createConnection();
	}
	
	public static Connection getConnectionFromPool(JDSConnection connInfo) throws DSException{
		Connection con = (Connection)connectionPool.get(connInfo);
		if(con != null){
			return con;
		}
		con = getRDBConnection(connInfo);
		connectionPool.put(connInfo,con);
		return con;
	}
	
	public static void releaseConnection(Connection con) throws DSException{
		// Removing through the iterator keeps the scan valid while every key mapped to con is
		// evicted; a close failure throws DSException 2059 before that key is removed, and a
		// connection not in the pool is left open.
		Iterator keys = connectionPool.keySet().iterator();
		while(keys.hasNext()){
			Object key = keys.next();
			if(connectionPool.get(key).equals(con)){
				try {
					con.close();
				} catch (SQLException e) {
					throw new DSException(2059,e);
				}
				keys.remove();
			}
		}
	}

}
