package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.formulatool.FormulaExecutorFactory;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;

import java.util.Hashtable;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.ITriple;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.JavaFormula;

/**
 * Checks a condition against the attributes it is to be evaluated on: every name it refers to
 * must be an attribute of the container, and each reference and formula takes the data type of
 * its attribute. The formulas of the condition are computed by the executor getFormulaExt gives.
 */
public class ExpressionInit {

	private final AttributeContainer container;
	private final JavaFormula javaFormula;
	private final SpecialFields specialFields;
	/**
	 * Made on the first getFormulaExt call and then kept, each with its own empty Hashtable.
	 */
	private IFormulaExecutor formulaExt = null;

	public ExpressionInit(AttributeContainer container) {
		// The formula and special fields are passed to the factory as null.
		this(container, null, null);
	}

	public ExpressionInit(AttributeContainer container, JavaFormula javaFormula,
			SpecialFields specialFields) {
		this.container = container;
		this.javaFormula = javaFormula;
		this.specialFields = specialFields;
	}

	/**
	 * @return the expression, its references and formulas typed
	 * @throws DSException when it names something the container lacks
	 */
	public IExpression check(IExpression exp) throws DSException {
		// Names are checked before any type is set, so an unknown name fails here without changing
		// exp.
		NamingCheck.checkNames(container, exp);
		try {
			setTypes(exp);
		} catch (ConditionException e) {
			// A type error surfaces as DSException 5050 with the ConditionException message.
			throw new DSException(5050, new Object[] { e.getMessage() });
		}
		// The same object, typed in place.
		return exp;
	}

	private void setTypes(IExpression exp) throws ConditionException {
		// Missing operands are skipped rather than thrown on.
		if (exp == null)
			return;
		int type = exp.expressionType();
		if (ExpressionToolKit.isVariableExp(type)) {
			if (ExpressionToolKit.isReference(type) || ExpressionToolKit.isFormula(type)) {
				// An alias with no attribute leaves the data type as it was.
				JAttribute att = container.getElementByAliasName(exp.getName());
				if (att != null && exp instanceof IVariableExpression)
					((IVariableExpression) exp).setDataType(att.getDataType());
			} else if (ExpressionToolKit.isVariableList(type)) {
				IVariableList list = (IVariableList) exp;
				for (int i = 0; i < list.size(); i++)
					setTypes(list.getVariableExp(i));
			}
		} else if (ExpressionToolKit.isSingleExp(type) && !ExpressionToolKit.isSetExp(type)) {
			setTypes(((ISingle) exp).getExpression());
		} else if (ExpressionToolKit.isBinaryExp(type)) {
			setTypes(((IBinary) exp).getExpression1());
			setTypes(((IBinary) exp).getExpression2());
			// Both operands are typed before this, because setConstantType reads the type of the
			// typed side. Both directions are tried, so "x = 5" and "5 = x" both type the 5.
			setConstantType(((IBinary) exp).getExpression1(), ((IBinary) exp).getExpression2());
			setConstantType(((IBinary) exp).getExpression2(), ((IBinary) exp).getExpression1());
		} else if (ExpressionToolKit.isTripleExp(type)) {
			setTypes(((ITriple) exp).getExpression1());
			setTypes(((ITriple) exp).getExpression2());
			setTypes(((ITriple) exp).getExpression3());
			// For three operands, only the first lends its type, to the second and third; never
			// the reverse.
			setConstantType(((ITriple) exp).getExpression1(), ((ITriple) exp).getExpression2());
			setConstantType(((ITriple) exp).getExpression1(), ((ITriple) exp).getExpression3());
		} else if (ExpressionToolKit.isMultiExp(type)) {
			IExpression[] es = ((IMulti) exp).getExpressions();
			for (int i = 0; es != null && i < es.length; i++)
				setTypes(es[i]);
		}
	}

	/**
	 * A constant (or a list of them) compared with a typed variable takes its type, as the filter
	 * nodes read a constant by its type.
	 */
	private void setConstantType(IExpression typed, IExpression exp) throws ConditionException {
		// A data type of 0 counts as untyped, so an untyped side lends nothing.
		if (!(typed instanceof IVariableExpression) || ((IVariableExpression) typed).getDataType() == 0 || exp == null)
			return;
		// A constant that already has a type keeps it.
		if (ExpressionToolKit.isConstant(exp.expressionType()) && ((IVariableExpression) exp).getDataType() == 0)
			((IVariableExpression) exp).setDataType(((IVariableExpression) typed).getDataType());
		else if (ExpressionToolKit.isVariableList(exp.expressionType()))
			for (int i = 0; i < ((IVariableList) exp).size(); i++)
				setConstantType(typed, ((IVariableList) exp).getVariableExp(i));
	}

	/**
	 * The executor of the formulas of the container, made on first use.
	 */
	public IFormulaExecutor getFormulaExt() {
		if (formulaExt == null)
			formulaExt = FormulaExecutorFactory.getFormulaExecutor(container, javaFormula,
					specialFields, new Hashtable());
		return formulaExt;
	}
}
