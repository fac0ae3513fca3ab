/*
 * Holds one DataSet's rows, either as an already open input stream or as a temporary file written
 * from a ResultSet. Callers either take the raw stream through getStream or call createResultSet.
 * createResultSet loads the rows once into relation data and wraps them in a ResultSet adapter.
 * Once a stream has been taken or consumed, the next request reopens the file when there is one.
 * close releases the stream, the file and the loaded data.
 */
package jet.dataengine.api;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;

import jet.dataengine.util.DSLog;
import jet.universe.resultfile.ResultSetTool;
import jet.util.TempFile;

public class DataBlock {
	DSLog log = DSLog.getDSLog(DataBlockSet.class.getName());// for writing log
															// message
	private String dataSetName;

	private static String tempSuffix = "dat";

	private static String tempPrefix = "Share";

	private Object closeLock = new Object();

	private DataInputStream inputStream;

	private Object streamLock = new Object();

	public DataBlock() {
	}

	public DataBlock(DataInputStream inputStream, String dataSetName) {
		this.inputStream = inputStream;
		this.dataSetName = dataSetName;
	}

	public DataBlock(ResultSet rs, String dataSetName) throws DSException {
		this(rs, dataSetName, null);
	}

	public DataBlock(ResultSet rs, String dataSetName, File tempfile)
			throws DSException {
		// Without a given file, a new one is made under the environment's temporary path. It is
		// also marked for deletion at JVM exit, so it goes away even if close is never called.
		if (tempfile == null) {
			String tmpDir = EnvironmentPropertiesFactory
					.getEnviromentProperties().getTemporaryPath();
			tempfile = new TempFile(tmpDir, tempPrefix, tempSuffix)
					.createTempFile();
			tempfile.deleteOnExit();
		}
		// save file to disk

		String fileName = tempfile.getAbsolutePath();
		try {
			DataOutputStream os = new DataOutputStream(new BufferedOutputStream(
					new FileOutputStream(tempfile)));
			ResultSetTool.writeResultSet(os, rs);
			os.close();
			
		} catch (IOException ex) {
			// Both write failures become DSException key 0, carrying the cause and its message.
			throw new DSException(0,
					new Object[] { ex.getMessage() }, ex);
		} catch (SQLException e) {
			throw new DSException(0,
					new Object[] { e.getMessage() }, e);
		}
		this.fileName = fileName;
		log.debug("Create temp file for DataBlock fileName = ["
				+ this.fileName + "]");
		
		this.dataSetName = dataSetName;
	}

	public void close() {
		// Uses closeLock, not streamLock or resultSetLock. Errors while closing the stream or the
		// relation data are ignored, so the rest of the cleanup still runs.
		synchronized (this.closeLock) {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {

				}
				inputStream = null;
			}
			if (fileName != null) {
				log.debug("delete temp file fileName = [" + fileName + "]");
				new File(fileName).delete();
			}
			if (this.relationData != null){
				try {
					this.relationData.close();
				} catch (DSException e) {
				}	
				this.relationData = null;
			}
		}
	}

	/**
	 * Hands the stream to the caller and clears the field, so the caller must close it and the
	 * next call opens a fresh stream from the file. A block built from a stream alone has no file,
	 * so its stream can be taken only once.
	 */
	public InputStream getStream() throws IOException {
		synchronized (this.streamLock) {
			ensureStreamOpen();
			DataInputStream newStream = this.inputStream;
			this.inputStream = null;
			return newStream;
		}
	}

	private Object resultSetLock = new Object();

	private IRelationData relationData;

	/**
	 * Creates a ResultSet over the relation data of this block, loading it
	 * from the stream on first use.
	 * 
	 * @return the ResultSet
	 */
	public ResultSet createResultSet() throws DSException {
		ensureRelationLoaded();
		return new ResultSetAdapterRelationData(relationData);
	}

	/**
	 * Loads once per block. The relation data stays cached until close, and the stream is closed
	 * after loading, so a later getStream reopens the file.
	 */
	private void ensureRelationLoaded() throws DSException {
		synchronized (this.resultSetLock) {
			if (this.relationData != null)
				return;
			try {
				ensureStreamOpen();
				relationData = ResultSetTool.loadIRelationData(inputStream);
				inputStream.close();
				inputStream = null;
			} catch (IOException ex) {
				throw new DSException(0,
						new Object[] { ex.getMessage() }, ex);
			}

		}
	}

	private void ensureStreamOpen() throws FileNotFoundException {
		synchronized (this.streamLock) {
			if (this.inputStream != null)
				return;
			// The else branch is reached only when there is neither a stream nor a file, as for a
			// block made with the no-argument constructor.
			if (inputStream == null && fileName != null) {
				inputStream = new DataInputStream(new BufferedInputStream(
						new FileInputStream(fileName)));
			} else {
				assert false : "the inputStream is null and the insistFileName also null";
			}
		}
	}

	public String getDataSetName() {
		return this.dataSetName;
	}

	private String fileName;
}
