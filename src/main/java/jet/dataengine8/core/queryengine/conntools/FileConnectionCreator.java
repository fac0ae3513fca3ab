/*
 * Opens the file named by a JFileConnection as a stream; its other create methods throw
 * RuntimeException.
 */
package jet.dataengine8.core.queryengine.conntools;

import com.mirevo.dataservice.relational.datasource.file.JFileConnection;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import jet.dataengine.api.DSException;

import org.apache.xerces.xni.parser.XMLInputSource;
import org.xml.sax.XMLReader;

public class FileConnectionCreator extends AConnectionCreator {

	public FileConnectionCreator(JFileConnection _connInfo) {
		super(_connInfo);
	}

	public XMLInputSource createInputSource() throws DSException {
		throw new RuntimeException();
	}

	/**
	 * Each call opens a new FileInputStream that the caller must close; a missing file becomes
	 * DSException 2060 carrying only the file's name.
	 */
	public InputStream createInputStream() throws DSException {
		JFileConnection conn = (JFileConnection) connInfo;
			try {
				return new FileInputStream(conn.getFile());
			} catch (FileNotFoundException e) {
				throw new DSException(2060,
					new Object[]{conn.getFile().getName()});
			}
	}

	public int getType() {
		return AConnectionCreator.FILE_CONNECTION_CREATOR;
	}

	public XMLReader createXMLReader() throws DSException {
		throw new RuntimeException();
	}

}
