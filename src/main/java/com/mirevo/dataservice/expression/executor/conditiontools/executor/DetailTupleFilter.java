/*
 * Evaluates a boolean filter expression against tuples. The constructor converts the expression
 * through ConditionAdapter, then walks the result once to find each column reference. Those
 * variable nodes are grouped by the column index the metadata gives for their name. For each
 * tuple, filterTuple copies the current column values into the nodes and then interprets the
 * expression, so interpretation sees the values of the latest tuple. Per-tuple state lives in the
 * nodes and the tuple field, so one instance evaluates one tuple at a time.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.adapter.ConditionAdapter;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IBinaryExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IBooleanExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IMultiExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IRef;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ISingleExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ITernaryExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarList;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;
import com.mirevo.dataservice.relational.ITuple;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IFilterExpression;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

/**
 * The Tuple Filter used by DataService
 */
public class DetailTupleFilter {
	/**
	 * filter expression, this expression has variable node, it need be assigned
	 * when interpreter. variable node will be put into several group by
	 * variable's column index.
	 */
	private IFilterExpression filterExpression = null;

	/**
	 * input tuple
	 */
	private ITuple tuple = null;

	/**
	 * store column order
	 */
	private IntVector columnIndexes = new IntVector();

	/**
	 * store variable node into several list by column index
	 */
	private IntKeyHashtable variablesByColumn = new IntKeyHashtable();

	/**
	 * metadata
	 */
	private JRelationMetaData metaData = null;

	/**
	 * metaData must be assigned before collectVariables, because bindVariable looks each column up
	 * in it. Moving the assignment after the walk would leave bindVariable reading a null field.
	 */
	public DetailTupleFilter(IExpression expression, JRelationMetaData metaData)
			throws DSException {
		ConditionAdapter adapter = new ConditionAdapter();
		filterExpression = adapter.getFilterExpression(expression);
		assert (metaData != null):"metadata was null";
		this.metaData = metaData;
		collectVariables(filterExpression);
	}

	public boolean filterTuple(ITuple tuple) throws DSException  {
		this.tuple = tuple;
		// A converted expression that is not boolean accepts no tuple: false is returned without
		// reading any column.
		if (ExpTypes.isBooleanEXP(filterExpression.FilterType())) {
			// Values are filled before interpret because the expression's variable nodes, not the
			// tuple, hold what it evaluates.
			fillValues(this.tuple);
			return ((IBooleanExpression) filterExpression).interpret();
		} else {
			return false;
		}
	}

	/**
	 * set values into variable value container
	 * 
	 * @param tuple
	 * @throws DSException
	 */
	private void fillValues(ITuple tuple) throws DSException {

		Object o = null;
		List list = null;
		int col;
		// columnIndexes and variablesByColumn have the same number of entries, since bindVariable
		// adds a new column to both together. For example, references A, B, A with A at column 2
		// and B at column 5 give columnIndexes [2, 5] and lists {2: [A, A], 5: [B]}. Column 2 is
		// then read for two nodes and column 5 for one.
		for (int i = 0, size = variablesByColumn.size(); i < size; i++) {
			col = columnIndexes.elementAt(i);
			list = (List) variablesByColumn.get(col);
			for (int j = 0, lsize = list.size(); j < lsize; j++) {

				IVarNode varNode = (IVarNode)list.get(j);
				// The type comes from the tuple's own metadata, while the column numbers came from
				// the metadata given at construction. Tuples must therefore keep the same column
				// positions as that metadata. The column is read once per node in the list.
				switch(tuple.getMetaData().getColumnType(col))
				{
				case Types.BIGINT :
					long lv = tuple.getLong(col);
					// wasNull is checked right after each read, so an SQL null becomes putNull
					// rather than the primitive default such as 0 or false.
					if(tuple.wasNull())
					{
						varNode.putNull();
					}else
					{
						varNode.putValue(lv);
					}
					break;
				case Types.INTEGER :
					int iv = tuple.getInt(col);
					if(tuple.wasNull())
					{
						varNode.putNull();
					}else
					{
						varNode.putValue(iv);
					}
					break;
				case Types.BIT :
					boolean bv = tuple.getBoolean(col);
					if(tuple.wasNull())
					{
						varNode.putNull();
					}else
					{
						varNode.putValue(bv);
					}
					break;
				case Types.TINYINT :
					byte tv = tuple.getByte(col);
					if(tuple.wasNull())
					{
						varNode.putNull();
					}else
					{
						varNode.putValue(tv);
					}
					break;
				case Types.SMALLINT :
					short sv = tuple.getShort(col);
					if(tuple.wasNull())
					{
						varNode.putNull();
					}else
					{
						varNode.putValue(sv);
					}
					break;
				case Types.DECIMAL :
					BigDecimal bd = tuple.getBigDecimal(col);
					if(tuple.wasNull())
					{
						varNode.putNull();
					}else
					{
						varNode.putValue(bd);
					}
					break;
				case Types.FLOAT :
					float fv = tuple.getFloat(col);
					if(tuple.wasNull())
					{
						varNode.putNull();
					}else
					{
						varNode.putValue(fv);
					}
					break;
				case Types.DOUBLE :
					double dv  = tuple.getDouble(col);
					if(tuple.wasNull())
					{
						varNode.putNull();
					}else
					{
						varNode.putValue(dv);
					}
					break;
				case Types.VARCHAR :
					String str = tuple.getString(col);
					if(tuple.wasNull())
					{
						varNode.putNull();
					}else
					{
						varNode.putValue(str);
					}
					break;
				case Types.DATE :
					Date dt = tuple.getDate(col);
					if(tuple.wasNull())
					{
						varNode.putNull();
					}else
					{
						varNode.putValue(dt);
					}
					break;
				case Types.TIME :
					Time time = tuple.getTime(col);
					if(tuple.wasNull())
					{
						varNode.putNull();
					}else
					{
						varNode.putValue(time);
					}
					break;
				case Types.TIMESTAMP :
					Timestamp ts = tuple.getTimeStamp(col);
					if(tuple.wasNull())
					{
						varNode.putNull();
					}else
					{
						varNode.putValue(ts);
					}
					break;
				// Any other column type, such as CHAR, fails the whole call with code 5818. The
				// message reports the filter expression's type, not the column's.
				default :
					throw new DSException(5818,
						new Object[]{ " Unsupported DataType! nodeType : "
							+ filterExpression.FilterType() });
				}
			}
		}
	}

