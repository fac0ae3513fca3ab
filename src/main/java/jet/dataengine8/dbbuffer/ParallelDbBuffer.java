/*
 * Reads records from an HDSCursor that walks several parallel branches of a hierarchical dataset,
 * and stores each accepted record in the DbBufferDataImpl of its branch. Each next() call pulls
 * records until one passes, in order: the branch's sublink comparers, the optional RecordFilter,
 * the pass-1 formulas and where formulas sharing one JavaFormula, and the record-level tuple
 * filter. If the cursor ends with every buffer still empty, one fake record goes into buffer 0.
 * Reading stops early at a maximum record count or when a timer set from the maximum duration
 * fires. Branch lookups return -1 for a single branch and -2 when nothing matches.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterFactory;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.DetailTupleFilter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import jet.connect.DbBit;
import jet.connect.DbColDesc;
import jet.connect.DbDecimal;
import jet.connect.Record;
import jet.connect.RecordFilter;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.ParallelRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.query.HDSBranchDescription;
import jet.dataengine.api.query.JHDSQuery;
import jet.datasource.JRHierarchicalDataset;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.util.DbValueComparer;

public class ParallelDbBuffer implements JParallelDbBuffer {

	/**
	 * There is one buffer per sub record model, in branch index order, and every branch lookup
	 * below uses this same index.
	 */
	private DbBufferDataImpl[] buffers;
	private HDSCursor cursor;
	private int bufferCount;
	private ParallelRecordModel recordModel;
	private boolean done = false;
	private String currentBranch;
	private Vector branchNames; // branch names
	private JavaFormula formula;
	/**
	 * These are indexed by branch index and hold the where formulas run in sequence. The column of
	 * the last one holds the boolean that decides whether a record passes.
	 */
	private JetRptFormula[][] whereFormulas;
	private DbValueComparer[][] comparers;
	private JetRptFormula[][] pass1Formulas;// for pass 1 and empty record
	private int id;
	private boolean fastPass;
	/**
	 * Set once the fake record has been placed in buffer 0. After that, next() returns false and
	 * getCurrentRecord returns the fake record.
	 */
	private boolean usingFakeRecord = false;

	// there is no data comes from lower model
	private JRecord fakeRecord;
	private RecordFilter filter;
	/**
	 * Written by the timer thread and read only in next().
	 */
	private boolean timedOut = false;
	/**
	 * A value of 0 or below means there is no limit.
	 */
	private final long maxRecords;
	/**
	 * Counts the records accepted by next(), for comparison with maxRecords.
	 */
	private long tupleCount = 0;
	private DetailTupleFilter[] tupleFilters;

	public ParallelDbBuffer(JRHierarchicalDataset dataSet, JHDSQuery query, RecordFilter filter)
			throws DSException {
		this.recordModel = query.getRecordModel();
		// The buffers are built before the cursor because the cursor receives them.
		this.buildBuffers();
		this.cursor = new HDSCursor(dataSet, this.recordModel, buffers);
		this.formula = query.getJavaFormula();
		this.formula.setParameters(query.getParameterValues().getJavaFormulaParameters());
		this.pass1Formulas = buildPass1Formulas(query);
		this.whereFormulas = buildWhereFormulas(query);
		this.comparers = buildComparers(query);
		this.branchNames = this.recordModel.getBranchNames();
		this.fastPass = query.getOption().isFastPass();
		this.filter = filter;

		maxRecords = query.getOption().getMaxRecords();
		tupleFilters = buildTupleFilters(query);
		long maxDuration = query.getOption().getMaxDuration();
		// Only a positive duration starts the timer. The task just sets timedOut, which next()
		// checks for each record that passes the comparers and the filter.
		if (maxDuration != -1 && maxDuration > 0) {
			Timer timer = new Timer();
			final TimerTask task = new TimerTask() {
				public void run() {
					timedOut = true;
				}
			};
			timer.schedule(task, maxDuration);
		}
	}

	private boolean passesComparers(int branchIndex,
			DbValueComparer[][] comparers, JRecord rec) {
		// A missing comparer table, or a missing entry for the branch, accepts every record.
		if (comparers == null || comparers[branchIndex] == null) {
			return true;
		}
		int sz = comparers[branchIndex].length;
		for (int i = 0; i < sz; ++i) {
			if (!comparers[branchIndex][i].compare(rec)) {
				return false;
			}
		}
		return true;
	}

	private boolean passesFormulas(int branchIndex, JavaFormula formula,
			Record r, JetRptFormula[][] formulas) {
		if (formulas == null || formulas[branchIndex] == null) {
			return true;
		}
		if (formulas[branchIndex].length == 0) {
			return true;
		}
		int sz = formulas[branchIndex].length;
		// The shared JavaFormula holds the record being evaluated, so it stays locked while all of
		// the branch's formulas run.
		synchronized (formula) {
			for (int i = 0; i < sz; i++) {
				formula.setRecord(r);
				formula.setAggObject(null);
				formulas[branchIndex][i].exec(formula);
			}
		}
		// Only the column of the last where formula decides the result.
		return ((DbBit) r
				.getCell(formulas[branchIndex][sz - 1].getColDesc()))
				.get();
	}

	private void runFormulas(int branchIndex, JetRptFormula[][] formulas,
			JavaFormula formula, Record r) {
		// A single-branch lookup yields -1, which maps to branch 0.
		if (branchIndex < 0) {
			branchIndex = 0;
		}
		if (formulas[branchIndex] == null) {
			return;
		}
		int sz = formulas[branchIndex].length;
		synchronized (formula) {
			for (int i = 0; i < sz; i++) {
				formula.setEnvironment(r);
				formula.setAggObject(null);
				formula.setRecord(r);
				formulas[branchIndex][i].exec(formula);
			}
		}
	}

	private void buildBuffers() throws DSException {

		RecordModelInfo[] models = ((ParallelRecordModel) recordModel)
				.getSubRecordModels();

		long reservedCount = 0;
		long preservedCount = 0;
		if (fastPass) {
			reservedCount = 1;
			preservedCount = 1;
		}

		this.bufferCount = models.length;
		this.buffers = new DbBufferDataImpl[bufferCount];
		for (int i = 0; i < bufferCount; i++) {
			this.buffers[i] = new DbBufferDataImpl(models[i], reservedCount,
					preservedCount);
		}
	}

	public ParallelRecordModel getRecordModel() {
		return recordModel;
	}

	/**
	 * Closes the cursor once, then every buffer. Unlike finish, it does not set done.
	 */
	public void close() throws DSException {
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}

		for (int i = 0; i < bufferCount; i++) {
			buffers[i].close();
		}
	}

	/**
	 * Finishes each branch buffer, then releases the cursor. Later calls return at once, and
	 * next() afterwards throws.
	 */
	public void finish() {
		if (done) {
			return;
		}
		for (int i = 0; i < buffers.length; i++) {
			this.buffers[i].finish();
		}
		cursor.close();
		cursor = null;
		done = true;
	}

	public void setID(int i) {
		id = i;
	}

	public String toString() {
		return super.toString() + "@" + id;
	}

	/**
	 * Record models are compared by identity.
	 */
	public int getIndexByRM(JRecordModel rm) throws DSException {
		int itemCount = this.branchNames.size();
		if (itemCount == 1) {
			return -1;
		}
		for (int i = 0; i < itemCount; ++i) {
			if (buffers[i].getRecordModel() == rm) {
				return i;
			}
		}
		return -2;
	}

	public int getIndexByField(String fieldName) {
		int itemCount = this.branchNames.size();

		if (itemCount == 1) {
			return -1;
		}
		for (int i = 0; i < itemCount; ++i) {
			if (buffers[i].getRecordModel().indexOfCell(fieldName) != -1) {
				return i;
			}
		}
		return -2;
	}

	/**
	 * Returns the index of every branch whose record model has all the given fields; found is set
	 * when a field is missing. Example: for fields {a, b}, where branch 0 has a and b and branch 1
	 * has only a, the result is {0}. With no such branch the result is {-2}, and with a single
	 * branch it is {-1}.
	 */
	public int[] getIndexByFields(Vector fields) throws DSException {
		Vector indices = new Vector();
		int itemCount = this.branchNames.size();
		int len;

		if (itemCount == 1) {
			return new int[] { -1 };
		}
		for (int i = 0; i < itemCount; ++i) {
			boolean found = false;
			int fieldCount = fields.size();
			for (int j = 0; j < fieldCount; ++j) {
				if (buffers[i].getRecordModel().indexOfCell(
						(String) fields.elementAt(j)) == -1) {

					found = true;
					break;
				}
			}
			if (!found) {
				indices.addElement(new Integer(i));
			}
		}

		len = indices.size();
		if (len == 0) {
			return new int[] { -2 };
		}
		int[] toReturn = new int[len];
		for (int i = 0; i < len; ++i) {
			toReturn[i] = ((Integer) indices.elementAt(i)).intValue();
		}
		return toReturn;
	}

	/**
	 * returns the record model of the branch at the given index
	 * 
	 * 
	 * @return JRecordModel
	 */
	public JRecordModel getRecordModel(int branch) throws DSException {
		return buffers[branch].getRecordModel();
	}

	public int[] getAllIndex() throws DSException {
		int[] result = new int[buffers.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = i;
		}
		return result;
	}

	public JDbBufferCursor[] getBuffers() throws DSException {
		JDbBufferCursor[] result = new JDbBufferCursor[buffers.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = buffers[i].createCursor();
		}
		return result;
	}

	public boolean finished() throws DSException {
		return done;
	}

	/**
	 * Matches a stored branch equal to the name or nested below it. For name A, a stored branch
	 * A.B gives its index, taking the first match in order.
	 */
	public int getIndexRev(String branchName) {
		int itemCount = this.branchNames.size();
		String branch;

		if (itemCount == 1) {
			return -1;
		}
		for (int i = 0; i < itemCount; ++i) {
			branch = (String) branchNames.elementAt(i);
			if (branch.equals(branchName) || branch.startsWith(branchName + ".")) {
				return i;
			}
		}
		return -2;
	}

	/**
	 * Returns false once the fake empty record has been served, the timer has fired or a positive
	 * maximum record count is reached. Calling it after finish() throws DSException 6012.
	 */
	public boolean next() throws DSException {
		if (usingFakeRecord) {
			return false;
		}
		if (done) {
			throw new DSException(6012);
		}
		if (maxRecords > 0 && tupleCount >= maxRecords) {
			finish();
			return false;
		}

		int branchIndex;
		JRecord r2;
		// Loops until a record passes every check. Each rejected record leaves its read group
		// through markSkipped.
		tryReadNextTics: while (true) {
			// At the end of the data the fake record may be added. If it is not, the buffer is
			// finished and false is returned.
			if (!cursor.next()) {
				currentBranch = cursor.getCurrentBranch();
				boolean r = fillEmptyRecord();
				if (!r) {
					finish();
				}
				return r;
			}
			currentBranch = cursor.getCurrentBranch();
			// A single-branch model gives -1 and uses buffer 0.
			branchIndex = getIndexRev(currentBranch);
			if (branchIndex == -1) {
				branchIndex = 0;
			}
			r2 = cursor.currentRecord;
			boolean passed = passesComparers(branchIndex, comparers, r2);
			if (!passed) {
				markSkipped();
				continue tryReadNextTics;
			}
			if (filter != null) {
				passed = filter.compare(r2);
				if (!passed) {
					markSkipped();
					continue tryReadNextTics;
				}
			}
			// A timeout returns false without finishing the buffer or storing the current record.
			if (timedOut) {
				return false;
			}

			// Pass-1 formulas run on every record that gets this far, including ones the where
			// formulas then reject.
			runFormulas(branchIndex, pass1Formulas, formula, r2);
			passed = passesFormulas(branchIndex, formula, r2, whereFormulas);
			if (!passed) {
				markSkipped();
				continue tryReadNextTics;
			}
			passed = passesTupleFilter(branchIndex, r2);
			if (passed) {
				break;
			}
			markSkipped();
		}

		// The read group reported for an accepted record is the largest of its own and those of
		// records skipped since the last accepted one. Example: records skipped in groups 3 and 5,
		// then one accepted in group 4, give 5.
		readGroup = Math.max(pendingReadGroup, cursor.getReadGroup());
		pendingReadGroup = 0;
		// Positions within a branch buffer start at 1 and follow that buffer's current end.
		r2.setPosition(buffers[branchIndex].getcurrentEnd() + 1);
		buffers[branchIndex].addRecord(r2);
		++tupleCount;
		return true;
	}

	private int pendingReadGroup = 0, readGroup = 0;

	/**
	 * Keeps the highest read group among the records rejected since the last accepted one.
	 */
	private void markSkipped() {
		pendingReadGroup = Math.max(cursor.getReadGroup(), pendingReadGroup);
	}

	private boolean passesTupleFilter(int branchIndex, JRecord r)
			throws DSException {
		// A branch without a record-level filter accepts every record.
		if (tupleFilters[branchIndex] == null) {
			return true;
		}
		// The record is wrapped so that the relational tuple filter can read it.
		return tupleFilters[branchIndex]
				.filterTuple(new TupleAdapterRecord(r));
	}

	private boolean fillEmptyRecord() throws DSException {
		// The fake record is made only when no buffer holds a record, that is, when every
		// getcurrentEnd() is 0 or less.
		boolean wholeEnough = true;
		for (int i = 0; i < buffers.length; ++i) {
			if (buffers[i].getcurrentEnd() > 0) {
				wholeEnough = false;
				break;
			}
		}
		if (wholeEnough) {
			fakeRecord = buffers[0].createCursor().createRecord();
			fakeRecord.setPosition(1);
			runFormulas(0, pass1Formulas, formula, fakeRecord);
			for (int i = 0; i < fakeRecord.columnCount(); ++i) {
				// Only non-nullable columns are changed. A decimal gets zero at the column's
				// scale, the listed bit, numeric and date-time types just lose their null flag,
				// and all other columns stay as created.
				if (fakeRecord.getCell(i).getColDesc().getNullable() == java.sql.ResultSetMetaData.columnNoNulls)
					switch (fakeRecord.getCell(i).getColDesc().sqlType) {
					case java.sql.Types.DECIMAL:
						((DbDecimal) fakeRecord.getCell(i)).set(new BigDecimal(
								new BigInteger("0"), fakeRecord.getCell(i).getColDesc().getScale()));
						break;
					case java.sql.Types.BIT:
					case java.sql.Types.TINYINT:
					case java.sql.Types.REAL:
					case java.sql.Types.DOUBLE:
					case java.sql.Types.FLOAT:
					case java.sql.Types.INTEGER:
					case java.sql.Types.SMALLINT:
					case java.sql.Types.BIGINT:
					case java.sql.Types.DATE:
					case java.sql.Types.TIME:
					case java.sql.Types.TIMESTAMP:
						break;
					default:
						continue;
					}
				else
					continue;
				fakeRecord.getCell(i).bNull = false;
			}
			// After this, next() returns false and isEmpty() returns true.
			buffers[0].addRecord(fakeRecord);
			usingFakeRecord = true;
			return true;
		}
		return false;
	}

	public JRecord getCurrentRecord() {
		if (usingFakeRecord) {
			return fakeRecord;
		}
		return cursor.currentRecord;
	}

	public int getCurrentBranceIndex() {
		return getIndexRev(currentBranch);
	}

	public String getCurrentBranceName() {
		return currentBranch;
	}

	public int getReadGroup() {
		return readGroup;
	}

	public JRecordModel[] getRecordModels() {
		RecordModelInfo[] subModels = ((ParallelRecordModel) recordModel)
				.getSubRecordModels();
		JRecordModel[] recordModels = new JRecordModel[subModels.length];

		for (int i = 0; i < subModels.length; ++i) {
			recordModels[i] = new RecordModel(subModels[i]);
		}
		return recordModels;
	}

	/**
	 * return the branch index if can find the specific branch name
	 * 
	 * @param branchName
	 *            java.lang.String
	 * @return int
	 */
	public int getIndexByName(String branchName) {
		String branchName0;

		int itemCount = this.branchNames.size();
		if (itemCount == 1) {
			return -1;
		}
		for (int i = 0; i < itemCount; ++i) {
			branchName0 = (String) branchNames.elementAt(i);
			// Works the reverse way from getIndexRev: the given name matches a stored branch equal
			// to it or one of its ancestors, so A.B.C finds stored branch A.B.
			if (branchName.equals(branchName0) || branchName.startsWith(branchName0 + ".")) {
				return i;
			}
		}
		return -2;
	}

	/**
	 * returns the branch index if the specified field owner branch exists in
	 * the current branch.
	 * 
	 * 
	 * @param fieldName
	 *            java.lang.String
	 * @param currentBranchName
	 *            java.lang.String
	 * @return int
	 */
	public int getIndexByField(String fieldName, String currentBranchName) {
		String branch;
		int itemCount = this.branchNames.size();
		if (itemCount == 1) {
			return -1;
		}

		for (int i = 0; i < itemCount; ++i) {
			branch = (String) branchNames.elementAt(i);
			// A branch qualifies when it holds the field and is the current branch, a descendant
			// of it or an ancestor of it. A null current branch accepts any branch that holds the
			// field.
			if (buffers[i].getRecordModel().indexOfCell(fieldName) != -1
					&& (currentBranchName == null
							|| branch.equals(currentBranchName)
							|| branch.startsWith(currentBranchName + ".") || currentBranchName
							.startsWith(branch + "."))) {

				return i;
			}
		}
		return -2;
	}

	public String getBranch(int index) {
		return (String) branchNames.elementAt(index);
	}

	public boolean isFastPass() {
		return fastPass;
	}

	public int getParallelSize() {
		return bufferCount;
	}

	public int getIndexByField(DbColDesc cd) {
		int itemCount = this.branchNames.size();

		if (itemCount == 1) {
			return -1;
		}

		for (int i = 0; i < itemCount; ++i) {
			DbColDesc[] descs = buffers[i].getRecordModel().getColDescs();

			// Matches on the column position recorded in cd, with a case-insensitive name check at
			// that position in each branch.
			int index = cd.getColIndex();
			if (descs.length > index
					&& descs[index].colName.equalsIgnoreCase(cd.colName)) {
				return i;
			}
		}

		return -2;
	}

	public JRecord createRecord(String branchName) throws DSException {
		int index = 0;
		if (branchName == null) {
			index = 0;
		} else {
			// Only -1 is mapped to 0 here; any other result goes to createRecord(int) unchanged.
			index = this.getIndexByName(branchName);
			if (index == -1) {
				index = 0;
			}
		}
		return createRecord(index);
	}

	public JRecord createRecord(int index) throws DSException {
		if (index == -1) {
			index = 0;
		}
		JRecord record = buffers[index].createCursor().createRecord();
		// New records have the pass-1 formulas run on them, as records read by next() do.
		runFormulas(index, pass1Formulas, formula, record);
		return record;
	}

	private static JetRptFormula[][] buildPass1Formulas(JHDSQuery query)
			throws DSException {
		HDSBranchDescription[] branchDescs = query.getBranchDescriptions();
		JetRptFormula[][] result = new JetRptFormula[branchDescs.length][];
		for (int i = 0; i < result.length; i++) {
			// Results are stored at the branch's own index rather than at the description's
			// position, so descriptions may come in any order.
			int branchIndex = branchDescs[i].getBranchIndex();
			String[] formulaNames = branchDescs[i].getPass1Formulas();
			result[branchIndex] = new JetRptFormula[formulaNames.length];
			for (int j = 0; j < formulaNames.length; j++) {
				// A name is looked up first among the query's report formulas, and otherwise in
				// the catalog for the data source.
				JetUFormula formula = (JetUFormula) query.getReportFormulas().get(formulaNames[j]);
				if (formula != null){
					result[branchIndex][j] = formula.getRptFormula();
				}else{
					JetUResourceEntity matrial = query.getCatalog().getMaterialByName(query.getDataSourceName(),
										formulaNames[j]);
					result[branchIndex][j] = ((JetUFormula) matrial).getRptFormula();
				}
			}
		}
		return result;
	}

	private static JetRptFormula[][] buildWhereFormulas(JHDSQuery query)
			throws DSException {
		HDSBranchDescription[] branchDescs = query.getBranchDescriptions();
		JetRptFormula[][] result = new JetRptFormula[branchDescs.length][];
		for (int i = 0; i < result.length; i++) {
			int branchIndex = branchDescs[i].getBranchIndex();
			Vector names = branchDescs[i].getWhereFormulaSequence();
			String[] formulaNames = new String[names.size()];
			names.toArray(formulaNames);
			result[branchIndex] = new JetRptFormula[formulaNames.length];
			for (int j = 0; j < formulaNames.length; j++) {
				JetUResourceEntity matrial = query.getCatalog().getMaterialByName(query.getDataSourceName(),
						formulaNames[j]);
				result[branchIndex][j] = ((JetUFormula) matrial).getRptFormula();
			}
		}
		return result;
	}

	private DetailTupleFilter[] buildTupleFilters(JHDSQuery query) throws DSException {
		HDSBranchDescription[] bds = query.getBranchDescriptions();
		DetailTupleFilter[] result = new DetailTupleFilter[branchNames.size()];
		RecordModelInfo[] models = ((ParallelRecordModel) recordModel)
				.getSubRecordModels();
		// Descriptions are reordered by branch index. Every index below the branch count needs a
		// description, because each one is dereferenced below.
		HDSBranchDescription[] orderedBranches = new HDSBranchDescription[branchNames
				.size()];
		for (int i = 0; i < bds.length; i++) {
			orderedBranches[bds[i].getBranchIndex()] = bds[i];
		}
		for (int i = 0; i < result.length; i++) {
			if (orderedBranches[i].getRecordLevelFilter() == null) {
				result[i] = null;
			} else {
				// Working on a clone keeps the blanked name of column 0 out of the buffer's own
				// model.
				RecordModelInfo model = (RecordModelInfo) models[i].clone();
				int ix = 0;
				model.getColDesc(ix).setColName("");
				result[i] = TupleFilterFactory.getFilter(orderedBranches[i]
						.getRecordLevelFilter(), MetaDataTool
						.convert2RelationMetaData(model), query
						.getParameterValues());
			}
		}
		return result;
	}

	private static DbValueComparer[][] buildComparers(JHDSQuery query)
			throws DSException {
		HDSBranchDescription[] bds = query.getBranchDescriptions();
		DbValueComparer[][] result = new DbValueComparer[bds.length][];
		for (int i = 0; i < bds.length; i++) {
			// The table is indexed by branch index, and passesComparers accepts every record for a
			// null entry.
			result[bds[i].getBranchIndex()] = bds[i].getSublinks();
		}
		return result;
	}

	public boolean isEmpty() {
		return usingFakeRecord;
	}

	/**
	 * Builds a record like the one fillEmptyRecord makes, but without clearing null flags and
	 * without adding it to a buffer.
	 */
	public JRecord getFakeRecord() throws DSException {
		JRecord r = buffers[0].createCursor().createRecord();
		r.setPosition(1);
		runFormulas(0, pass1Formulas, formula, r);
		return r;
	}
}
