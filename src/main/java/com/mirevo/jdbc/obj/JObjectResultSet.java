/*
 * Turns Java object collections into joined rows, one table per distinct table name in the column
 * descriptors, each table's rows produced by running its parent accessing path. init groups
 * columns by table, ends at once if any table has no rows, orders the tables (by row count, then
 * by the join lists from setJoinInfo) and builds one record model per table. Every table except
 * the last also gets a DbBuffer. nextRecord then drives fillNext. fillNext steps the tables like
 * an odometer: it reads rows from iterators on the first pass and replays buffered rows
 * afterwards, matching join columns and optionally filtering with a report formula. setJoinInfo,
 * setFormulaWhereInfo and setDbBufferInfo take effect only when called before init.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.JMetaData;
import com.mirevo.jdbc.JResultSetable;
import com.mirevo.jdbc.UnsupportedException;
import com.mirevo.jdbc.model.AbstractAccessingPath;
import com.mirevo.jdbc.util.DataTools;
import com.mirevo.jdbc.util.DupIntHashtable;
import com.mirevo.jdbc.util.IntCircle;
import com.mirevo.jdbc.util.IntHashtable;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBit;
import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecord;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;

import toolkit.db.PsqlJoin;

/**
 * Supports Java object-based joins.
 */
public class JObjectResultSet implements JResultSetable {

	/**
	 * Gets the class lazily through loadClass and caches it in classRef, so the logger is named
	 * after this class.
	 */
	private static JRLogger logger =
		JRLogger.getLogger(
			(JObjectResultSet.classRef == null
				? (JObjectResultSet.classRef =
					loadClass("com.mirevo.jdbc.obj.JObjectResultSet"))
				: JObjectResultSet.classRef)
				.getName());

	protected ColumnDesc[] descs;
	protected JMetaData meta;
	/**
	 * Table names in processing order, set by rangeTableBySize and possibly rebuilt by
	 * rangeTableByJoin; every per-table array below is indexed by position in this array, not by
	 * the tableIndex set in init.
	 */
	protected String[] tableNames;
	/**
	 * Position of the final table, which is streamed from its iterator without a buffer; running
	 * past its rows ends the result.
	 */
	private int lastIndex;
	protected int tSize;
	/**
	 * Set when any table is empty or the last table runs out; nextRecord then returns false.
	 */
	protected boolean bEnd = false;
	/**
	 * Counts records accepted by fillNext, which is why size grows only as rows are fetched.
	 */
	protected int iRecNum = 0;
	/**
	 * Forward joins; rangeTableByJoin replaces this with a new vector holding only the joins it
	 * placed.
	 */
	protected Vector vPsqlJoin;
	protected Vector vPsqlJoin2 = null;
	protected Vector vPsqlJoin1d = null;

	/**
	 * rowPos[i] is the next row of table i to visit, and rowCounts[i] is its end; matchRows may
	 * shrink a count to the last matched row.
	 */
	private int[] rowCounts;
	private int[] rowPos;
	private DbRecordModel[] models;
	/**
	 * One buffer per table except the last (length tSize - 1), holding that table's rows for
	 * replay once its iterator is dropped.
	 */
	private DbBuffer[] buffers;
	private ColumnDesc[][] columnsByTable;
	private JIterator[] iterators;
	/**
	 * Number of fillNext calls so far; zero marks the first call, when nextRecord binds the
	 * caller's array and matchRows stores matches at slot 0.
	 */
	private int fetchCount;

	private JetRptFormula rptFormula;
	private JavaFormula javaFormula;
	private DbRecordModel filterModel;
	private Hashtable columnMap;
	/**
	 * Position in the filter model of the boolean cell the formula writes its verdict to.
	 */
	private int resultColumn;

	/**
	 * Maps a later table position to the earlier position it is joined to, because putJoinInfo
	 * always places the partner first; lookups treat -1 as no entry.
	 */
	private IntHashtable forwardJoin;
	private IntHashtable backwardJoin = null;
	/**
	 * Maps a table in a forward join to the position of a table later bound to it by a backward
	 * join, telling recordMatch which values to index.
	 */
	private IntHashtable rebinds;

	/**
	 * Per-table join column index within that table's columns, -1 when the table takes no part in
	 * a join.
	 */
	private int[] forwardCol;
	private int[] backwardCol;
	/**
	 * forwardRow keeps the partner row with the best matched value so far, where rewinds restart;
	 * forwardCell keeps the latest matched partner row. Both use -1 for unset.
	 */
	private int[] forwardRow;
	private int[] forwardCell;
	/**
	 * For a joined table, maps its buffered row number to the partner rows it matched; duplicate
	 * keys allowed.
	 */
	private DupIntHashtable[] forwardIndex;
	/**
	 * Holds either a DupIntHashtable of row matches or a Hashtable from a value's string form to
	 * an IntCircle of rows, depending on how putJoinInfo set the slot.
	 */
	private Object[] backwardIndex;
	/**
	 * Row cursors of partner rows still to visit; length lastIndex, since only tables before the
	 * last are partners.
	 */
	private IntCircle[] cursors;
	/**
	 * Largest join value matched so far per partner table; a later match replaces it only when its
	 * value compares greater.
	 */
	private DbValue[] bestValue;

	/**
	 * When set and a table exceeds the buffer limit, element 0 equal to 1 gives the DbBuffer
	 * boolean flag and elements 1 and 2 its sizes.
	 */
	protected int[] dbBufferInfo; 

	static Class classRef;