	/**
	 * collect the Variables used in the <code>expression</code>
	 * 
	 * @param expression
	 * @throws DSException
	 */

	private void collectVariables(IFilterExpression expression)
			throws DSException {
		// A null node anywhere in the tree, including a missing child, stops construction with
		// code 5819.
		if (expression == null) {
			throw new DSException(5819, new String[]{"Input IExpression is null"});
		}

		int expType = expression.FilterType();

		IFilterExpression[] exps = null;
		// References become bound variables. Single, binary and ternary nodes recurse into their
		// operands until references are reached.
		if (ExpTypes.isReferenceEXP(expType)) {
			bindVariable(((IRef) expression).getReferenceName(),
					(IRef) expression);

		} else if (ExpTypes.isVariableListExp(expType)) {
			IVarList list = (IVarList) expression;
			for (int i = 0; i < list.size(); i++) {
				collectVariables((IFilterExpression) list.getNode(i));
			}
			return;
		} else if (ExpTypes.isSingleEXP(expType)) {
			ISingleExpression singleExp = (ISingleExpression) expression;
			this.collectVariables(singleExp.getValue());
		} else if (ExpTypes.isBinaryEXP(expType)) {
			// For these two binary types only the left side is bound, and its node must be both an
			// IRef and an IVar. A right side that is itself a reference is rejected with 5820.
			// Otherwise the right side is not walked further.
			if (expType == 299022 || expType == 299029) {
				// the left side binds the column, the right side must be a constant set
				String columnName = ((IRef) ((IBinaryExpression) expression)
						.getLeftValue()).getReferenceName();

				IVar variable = (IVar) ((IBinaryExpression) expression)
						.getLeftValue();
				IVar right = (IVar) ((IBinaryExpression) expression)
						.getRightValue();
				if (ExpTypes.isReferenceEXP(right.FilterType())) {
					throw new DSException(
							5820,
							new Object[]{ "The right exp must Constant set. Right exp Type: "
									+ right.FilterType() });
				}

				bindVariable(columnName, variable);
			} else {
				this.collectVariables(((IBinaryExpression) expression)
						.getLeftValue());
				this.collectVariables(((IBinaryExpression) expression)
						.getRightValue());
			}
		} else if (ExpTypes.isTernaryEXP(expType)) {
			this.collectVariables(((ITernaryExpression) expression).getOption0());
			this.collectVariables(((ITernaryExpression) expression).getOption1());
			this.collectVariables(((ITernaryExpression) expression).getOption2());
		} else if (ExpTypes.isMultiEXP(expType)) {
			// Only these two multi types are walked. Any other multi type throws an unchecked
			// RuntimeException with no message, not a DSException.
			if (expType == -2147471359
					|| expType == -2147471358) {
				exps = ((IMultiExpression) expression).getValues();
				for (IFilterExpression exp:exps) {
					collectVariables(exp);
				}
			} else {
				throw new RuntimeException();
			}

			return;

		} else if (expType == 4194704) {
			return;
		} else {
			// Any type not matched above stops construction with 5821, naming the type through
			// ExpressionTypes.
			throw new DSException(
					5821,
					new Object[]{ "Unsupport  filter expression -{type} "
							+ ExpressionTypes
									.getExpressionName(expType) });
		}
	}

	/**
	 * Finds the column with findColumn on the construction metadata and appends the node to that
	 * column's list. The column goes into columnIndexes only when first seen, which keeps the fill
	 * order equal to first-reference order. The node's data type is then set from that column's
	 * SQL type.
	 */
	private void bindVariable(String columnName, IVar variable)
			throws DSException {
		int column = metaData.findColumn(columnName);
		List vars = (List) variablesByColumn.get(column);
		if (vars == null) {
			vars = new ArrayList();
			vars.add(variable);
			variablesByColumn.put(column, vars);
			columnIndexes.addElement(column);
		} else {
			vars.add(variable);
			variablesByColumn.put(column, vars);
		}
		variable.setDataType(this.metaData.getColumnType(column));
	}
}
