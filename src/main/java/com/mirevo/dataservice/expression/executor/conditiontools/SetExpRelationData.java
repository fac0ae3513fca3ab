/*
 * Builds an ordered view over another relation by computing, at construction, which of the
 * source's row ids to keep and in what order. It either sorts all ids by one or more columns, or
 * keeps the first or last N rows, or a percentage of them, and stores the result in resultRows.
 * createRowID then hands out IntListRowID cursors over that list, while tuples are still created
 * from, and released back to, the source relation. cancel only sets a flag. The topN loops, the
 * sort loop and the inner comparator on every comparison poll that flag and throw
 * CancelActionException, which the constructor catches, leaving resultRows null.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.IntListRowID;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.util.IntList;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Comparator;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.util.DSLog;
import jet.dataengine8.util.Int2DimensionArrayList;

public final class SetExpRelationData extends ARelationData implements JCancelListener
{

	private IRelationData relationData;
	private IRowID rowIDs;
	private RelationMetaData metaData;
	private IOperatorInformation operator;
	/**
	 * Row ids in result order, computed once in the constructor; null if a cancel interrupted the
	 * computation.
	 */
	private IntList resultRows;
	private DSLog log;
	/**
	 * Set by cancel and never reset; once true, row computation stops and createRowID and
	 * createTupleReal throw.
	 */
	private boolean canceled;
	/**
	 * Read only by onClose: when true, closing this view also closes the source relation.
	 */
	private boolean createTuple;

	// large fields size constants
	private static int maxLobLength = 1024;
	/**
	 * First position passed to getBytes and getSubString, so LOB reads start at position 1, not 0.
	 */
	private static int startPos = 1;

	/** Creates New SetExpRelationData */
	public SetExpRelationData(String name, IRelationData relation, IOperatorInformation operator, DSLog log,
		boolean createTuple)
		throws DSException
	{
		super(name);
		this.createTuple = createTuple;
		this.log = log;
		this.relationData = relation;
		// The cast is needed because the comparator looks columns up with findColumn and
		// getColumnType on RelationMetaData; metadata of any other JRelationMetaData type fails
		// here with ClassCastException.
		this.metaData = (RelationMetaData) relation.getMetaData();
		// A cursor over the source's rows; both sort and topN walk it to collect row ids.
		this.rowIDs = relation.createRowID();
		this.canceled = false;

		// Only sort, sort-collector and topN operators are accepted; anything else is rejected
		// before any rows are read.
		if (!OperatorInfoToolkit.isSortInformation(operator.informationType())
			&& !OperatorInfoToolkit.isSortInformationCollector(operator.informationType())
			&& !OperatorInfoToolkit.isTopNInformation(operator.informationType()))
		{
			throw new DSException(5140, new Object[] { "set expression type error" });
		}

		this.operator = operator;
		try {
			// Rows are computed eagerly, so a large sort runs inside the constructor; a cancel
			// during it is absorbed below rather than propagated.
			resultRows = computeRows(operator);
		}
		catch (CancelActionException e) {
			// A null list makes isEmpty fall back to the source relation, while createRowID throws
			// because canceled is already set.
			resultRows = null;
		}

	}

	// topN types: 0 = low N, 1 = high N, 2 = low percent, 3 = high percent
	private IntList topNRowIds(IOperatorInformation information) throws DSException, CancelActionException
	{
		ITopNInformation topNInfo = (ITopNInformation) information;
		IntList result = new Int2DimensionArrayList();

		// Count types use getN directly as the number of rows, and every call starts counting from
		// 0.
		if ((topNInfo.getTopNType() == 0) || (topNInfo.getTopNType() == 1))
		{
			addTopNRows(result, topNInfo, topNInfo.getN(), 0);
		}
		else if ((topNInfo.getTopNType() == 2)
			|| (topNInfo.getTopNType() == 3))
		{
			int n;
			if (topNInfo.getPercent() >= 1)
			{
				n = rowIDs.size();
			}
			else
			{
				// Example: with 10 source rows and a percent of 0.25, Math.round(2.5) gives n = 3;
				// a percent of 1 or more keeps every row.
				n = (int) Math.round(rowIDs.size() * topNInfo.getPercent());
			}
			addTopNRows(result, topNInfo, n, 0);
		}
		else
		{
			// Only types 0 to 3 are handled; any other value raises error 5146.
			throw new DSException(5146, new Object[] { "topN type error" });
		}
		return result;
	}

	/**
	 * Low types (0, 2) take the first n ids in cursor order; high types (1, 3) start at offset
	 * size - n and take everything after it. Rows are not sorted here, so low and high refer to
	 * the source's own order.
	 */
	private void addTopNRows(IntList result, ITopNInformation topNInfo, int n, int count)
		throws DSException, CancelActionException
	{
		if ((topNInfo.getTopNType() == 0) || (topNInfo.getTopNType() == 2))
		{
			// Rewind so counting starts at the first row even if the cursor was moved earlier.
			rowIDs.beforeFirst();
			while (rowIDs.next())
			{
				if (canceled)
				{
					log.info(5100, new Object[] { "cancel happened, topN stop" });
					throw new CancelActionException("cancel happened, topN stop");
				}
				// count is incremented before the test, so with n = 3 rows one to three are added
				// and the fourth pass returns; n = 0 adds nothing.
				count++;
				if (count > n)
				{
					return;
				}
				result.add(rowIDs.getCurrentRowID());
			}
		}
		else if ((topNInfo.getTopNType() == 1)
			|| (topNInfo.getTopNType() == 3))
		{
			int baseNum = 0;
			// Example: 10 rows and n = 3 give an offset of 7, leaving the last 3 rows for the
			// loop; when n is at least the row count, count keeps the caller's 0 and every row is
			// taken.
			if (n < rowIDs.size())
			{
				baseNum = rowIDs.size() - n;
				count = baseNum;
			}
			rowIDs.setPosition(count);
			while (rowIDs.next())
			{
				if (canceled)
				{
					log.info(5101, new Object[] { "cancel happened, topN stop" });
					throw new CancelActionException("cancel happened, topN stop");
				}
				result.add(rowIDs.getCurrentRowID());
			}
		}
	}

	/**
	 * Copies every source row id into an Integer array, sorts it with TupleIDComparator, then
	 * copies the sorted order into a new IntList. A single sort information becomes a one-element
	 * array, while a collector contributes its entries in index order, which sets column priority
	 * in the comparator.
	 */
	private IntList sort(IOperatorInformation information) throws DSException, CancelActionException
	{
		ISortInformation[] sortInfoArray = null;
		if (OperatorInfoToolkit.isSortInformation(information.informationType()))
		{
			sortInfoArray = new ISortInformation[1];
			sortInfoArray[0] = (ISortInformation) information;
		}
		else if (OperatorInfoToolkit.isSortInformationCollector(information.informationType()))
		{
			ISortInformationCollector sortInfo = (ISortInformationCollector) information;
			sortInfoArray = new ISortInformation[sortInfo.size()];
			for (int i = 0; i < sortInfoArray.length; i++)
			{
				sortInfoArray[i] = sortInfo.getSortInformation(i);
			}
		}
		Integer[] ids = null;
		int index = 0;
		IntList ilt = new Int2DimensionArrayList();
		// The cursor stays locked while ids are read and sorted, so other code synchronising on
		// the same cursor cannot move it meanwhile.
		synchronized (rowIDs)
		{
			ids = new Integer[rowIDs.size()];
			rowIDs.beforeFirst();
			synchronized (ids)
			{
				while (rowIDs.next())
				{
					if (canceled)
					{
						log.info(5102, new Object[] { "cancel happened, sort to " + (index + 1) });
						throw new CancelActionException("cancel happened, sort to " + (index + 1));
					}
					// Boxed ids are needed because Arrays.sort with a Comparator takes only object
					// arrays.
					ids[index++] = new Integer(rowIDs.getCurrentRowID());
				}
				// A source that reports rows but whose cursor yields none raises error 5147.
				if (rowIDs.size() > 0 && index < 1)
				{
					throw new DSException(5147, new Object[] { "original row id next action error" });
				}
				// Two tuples are borrowed from the source for the comparator to re-point on each
				// comparison; the finally block returns them whether the sort completes, is
				// canceled or fails.
				ITuple left = relationData.createTuple();
				ITuple right = relationData.createTuple();
				try {
					Arrays.sort(ids, new TupleIDComparator(sortInfoArray, metaData, left, right));
				}
				catch (CancelActionException e) {
					// CancelActionException is thrown from inside compare, which can declare no
					// checked exceptions, so it arrives here unchecked and is passed on to the
					// constructor.
					throw e;
				}
				finally {
					relationData.removeTuple(left);
					relationData.removeTuple(right);
				}
			}
		}
		synchronized (ilt)
		{
			for (int i = 0; i < ids.length; i++)
			{
				ilt.add(ids[i].intValue());
			}
		}

		return ilt;
	}

	/**
	 * Tuples handed out by createTupleReal come from the source relation, so they are released
	 * back to it.
	 */
	protected void onRemoveTuple(ITuple tuple) throws DSException
	{
		this.relationData.removeTuple(tuple);
	}

	/**
	 * Refuses new tuples after a cancel with error 5141; otherwise the source creates them.
	 */
	protected ITuple createTupleReal() throws DSException
	{
		if (canceled)
		{
			throw new DSException(5141, new Object[] { "action has been canceled, calling error" });
		}

		return relationData.createTuple();
	}

	/**
	 * Drops the cursor; the source is closed only when this view was built with createTuple set,
	 * otherwise the caller keeps ownership of it.
	 */
	protected void onClose() throws DSException
	{
		this.rowIDs = null;
		if (this.createTuple)
			this.relationData.close();
	}

	public JRelationMetaData getMetaData() throws DSException
	{
		return metaData;
	}

	/**
	 * Each call builds a new IntListRowID over the shared resultRows list; after a cancel it fails
	 * with error 5142 instead.
	 */
	public IRowID createRowID() throws DSException
	{
		if (canceled)
		{
			throw new DSException(5142, new Object[] { "action has been canceled, calling error" });
		}
		return newRowID();

	}

	//create a new rowID base on the result rows IntList
	private synchronized IRowID newRowID() throws DSException
	{
		return new IntListRowID(resultRows);
	}

	/**
	 * Reads the operator field rather than its argument, so the constructor must assign that field
	 * before calling this.
	 */
	private IntList computeRows(IOperatorInformation information) throws DSException, CancelActionException
	{
		if (OperatorInfoToolkit.isSortInformation(operator.informationType())
			|| OperatorInfoToolkit.isSortInformationCollector(operator.informationType()))
		{
			return sort(operator);
		}
		else if (OperatorInfoToolkit.isTopNInformation(operator.informationType()))
		{
			return topNRowIds(operator);
		}
		else
		{
			throw new DSException(5140, new Object[] { "set expression type error" });
		}
	}

	public int getType() throws DSException
	{
		return 67108877;
	}

	public boolean isEmpty() throws DSException
	{
		// Emptiness is taken from the computed row list; after a cancel it falls back to the
		// source relation.
		if ((resultRows != null) ? (newRowID().size() == 0) : relationData.isEmpty())
		{
			return true;
		}
		return false;
	}

	/*
	 * JCancelListener interface methods
	 */

	public void cancel(CancelEvent event) throws DSException
	{
		assert event != null : "Cancel Event was null";
		canceled = true;
	}

	public long getIOTime()
	{
		return 0;
	}

	/**
	 * Compares boxed row ids by loading each into a reusable tuple and comparing the sort columns
	 * in priority order, where the first column that differs decides. All scratch values live in
	 * fields, so one instance must not serve two sorts at the same time.
	 */
	private class TupleIDComparator implements Comparator
	{
		private int[][] sortColumns;
		private ITuple leftTuple, rightTuple;
		private int result, columnResult;
		private boolean leftNull, rightNull; // for null values ordering
		/**
		 * Starts true; the first DSException from isNull turns it off for the rest of this
		 * comparator's life, leaving nulls to the wasNull checks in compareColumn.
		 */
		private boolean nullCheckEnabled; // for functionality checking of null method

		// use fields to decrease time for object creations
		boolean leftBool, rightBool;
		int cmpResult, leftInt, rightInt, leftLength, rightLength;
		long leftLong, rightLong;
		float leftFloat, rightFloat, floatDiff;
		double leftDouble, rightDouble, doubleDiff;
		Blob leftBlob, rightBlob;
		Clob leftClob, rightClob;
		String leftString, rightString;
		Date leftDate, rightDate;
		Time leftTime, rightTime;
		Timestamp leftTimestamp, rightTimestamp;
		BigDecimal leftDecimal, rightDecimal;

		/**
		 * @param sort : the object which holds information about sorting
		 * @param metaData : is a metadata of columns in a compared tuples
		 * @param tuple1 : will be a left tuple in comparing
		 * @param tuple2 : will be a right tuple in comparing
		 * @throws DSException, RuntimeException
		 */
		public TupleIDComparator(ISortInformation[] sort, RelationMetaData metaData, ITuple tuple1, ITuple tuple2)
			throws DSException
		{
			this.leftTuple = tuple1;
			this.rightTuple = tuple2;

			this.sortColumns = buildSortColumns(sort, metaData);

			this.nullCheckEnabled = true; // to check functionality of tuples
		}

		private int[][] buildSortColumns(ISortInformation[] sortInfoArray, RelationMetaData metaData) throws DSException
		{
			// Each row is {column index, column type, sort type, ignore-case 1 or 0}, in the same
			// order as the sort specifications; a name lookup failing with ConditionException
			// becomes DSException 5148.
			int[][] result = new int[sortInfoArray.length][4];
			String name = null;

			for (int i = 0; i < sortInfoArray.length; i++)
			{
				try
				{
					name = sortInfoArray[i].getReference().getName();
				}
				catch (ConditionException e)
				{
					throw new DSException(5148, new Object[] { "Condition Exception" }, e);
				}

				// 0 - index of the column
				result[i][0] = metaData.findColumn(name);
				//1 - type of the column
				result[i][1] = metaData.getColumnType(metaData.findColumn(name));
				//2 - type of sorting
				result[i][2] = sortInfoArray[i].getSortType();
				//3 - flag of case sensitivity for strings
				result[i][3] = (sortInfoArray[i].isIgnoreCase()) ? 1 : 0;
			}

			return result;
		}

		// sort types: 0 = none, 1 = ascending, otherwise descending
		public int compare(Object o1, Object o2)
		{
			// Null ids compare as equal without touching the tuples or the cancel flag.
			if (o1 == null || o2 == null)
			{ // if an object is null - the objects are equal
				return 0;
			}
			else
			{
				// The cancel check runs on every comparison, so a canceled sort is aborted from
				// inside Arrays.sort.
				checkCanceled(o1, o2);
				initTuples(o1, o2);
			}

			this.result = 0;
			this.leftNull = false; // the result of calling ituple.isnull()
			this.rightNull = false;

			for (int i = 0; i < this.sortColumns.length; i++)
			{
				this.columnResult = 0;

				// Columns with sort type 0 take no part in the ordering.
				if (this.sortColumns[i][2] == 0)
				{
					continue;
				}
				else
				{
					if (this.nullCheckEnabled)
					{ // check for nulls
						try
						{
							this.leftNull = this.leftTuple.isNull(this.sortColumns[i][0]);
							this.rightNull = this.rightTuple.isNull(this.sortColumns[i][0]);
						}
						catch (DSException e)
						{
							// if tuple doesn't support isNull() method - change functionality for comparing tuples
							this.nullCheckEnabled = false;
						}
					}

					if (this.nullCheckEnabled)
					{
						// Two nulls tie, so the next sort column decides.
						if (leftNull && rightNull)
						{
							this.columnResult = 0; // the comparing column result is equal zero
							continue;
						}

						if (leftNull)
						{
							// For ascending order a null sorts first; for descending order it
							// sorts last.
							if (this.sortColumns[i][2] == 1)
							{
								this.result = -1;
								break;
							}
							else
							{
								this.result = 1;
								break;
							}
						}
						// Mirror of the left case: in ascending order a null on the right makes
						// the left row the greater one.
						if (rightNull)
						{
							if (this.sortColumns[i][2] == 1)
							{
								this.result = 1;
								break;
							}
							else
							{
								this.result = -1;
								break;
							}
						}
					}

					// compareColumn returns the ascending comparison, and descending columns
					// negate it below. Example: left 5 and right 9 on an int column give -1, which
					// becomes 1 when descending, so the row with 9 sorts first.
					this.columnResult = compareColumn(this.leftTuple, this.rightTuple, this.sortColumns[i], this.columnResult);

					// this.result is for answer, does the columns are the same
					// we compare two tuples firstly by the first column in cycle, then - by second,...
					if (this.columnResult != 0)
					{
						if (this.sortColumns[i][2] == 0)
						{
							continue;
						}

						if (this.sortColumns[i][2] == 1)
						{
							this.result = this.columnResult;
							break;
						}
						else
						{
							this.result = -this.columnResult;
							break;
						}
					}
				}
			}
			return this.result;
		}

		/**
		 * Points the shared tuples at the two rows; a DSException is wrapped as RuntimeException
		 * because compare cannot throw checked exceptions, which aborts the whole sort.
		 */
		private void initTuples(Object o1, Object o2)
		{
			try
			{
				// initializing with a row numbers in o1 & o2
				this.leftTuple.init(((Integer) o1).intValue());
				this.rightTuple.init(((Integer) o2).intValue());
			}
			catch (DSException e)
			{
				throw new RuntimeException("DSException, can't get int from ITuple : " + e.getMessage(), e);
			}
		}

		private void checkCanceled(Object o1, Object o2)
		{
			if (canceled)
			{
				log.info(5102, new Object[] { "sort action canceled at " + ((Integer) o1).intValue() + " and "
					+ ((Integer) o2).intValue() });
				throw new CancelActionException("sort action canceled at " + ((Integer) o1).intValue() + " and "
					+ ((Integer) o2).intValue());
			}
		}

		/**
		 * Reads the column from both tuples with the getter for the column type and returns an
		 * ascending result. Each case reads both values before checking wasNull and sends nulls to
		 * compareNulls. A read failure becomes a RuntimeException and an unlisted type an
		 * UnsupportedOperationException, both ending the sort.
		 */
		private int compareColumn(ITuple tuple1, ITuple tuple2, int[] column, int columnResult)
		{
			// columns have constants:
			// 0 - column number in a relation data
			// 1 - data type of the column
			// 2 - sorting type (ASC, DESC, NONE)
			// 3 - ignore case flag

			switch (column[1])
			{
				case -7 : // comparing on TRUE = TRUE values
					try
					{
						this.leftBool = tuple1.getBoolean(column[0]);
						this.rightBool = tuple2.getBoolean(column[0]);

						if (tuple1.wasNull() || tuple2.wasNull())
						{
							this.cmpResult = compareNulls(tuple1, tuple2);
							break;
						}

						// true counts as 1 and false as 0, so false sorts before true in ascending
						// order.
						this.leftInt = this.leftBool ? 1 : 0;
						this.rightInt = this.rightBool ? 1 : 0;
						this.cmpResult = this.leftInt - this.rightInt;
						break;
					}
					catch (DSException e)
					{
						throw new RuntimeException("DSException, can't get boolean from ITuple : " + e.getMessage(), e);
					}

				case 6 : // float values are compared with a tolerance
					try
					{
						this.leftFloat = tuple1.getFloat(column[0]);
						this.rightFloat = tuple2.getFloat(column[0]);

						if (tuple1.wasNull() || tuple2.wasNull())
						{
							this.cmpResult = compareNulls(tuple1, tuple2);
							break;
						}

						this.floatDiff = this.leftFloat - this.rightFloat;

						// Differences smaller than the tolerance count as equal; otherwise only
						// the sign of the difference is returned.
						if (Math.abs(this.floatDiff) < 0.000000004F)
						{
							this.cmpResult = 0;
							break;
						}

						this.cmpResult = (this.floatDiff > 0.0) ? 1 : -1;
						break;
					}

					catch (DSException e)
					{
						throw new RuntimeException("DSException, can't get float from ITuple : " + e.getMessage(), e);
					}

				case 8 : // double values are compared with a tolerance
					try
					{
						this.leftDouble = tuple1.getDouble(column[0]);
						this.rightDouble = tuple2.getDouble(column[0]);

						if (tuple1.wasNull() || tuple2.wasNull())
						{
							this.cmpResult = compareNulls(tuple1, tuple2);
							break;
						}

						this.doubleDiff = this.leftDouble - this.rightDouble;

						// Same tolerance rule as for floats, with a smaller threshold for doubles.
						if (Math.abs(this.doubleDiff) < 0.00000000000000040)
						{
							this.cmpResult = 0;
							break;
						}

						this.cmpResult = (this.doubleDiff > 0.0) ? 1 : -1;
						break;
					}
					catch (DSException e)
					{
						throw new RuntimeException("DSException, can't get double from ITuple : " + e.getMessage(), e);
					}

				case 4 :
					try
					{
						this.leftInt = tuple1.getInt(column[0]);
						this.rightInt = tuple2.getInt(column[0]);

						if (tuple1.wasNull() || tuple2.wasNull())
						{
							this.cmpResult = compareNulls(tuple1, tuple2);
							break;
						}

						if (this.leftInt == this.rightInt)
						{
							this.cmpResult = 0; // the same numbers
							break;
						}

						// Comparing instead of subtracting keeps the sign right for values far
						// apart, where leftInt - rightInt could overflow.
						this.cmpResult = (this.leftInt > this.rightInt) ? 1 : -1;
						break;
					}
					catch (DSException e)
					{
						throw new RuntimeException("DSException, can't get int from ITuple : " + e.getMessage(), e);
					}

				case 5 :
					try
					{
						// Shorts are widened into the int scratch fields and compared like ints;
						// bytes below work the same way.
						this.leftInt = tuple1.getShort(column[0]);
						this.rightInt = tuple2.getShort(column[0]);

						if (tuple1.wasNull() || tuple2.wasNull())
						{
							this.cmpResult = compareNulls(tuple1, tuple2);
							break;
						}

						if (this.leftInt == this.rightInt)
						{
							this.cmpResult = 0; // the same numbers
							break;
						}

						this.cmpResult = (this.leftInt > this.rightInt) ? 1 : -1;
						break;
					}
					catch (DSException e)
					{
						throw new RuntimeException("DSException, can't get short from ITuple : " + e.getMessage(), e);
					}

				case -6 :
					try
					{
						this.leftInt = tuple1.getByte(column[0]);
						this.rightInt = tuple2.getByte(column[0]);

						if (tuple1.wasNull() || tuple2.wasNull())
						{
							this.cmpResult = compareNulls(tuple1, tuple2);
							break;
						}

						if (this.leftInt == this.rightInt)
						{
							this.cmpResult = 0; // the same numbers
							break;
						}

						this.cmpResult = (this.leftInt > this.rightInt) ? 1 : -1;
						break;
					}
					catch (DSException e)
					{
						throw new RuntimeException("DSException, can't get int from ITuple : " + e.getMessage(), e);
					}

				case -5 :
					try
					{
						this.leftLong = tuple1.getLong(column[0]);
						this.rightLong = tuple2.getLong(column[0]);

						if (tuple1.wasNull() || tuple2.wasNull())
						{
							this.cmpResult = compareNulls(tuple1, tuple2);
							break;
						}

						if (this.leftLong == this.rightLong)
						{
							this.cmpResult = 0; // the same numbers
							break;
						}

						this.cmpResult = (this.leftLong > this.rightLong) ? 1 : -1;
						break;
					}
					catch (DSException e)
					{
						throw new RuntimeException("DSException, can't get long from ITuple : " + e.getMessage(), e);
					}

				case 91 :
					try
					{
						this.leftDate = tuple1.getDate(column[0]);
						this.rightDate = tuple2.getDate(column[0]);

						if (tuple1.wasNull() || tuple2.wasNull())
						{
							this.cmpResult = compareNulls(tuple1, tuple2);
							break;
						}

						this.cmpResult = this.leftDate.compareTo(this.rightDate);
						break;
					}
					catch (DSException e)
					{
						throw new RuntimeException("DSException, can't get date from ITuple : " + e.getMessage(), e);
					}

				case 92 :
					try
					{
						this.leftTime = tuple1.getTime(column[0]);
						this.rightTime = tuple2.getTime(column[0]);

						if (tuple1.wasNull() || tuple2.wasNull())
						{
							this.cmpResult = compareNulls(tuple1, tuple2);
							break;
						}

						this.cmpResult = this.leftTime.compareTo(this.rightTime);
						break;
					}
					catch (DSException e)
					{
						throw new RuntimeException("DSException, can't get time from ITuple : " + e.getMessage(), e);
					}

				case 93 :
					try
					{
						this.leftTimestamp = tuple1.getTimeStamp(column[0]);
						this.rightTimestamp = tuple2.getTimeStamp(column[0]);

						if (tuple1.wasNull() || tuple2.wasNull())
						{
							this.cmpResult = compareNulls(tuple1, tuple2);
							break;
						}

						this.cmpResult = this.leftTimestamp.compareTo(this.rightTimestamp);
						break;
					}
					catch (DSException e)
					{
						throw new RuntimeException("DSException, can't get timestamp from ITuple : " + e.getMessage(), e);
					}

				case 12 :
					try
					{
						this.leftString = tuple1.getString(column[0]);
						this.rightString = tuple2.getString(column[0]);

						if (tuple1.wasNull() || tuple2.wasNull())
						{
							this.cmpResult = compareNulls(tuple1, tuple2);
							break;
						}

						// Ignore-case flag 1 selects compareToIgnoreCase, so "abc" and "ABC" then
						// tie.
						if (column[3] == 1)
						{
							this.cmpResult = this.leftString.compareToIgnoreCase(this.rightString);
							break;
						}
						this.cmpResult = this.leftString.compareTo(this.rightString);
						break;
					}
					catch (DSException e)
					{
						throw new RuntimeException("DSException, can't get string from ITuple : " + e.getMessage(), e);
					}

				case 3 :
					try
					{
						this.leftDecimal = tuple1.getBigDecimal(column[0]);
						this.rightDecimal = tuple2.getBigDecimal(column[0]);

						if (tuple1.wasNull() || tuple2.wasNull())
						{
							this.cmpResult = compareNulls(tuple1, tuple2);
							break;
						}

						this.cmpResult = this.leftDecimal.compareTo(this.rightDecimal);
						break;
					}
					catch (DSException e)
					{
						throw new RuntimeException("DSException, can't get bigdecimal from ITuple : " + e.getMessage(), e);
					}

				case 2004 :
					try
					{
						this.leftBlob = tuple1.getBlob(column[0]);
						this.rightBlob = tuple2.getBlob(column[0]);

						if (tuple1.wasNull() || tuple2.wasNull())
						{
							this.cmpResult = compareNulls(tuple1, tuple2);
							break;
						}

						// Only the first 1024 bytes of each Blob are read, so two Blobs of at
						// least that length that agree on that prefix compare equal.
						this.leftLength = blobLength(this.leftBlob);
						this.rightLength = blobLength(this.rightBlob);

						this.cmpResult =
							compareBytes(
								this.leftBlob.getBytes(startPos, this.leftLength),
								this.rightBlob.getBytes(startPos, this.rightLength));
						break;
					}
					catch (DSException e)
					{
						throw new RuntimeException("DSException, can't get blob from ITuple : " + e.getMessage(), e);
					}

				case 2005 :
					try
					{
						this.leftClob = tuple1.getClob(column[0]);
						this.rightClob = tuple2.getClob(column[0]);

						if (tuple1.wasNull() || tuple2.wasNull())
						{
							this.cmpResult = compareNulls(tuple1, tuple2);
							break;
						}

						// Clobs are cut to the same 1024-character prefix and then follow the same
						// ignore-case rule as strings.
						this.leftLength = clobLength(this.leftClob);
						this.rightLength = clobLength(this.rightClob);

						this.leftString = this.leftClob.getSubString(startPos, this.leftLength);
						this.rightString = this.rightClob.getSubString(startPos, this.rightLength);

						if (column[3] == 1)
						{
							this.cmpResult = this.leftString.compareToIgnoreCase(this.rightString);
							break;
						}
						this.cmpResult = this.leftString.compareTo(this.rightString);
						break;
					}
					catch (DSException e)
					{
						throw new RuntimeException("DSException, can't get clob from ITuple : " + e.getMessage(), e);
					}

				default :
					throw new UnsupportedOperationException(
						"not support data type in Types : " + Types.getDataTypeName(column[1]));
			}

			return this.cmpResult;
		}

		/**
		 * Used once either tuple reports a null: a null sorts before a value, and the final branch
		 * is the case where only the right side is null.
		 */
		private int compareNulls(ITuple tuple1, ITuple tuple2) throws DSException
		{
			if (tuple1.wasNull() && tuple2.wasNull())
			{
				return 0;
			}
			else if (tuple1.wasNull() && !tuple2.wasNull())
			{
				return -1; // the left null value is the smaller one
			}
			else
			{
				return +1; // the right null value is the smaller one
			}
		}

		/**
		 * Length decides first, so 3 bytes against 5 gives -2 whatever the contents. Equal lengths
		 * are compared byte by byte as signed values, so 0x80 (-128) sorts before 0x01.
		 */
		private int compareBytes(byte[] leftBytes, byte[] rightBytes)
		{
			int result = 0;

			if (leftBytes.length != rightBytes.length)
			{
				return (leftBytes.length - rightBytes.length);
			}

			for (int i = 0; i < leftBytes.length; i++)
			{
				if (leftBytes[i] != rightBytes[i])
				{
					result = leftBytes[i] - rightBytes[i];
					break;
				}
			}

			return result;
		}

		/**
		 * Returns the smaller of the length and maxLobLength, e.g. 2000 bytes gives 1024 and 300
		 * gives 300.
		 */
		private int blobLength(Blob blob) throws DSException
		{ // length of the blob, limited to maxLobLength
			if (blob.length() < maxLobLength)
			{
				return (int) blob.length();
			}
			else
			{
				return maxLobLength;
			}
		}

		/**
		 * Same cap as blobLength, counted in characters.
		 */
		private int clobLength(Clob clob) throws DSException
		{ // length of the clob, limited to maxLobLength
			if (clob.length() < maxLobLength)
			{
				return (int) clob.length();
			}
			else
			{
				return maxLobLength;
			}
		}
	}
}