	/**
	 * @see com.mirevo.jdbc.JResultSetable#init(ColumnDesc[])
	 */
	public void init(ColumnDesc[] descs) throws SQLException {
		// Each column keeps its overall position as the tmp index, which nextRecord uses to place
		// values in the caller's array.
		this.descs = descs;
		meta = new JMetaData(descs);
		int i, iRowNum;
		boolean emptyTable = true;
		Hashtable tables = new Hashtable();
		int tableIndex, columnIndex;
		tableIndex = columnIndex = 0;
		Hashtable tableIndexes = new Hashtable(6);
		for (i = 0; i < descs.length; i++) {
			ColumnDesc desc = descs[i];
			desc.setTmpColumnIndex(i);
			String tableName = desc.getTableName();
			// values[0] holds the row count, values[1] the collection and values[2] the table's
			// columns; only the first column of a table runs the accessing path.
			Object[] values = (Object[]) tables.get(tableName);
			if (values == null) {
				values = new Object[3];
				try {
					Object obj =
						desc.getParent().getDirectAccessingPath().exec();
					JCollection jcol = null;
					// Tries JCollection, then a Vector wrapper, then a Collection wrapper; a
					// failed cast is swallowed and moves to the next form. A result of none of
					// these types leaves jcol null, and the table then counts as empty.
					try {
						jcol = (JCollection) obj;
					} catch (Throwable e) {
						try {
							jcol = new VCollection((Vector) obj);
						} catch (Throwable e1) {
							try {
								jcol = new CCollection((Collection) obj);
							} catch (Throwable e2) {
							}
						}
					}
					iRowNum = 0;
					if(jcol != null) {
						iRowNum = jcol.size(); //... Object RecordNum
							// Once a table reports zero rows, emptyTable stays true for later
							// tables, so any empty table empties the whole result, as an inner
							// join or cross product would.
							if (i == 0) {
							emptyTable = iRowNum == 0;
						} else if (iRowNum == 0 || emptyTable) {
							emptyTable = true;
						} else {
							emptyTable = false;
						}
					} else {
						emptyTable = true;
					}
					values[0] = new Integer(iRowNum); 			//0:total Row
					values[1] = jcol;

					Vector vc = new Vector(1); 					//2:columndesc
					// column index for a table
					columnIndex = 0;
					desc.setColumnIndex(columnIndex);
					// table index
					tableIndex = tableIndexes.size();
					desc.setTableIndex(tableIndex);
					tableIndexes.put(tableName, new Integer(tableIndex));

					vc.addElement(desc);
					values[2] = vc;
					tables.put(tableName, values);
				} catch (ClassNotFoundException e) {
					if (logger.isErrorEnabled()) {
						logger.error("", e);
					}
					// Reflection failures while producing a table become SQLExceptions; for
					// InvocationTargetException the message comes from the target exception.
					throw new SQLException(e.getMessage());
				} catch (IllegalAccessException e) {
					if (logger.isErrorEnabled()) {
						logger.error("", e);
					}
					throw new SQLException(e.getMessage());
				} catch (InvocationTargetException e) {
					if (logger.isErrorEnabled()) {
						logger.error("", e);
					}
					throw new SQLException(e.getTargetException().getMessage());
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					throw new SQLException(e.getMessage());
				}
			} else {
				Vector vc = (Vector) values[2];
				// Later columns of a known table take the next column slot of that table.
				columnIndex = vc.size();
				desc.setColumnIndex(columnIndex);
				desc.setTableIndex(((Integer)tableIndexes.get(tableName)).intValue());
				if(vc.indexOf(desc) == -1) {
					vc.addElement(desc);
				}
			}
		}
		// With an empty table, no ordering or buffers are built, so nextRecord returns false right
		// away.
		if (emptyTable) {
			bEnd = true;
		} else {
			tSize = tables.size();
			lastIndex = tSize - 1;
			rangTable(tables);
			initFetchData(tables);
		}
		if (logger.isDebugEnabled() && tSize > 1) {
		}
	}

	/**
	 * Size ordering always runs first, because rangeTableByJoin works from the size-ordered names
	 * and the row-count map it returns.
	 */
	protected void rangTable(Hashtable tables) {
		Hashtable hTmp = rangeTableBySize(tables);
		if (vPsqlJoin != null || vPsqlJoin2 != null) {
			rangeTableByJoin(tables, hTmp);
		}
	}

	/**
	 * Insertion sort of tables by ascending row count; a table moves before the first one with a
	 * strictly larger count, so ties keep Hashtable enumeration order. Example: counts A=5, B=2,
	 * C=9 enumerated A, B, C give B, A, C.
	 */
	protected final Hashtable rangeTableBySize(Hashtable tables) {
		int[] values = new int[tSize];
		Hashtable hTmp=new Hashtable(tSize);
		Enumeration iter=tables.keys();
		int i =0;
		tableNames = new String[tSize];
		int j;
		while (iter.hasMoreElements()){
			String name=(String)iter.nextElement();
			int curValue=((Integer)((Object[])tables.get(name))[0]).intValue();
			hTmp.put(name, new Integer(curValue));
			boolean insert=false;
			for( j=0;j<i & !insert;j++) {
				if(curValue<values[j]) {
					for(int x=i;x>j;x--) {
						values[x]=values[x-1];
						tableNames[x]=tableNames[x-1];
					}
					values[j]=curValue;
					tableNames[j]=name;
					insert=true;
				}
			}
			if(!insert){
				tableNames[i]=name;
				values[i]=curValue;
			}
			i++;
		}
		// The returned name-to-count map is later used by rangePsqlJoin to weigh joins.
		return hTmp;
	}

	/**
	 * Sets every join column, row and cell slot to -1 so untouched tables read as unjoined.
	 * initFetchData reallocates rowCounts later.
	 */
	protected void initJoinData() {
		forwardCol = new int[tSize];
		forwardRow = new int[tSize];
		forwardCell = new int[tSize];
		forwardIndex = new DupIntHashtable[tSize];
		rowCounts = new int[tSize];
		int i;
		for(i = 0; i < tSize; i++) {
			forwardCol[i] = -1;
			forwardRow[i] = -1;
			forwardCell[i] = -1;
		}
		forwardJoin = new IntHashtable(vPsqlJoin.size());
		if (vPsqlJoin2 != null) {
			backwardJoin = new IntHashtable(vPsqlJoin2.size());
			backwardCol = new int[tSize];
        			for(i = 0;i < tSize;i++) {
				backwardCol[i] = -1;
			}
			backwardIndex = new Object[tSize];
		}
		cursors = new IntCircle[lastIndex];
		for(i = 0;i < lastIndex;i++){
			cursors[i] = null;
		}
		bestValue = new DbValue[lastIndex];
	}

