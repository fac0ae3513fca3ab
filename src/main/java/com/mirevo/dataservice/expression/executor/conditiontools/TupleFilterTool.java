/*
 * Wraps a DetailTupleFilter so callers can test ITuple rows one at a time through filteTuple.
 * getInstance first checks the expression with an ExpressionInit built from the container, formula
 * and special fields, and takes the formula executor from it. createFilter instead only verifies
 * that the expression is a tuple expression, then uses it unchecked with a caller-given executor.
 * Both paths end in init, which decides once whether a formula stage is needed. With that stage,
 * each row is first run through the formula executor into an addition tuple, and the filter reads
 * that tuple instead of the input row.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.DetailTupleFilter;
import com.mirevo.dataservice.relational.AAdditionTuple;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.JavaFormula;

/**
 * tuple filter tool, an adapter between ITuple data and the tuple filter
 */
@SuppressWarnings("unused")
public final class TupleFilterTool {

	private ExpressionInit expressionInit;
	private IExpression checked;

	private DetailTupleFilter filter;

	private IFormulaExecutor formulaExecutor;
	private AAdditionTuple additionTuple;
	/**
	 * Set once in init and read by filteTuple to choose the row path; formulaExecutor and
	 * additionTuple are assigned only when it is true.
	 */
	private boolean formulaNeeded;

	@SuppressWarnings("unchecked")
	private TupleFilterTool(ITupleExpression expression,
			JRelationMetaData metaData, AttributeContainer container,
			JavaFormula formula, SpecialFields specialFields) throws DSException {
		expressionInit = new ExpressionInit(container, formula, specialFields);
		checked = expressionInit.check(expression);
		init(checked, container, metaData, expressionInit.getFormulaExt());
	}

	private void init(IExpression checked, AttributeContainer container, JRelationMetaData metaData,
			IFormulaExecutor formulaExt) throws DSException {
		formulaNeeded = isFormulaNeeded(checked);
		// With a formula stage the filter is built over the addition metadata rather than the
		// input metadata, because filteTuple then hands it the addition tuple. The executor is
		// initialised with both metadata objects before the addition tuple is created.
		if (formulaNeeded) {
			JRelationMetaData additionRelMeta = createMetaData(container,
					checked, metaData);
			this.formulaExecutor = formulaExt;
			this.formulaExecutor.init(metaData, additionRelMeta);
			this.additionTuple = createAdditionTuple(additionRelMeta);
			filter = new DetailTupleFilter(checked, additionRelMeta);
		} else {
			filter = new DetailTupleFilter(checked, metaData);
		}
	}

	private boolean isFormulaNeeded(IExpression checked) {
		return false;
	}

	private AAdditionTuple createAdditionTuple(
			JRelationMetaData additionRelMeta) {
		return null;
	}

	private JRelationMetaData createMetaData(AttributeContainer container,
			IExpression checked, JRelationMetaData metaData) throws DSException {
		return null;
	}

	private TupleFilterTool(IExpression expression, JRelationMetaData metaData,
			IFormulaExecutor formulaExecutor, AttributeContainer container)
			throws DSException {
		init(expression, container, metaData, formulaExecutor);
	}

	public static TupleFilterTool getInstance(ITupleExpression expression,
			JRelationMetaData metaData, AttributeContainer container,
			JavaFormula formula, SpecialFields specialFields) throws DSException {
		// The assertion runs only when assertions are enabled; otherwise null arguments go
		// straight to the constructor.
		assert (expression != null && container != null && formula != null
				&& metaData != null && specialFields != null) : "input parameters were null";
		return new TupleFilterTool(expression, metaData, container, formula,
				specialFields);
	}

	static TupleFilterTool createFilter(ITupleExpression expression,
			JRelationMetaData metaData, IFormulaExecutor formulaExecutor,
			AttributeContainer container) 
			throws DSException {
		assert (expression != null && metaData != null) : "input parameters were null";
		// Expressions that are not tuple expressions are rejected with code 5150. This path never
		// runs ExpressionInit, so the expression reaches init exactly as given.
		if (!ExpressionToolKit.isTupleExp(expression.expressionType())) {
			throw new DSException(5150, new Object[] { "expression type must be tuple exp, not : "
							+ expression.expressionType() });
		}

		return new TupleFilterTool(expression, metaData, formulaExecutor,
				container);
	}

	public boolean filteTuple(ITuple tuple) throws DSException {
		assert (tuple != null) : "input tuple was null";

		if (formulaNeeded) {
			// The executor writes into additionTuple from the input row, and the same
			// additionTuple instance is reused for every row.
			formulaExecutor.execute(tuple, additionTuple);
			return filter.filterTuple(additionTuple);
		} else {
			return filter.filterTuple(tuple);
		}
	}
}
