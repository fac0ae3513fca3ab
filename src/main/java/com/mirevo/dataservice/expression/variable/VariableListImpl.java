/*
 * Holds an ordered, index-addressed list of constant, formula and parameter expressions under one
 * name. The add methods append items, the set methods replace items in place and reject indexes
 * outside the current range, and remove drops an item by index. Setting the list's data type
 * pushes the same type down to every item, and the text renderings walk the items in order.
 * Equality and hashing are defined by the items taken in sequence.
 */
package com.mirevo.dataservice.expression.variable;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.expression.impl.AVariableExpression;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;

public final class VariableListImpl extends AVariableExpression implements IVariableList {

	/**
	 * A raw list whose entries readers cast to IVariableExpression or IExpression. Insertion order
	 * and duplicates are kept.
	 */
	private List expressions = new LinkedList();

	public VariableListImpl(String name) throws ConditionException {
		super(name);
		// Starts at data type 0, which toExpString reports as unknown.
		dataType = 0;
	}

	public int size() throws ConditionException {
		return(expressions.size());
	}

	public IVariableExpression getVariableExp(int index) throws ConditionException {
		// An index outside 0 to size-1 raises the list's IndexOutOfBoundsException here, whereas
		// the set methods raise ConditionException.
		return((IVariableExpression)expressions.get(index));
	}

	public void check() throws ConditionException {
	}

	public int expressionType() {
		return 32784;
	}

	public String toExpString() throws ConditionException {
		StringBuffer sb = new StringBuffer();
		sb.append("var list ");

		if(dataType == 0) {
			sb.append("(UNKNOWN DATATYPE) -");
		}
		else {
			try {
				sb.append("(" + Types.getDataTypeName(dataType) + ") -");

			}
			catch(IllegalArgumentException e) {
				sb.append("(UNKNOWN DATATYPE) -");
			}
		}
		// Each item is added as a space plus its own toExpString in angle brackets, so two items
		// print as "var list (...) - <a> <b>".
		for(Iterator it = expressions.iterator(); it.hasNext();) {
			sb.append(" <");
			sb.append(((IVariableExpression)it.next()).toExpString() + ">");
		}
		return(sb.toString());
	}

	public void addConstant(IConstant constant) throws ConditionException {
		expressions.add(constant);
	}

	public void addFormula(IFormula formula) throws ConditionException {
		expressions.add(formula);
	}

	public void addParameter(IParameter param) throws ConditionException {
		expressions.add(param);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("VL@");

		for(Iterator it = expressions.iterator(); it.hasNext();) {
			sb.append(" <");
			sb.append(((IVariableExpression)it.next()).toString() + ">");
		}
		return(sb.toString());
	}

	public void setConstant(IConstant constant, int index) throws ConditionException {
		// Only existing positions may be replaced. With three items, indexes 0 to 2 pass and 3
		// raises error 8265, so the set methods never grow the list.
		if(index < 0 || index > expressions.size() - 1) throw new ConditionException(8265,
				new Object[] { "index out of bounds : " + index });
		expressions.set(index, constant);
	}

	public void setFormula(IFormula formula, int index) throws ConditionException {
		if(index < 0 || index > expressions.size() - 1) throw new ConditionException(8266,
				new Object[] { "index out of bounds : " + index });
		expressions.set(index, formula);
	}

	public int indexOf(IVariableExpression expName) throws ConditionException {
		assert expName != null : "sub expression was null";
		try {
			// LinkedList.indexOf calls the searched expression's equals against each item in order
			// and returns the first match, or -1 when nothing matches.
			return(expressions.indexOf(expName));
		}
		catch(ClassCastException ex) {
			throw new ConditionException(8267, new Object[] { "indexing " + expName.toString() + " error" }, ex);
		}
	}

	public void setDataType(int dataType) throws ConditionException {

		// The list's own type is stored first, then copied onto each item so the items agree with
		// the list.
		super.setDataType(dataType);

		if(expressions.size() > 0) {
			List tempList = expressions;
			for(Iterator it = tempList.iterator(); it.hasNext();) {
				IVariableExpression variable = (IVariableExpression)it.next();

				// Only reference, constant, formula and parameter items take the type. Any other
				// item trips an assertion, and is simply skipped when assertions are off.
				if(ExpressionToolKit.isReference(variable.expressionType()) || ExpressionToolKit.isConstant(variable.expressionType())
						|| ExpressionToolKit.isFormula(variable.expressionType()) || ExpressionToolKit.isParameter(variable.expressionType()))
					variable.setDataType(dataType);
				else {
					assert false : "sub exp in list type error : " + ExpressionTypes.getExpressionName(variable.expressionType());
				}
			}
		}
	}

	public int getDataType() {
		return dataType;
	}

	public boolean equals(Object o) {
		if(o instanceof IVariableList) {
			try {
				IVariableList variableList = (IVariableList)o;

				// Sizes are compared first so that the iterator over this list cannot run out
				// while the other list is read by index. The items are then compared pairwise in
				// order.
				if(size() != variableList.size()) return(false);

				Iterator it = expressions.iterator();
				for(int i = 0; i < variableList.size(); i++) {
					if(!it.next().equals(variableList.getVariableExp(i))) return(false);
				}
				return(true);
			}
			catch(ConditionException e) {
				assert false : "get sub-exp size error";
			}
		}
		return(false);
	}

	public int hashCode() {
		// Recomputed on every call rather than cached, because items can be added, replaced or
		// removed. Item hashes are combined in order, so the same items in another order usually
		// hash differently.
		hashCode = 17;
		for(Iterator it = expressions.iterator(); it.hasNext();)
			hashCode = (hashCode * 37) + it.next().hashCode();

		return hashCode;
	}

	public void setParameter(IParameter param, int index) throws ConditionException {
		if(index < 0 || index > expressions.size() - 1) throw new ConditionException(8477,
				new Object[] { "index out of bounds : " + index });
		expressions.set(index, param);
	}

	public String getStringValue(boolean defineMode) throws ConditionException {
		StringBuffer result = new StringBuffer();

		IExpression exp;

		for(int i = 0; i < expressions.size(); i++) {

			exp = (IExpression)expressions.get(i);

			// Joins the item strings with commas and no trailing separator. Items rendering as
			// @Region and :Year give "@Region,:Year", and an empty list gives an empty string.
			if(i != expressions.size() - 1) {
				result.append(exp.getStringValue(defineMode)).append(",");
			}
			else {
				result.append(exp.getStringValue(defineMode));
			}
		}
		return(result.toString());
	}

	public IVariableExpression remove(int index) {
		// Later items shift down one place. An out-of-range index throws IndexOutOfBoundsException
		// from the list.
		return (IVariableExpression)expressions.remove(index);
	}
}