	/**
	 * Must run after the table order is final, since iterators, models and buffers are stored by
	 * final position.
	 */
	protected void initFetchData(Hashtable tables) {
		boolean pickExtreme = true;
		rowCounts = new int[tSize];
		iterators = new JIterator[tSize];
		models = new DbRecordModel[tSize];
		// The last table is never buffered; it drives the outermost loop straight from its
		// iterator.
		buffers = new DbBuffer[tSize - 1];
		columnsByTable = new ColumnDesc[tSize][];
		rowPos = new int[tSize];
		for (int i = 0; i < tSize; i++) {
			String tableName = tableNames[i];
			rowPos[i] = 0;
			Object[] values = (Object[]) tables.get(tableName);
			JCollection col = (JCollection) values[1];
			iterators[i] = col.getIterator();
			int total = ((Integer) values[0]).intValue();
			rowCounts[i] = total;
			Vector v = (Vector) values[2];
			DbColDesc[] dbDescs = new DbColDesc[v.size()];
			columnsByTable[i] = new ColumnDesc[dbDescs.length];
			for (int j = 0; j < dbDescs.length; j++) {
				ColumnDesc desc = (ColumnDesc) v.elementAt(j);
				columnsByTable[i][j] = desc;
				dbDescs[j] = desc.createDbColDesc();
			}
			models[i] = new DbRecordModel(dbDescs, (Groupable) null);
			// Buffers whose estimated size exceeds the limit are built with pickLeast set and do
			// not wait for fetches.
			if (i < rowCounts.length - 1) {
				boolean pickLeast =
					exceedsBufferLimit(models[i].getColDescs(), total);
				if (dbBufferInfo != null && pickLeast) {
					buffers[i] = new DbBuffer(dbBufferInfo[0]==1, models[i], 0, dbBufferInfo[1], dbBufferInfo[2]);
				} else {
					buffers[i] = new DbBuffer(models[i], pickLeast);
				}
				if (pickLeast) {
					buffers[i].setNeedWaitFetch(false);
				}
			}
		}
		// Column mapping needs columnsByTable, so it runs only after every table's columns are in
		// place.
		if (rptFormula != null && filterModel != null) {
			mapFormulaColumns(filterModel.getColDescs(), columnsByTable);
		}
	}

	/**
	 * Works on a copy of the size order; putJoinInfo blanks each name in the copy as it places
	 * that table in this.tableNames, so an empty string marks a placed table.
	 */
	protected void rangeTableByJoin(Hashtable tables, Hashtable hTmp) {
		initJoinData();
		int pos = 0;
		String[] tableNames = new String[tSize];
		System.arraycopy(this.tableNames, 0, tableNames, 0, tSize);
		if (vPsqlJoin != null) {
			int rank = vPsqlJoin.size();
			PsqlJoin[] joins = rangePsqlJoin(vPsqlJoin, hTmp);
			this.tableNames=new String[tSize];
			vPsqlJoin=new Vector(rank);
			for(int i=0;i<rank;i++) {
				PsqlJoin psqlJoin=joins[i];
				pos = putJoinInfo(psqlJoin, tableNames, pos, tables, true);
			}
		}
		if (vPsqlJoin2 != null) {
			int rank = vPsqlJoin2.size();
			// Tables already placed get weight 0, so backward joins that touch them weigh less in
			// rangePsqlJoin.
			for(int i = 0;i < pos;i++){
				hTmp.put(this.tableNames[i], new Integer(0));
			}
			PsqlJoin[] joins = rangePsqlJoin(vPsqlJoin2, hTmp);
			rebinds = new IntHashtable(rank);
			for(int i = 0;i < rank;i++) {
				PsqlJoin psqlJoin = joins[i];
				pos = putJoinInfo(psqlJoin, tableNames, pos, tables, false);
			}
		}

		if (vPsqlJoin1d != null) {
			int rank = vPsqlJoin1d.size();
			for(int i=0;i<rank;i++){
				PsqlJoin psqlJoin = (PsqlJoin) vPsqlJoin1d.elementAt(i);
				pos = putJoinInfo(psqlJoin, tableNames, pos, tables, true);
			}
		}

		// Tables no join placed are appended in their size order after the joined ones.
		if (pos < tSize) {
			for(int i = 0;i < tSize;i++){
				String cur = tableNames[i];
				if(cur.length() > 0){
					this.tableNames[pos] = cur;
					pos++;
				}
			}
		}
	}

