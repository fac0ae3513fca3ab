/*
 * Base for objects that open a data source from a JDSConnection description kept in connInfo for
 * subclasses. Each subclass reports its kind through getType, one of the four int constants, and
 * overrides the create method for that kind; the base create methods throw RuntimeException, so
 * calling one the subclass has not overridden fails.
 */
package jet.dataengine8.core.queryengine.conntools;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;

import java.io.FileInputStream;
import java.sql.Connection;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

import org.apache.xerces.xni.parser.XMLInputSource;

public abstract class AConnectionCreator {
	public static final int RDB_CONNECTION_CREATOR = 0;
	public static final int XML_FILE_CONNECTION_CREATOR = 1;
	public static final int FILE_CONNECTION_CREATOR = 2;
	public static final int OOJDBC_CONNECTION_CREATOR = 3;

	/**
	 * getClass gives the runtime subclass, so the logger is named after the concrete creator.
	 */
	protected DSLog log = DSLog.getDSLog(this.getClass().getName());

	protected JDSConnection connInfo = null;

	public abstract int getType();

	public AConnectionCreator(JDSConnection _connInfo) {

		connInfo = _connInfo;
	}

	public Connection createRDBConnection() throws DSException {
		throw new RuntimeException();
	}

	public FileInputStream createFileInputStream() throws DSException {
		throw new RuntimeException();
	}

	public XMLInputSource createXMLInputSource() throws DSException {
		throw new RuntimeException();
	}

}
