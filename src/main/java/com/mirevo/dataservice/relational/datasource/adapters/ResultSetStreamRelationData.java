/*
 * Streams rows from a JDBC ResultSet into one shared tuple and exposes the rows that pass
 * filtering under sequential row ids starting at 0. Each row may be tested by a where formula, may
 * run formula functions, and may be tested by a condition. The result set can arrive after
 * construction: next and isEmpty block on a shared lock until setResultset or appendFinished
 * signals. next stops on exhaustion, timeout, cancellation or a row or record limit, then notifies
 * the close listeners and records fetch statistics. Only a sliding window of the most recent
 * activeCount * pageSize row ids can be read, because every StreamTuple copies from the one shared
 * tuple.
 */
package com.mirevo.dataservice.relational.datasource.adapters;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterTool;
import com.mirevo.dataservice.relational.ALazyRelationData;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationMetaDataFactory;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.TupleDbValue4ResultSet;
import com.mirevo.dataservice.relational.formulatool.FormulaExecutorFactory;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;
import com.mirevo.dataservice.util.IntList;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.listener.JCloseResoueceListener;
import jet.dataengine.listener.JCloseResourceContainer;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.util.OneDimensionIntArrayList;
import jet.formula.JavaFormula;

/**
 * generate one time use Tuple object for flow control under relation
 */
