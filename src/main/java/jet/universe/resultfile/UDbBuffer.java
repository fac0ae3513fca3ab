/*
 * A DbBuffer whose single page lives in a random-access file, with separate random-access files
 * for blob columns. The constructor opens the file, Read loads the page and marks the buffer
 * complete, and close releases every file.
 */
package jet.universe.resultfile;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.connect.DbBufSQLException;
import jet.connect.DbBuffer;
import jet.connect.DbPage;
import jet.util.RAFile;

public class UDbBuffer extends DbBuffer {

	public UDbBuffer(URecordModel recordModel, File bufFile, Hashtable descToBlobFile) throws IOException {
		super(recordModel, descToBlobFile);
		file = bufFile;
		this.bufFile = new RAFile(file, "rw");
		lastPage = new DbPage(this, 0);
	}

	/**
	 * The record count comes from the URecordModel, so that model must already carry the stored
	 * count before this method runs.
	 */
	public void Read() throws IOException {

		// load the page from the buffer file
		lastPage.readFromFile(bufFile);
		currentEnd = ((URecordModel)recordModel).getRecordCount();
		finish();
		setNeedWaitFetch(false);

	}

	public void close() throws SQLException {
		try {
			bufFile.close();
			for (Enumeration e = this.descToBlobFiles.elements(); e.hasMoreElements();) {
				RAFile blobFile = (RAFile)e.nextElement();
				blobFile.close();
			}
		} catch (IOException e) {
			throw new DbBufSQLException(e.getMessage());
		}
	}

	/**
	 * The empty body replaces any finalize behavior inherited from DbBuffer.
	 */
	protected void finalize() {}
}
