package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.JavaFormula;

/**
 * Abstract base of the tools that apply a set or tuple condition to relation data.
 */
public abstract class RelationConditionTool implements JCancelListener {

	/**
	 * Set by doAction to the relation data it returns, so cancel reaches the running data; null
	 * until doAction has been called.
	 */
	protected JCancelListener cancelTarget;

	/**
	 * Only the checked-expression constructor sets this; after the validating constructor it stays
	 * null until a subclass takes it from the checker in doAction.
	 */
	protected IFormulaExecutor forExecutor;

	protected IExpression checkedExp;

	/**
	 * Only the validating constructor creates this; with the checked-expression constructor it
	 * stays null, so code that calls checker.getFormulaExt() must not be reached then.
	 */
	protected ExpressionInit checker;
	
	protected AttributeContainer attCon;

	protected static DSLog logger = DSLog.getDSLog( RelationConditionTool.class
			.getName());

	/**
	 * Checks the raw expression against the attribute container.
	 * 
	 * @param rawExp
	 *                   an IExpression to be checked for validity.
	 * @param attCon
	 *                   an attributeContainer specify which Attribute to be
	 *                   selected for later processing.
	 * @param javaFormula
	 *                   the formula used by the expression checker.
	 * @param specialFields
	 *                   special fields passed to the expression checker.
	 */
	protected RelationConditionTool(IExpression rawExp,
			AttributeContainer attCon, JavaFormula javaFormula,
			SpecialFields specialFields) throws DSException {
		assert ( attCon != null ) : "attribute container was null";
		this.attCon = attCon;

		// check is a default formula extender will be set
		checker = new ExpressionInit( attCon, javaFormula,
				specialFields );

		// The stored expression is the checker's result, not rawExp, so later type tests run on
		// the checked form.
		checkedExp = checker.check( rawExp );
	}

	/**
	 * Uses an already checked expression and skips all validations of it.
	 */
	protected RelationConditionTool(IExpression checkedExp,
			AttributeContainer attCon, IFormulaExecutor formulaExecutor)
			throws DSException {
		assert ( checkedExp != null ) : "checked expression was null";
		this.checkedExp = checkedExp;

		assert ( attCon != null ) : "attribute container was null";
		this.attCon = attCon;

		assert ( formulaExecutor != null ) : "formula executor was null";
		this.forExecutor = formulaExecutor;

	}

	/**
	 * @brief 返回一个ConditionTool实例
	 * 
	 * @param rawExp
	 *            an IExpression to be checked for validity, exp type must be
	 *            set expression or tuple expression.
	 * @param attCon
	 *            an attributeContainer specify which Attribute to be selected
	 *            for later processing.
	 * @param javaFormulas
	 *            the formula used to check the expression.
	 * @param specialFields
	 *            special fields passed to the expression checker.
	 * 
	 * @return 返回类型为ConditionTool的一个实例
	 * @exception 如果校验表达式的有效性失败，则抛出DSException
	 */
	public static RelationConditionTool getInstance(IExpression rawExp,
			AttributeContainer attCon, JavaFormula javaFormulas,
			SpecialFields specialFields) throws DSException {

		// Assertions only run when enabled; with them off, a null rawExp fails at the type test
		// below.
		assert ( rawExp != null && attCon != null && javaFormulas != null && specialFields != null ) : "input parameters were null";

		// Set expressions are tested before tuple expressions; any other type is rejected with
		// error 5100.
		if (ExpressionToolKit.isSetExp( rawExp.expressionType() )) {
			return new RelationSetTool( rawExp, attCon, javaFormulas,
					specialFields );
		} else if (ExpressionToolKit
				.isTupleExp( rawExp.expressionType() )) {
			return new RelationFilterTool( (ITupleExpression) rawExp,
					attCon, javaFormulas, specialFields );
		} else {
			throw new DSException( 5100,
					new Object[] { ("exp type error : " + ExpressionTypes
							.getExpressionName( rawExp.expressionType() ))} );
		}
	}

	/**
	 * doAction
	 * 
	 * @param inData
	 *            IRelationData
	 * @return IRelationData
	 * @throws DSException
	 */
	abstract public IRelationData doAction(IRelationData inData)
			throws DSException;

	/**
	 * clients use this method to quit the process
	 */
	public void cancel(CancelEvent evt) throws DSException {
		// Cancelling before doAction has run does nothing when assertions are off, because there
		// is no target yet.
		if (cancelTarget != null) {
			cancelTarget.cancel( evt );
		} else {
			assert ( false ) : "calling error, cancel listener was null";
		}
	}

}