	/**
	 * Returns the next free position. A join whose two tables are both already placed is dropped
	 * and not re-added to vPsqlJoin.
	 */
	protected int putJoinInfo(PsqlJoin psqlJoin, String[] tableNames, int pos, Hashtable tables, boolean joinTag){
		int i = -1;
		String tableFrom = psqlJoin.getTableFrom().name;
		String tableTo = psqlJoin.getTableTo().name;
		// Lookups run against the unplaced copy, so -1 means the table is already placed or
		// unknown.
		int indexFrom = getIndexOfAry(tableFrom, tableNames);
		if (indexFrom > -1) {
			tableNames[indexFrom] = "";
		}
		int indexTo = getIndexOfAry(tableTo, tableNames);
		if (indexTo > -1) {
			tableNames[indexTo] = "";
		}
		if (indexFrom != -1 || indexTo != -1) {
			vPsqlJoin.addElement(psqlJoin);
			int colIndexTo = getColIndex(psqlJoin.getColumnTo().name, ((Vector) ((Object[]) tables.get(tableTo))[2]));
			int colIndexFrom = getColIndex(psqlJoin.getColumnFrom().name, ((Vector) ((Object[]) tables.get(tableFrom))[2]));
			// fraTotal is taken from tableTo and toTotal from tableFrom; they size the index
			// tables below.
			int fraTotal = ((Integer)((Object[]) tables.get(tableTo))[0]).intValue();
			int toTotal = ((Integer)((Object[]) tables.get(tableFrom))[0]).intValue();
			// When both tables are new, the one earlier in size order goes first, and the second
			// becomes the key pointing back to it, so a key is always the larger position.
			if (indexFrom > -1 && indexTo > -1) {
				if (indexFrom < indexTo) {
					this.tableNames[pos] = tableFrom;
					this.tableNames[pos + 1] = tableTo;
					if (joinTag) {
						forwardJoin.put(pos + 1, pos);
						forwardIndex[pos + 1] = new DupIntHashtable(fraTotal);
						forwardCol[pos] = colIndexFrom;
						forwardCol[pos + 1] = colIndexTo;
					} else {
						backwardJoin.put(pos + 1, pos);
						backwardIndex[pos + 1] = new DupIntHashtable(toTotal);
						backwardCol[pos] = colIndexFrom;
						backwardCol[pos + 1] = colIndexTo;
					}
				} else {
					this.tableNames[pos] = tableTo;
					this.tableNames[pos + 1] = tableFrom;
					if (joinTag) {
						forwardJoin.put(pos + 1, pos);
						forwardIndex[pos + 1] = new DupIntHashtable(toTotal);
						forwardCol[pos] = colIndexTo;
						forwardCol[pos + 1] = colIndexFrom;
					} else {
						backwardJoin.put(pos + 1, pos);
						backwardIndex[pos + 1] = new DupIntHashtable(toTotal);
						backwardCol[pos] = colIndexTo;
						backwardCol[pos + 1] = colIndexFrom;
					}
				}
				pos += 2;
			} else if (indexFrom > -1) {
				i = getIndexOfAry(tableTo, this.tableNames);
				this.tableNames[pos] = tableFrom;
				if (joinTag) {
					forwardJoin.put(pos, i);
					forwardIndex[pos] = new DupIntHashtable(toTotal);
					forwardCol[pos] = colIndexFrom;
				} else {
					// A backward join is kept only if the placed table has no backward column yet
					// or uses the same one.
					if (backwardCol[i] == -1 || backwardCol[i] == colIndexTo) {
						backwardJoin.put(pos, i);
						// If the placed table is already in a forward join, the backward link is
						// recorded in rebinds. A value-keyed Hashtable is then made at the table
						// whose forward partner it is, or at the table itself, which is where
						// indexValue and findRow look.
						if (forwardJoin.get(i) != -1 || forwardJoin.contains(i)) {
							rebinds.put(i, pos);
							int key = forwardJoin.getKey(i);
							if (key != -1) {
								backwardIndex[key] = new Hashtable(fraTotal);
							} else {
								backwardIndex[i] = new Hashtable(fraTotal);
							}
						}
						backwardIndex[pos] = new DupIntHashtable(toTotal);
						backwardCol[i] = colIndexTo;
						backwardCol[pos] = colIndexFrom;
					}
				}
				pos++;
			} else if (indexTo > -1) {
				i = getIndexOfAry(tableFrom, this.tableNames);
				this.tableNames[pos] = tableTo;
				if (joinTag) {
					forwardJoin.put(pos, i);
					forwardIndex[pos] = new DupIntHashtable(fraTotal);
					forwardCol[pos] = colIndexTo;
				} else {
					if (backwardCol[i] == -1 || backwardCol[i] == colIndexFrom) {
						backwardJoin.put(pos, i);
						if (forwardJoin.get(i) != -1 || forwardJoin.contains(i)) {
							rebinds.put(i, pos);
							int key = forwardJoin.getKey(i);
							if (key != -1) {
								backwardIndex[key] = new Hashtable(toTotal);
							} else {
								backwardIndex[i] = new Hashtable(toTotal);
							}
						}
						backwardIndex[pos] = new DupIntHashtable(fraTotal);
						backwardCol[i] = colIndexFrom;
						backwardCol[pos] = colIndexTo;
					}
				}
				pos++;
			}
		}
		return pos;
	}
	
	/**
	 * Insertion pass keyed on the sum of the two tables' weights from hTmp; both table names must
	 * be in hTmp, or the unboxing throws.
	 */
	protected PsqlJoin[] rangePsqlJoin(Vector vPsqlJoin, Hashtable hTmp) {
		int rank = vPsqlJoin.size();
		PsqlJoin[] psqlJoins = new PsqlJoin[rank];
		int[] valuePairs = new int[rank];
		for (int i = 0, k = 0; i < rank; i++) {
			boolean insert = false;
			PsqlJoin join = (PsqlJoin) vPsqlJoin.elementAt(i);
			int curValue =
				((Integer) hTmp.get(join.getTableFrom().name)).intValue() +
				((Integer) hTmp.get(join.getTableTo().name)).intValue();
			for (int j = 0; j < i - 1 & !insert; j++) {
				if (curValue < valuePairs[j]) {
					for (k = i; k > j; k--) {
						valuePairs[k] = valuePairs[k - 1];
						psqlJoins[k] = psqlJoins[k - 1];
					}

					valuePairs[j] = curValue;
					psqlJoins[j] = join;
					insert = true;
				}
			}
			if (!insert) {
				psqlJoins[i] = join;
				valuePairs[i] = curValue;
			}
		}
		return psqlJoins;
	}

	/**
	 * Returns the first column in the table's column list whose name matches exactly, or -1.
	 */
	protected static int getColIndex(String colname, Vector vc){
		int ret = -1;
		for(int i = 0;i < vc.size();i++){
			if(((ColumnDesc) vc.elementAt(i)).getColName().equals(colname)){
				ret = i;
				break;
			}
		}
		return ret;
	}

