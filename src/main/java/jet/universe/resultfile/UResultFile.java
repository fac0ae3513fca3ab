/*
 * Runs a universe query and saves its rows to disk. generateQueryResultFile calls its steps in a
 * fixed order. It builds and starts a UQueryEngine, fetches the ResultSet, maps the result columns
 * to DbColDesc entries in a URecordModel, and opens one blob file for each long, LOB or array
 * column. It then streams every fetched record into a UDbBuffer over resultFile. After the last
 * record, it writes the column descriptions and row count to a companion ".desc" file and ends the
 * engine. Fields hold the state that each step leaves for the next, so the steps cannot be
 * reordered or skipped.
 */
package jet.universe.resultfile;

import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbBufSQLException;
import jet.connect.DbColDesc;
import jet.connect.Record;
import jet.datasource.JRResultSetException;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.EndOfRecordsException;
import jet.exception.FormulaRingException;
import jet.exception.InvalidParameterException;
import jet.exception.NoRecordsFoundException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.universe.DataCollection;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.engine.UQueryEngine;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.ParameterNotResolved;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.util.RAFile;

import toolkit.db.ParameterFormatInvalid;

/**
 * Runs a universe query and writes its result file, blob column files
 * and description file.
 */
public class UResultFile {

	/**
	 * The path of the description file is resultFile's path with this suffix appended. For
	 * example, "out.rf" becomes "out.rf.desc".
	 */
	public static final String DESCRIPTION_FILE_EXTENSION = ".desc";
	public static final String BLOB_FILE_EXTENSION = ".col";

	// store parent
	Frame frame = null;
	Container dialogContainer = null;
	JetUUniverse universe = null;
	JetUQueriable queriable = null;
	File resultFile = null;
	
	// store object which will be used
	UQueryEngine ueng = null;
	ResultSet rs = null;
	DbColDesc[] colDescs = null;
	URecordModel recordModel = null;
	/**
	 * Maps each blob-type DbColDesc to its open RAFile. UDbBuffer receives this map and closes
	 * every file in it.
	 */
	Hashtable blobFileMap = new Hashtable();
	UDbBuffer dbBuffer;
	DataCollection dataCollection;
	
	// JRLog logger
	private static JRLogger logger =
		JRLogger.getLogger(UResultFile.class.getName());
		
	public UResultFile(
		JetUUniverse universe,
		JetUQueriable queriable,
		File file) {
		
		this.universe = universe;
		this.queriable = queriable;
		resultFile = file;
	}

	public void setContainerDialog(Container container) {

		dialogContainer = container;
	}

	/**
	 *	Main RFile Generating Stream 
	 *	@return true if all is processed over
	 *	@exception UResultFileException If error occurred 
	 */
	public boolean generateQueryResultFile() throws UResultFileException {

		// When the engine step returns false, which happens for queries that have parameters, the
		// method returns false with nothing written. Errors in the later steps arrive as
		// UResultFileException.
		boolean pass;
		// createQueryEngine()
		pass = createQueryEngine();
		if (!pass)
			return pass;

		// getResultSet()
		getResultSet();

		// build DbRecordModel
		createRecordModel();

		// create blobfile
		createBlobFiles();

		generateResultFile();

		return true;
	}

	/**
	 * Each checked failure in this method becomes UResultFileException code 1. The engine calls
	 * must run in this order: initialize before the parameter table is available, parameter setup
	 * before initParameters, and start last.
	 */
	protected boolean createQueryEngine()
		throws UResultFileException {

		// get query's fields
		Vector fieldVector = queriable.getFields();
		int size = fieldVector.size();
		Vector fields = new Vector(size);
		for (int i = 0; i < size; i++) {
			fields.addElement(
				((JetUResourceEntity)fieldVector.elementAt(i)).getResourceName());
		}

		// createQueryEngine
		try {
			ueng =
				UQueryEngine.createEngine(
					this.universe,
					queriable.getDatabase().getResourceName(),
					queriable.getResourceName(),
					fields,
					null,
					null,
					false);

			// initalize
			ueng.initialize();

			// populate and init parameters
			Hashtable hashtable = ueng.getParamsBuff();
			populateParameters(hashtable);
			// If any parameter exists, the method returns false before start(), so ueng is left
			// created but not started.
			if (!initParameters(dialogContainer, hashtable)) {
				return false;
			}

			// prepare query engine
			ueng.initParameters();

			// do query on whole database
			ueng.start();
		} catch (CannotFindQuery e) {
			throw new UResultFileException(1, e.getMessage());
		} catch (CannotFindEntity e) {
			throw new UResultFileException(1, e.getMessage());
		} catch (InvalidParameterException e) {
			throw new UResultFileException(1, e.getMessage());
		} catch (CannotFindFrmlRefFld e) {
			throw new UResultFileException(1, e.getMessage());
		} catch (ParameterNotResolved e) {
			throw new UResultFileException(1, e.getMessage());
		} catch (FormulaHasGrammarError e) {
			throw new UResultFileException(1, e.getMessage());
		} catch (FldNotFoundInQuery e) {
			throw new UResultFileException(1, e.getMessage());
		} catch (SubLinkError e) {
			throw new UResultFileException(1, e.getMessage());
		} catch (CannotUseGlobalVarInFrmlWhere e) {
			throw new UResultFileException(1, e.getMessage());
		} catch (ParseFormulaFailedException e) {
			throw new UResultFileException(1, e.getMessage());
		} catch (QueryWhereFormulaGrammarError e) {
			throw new UResultFileException(1, e.getMessage());
		} catch (FormulaRingException e) {
			throw new UResultFileException(1, e.getMessage());
		} catch (LoadUserDataSourceException e) {
			throw new UResultFileException(1, e.getMessage());
		} catch (JRUserDataSourceException e) {
			throw new UResultFileException(1, e.getMessage());
		} catch (JRResultSetException e) {
			throw new UResultFileException(1, e.getMessage());
		} catch (SQLException e) {
			throw new UResultFileException(1, e.getMessage());
		} catch (ClassNotFoundException e) {
			throw new UResultFileException(1, e.getMessage());
		}

		return true;
	}