public class ResultSetStreamRelationData extends ALazyRelationData implements JCloseResourceContainer,
	JCancelListener {
    private static String logTag = "ResultSetStreamRelationData";

    /**
     * The row id window is activeCount * pageSize, which is 2 * 10 = 20 unless applyOptions
     * overrides either value.
     */
    private int activeCount = 2;
    private int pageSize = 10;
    private int readCount = 1;
    private ResultSet resultSet = null;
    private boolean hasCondition = false;
    private boolean hasFunctionFilter = false;
    private boolean hasWhereFormula = false;
    private IExpression condition = null;
    private IFormulaExecutor functionExecutor = null;
    private IFormulaExecutor whereExecutor = null;
    private JavaFormula javaFormula = null;
    private RelationOption options = null;
    private DSLog log = DSLog.getDSLog(this.getClass().getName());
    private RelationMetaData metaData = null;
    private boolean timedOut = false;
    private TupleFilterTool conditionFilter = null;
    private TupleFilterTool whereFilter = null;
    private Timer timer;
    private ArrayList closeListeners = new ArrayList();
    private boolean closed = false;
    /**
     * maxRows caps rows scanned and maxRecords caps rows returned after filtering; -1 means no cap
     * for either.
     */
    private int maxRows;
    private int maxRecords;
    private int scannedCount;
    private int returnedCount;
    private boolean limited = false;
    private boolean maxDurationUnlimited;
    private boolean timerStarted = false;
    private boolean resultSetReady = false;
    /**
     * Volatile because isFinished and getRecordsCount read these without taking the lock.
     */
    private volatile boolean finished = false;
    protected volatile int fetchRecordCount = 0;
    private TupleDbValue4ResultSet tuple;
    private DbValue[] rowValues;
    private long cachedIoTime = 0L;
    private long readStart = 0L;
    private long ioTime = 0L;
    private int timedRows = 0;
    private long endTime = System.currentTimeMillis();
    private long readEndTime = System.currentTimeMillis();
    private long startTime = 0;
    /**
     * Result for the last row read; StreamTuple.init refuses to copy while it is false.
     */
    private boolean matched = false;
    private IExpression whereExpression = null;
    private boolean maxRowsUnlimited;
    private boolean hasMaxRecords;
    private FetchMessage fetchMessage;
    private boolean collectIoTime = false;
    /**
     * Guards the hand-off of resultSetReady and finished between setResultset or appendFinished
     * and threads waiting in next or isEmpty.
     */
    private Object lock = new Object();
    private boolean cancelled;

    public ResultSetStreamRelationData(IExpression condition, JavaFormula js, AttributeContainer bind,
	    DbValue[] row, RelationOption option, boolean collectIoTime, FetchMessage fetchMessage) throws DSException {
	super("");
	// A missing FetchMessage is replaced so the statistics calls in next never operate on null.
	this.fetchMessage = (fetchMessage != null) ? fetchMessage : new FetchMessage();
	// options must be set before initMetaData, which reads its special fields.
	options = option;
	this.collectIoTime = collectIoTime;
	maxRows = option.getMaxRows();
	maxRecords = option.getMaxRecords();
	hasMaxRecords = maxRecords != -1;
	maxDurationUnlimited = option.getMaxDuration() == -1L;
	maxRowsUnlimited = maxRows == -1;
	limited = !maxRowsUnlimited || hasMaxRecords;

	javaFormula = js;
	rowValues = row;
	initMetaData(bind, condition);
	applyOptions(option);
	log.indent(logTag);
	log.info(2900, new Object[] { "ResultSetStreamRelationData begin" });
	if (log.isDebugEnabled()) {
	    log.debug("fetch row size : " + option.getMaxRows() + " rows");
	    log.debug("fetch record size : " + option.getMaxRecords() + " records");
	    log.debug("fetch duration : " + option.getMaxDuration() + " ms");
	}

	log.info(2902, new Object[] { "ResultSetStreamRelationData end" });
	log.indent(logTag);
    }

    /**
     * A null result set still marks the relation finished, so that blocked readers wake and see no
     * rows before the exception is thrown.
     */
    public void setResultset(ResultSet rs) throws DSException {
	if (rs == null) {
	    appendFinished();
	    throw new DSException(2136,
		    new Object[] { "Resultset is null!" });
	}
	synchronized (lock) {
	    resultSet = rs;
	    resultSetReady = true;
	    lock.notifyAll();
	}
    }

    private void applyOptions(RelationOption option) throws DSException {
	// Values of 1 or less keep the defaults; for example, 5 pages of 100 records give a window of
	// 500 row ids.
	if (option.getMaxPageNumber() > 1) {
	    activeCount = (int) option.getMaxPageNumber();
	}
	if (option.getRecordsPerPage() > 1) {
	    pageSize = (int) option.getRecordsPerPage();
	}
    }

    /**
     * Builds the shared tuple over rowValues, then wires the optional filters; the where formula
     * and the condition must both be tuple expressions or a DSException is thrown.
     */
    private void initMetaData(AttributeContainer container, IExpression condition) throws DSException {
	metaData = RelationMetaDataFactory.create(null, container);
	RelationMetaData tMetaData = RelationMetaDataFactory.create("", resultSet, container);
	tuple = new TupleDbValue4ResultSet(metaData, tMetaData, rowValues);

	// The function executor is created only when the container has functions other than the where
	// formula.
	if (container.getAllFunctionsExceptWhereFormula().length > 0) {
	    hasFunctionFilter = true;
	    functionExecutor = FormulaExecutorFactory.getFormulaExecutor(javaFormula, container, tuple,
		    options.getSpecialFields());
	}
	if (container.getWhereFormula() != null) {
	    hasWhereFormula = true;
	    whereExpression = container.getWhereFormulaExpression();
	    if (log.isDebugEnabled()) {
		log.debug("where formula epxression : " + whereExpression.toString());
	    }

	    whereExecutor = FormulaExecutorFactory.getWhereFormulaExecutor(javaFormula, container, tuple,
		    options.getSpecialFields());

	    if (ExpressionToolKit.isTupleExp(container.getWhereFormulaExpression().expressionType())) {
		whereFilter = TupleFilterTool.getInstance((ITupleExpression) container.getWhereFormulaExpression(),
			metaData, container, javaFormula, options.getSpecialFields());
	    } else {
		throw new DSException(2900,
			new Object[] { "exp type error : "
				+ ExpressionTypes.getExpressionName((whereExpression.expressionType())) + " must be tuple exp" });
	    }
	} else if (log.isDebugEnabled()) {
	    log.debug("input where formula expression : null");
	}
	if (condition != null) {
	    this.condition = condition;
	    hasCondition = true;
	    if (ExpressionToolKit.isTupleExp(this.condition.expressionType())) {
		conditionFilter = TupleFilterTool.getInstance((ITupleExpression) this.condition, metaData,
			container, javaFormula, options.getSpecialFields());
	    } else {
		throw new DSException(2901,
			new Object[] { "exp type error : "
				+ ExpressionTypes.getExpressionName(this.condition.expressionType())
				+ " must be tuple exp" });
	    }
	    if (log.isDebugEnabled()) {
		log.debug("condition expression : " + condition.toString());
	    }
	} else if (log.isDebugEnabled()) {
	    log.debug("condition expression : null");
	}
    }

    /**
     * Blocks until a result set is set or the relation is finished, then reads forward until one
     * row passes every filter; returns false once the stream ends.
     */
    private synchronized boolean next() throws DSException {
	synchronized (lock) {
	    while (true) {
		if (finished) {
		    return false;
		}
		if (resultSetReady) {
		    break;
		} else {
		    try {
			lock.wait();
		    } catch (InterruptedException e) {
			appendFinished();
			throw new DSException(1089, e);
		    }
		}
	    }
	}

	// The timer is started on the first read, not at construction, so the duration is counted from
	// the first fetch.
	if (!timerStarted && !maxDurationUnlimited) {
	    // only need to use this timerStarted flag under this
	    // synchronized block
	    timer = new Timer();
	    timer.schedule(new LazyCounter(), options.getMaxDuration() * 1000);
	    timerStarted = true;
	}
	try {
	    // resultSet.next() is evaluated first, so the cursor advances once more even when a limit
	    // then ends the loop. For example, with maxRows 3 and no record cap, the fourth pass stops
	    // once scannedCount is 3.
	    while (resultSet.next() && !timedOut && !cancelled
		    && !(limited && ((!maxRowsUnlimited && scannedCount >= maxRows) || (hasMaxRecords && returnedCount >= maxRecords)))) {
		// Defaults to true so that rows pass when there are no filters.
		matched = true;
		readCount++;

		if (startTime == 0) {
		    startTime = System.currentTimeMillis();
		    fetchMessage.setFetchStartTime(startTime);
		    fetchMessage.setFetchDate(startTime);
		    fetchMessage.setFetchTime(startTime);
		}

		// Only the first 50 rows are timed, which keeps the timing overhead off the rest of the
		// fetch.
		if (timedRows < 50) {
		    // only the first 50 rows are timed
		    if (ioTime == 0) {
			ioTime = System.currentTimeMillis();
		    }
		    readStart = System.currentTimeMillis();
		}

		tuple.readDataFromResultSet(resultSet);

		if (timedRows < 50) {
		    readEndTime = System.currentTimeMillis();
		    ioTime = System.currentTimeMillis() - startTime;

		    // readStart is reused to hold this read's duration.
		    readStart = System.currentTimeMillis() - readStart;
		    // Reads under 16 ms add a flat 2; longer reads add 1.15 times their duration, so a 20
		    // ms read adds 23.
		    if (readStart < 16) {
			ioTime += 2;
		    } else {
			ioTime += (long) (readStart * 1.15);
		    }

		    timedRows++;
		}

		// The where formula runs first, the functions run only for rows it keeps, and the
		// condition is tested last.
		if (hasWhereFormula) {
		    whereExecutor.exec();
		    matched = whereFilter.filteTuple(tuple);
		}

		if (matched && hasFunctionFilter) {
		    functionExecutor.exec();
		}

		if (matched && hasCondition) {
		    matched = matched && conditionFilter.filteTuple(tuple);
		}

		// Every row read is counted here, matched or not, which is what maxRows limits.
		scannedCount++;
		if (matched) {
		    fetchRecordCount++;
		    returnedCount++;

		    // The matched row stays in the shared tuple until the next read, and createTupleReal
		    // copies are taken from it.
		    return true;
		}
	    }

	    // The loop has ended by exhaustion, timeout, cancellation or a limit, and the listeners
	    // are notified here.
	    endTime = System.currentTimeMillis();
	    synchronized (closeListeners) {
		final int size = closeListeners.size();
		for (int i = 0; i < size; i++) {
		    JCloseResoueceListener lis = (JCloseResoueceListener) closeListeners.get(i);
		    lis.closeResource();
		}

		closed = true;
	    }

	    maxRows = 0;
	    appendFinished();

	    fetchMessage.setFetchEndTime(endTime);
	    fetchMessage.setTotalFetchedRecord(returnedCount);
	    fetchMessage.setIoTime(getIOTime());
	    return false;
	} catch (SQLException e) {
	    appendFinished();
	    throw new DSException(2902, new Object[] { "Fetch data error!" },
		    e);
	}
    }

    /**
     * stop this relation immediately
     */
    public void appendFinished() {
	synchronized (lock) {
	    finished = true;
	    lock.notifyAll();
	}
    }

    protected int getRowId(int index) throws DSException {
	// make rowId = index
	return index;
    }

    /**
     * Returns null while the total is unknown; once finished, the ids are 0 through
     * fetchRecordCount - 1.
     */
    protected IntList getRowIdsCopy() throws DSException {
	if (finished) {
	    // all records fetched: row ids are 0..count-1
	    IntList rowIds = new OneDimensionIntArrayList(fetchRecordCount);
	    for (int i = 0; i < fetchRecordCount; i++) {
		rowIds.add(i);
	    }
	    return rowIds;
	} else {
	    // total number not yet known
	    return null;
	}
    }

    protected int getCurrentFilledRecordsCount() throws DSException {
	return fetchRecordCount;
    }

    /**
     * Returns -1 until the stream has ended.
     */
    protected int getRecordsCount() throws DSException {
	if (!finished) {
	    return -1;
	}
	return fetchRecordCount;
    }

    /**
     * Reads forward until rowId + 1 rows have matched; for example, with 5 fetched and rowId 7 it
     * calls next up to three times. Returns false if the stream ends first and true at once if the
     * row is already fetched.
     */
    protected synchronized boolean nextToPosition(int rowId) throws DSException {

	while (fetchRecordCount < rowId + 1) {
	    if (!next()) {
		return false;
	    }
	    if (fetchRecordCount == rowId + 1) {
		return true;
	    }
	}
	return true;
    }

    protected boolean isFinished() {

	return finished;
    }

    protected synchronized boolean rowIDIsAvailable(int rowId) throws DSException {

	// Only the latest activeCount * pageSize row ids are available; with defaults and 100 fetched
	// rows, ids 81 to 99 qualify.
	if (rowId > fetchRecordCount - activeCount * pageSize && rowId < fetchRecordCount) {
	    return true;
	}

	return false;
    }

    /**
     * Each copy wraps the shared tuple and is given the current row's values only when init
     * accepts the row id.
     */
    protected ITuple createTupleReal() throws DSException {
	// handle only one thread need reuse current fetch record object
	return new StreamTuple(tuple);
    }

    /**
     * Stops further reads and the timer, then notifies the listeners unless next already did, and
     * drops references so the buffers can be collected.
     */
    protected void onClose() throws DSException {
	appendFinished();
	if (timer != null) {
	    timer.cancel();
	}
	synchronized (closeListeners) {
	    if (!closed) {
		final int size = closeListeners.size();
		for (int i = 0; i < size; i++) {
		    JCloseResoueceListener lis = (JCloseResoueceListener) closeListeners.get(i);
		    lis.closeResource();
		}
		closed = true;
	    }
	}
	rowValues = null;
	functionExecutor = null;
	condition = null;
	javaFormula = null;
	tuple = null;
    }

    public JRelationMetaData getMetaData() throws DSException {
	return metaData;
    }

    public int getType() throws DSException {
	return 268435471;
    }

    /**
     * Calculate tuple position in the relation; the row id is used as the
     * position.
     *
     * @param rowId
     *            tuple id
     * @return tuple position
     */
    protected int getPosition(int rowId) {
	return rowId;
    }

    /**
     * Any fetched row means not empty, and a finished stream with none means empty. Otherwise,
     * once the result set is ready, one row is read, and that row then counts as fetched.
     */
    public synchronized boolean isEmpty() throws DSException {
	boolean empty = false;
	synchronized (lock) {
	    if (resultSetReady || finished) {
		if (fetchRecordCount != 0) {
		    empty = false;
		} else if (finished) {
		    empty = true;
		} else {
		    try {
			empty = !next();
		    } catch (DSException e) {
			appendFinished();
			throw e;
		    }
		}
	    } else {
		try {
		    // tested again once the result set arrives or the relation is finished
		    lock.wait();
		    return isEmpty();
		} catch (InterruptedException e) {
		    throw new DSException(1089, e);
		}
	    }
	}
	return empty;
    }

    public void addCloseResourceListener(JCloseResoueceListener lis) throws DSException {
	synchronized (closeListeners) {
	    closeListeners.add(lis);
	    // A listener added after the close is notified at once, so none misses the close.
	    if (closed) {
		lis.closeResource();
	    }
	}
    }

    public void removeCloseResourceListener(JCloseResoueceListener lis) {
	synchronized (closeListeners) {
	    if (closeListeners.contains(lis)) {
		closeListeners.remove(lis);
	    }
	}
    }

    public void cancel(CancelEvent cancelEvent) throws DSException {
	// The read loop checks this flag only before the next row, so a row already being read still
	// completes.
	this.cancelled = true;
    }

    public long getIOTime() {
	// Total fetch time is divided by the active thread count and scaled by the share of timed
	// reading spent in I/O. For example, 1000 ms, 4 threads, ioTime 300 and 600 ms to the last
	// timed read give 1000 / 4 * 0.5 = 125.
	int threadCount = Thread.activeCount();

	if (cachedIoTime == 0) {
	    cachedIoTime = (long) ((double) (endTime - startTime) / threadCount
		    * ((double) ioTime / (double) (readEndTime - startTime)));
	}
	long iot = cachedIoTime;
	// The cache is cleared on return, so each call recomputes the value.
	cachedIoTime = 0L;

	return iot;
    }

    public long getFetchCount() {
	// Counts every row scanned, including rows that the filters rejected.
	return scannedCount;
    }

    public void setPushDownDuration(boolean on) {
	// Once on, the duration limit stays off; passing false never turns it back on.
	this.maxDurationUnlimited = this.maxDurationUnlimited || on;
    }

    public void setPushDownMaxRows(boolean on) {
	this.maxRowsUnlimited = this.maxRowsUnlimited || on;
	// With on, only maxRecords can still stop the loop; with off, limited becomes true.
	this.limited = !on || hasMaxRecords;
    }

    /**
     * this tuple object uses result set to extract data *
     */
    private class StreamTuple extends TupleDbValue4ResultSet {

	public StreamTuple(TupleDbValue4ResultSet tuple) throws DSException {
	    super(tuple);
	}

	public void init(int rowId) throws DSException {
	    synchronized (this) // guards against access from different threads
	    {
		// Inverse of rowIDIsAvailable, plus the matched flag; with 100 fetched and the default
		// window, row id 80 is rejected and 81 to 99 are accepted.
		if (rowId <= fetchRecordCount - activeCount * pageSize || rowId >= fetchRecordCount || !matched) {

		    throw new DSException(2903,
			    new Object[] {
				    "Fast pass relation cannot fetch data, rowid: " + rowId });
		}
		setValues(ResultSetStreamRelationData.this.tuple);
	    }
	}
    }

    private class LazyCounter extends TimerTask {
	/**
	 * Runs on the timer thread; the read loop sees timedOut before its next row and stops.
	 */
	public void run() {
	    timedOut = true;
	    timer.cancel();
	}
    }
}
