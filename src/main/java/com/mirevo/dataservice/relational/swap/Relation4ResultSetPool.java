package com.mirevo.dataservice.relational.swap;

import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterTool;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationMetaDataFactory;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.TupleDbValue4ResultSet;
import com.mirevo.dataservice.relational.formulatool.FormulaExecutorFactory;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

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
import jet.dataengine8.util.SFT;
import jet.formula.JavaFormula;

/**
 * The relation pool that copies the rows of a JDBC result set: each row is read, the where formula
 * and the function fields are computed, the local condition is applied, and the rows that pass
 * are appended to the pool (swapped to disk past the cache's memory). The maximum rows, records
 * and duration of the relation option end the fetch early; a cancel stops it between rows.
 */
public class Relation4ResultSetPool extends RelationPool implements JCloseResourceContainer,
		JCancelListener {
	private static DSLog log = DSLog.getDSLog(Relation4ResultSetPool.class.getName());

	private ResultSet resultSet;
	private final AttributeContainer container;
	private final JavaFormula javaFormula;
	private final DbValue[] rowValues;
	private final FetchMessage fetchMessage;
	private final boolean collectIoTime;

	private TupleDbValue4ResultSet tuple;
	private IFormulaExecutor functionExecutor;
	private IFormulaExecutor whereExecutor;
	private TupleFilterTool whereFilter;
	private TupleFilterTool conditionFilter;

	private int maxRows;
	private int maxRecords;
	private boolean maxRowsUnlimited;
	private boolean maxDurationUnlimited;

	private final ArrayList closeListeners = new ArrayList();
	private boolean resourceClosed = false;
	private volatile boolean cancelled = false;
	/**
	 * Set once a fetch has run, so a second fetchData (an engine's execute after the swap at
	 * construction) adds no rows.
	 */
	private boolean fetched = false;
	private long ioTime = 0;
	private long scannedCount = 0;

	/**
	 * A pool over the attributes of the container only; rows come through appendRecord.
	 */
	public Relation4ResultSetPool(AttributeContainer container, RelationOption option)
			throws DSException {
		this(null, null, null, container, option, SFT.ZERO_DBVALUE_ARRAY, false, null);
	}

	/**
	 * A pool whose result set is given later to fetchData(ResultSet).
	 */
	public Relation4ResultSetPool(IExpression condition, JavaFormula js, AttributeContainer container,
			RelationOption option, DbValue[] row, FetchMessage fetchMessage) throws DSException {
		this(null, condition, js, container, option, row, false, fetchMessage);
	}

	/**
	 * A pool over the given result set, whose rows fetchData() copies.
	 * 
	 * @param collectIoTime
	 *            when true the time spent reading the result set is logged after the fetch
	 */
	public Relation4ResultSetPool(ResultSet rs, IExpression condition, JavaFormula js,
			AttributeContainer container, RelationOption option, DbValue[] row,
			boolean collectIoTime, FetchMessage fetchMessage) throws DSException {
		super("", RelationMetaDataFactory.create(null, container), option);
		this.resultSet = rs;
		this.container = container;
		this.javaFormula = js;
		// A null row becomes the empty array.
		this.rowValues = row == null ? SFT.ZERO_DBVALUE_ARRAY : row;
		this.collectIoTime = collectIoTime;
		this.fetchMessage = fetchMessage != null ? fetchMessage : new FetchMessage();
		maxRows = option.getMaxRows();
		maxRecords = option.getMaxRecords();
		// -1 means no limit, for the rows, the records and the duration alike.
		maxRowsUnlimited = maxRows == -1;
		maxDurationUnlimited = option.getMaxDuration() == -1L;
		initFilters(condition);
	}

	private void initFilters(IExpression condition) throws DSException {
		if (container.getWhereFormula() != null) {
			IExpression whereExpression = container.getWhereFormulaExpression();
			// A where formula that is not a tuple expression gives 2900; a condition that is not
			// one gives 2901.
			if (!ExpressionToolKit.isTupleExp(whereExpression.expressionType())) {
				throw new DSException(2900, new Object[] { "exp type error : "
						+ ExpressionTypes.getExpressionName(whereExpression.expressionType())
						+ " must be tuple exp" });
			}
			whereFilter = TupleFilterTool.getInstance((ITupleExpression) whereExpression, metaData,
					container, javaFormula, option.getSpecialFields());
		}
		if (condition != null) {
			if (!ExpressionToolKit.isTupleExp(condition.expressionType())) {
				throw new DSException(2901, new Object[] { "exp type error : "
						+ ExpressionTypes.getExpressionName(condition.expressionType())
						+ " must be tuple exp" });
			}
			conditionFilter = TupleFilterTool.getInstance((ITupleExpression) condition, metaData,
					container, javaFormula, option.getSpecialFields());
		}
	}

	/**
	 * The row read from the result set, with the executors that compute its formulas; built
	 * against the result set being fetched, since its columns decide the layout.
	 */
	private void initTuple(ResultSet rs) throws DSException {
		RelationMetaData rsMetaData = RelationMetaDataFactory.create("", rs, container);
		tuple = new TupleDbValue4ResultSet(metaData, rsMetaData, rowValues);
		// When the container has no function fields besides the where formula, functionExecutor
		// stays null and the loop skips it.
		if (container.getAllFunctionsExceptWhereFormula().length > 0) {
			functionExecutor = FormulaExecutorFactory.getFormulaExecutor(javaFormula, container,
					tuple, option.getSpecialFields());
		}
		if (whereFilter != null) {
			whereExecutor = FormulaExecutorFactory.getWhereFormulaExecutor(javaFormula, container,
					tuple, option.getSpecialFields());
		}
	}

	/**
	 * Copies the rows of the result set given at construction.
	 */
	public void fetchData() throws DSException {
		fetchData(resultSet);
	}

	/**
	 * Copies the rows of rs that pass the where formula and the condition, up to the option's
	 * limits, then finishes the pool, tells the row data pool listeners and closes the resources
	 * of the close listeners. An SQL error finishes the pool and comes back as a DSException.
	 */
	public void fetchData(ResultSet rs) throws DSException {
		// The check and set share one lock, so only the first caller fetches; any later call
		// returns at once without touching the pool or its listeners.
		synchronized (this) {
			if (fetched) {
				return;
			}
			fetched = true;
		}
		// The pool is finished before the error is thrown. The close listeners are not called on
		// this path.
		if (rs == null) {
			appendFinished();
			throw new DSException(2136, new Object[] { "Resultset is null!" });
		}
		this.resultSet = rs;
		long start = System.currentTimeMillis();
		// The maximum duration is in seconds, so 30 gives start + 30000 ms. An unlimited duration
		// gives Long.MAX_VALUE, which the clock never reaches.
		long deadline = maxDurationUnlimited ? Long.MAX_VALUE : start + option.getMaxDuration()
				* 1000;
		long returned = 0;
		fetchMessage.setFetchStartTime(start);
		try {
			initTuple(rs);
			// Rows are checked before anything else. The row limit counts rows read, and the
			// record limit counts rows kept. rs.next() comes last, so no row is taken from the
			// result set once a limit or a cancel has stopped the fetch. The deadline is only
			// checked between rows.
			while (!cancelled && (maxRowsUnlimited || scannedCount < maxRows)
					&& (maxRecords == -1 || returned < maxRecords)
					&& System.currentTimeMillis() < deadline && rs.next()) {
				tuple.readDataFromResultSet(rs);
				scannedCount++;
				boolean matched = true;
				if (whereFilter != null) {
					// The where formula is computed before it is tested. whereExecutor is built
					// whenever whereFilter is set, so it is not null here.
					whereExecutor.exec();
					matched = whereFilter.filteTuple(tuple);
				}
				// Function fields are computed only for rows that pass the where formula. They are
				// computed before the condition filter, so the condition is tested on the computed
				// values.
				if (matched && functionExecutor != null) {
					functionExecutor.exec();
				}
				if (matched && conditionFilter != null) {
					matched = conditionFilter.filteTuple(tuple);
				}
				if (matched) {
					rowDataPool.appendRecord(tuple);
					returned++;
				}
			}
		} catch (SQLException e) {
			throw new DSException(2902, new Object[] { "Fetch data error!" }, e);
		} finally {
			long end = System.currentTimeMillis();
			ioTime = end - start;
			fetchCount = scannedCount;
			appendFinished();
			fetchMessage.setFetchEndTime(end);
			fetchMessage.setTotalFetchedRecord(returned);
			fetchMessage.setIoTime(ioTime);
			if (collectIoTime && log.isDebugEnabled()) {
				log.debug("fetch " + returned + " records of " + scannedCount + " rows in "
						+ ioTime + " ms");
			}
			notifyListeners();
		}
		// This is reached only when the fetch ends without an exception.
		closeResources();
	}

	private void notifyListeners() {
		synchronized (listeners) {
			// The flag makes the listeners hear of completion once only.
			if (hasNotifyListeners) {
				return;
			}
			hasNotifyListeners = true;
			for (int i = 0; i < listeners.size(); i++) {
				((RowDataPoolListener) listeners.get(i)).fetchDataCompleted();
			}
		}
	}

	/**
	 * Every row is in the pool, so the holders of the result set may release it.
	 */
	private void closeResources() throws DSException {
		// resourceClosed is set under the same lock that addCloseResourceListener takes. A
		// listener added at the same time is either in this loop or closed when it is added, never
		// missed.
		synchronized (closeListeners) {
			resourceClosed = true;
			for (int i = 0; i < closeListeners.size(); i++) {
				((JCloseResoueceListener) closeListeners.get(i)).closeResource();
			}
		}
	}

	/**
	 * A listener added once the rows are copied is closed at once.
	 */
	public void addCloseResourceListener(JCloseResoueceListener listener) throws DSException {
		synchronized (closeListeners) {
			closeListeners.add(listener);
			if (resourceClosed) {
				listener.closeResource();
			}
		}
	}

	public void removeCloseResourceListener(JCloseResoueceListener listener) {
		synchronized (closeListeners) {
			closeListeners.remove(listener);
		}
	}

	/**
	 * The rows could not be fetched (an SQL error, a missing table): readers of the pool get err
	 * instead of an empty pool.
	 */
	public void setError(DSException err) {
		rowDataPool.setError(err);
	}

	/**
	 * Stops the fetch before its next row; the rows copied so far stay in the pool.
	 */
	public void cancel(CancelEvent evt) throws DSException {
		// cancelled is volatile, so the fetching thread sees it between rows without a lock.
		cancelled = true;
	}

	/**
	 * A duration already enforced by the source is not enforced again here.
	 */
	public void setPushDownDuration(boolean on) {
		// This can only lift the limit; false leaves it as it was. The deadline is fixed when
		// fetchData starts, so this must be called before then.
		maxDurationUnlimited = maxDurationUnlimited || on;
	}

	/**
	 * A row count already enforced by the source is not enforced again here.
	 */
	public void setPushDownMaxRows(boolean on) {
		// This can only lift the limit; false leaves it as it was.
		maxRowsUnlimited = maxRowsUnlimited || on;
	}

	public long getIOTime() {
		return ioTime;
	}

	/**
	 * This counts the rows read, including those the filters dropped.
	 */
	public long getFetchCount() {
		return scannedCount;
	}
}