	/**
	 *	Checks whether the query can run without parameters.
	 *	@return true if there are no parameters, else false.
	 *	@param dialogContainer dialog container
	 *	@param hPDesc parameter description table
	 */
	static protected boolean initParameters(
		Container dialogContainer,
		Hashtable hPDesc)
		throws InvalidParameterException {

		// Returns false for any non-empty table, whatever the parameter values are.
		if (hPDesc.isEmpty() == false) {
			// queries with parameters are not handled
			return false;
		}
		return true;
	}

	/**
	 * Fills value lists only for parameters whose getBeColumn() is 4. The DataCollection is
	 * created on first use and then shared by later parameters.
	 */
	void populateParameters(Hashtable hPDesc) throws SQLException, ClassNotFoundException, InvalidParameterException {
		Enumeration enu = hPDesc.elements();
		while (enu.hasMoreElements()) {
			ParamDesc pd = (ParamDesc) (enu.nextElement());
			// fill value lists only for column-bound parameters
			if (pd.getBeColumn() == 4) {
				if (dataCollection == null)
					dataCollection = new DataCollection();
				Vector[] vs = dataCollection.getResultSet(universe, queriable.getDatabase().getResourceName(),
						pd.getColumn(), pd.getColumns(), pd.isDistinct(), pd.getFormat());
				pd.setValues((Vector)vs[0], Locale.getDefault());
				// vs[0] holds the values. If a second vector is present, it supplies the shown
				// values; otherwise the values themselves are shown. The default index is set only
				// when there is at least one value.
				pd.setShowValues((Vector)(vs.length > 1 ? vs[1] : vs[0]));
				if (!vs[0].isEmpty())
					pd.setDefaultIndex(0);
			}
		}
	}

	/**
	 * Failures here are reported as code 2.
	 */
	protected void getResultSet() throws UResultFileException {

		try {
			rs = ueng.getResultSet();
		} catch (LoadUserDataSourceException e) {
			throw new UResultFileException(2, e.getMessage());
		} catch (ClassNotFoundException e) {
			throw new UResultFileException(2, e.getMessage());
		} catch (SQLException e) {
			throw new UResultFileException(2, e.getMessage());
		} catch (ParameterFormatInvalid e) {
			throw new UResultFileException(2, e.getMessage());
		}
	}

	/**
	 *	Prepare columnDesptions and build DataRecordModel from ResultSet
	 */
	protected void createRecordModel() throws UResultFileException {

		// build DbColDesp
		Vector vDbFlds = ueng.getDbFlds();
		// The back-index arrays are indexed by 1-based result-set column. The stored value is a
		// 1-based position in the matching field list, and -1 in the database field array means
		// the column comes from the local-where fields.
		int[] t_dbFldsBackIndex = ueng.getDbFldsBackIndex();
		Vector vWhereFlds = null;
		int[] t_whereFldsBackIndex = null;

		if (ueng.haveLocalWhere() == true) {
			vWhereFlds = ueng.getDbFldsInLocalWhere();
			t_whereFldsBackIndex = ueng.getDbFldsInLocalWhereBackIndex();
		}

		int rsSize = vDbFlds.size();
		if (ueng.haveLocalWhere())
			rsSize += vWhereFlds.size();

		// build vFields and columnMap
		Vector vFields = new Vector(rsSize + 1);
		// columnMap has slot 0 unused, so that 1-based columns index it directly.
		int[] columnMap = new int[rsSize + 1];

		// build vFields by index 
		for (int index = 1, k = 0; index <= rsSize; ++index) {

			// Worked example: suppose the database back index is [_,2,-1,1] and the where back
			// index has 1 at column 2. Then vFields becomes db[1], where[0], db[0], and columnMap
			// becomes [_,0,1,2].
			if (t_dbFldsBackIndex[index] != -1) {
				vFields.addElement(vDbFlds.elementAt(t_dbFldsBackIndex[index] - 1));
				columnMap[index] = k++;
			} else {
				if (vWhereFlds == null || t_whereFldsBackIndex == null) {
					columnMap[index] = -1;
					continue;
				}
				vFields.addElement(vWhereFlds.elementAt(t_whereFldsBackIndex[index] - 1));
				columnMap[index] = k++;
			}
		}

		// fill colDesc array.
		colDescs = new DbColDesc[rsSize];
		for (int j = 0; j < rsSize; ++j) {

			String fieldName = (String)vFields.elementAt(j);
			// Each SQL type is looked up from the universe by field name, not taken from the
			// ResultSet metadata.
			colDescs[j] = new DbColDesc(universe.getSQLType(queriable.getDatabase().getResourceName(), queriable.getResourceName(), fieldName));
			colDescs[j].setColName(fieldName);

		}

		try {
			recordModel = new URecordModel(colDescs);
			// A failure while attaching the result set is reported as code 3.
			recordModel.setResultSet(rs);
			recordModel.setColumnMap(columnMap);
		} catch (SQLException e) {
			throw new UResultFileException(3, e.getMessage());
		}
	}