	protected static int getIndexOfAry(String tableName, String[] tableNames) {
		for (int i = 0; i < tableNames.length; i++) {
			if (tableNames[i].equals(tableName)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Sums the column precisions per row and multiplies by the row count. Example: four columns of
	 * precision 50 give 200 per row, and 1311 rows give 262200, which exceeds 262144.
	 */
	boolean exceedsBufferLimit(DbColDesc[] descs, int fetchLimit) {
		int bufferSizePerRecord = 0;
		for (int i = 0; i < descs.length; i++) {
			bufferSizePerRecord += descs[i].getPrecision();
		}
		return bufferSizePerRecord * fetchLimit > 262144;
	}

	public ColumnDesc[] getColDescs() throws SQLException {
		return descs;
	}

	/**
	 * Random access is not offered; rows come only in order through nextRecord.
	 */
	public void getRecord(DbValue[] record, int iRowIndex) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * The caller's array must have at least as many slots as there are columns.
	 */
	public boolean nextRecord(DbValue[] record) throws SQLException {
		if (bEnd) {
			return false;
		}
		// On the first call the caller's array is filled with the models' own DbValue objects, so
		// later fills into the models appear in the caller's record without copying.
		if (fetchCount == 0) {
			for (int i = 0; i < columnsByTable.length; i++) {
				DbValue[] values =
					models[i].currentRecord.getValueArray();
				for (int j = 0; j < columnsByTable[i].length; j++) {
					record[columnsByTable[i][j].getTmpColumnIndex()] = 
						values[j];
				}
			}
		}
		boolean acceptance = false;
		// Rejected combinations are skipped by calling fillNext again until one is accepted or
		// bEnd is set.
		do {
			acceptance = fillNext();
			fetchCount++;
			if (acceptance) {
				iRecNum++;
			}
			if (!acceptance && bEnd) {
				return false;
			}
		} while (!acceptance);
		return true;
	}

	public JMetaData getMetaData() throws SQLException {
		return meta;
	}

	public int size() throws SQLException {
		return iRecNum;
	}

	/**
	 * A filter column with a real name is matched case-insensitively against TABLE_COLUMN of
	 * result columns, and the first match wins; for example real name orders_id matches table
	 * Orders, column Id. A column without a real name whose name equals the formula's column
	 * becomes resultColumn.
	 */
	private void mapFormulaColumns(DbColDesc[] descs, ColumnDesc[][] columnsByTable) {
		int i, j, k;
		i = j = k = 0;
		String formulaColName = rptFormula.getColDesc().getColName();
		columnMap = new Hashtable(descs.length - 2);
		boolean bDone;
		for (i = 0; i < descs.length; i++) {
			DbColDesc desc = descs[i];
			String colName = desc.getRealColName();
			if(colName != null){
				colName = colName.toUpperCase();
				bDone = false;
				for (j = 0; j < columnsByTable.length && !bDone; j++) {
					for (k = 0; k < columnsByTable[j].length && !bDone; k++) {
						ColumnDesc colDesc = columnsByTable[j][k];
						String tmp = new StringBuffer().
							append(colDesc.getTableName()).
							append("_").
							append(colDesc.getColName()).
							toString().
							toUpperCase();
						if (colName.compareTo(tmp) == 0) {
							int[] indexes = new int[2];
							indexes[0] = j;
							indexes[1] = k;
							columnMap.
								put(new Integer(desc.getColIndex()), indexes);
							bDone = true;
						}
					}
				}
			} else if (desc.getColName()!=null && desc.getColName().equals(formulaColName)) resultColumn=i;
		}
	}

	/**
	 * The value goes into the given DbValue in place.
	 */
	private void getValue(Object srcObj, ColumnDesc colDesc,
		DbValue value, int colIndex)throws SQLException{
		try {
			AbstractAccessingPath path = colDesc.getAccessingPath();
			Object[] defaults = path.getDefaultValues();
			// An unset first default is filled with the column index and written back, so this
			// happens only on the first call per path.
			if (defaults != null && defaults[0] == null) {
				defaults[0] = new Integer(colIndex);
				path.setDefaultValues(defaults);
			}
			
			Object obj = path.deepExec(srcObj);
			DataTools.setObject(value ,obj);
		} catch (NoSuchMethodException e2) {
			e2.printStackTrace();
			throw new SQLException(e2.getMessage());
		} catch (InvocationTargetException e2) {
			e2.printStackTrace();
			throw new SQLException(e2.getMessage());
		} catch (IllegalAccessException e2) {
			e2.printStackTrace();
			throw new SQLException(e2.getMessage());
		}
	}

	/**
	 * Reads the join cell from the table's live current record, choosing the forward or backward
	 * join column.
	 */
	private DbValue currentValue(int tid, boolean join){
		return models[tid].currentRecord.getCell(join ? forwardCol[tid] : backwardCol[tid]);
	}

	/**
	 * Seeks the buffered row first, so the table's current record changes as a side effect.
	 */
	private DbValue cellValue(int tid, int rid, boolean join){
		return seekRecord(tid, rid).getCell(join ? forwardCol[tid] : backwardCol[tid]);
	}

	/**
	 * Moves the buffer model's current record to row rid and refreshes it, so all callers share
	 * one positioned record per table.
	 */
	private Record seekRecord(int tid, int rid){
		Record record = buffers[tid].getRecordModel().currentRecord;
		record.setRecordIndex(rid);
		record.refresh(true);
		return record;
	}

	/**
	 * An exhausted table is read from its buffer at rid; a live table uses its current record and
	 * ignores rid.
	 */
	private DbValue valueAt(int tid, int rid, boolean join){
		return isExhausted(tid) ? cellValue(tid, rid, join) : currentValue(tid, join);
	}

	/**
	 * Callers treat this as the slot the next added row takes, so this value minus one is the last
	 * stored row.
	 */
	private int currentEnd(int tid){
		return buffers[tid].getCurrentEnd();
	}

	/**
	 * Replays the partner rows that matched buffered row rowPos[tid], loading the first and
	 * leaving the partner's rowPos on the second.
	 */
	private boolean advanceJoined(int tid, boolean join){
		boolean ret = true;
		int rid = rowPos[tid];
		int keys;
		DupIntHashtable map;
		if(join){
			keys = forwardJoin.get(tid);
			map = forwardIndex[tid];
		} else {
			keys = backwardJoin.get(tid);
			map = (DupIntHashtable) backwardIndex[tid];
		}
		// The cursor goes under the partner's index, so nextIndex and fillNext continue through
		// the remaining matches.
		cursors[keys] = map.getAll(rid);
		cursors[keys].reStart();
		int first = cursors[keys].hasNext() ? cursors[keys].next() : rowCounts[keys];
		rowPos[keys] = cursors[keys].hasNext() ? cursors[keys].next() : rowCounts[keys];
		// A first value equal to the partner's row count means no match; cellValue is called here
		// only for its seek.
		if(first < rowCounts[keys]){
			cellValue(keys, first, join);
			cellValue(tid, rid, join);
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Adds row last[0] to the set of rows stored under the value's string form, without
	 * duplicates.
	 */
	private void indexValue(int tid, DbValue value, int[] last){
		int idx = forwardJoin.getKey(tid);
		if(idx != -1){
			tid = idx;
		}
		Hashtable buffer = (Hashtable) backwardIndex[tid];
		String key = value.toString();
		IntCircle cursor = (IntCircle) buffer.get(key);
		if(cursor == null){
			cursor = new IntCircle();
			cursor.addElement(last[0]);
		} else if(!cursor.contains(last[0])){
			cursor.addElement(last[0]);
		}
		buffer.put(key, cursor);
	}

	/**
	 * Returns the first row stored for the value and leaves its cursor in cursors for linkRows, or
	 * -1 if none.
	 */
	private int findRow(int tid, DbValue cur){
		int ret = -1;
		int idx = forwardJoin.getKey(tid);
		if(idx != -1){
			tid = idx;
		}
		IntCircle cursor = (IntCircle) ((Hashtable) backwardIndex[tid]).get(cur.toString());
		if(cursor != null && cursor.size() > 0){
			ret = cursor.elementAt(0);
			cursors[tid] = cursor;
		}
		return ret;
	}

	/**
	 * Compares table tid's join value with its forward partner's. The result is -1, 0 or 1 for
	 * callers, and only equality records a match.
	 */
	private int compareJoin(int tid){
		int opt = forwardJoin.get(tid);
		DbValue v1 = currentValue(tid, true);
		DbValue v2 = currentValue(opt, true);
		int ret = v1.compareTo(v2);
		if(ret == 0){
			// Only a greater value replaces the saved best, so forwardRow moves forward during
			// rewinds.
			if(bestValue[opt] == null || bestValue[opt].compareTo(v2) == -1){
				forwardRow[opt] = rowPos[opt];
				bestValue[opt] = v2;
			}
			forwardCell[opt] = rowPos[opt];
			if(tid < lastIndex){
				recordMatch(tid, -1, currentEnd(tid) - 1);
			}
		}
		return ret;
	}

	/**
	 * Stores one forward match and, when backward joins exist, indexes the backward values of
	 * rebound tables under the same row.
	 */
	private void recordMatch(int p, int di, int eoi){ // Current Record Pos,  Link Index, Current Record End
		int ci = forwardJoin.get(p);
		if(di == -1){
			di = rowPos[ci];
		}
		int key=-1;
		Object cur = null;
		forwardIndex[p].put(eoi, di);
		if(backwardJoin != null){
			if(rebinds.get(p) != -1){
				indexValue(p, currentValue(p, false), new int[]{eoi});
			}
			if(rebinds.get(ci) != -1){
				indexValue(ci, valueAt(ci, di, false), new int[]{eoi});
			}
		}
	}

	/**
	 * True once a table's iterator is dropped or all its rows are visited; its rows must then be
	 * reached by seeking its buffer.
	 */
	private boolean isExhausted(int tid){
		return iterators[tid] == null || rowPos[tid] >= rowCounts[tid];
	}

	/**
	 * Acts only when both tables are exhausted. It aligns the two joined tables on a shared first
	 * row, then positions the other forward partners of the lower table, and returns the parent
	 * row chosen, or ci unchanged.
	 */
	private int linkRows(int p, int c, int ci, int r, int tid){
		// With r known, the cursor comes from that row's matches. Otherwise ci seeds a one-row
		// cursor, or, when p is the lower table, the child rows that map to ci.
		if(isExhausted(p) && isExhausted(c)){
			if(r != -1){
				if(p > c){
					cursors[c] = forwardIndex[p].getAll(r);
				} else {
					cursors[p] = forwardIndex[c].getAll(r);
				}
			} else {
				IntCircle working = new IntCircle(1);
				if(p > c){
					working.addElement(ci);
					cursors[p] = working;
					cursors[c] = forwardIndex[p].getAll(ci);
				} else {
					cursors[c] = forwardIndex[c].getKeys(ci);
					int ind = cursors[c].first();
					cursors[p] = forwardIndex[c].getAll(ind);
				}
			}
			ci = cursors[p].first(); // parent table current row
			int cc = cursors[c].first(); // child table current row
			rowPos[p] = ci;
			seekRecord(p, ci);
			forwardCell[p] = forwardRow[p] = ci;
			rowPos[c] = cc;
			seekRecord(c, cc);
			forwardCell[c] = forwardRow[c] = cc;
			// The lower position is the shared partner, so its other linked tables, except this
			// pair and tid, move to rows matching its row.
			int fc = p > c ? c : p;
			IntCircle keys = forwardJoin.getKeys(fc);
			keys.removeElement(fc == p ? c : p);
			keys.removeElement(tid);
			for(int i=0;i < keys.size();i++){
				int idx = keys.elementAt(i);
				DupIntHashtable buffer = forwardIndex[idx];
				cursors[idx] = buffer.getAll(rowPos[fc]);
				int ind = cursors[idx].first();
				seekRecord(idx, ind);
				rowPos[idx] = ind;
			}
			// The shared table's rowPos moves to its next cursor entry, or to its end when the
			// cursor is spent.
			rowPos[fc] = cursors[fc].hasNext() ? cursors[fc].next() : rowCounts[fc];
		}
		return ci;
	}

	/**
	 * Returns the forward partner, or failing that the table that points to tid, or -1.
	 */
	private int partnerOf(int tid){
		int opt = forwardJoin.get(tid);
		if(opt == -1){
			opt = forwardJoin.getKey(tid);
		}
		return opt;
	}

	/**
	 * Reads table tid's next object and searches its exhausted partner for a matching join value.
	 * On a match it fills all columns and records the link; otherwise it exhausts tid and returns
	 * false.
	 */
	private boolean matchRows(int tid, JIterator iter, boolean join)throws SQLException{
		boolean totally = false;
		int col;
		DbValue value;
		Object srcObj;
		int optid = join ? forwardJoin.get(tid) : backwardJoin.get(tid);
		int cid = rowPos[tid];
		// Scanning restarts at the best matched partner row, so rows before it are not compared
		// again.
		int oid = forwardRow[optid] == -1 ? 0 : forwardRow[optid]; // compare start row
		int tcid = cid, toid = oid;
		value = valueAt(optid, oid, join);
		col = join ? forwardCol[tid] : backwardCol[tid];
		DbValue[] values = models[tid].currentRecord.getValueArray();
		DbValue current = values[col];
		ColumnDesc colDesc = columnsByTable[tid][col];
		int result = -1;
		srcObj = iter.next();
		getValue(srcObj, colDesc, current, col);

		// sortable data only with exceptions
		if(join){
			// Forward joins use a merge-like scan and assume both sides ascend on the join column.
			// Example: tid values 3, 5 against partner values 1, 5: 3 is above 1, so the partner
			// advances to 5; 3 is below 5, so tid reads 5; they are then equal.
			do {
				result = current.compareTo(value);
				if(result == -1){
					srcObj = iter.next();
					cid++;
					getValue(srcObj, colDesc, current, col);
					if(cid != rowCounts[tid]){
						continue;
					}
				}
				if(result == 1){
					while((++oid) < rowCounts[optid]){
						value = cellValue(optid, oid, true);
						result = current.compareTo(value);
						if(result != 1){
							break;
						}
					}
				}
				// The scan stops on equality or when either side runs out of rows.
				if(result == 0 || oid == rowCounts[optid] || cid == rowCounts[tid]){
					break;
				}
			} while(true);
		} else {
			// Backward joins look up rows by value string instead of scanning, reading tid's
			// objects until one is found or tid runs out.
			findRow(optid, current);
			cursors[optid] = null;
			int ti = partnerOf(optid);
			cursors[ti] = null;
			int fi;
			while((fi = findRow(optid, current)) == -1){
				if(iter.hasNext()){
					srcObj = iter.next();
					getValue(srcObj, colDesc, current, col);
					cid++;
				} else {
					cid = rowCounts[tid];
				}
				if(cid == rowCounts[tid]){
					break;
				}
			}
			if(fi != -1){
				result = 0;
				oid = linkRows(optid, ti, oid, fi, tid);
			}
		}
		// On no match, the partner goes back to its start row. A buffered tid has its buffer
		// finished and its iterator dropped, so it replays from then on.
		if(result != 0){
			seekRecord(optid, toid);
			if(tid < lastIndex){
				int end = currentEnd(tid) - 1;
				if(end >= 0){
					seekRecord(tid, end);
				}
				buffers[tid].finish();
				iterators[tid] = null;
			}
			// Forward joins shrink both row counts to the matched range, so later replays stop at
			// the last matched rows.
			if(join){
				rowCounts[optid] = forwardCell[optid] + 1;
				rowCounts[tid] = tid < lastIndex ? currentEnd(tid) + 1: rowPos[tid];
				rowPos[optid] = rowCounts[optid];
				rowPos[tid] = rowCounts[tid];
			} else {
				rowPos[tid] = cid + 1;
			}
			// Only an exhausted last table ends the whole result.
			if(tid == lastIndex && rowPos[tid] >= rowCounts[tid]){
				bEnd = true;
			}
			return false;
		}
		totally = true;
		// Only on a match are the remaining non-discarded columns read from the same object.
		for (int j = 0; j < columnsByTable[tid].length; j++) {
			ColumnDesc colDesc2 = columnsByTable[tid][j];
			if(!colDesc2.isDiscard()) {
				getValue(srcObj, colDesc2, values[j], j);
			}
		}
		if(tid < lastIndex){
			// The first fetch stores the match at slot 0; later ones use the slot the row takes
			// when fillNext adds it.
			int eoi = this.fetchCount == 0 ? 0 : currentEnd(tid);
			if(join){
				recordMatch(tid, oid, eoi);
			} else {
				((DupIntHashtable)backwardIndex[tid]).put(eoi, oid);
			}
		}
		if(join){
			// If the partner has no other forward link, it moves just past the matched row;
			// otherwise linkRows realigns it with that link.
			int xi = partnerOf(optid);
			if(xi == -1 || xi == tid){
				rowPos[optid] = oid + 1;
				if(bestValue[optid] == null || bestValue[optid].compareTo(value) == -1){
					forwardRow[optid] = oid;
					bestValue[optid] = value;
				}
				forwardCell[optid] = oid;
			} else {
				linkRows(optid, xi, oid, -1, tid);
			}
		}
		rowPos[tid] = cid+1;
		return totally;
	}

	/**
	 * Gives the next row from a cursor, the end when the cursor is spent, or simply the next row
	 * when there is no cursor.
	 */
	private int nextIndex(int tid){
		int ret;
		if(cursors[tid] != null){
			if(cursors[tid].hasNext()){
				ret = cursors[tid].next();
			} else {
				ret = rowCounts[tid];
			}
		} else {
			ret = rowPos[tid] + 1;
		}
		return ret;
	}

	/**
	 * Table 0 changes fastest. A table that advances stops the pass, and one that wraps falls
	 * through to the next table. For example, tables A with 2 rows and B with 3 rows and no joins
	 * give A0B0, A1B0, A0B1 and so on, each after the first pass has buffered A.
	 */
	protected boolean fillNext() throws SQLException {
		boolean bGoLeft = true;
		boolean matched = true;
		try{
			JIterator iterator;
			DbRecord record = null;
			if (filterModel != null){
				record = (DbRecord)filterModel.currentRecord;
			}
			for(int i = 0; i < tSize; i++) {
				boolean newValid = true;
				int cur = rowPos[i]; // start row of each Table if not join
				iterator = iterators[i];
				// A table past its end wraps: its buffer is finished and it restarts from a saved
				// row, or from 0. If it is the last table, the result ends.
				if (cur >= rowCounts[i]) { // Current Row >= Max Row Count
					if (iterator != null && i < lastIndex) {
						buffers[i].finish();
					} else if (i == lastIndex) {
						bEnd = true;
						return false;
					}
					// A partner of a later table restarts after its best matched row, unless that
					// table is exhausted or no row follows.
					if(forwardJoin != null && forwardJoin.getKey(i) != -1){
						if(isExhausted(forwardJoin.getKey(i)) || forwardRow[i] + 1 >= rowCounts[i]){
							cur = 0;
						} else {
							cur = forwardRow[i] + 1;
						}
						if(iterator != null){
							for(int j = 0; j < i; j++) {
							    forwardCell[j] = forwardRow[j] = -1;
							}
						}
					} else {
						cur = 0;
					}
					seekRecord(i, cur);
					if(iterators[i] != null){
					    iterators[i] = null;
					}
					iterator = null;
					// The table now replays from its buffer, and bGoLeft false carries the step to
					// the next table.
					rowPos[i] = cur + 1; 
					bGoLeft = false;
				} else if(iterator == null) {
					boolean fake = false;
					if (forwardJoin != null) {
						if(forwardJoin.get(i) != -1) {
							fake = true;
							if(cursors[i] != null){
								if(cursors[i].hasNext()){
									rowPos[i] = cursors[i].next();
									newValid = advanceJoined(i, true);
								} else {
									rowPos[i] = rowCounts[i];
									newValid = false;
								}
							} else {
								newValid = advanceJoined(i, true);
							}
						} else if(backwardJoin != null && backwardJoin.get(i) != -1) {
							fake = true;
							newValid = advanceJoined(i, false);
						} else if (forwardJoin != null) {
							// For the partner of a live later table, rows are scanned until the
							// later table's current value is matched; -1 means no row can match,
							// so the table jumps to its end.
							int min = forwardJoin.getKey(i);
							if (min != -1) {
						        fake = true;
								if (!isExhausted(min)) {
									// Do it All with Join Table
									int current;
									do {
										seekRecord(i, cur);
										cur++;
										current = compareJoin(min);
										if(current == -1){
											newValid = false;
											cur = rowCounts[i];
										}
									} while (current != 0 && cur < rowCounts[i]);
									rowPos[i] = cur;
								} else {
									cellValue(i, rowPos[i], true);
									rowPos[i] = nextIndex(i);
								}
							}
						}
					}
					if(!fake) {
						seekRecord(i, cur);
						rowPos[i] = cur + 1;
					} else {
						bGoLeft = newValid;
					}
				}
				if (iterator != null) {
					boolean fake = false;
					// A joined table on its first pass matches only once its partner is exhausted;
					// until then the step is invalid.
					if(forwardJoin != null && forwardJoin.get(i) != -1){
						newValid = isExhausted(forwardJoin.get(i)) ? matchRows(i, iterator, true) : false;
						bGoLeft = newValid;
					} else if(backwardJoin != null && backwardJoin.get(i) != -1){
						newValid = isExhausted(backwardJoin.get(i)) ? matchRows(i, iterator, false) : false;
						bGoLeft = newValid;
					} else {
						// An unjoined table simply reads the next object. If it is the partner of
						// a later table that has started, the row is valid only when the join
						// values are equal.
						fake = true;
						DbValue[] values = models[i].currentRecord.getValueArray();
			       		Object srcObj = iterator.next();
						// current pos value
				    	for(int j = 0; j < columnsByTable[i].length; j++) {
							ColumnDesc colDesc2 = columnsByTable[i][j];
							if(!colDesc2.isDiscard()) {
								getValue(srcObj, colDesc2, values[j], j);
							}
					   	}
						int idx = forwardJoin == null ? -1 : forwardJoin.getKey(i);
						if(idx != -1 && rowPos[idx] > 0){
							newValid = compareJoin(idx) == 0;
						}
						rowPos[i] = cur + 1;
						bGoLeft = newValid;
					}
					// Joined tables buffer only matched rows, while unjoined ones buffer every
					// row; the last table is never buffered.
					if((newValid || fake) && i < rowCounts.length - 1) {
						buffers[i].addRecord(models[i].currentRecord);
					}
				}
				matched = newValid;
				// The pass stops at the first table that advanced validly; a wrap or invalid step
				// moves on to the next table.
				if (bGoLeft) {
					break;
				} else {
					bGoLeft = true;
				}
			}
			// No record is emitted until the last table has its first row, so the first calls only
			// fill the earlier tables' buffers.
			matched = matched && rowPos[lastIndex] > 0;
			// The formula filter copies the mapped cell strings into the filter record, then reads
			// its verdict from the boolean result cell.
			if(matched && record != null){
				DbValue[] values = record.getValueArray();
				Enumeration iterator2 = columnMap.keys();
				while (iterator2.hasMoreElements()) {
					Integer key = (Integer) iterator2.nextElement();
					int[] indexes = (int[]) columnMap.get(key);
					values[key.intValue()].setValue(models[indexes[0]].currentRecord.getCell(indexes[1]).toString());
				}
				// Setting the record and running the formula hold the javaFormula monitor
				// together, so they run as one step against any other code locking that object.
				synchronized(javaFormula){
					javaFormula.setRecord(record);
					javaFormula.setAggObject(null); 
					rptFormula.exec(javaFormula);
				}
				matched = ((DbBit)values[resultColumn]).get();
			}
			return matched ;
			
		}catch(Throwable e) {
			// Any failure is logged and reported as a rejected row.
			if(logger.isErrorEnabled()){
				logger.error("", e);
			}
			return false;
		}
	}

	/**
	 * Must be called before init, because initFetchData maps the formula columns only when both
	 * the formula and the model are set.
	 */
	protected void setFormulaWhereInfo(JetRptFormula rptFormula, JavaFormula javaFormula, DbRecordModel filterModel){
		this.rptFormula = rptFormula;
		this.javaFormula = javaFormula;
		this.filterModel = filterModel;
	}

	/**
	 * Must be called before init, which uses these vectors to order tables; the third argument is
	 * not stored.
	 */
	protected void setJoinInfo(Vector tvPsqlJoin, Vector tvPsqlJoin2, Vector tvPsqlJoin1d){
		vPsqlJoin = tvPsqlJoin;
		vPsqlJoin2 = tvPsqlJoin2;
	}

	/**
	 * Read only when initFetchData builds buffers, so it must be set before init.
	 */
	protected void setDbBufferInfo(int[] buffer){
		this.dbBufferInfo = buffer;
	}

    /**
     * A missing class becomes a NoClassDefFoundError, so the failure surfaces during class
     * initialization.
     */
    static Class loadClass(String className) {
       try {
           return Class.forName(className);
       } catch (ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
       }
	}
	

}