	/**
	 *	Create blob file for every blob type column
	 */
	protected void createBlobFiles() throws UResultFileException {

		try {
			for (int i = 0; i < colDescs.length; i++) {
				// The blob file for column i is named resultFile's path plus ".col" plus i. For
				// example, column 3 of "out.rf" uses "out.rf.col3". An IOException here is
				// reported as code 4.
				if (colDescs[i].getSqlType() == Types.LONGVARCHAR
					|| colDescs[i].getSqlType() == Types.LONGVARBINARY
					|| colDescs[i].getSqlType() == Types.CLOB
					|| colDescs[i].getSqlType() == Types.BLOB
					|| colDescs[i].isArray()) {
					// build blobfile name
					String fName =
						new StringBuffer().append(resultFile.getPath()).append(BLOB_FILE_EXTENSION).append(i).toString();
					// create blob RAFile
					RAFile rb = new RAFile(fName, "rw");
					// add to BlobFileMap
					blobFileMap.put(colDescs[i], rb);
				}
			}
		} catch (IOException e) {
			throw new UResultFileException(4, e.getMessage());
		}
	}

	/**
	 * Error codes: a DbBufSQLException or an IOException becomes code 7, and any other
	 * SQLException becomes code 6. Description-file failures arrive as code 8 from
	 * generateDescriptionFile.
	 */
	protected void generateResultFile()
		throws UResultFileException {

		try {
			//create query result file dbbuffer 
			dbBuffer = new UDbBuffer(recordModel, resultFile, blobFileMap);

			//populate quick result file dbbuffer accroding resultset
			try {
				dbBuffer.setNeedWaitFetch(false);
				// The loop has no exit condition; it ends only when fetch throws
				// NoRecordsFoundException or EndOfRecordsException.
				while (true) {
					recordModel.fetch();
					Record rec = recordModel.currentRecord;
					dbBuffer.addRecord(rec);
				}
			} catch (NoRecordsFoundException e) {
				// Both end exceptions run the same sequence. The buffer is finished and written
				// out, closing it also closes the blob files, and only then are the records
				// counted for the description file and the engine ended.
				dbBuffer.finish();
				dbBuffer.refreshAllToFile();
				dbBuffer.close();
				// write descrition file
				generateDescriptionFile();
				close();
			} catch (EndOfRecordsException e) {
				dbBuffer.finish();
				dbBuffer.refreshAllToFile();
				dbBuffer.close();
				// write descrition file
				generateDescriptionFile();
				close();
			}

		} catch (SQLException e) {
			// DbBufSQLException is checked first because it is a kind of SQLException, and it maps
			// to code 7 instead of 6.
			if (e instanceof DbBufSQLException) {
				throw new UResultFileException(7, e.getMessage());
			} else {
				throw new UResultFileException(6, e.getMessage());
			}
		} catch (IOException e) {
			throw new UResultFileException(7, e.getMessage());
		}
	}

	protected void generateDescriptionFile()
		throws UResultFileException {

		// The count is taken from the finished buffer and stored in the model, because
		// URecordModel.write puts it at the end of the description file.
		int rc = dbBuffer.countRecords();
		recordModel.setRecordCount(rc);
		// write query result file description into another file 
		try {
			String fName = new StringBuffer().append(resultFile.getPath()).append(this.DESCRIPTION_FILE_EXTENSION).toString();
			RAFile descFile = new RAFile(fName, "rw");
			recordModel.write(descFile);
			descFile.close();
		} catch (IOException e) {
			throw new UResultFileException(8, e.getMessage());
		}
	}

	/**
	 * Ends the query engine if createQueryEngine got far enough to create one. generateResultFile
	 * calls this after the description file has been written.
	 */
	public void close() throws SQLException {

		if (ueng != null) {
			ueng.end();
		}
	}
}
