package jet.reportLogic.objectLogic;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.filter.caculate.JetCaculateExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.filter.tuple.JetBinaryConditionExpression;
import jet.report.filter.tuple.JetBinaryLogicExpression;
import jet.report.filter.tuple.JetBooleanExpression;
import jet.report.filter.tuple.JetTripleConditionExpression;
import jet.report.filter.variable.JetConstantExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.report.filter.variable.JetVariableExpression;

/**
 * Makes the nodes of the filter expressions a report keeps (references, constants, conditions,
 * logic), ready to be edited, and the typed containers that hold a data container's filters.
 */
public class JetFilterExpressionFactory {
	/**
	 * Only static methods, so the class is never instantiated.
	 */
	private JetFilterExpressionFactory() {
	}

	/** A container for a filter of the used type (JetRptTypedFilterExpression.EXP_TYPE_...). */
	public static JetRptTypedFilterExpression createTypedFilterExpression(int type) {
		JetRptTypedFilterExpression exp = new JetRptTypedFilterExpression();
		// Every node this factory makes is marked editable before its values are set.
		exp.setEditable();
		exp.setUsedType(type);
		return exp;
	}

	/** The filter expression of an engine expression. */
	public static JetFilterExpression createFromIExression(IExpression exp) throws ConditionException {
		// Each call uses a new converter.
		return new CvIExpression().cvIExpresstion(exp);
	}

	/** A reference to the field name, shown by attrName. */
	public static JetReferenceExpression createReferenceExpression(String name, String attrName) {
		JetReferenceExpression exp = new JetReferenceExpression(name, false);
		exp.setEditable();
		exp.setAttributeName(attrName);
		return exp;
	}

	/** A constant of the value, named name. */
	public static JetConstantExpression createConstantExpression(String name, String value) {
		JetConstantExpression exp = new JetConstantExpression(name, false);
		exp.setEditable();
		exp.setValueString(value);
		return exp;
	}

	/** exp1 op exp2, op a binary condition operator (equals, less than...). */
	public static JetBinaryConditionExpression createBinaryConditionExpression(int op,
			JetFilterExpression exp1, JetFilterExpression exp2) {
		JetBinaryConditionExpression exp = new JetBinaryConditionExpression();
		exp.setEditable();
		exp.setOperator(op);
		// Only calculation or variable expressions can be operands. Anything else, null included,
		// leaves that operand unset without an error.
		if (exp1 instanceof JetCaculateExpression)
			exp.setExpression1((JetCaculateExpression) exp1);
		else if (exp1 instanceof JetVariableExpression)
			exp.setExpression1((JetVariableExpression) exp1);
		if (exp2 instanceof JetCaculateExpression)
			exp.setExpression2((JetCaculateExpression) exp2);
		else if (exp2 instanceof JetVariableExpression)
			exp.setExpression2((JetVariableExpression) exp2);
		return exp;
	}

	/** exp1 op exp2 and exp3, op a triple condition operator (between, not between). */
	public static JetTripleConditionExpression createTripleConditionExpression(int op,
			JetFilterExpression exp1, JetFilterExpression exp2, JetFilterExpression exp3) {
		JetTripleConditionExpression exp = new JetTripleConditionExpression();
		exp.setEditable();
		exp.setOperator(op);
		// Positions 0, 1 and 2 go to expressions 1, 2 and 3. An operand of any other kind leaves
		// its slot empty, as in the binary case.
		JetFilterExpression[] children = { exp1, exp2, exp3 };
		for (int i = 0; i < children.length; i++) {
			JetFilterExpression c = children[i];
			if (c instanceof JetCaculateExpression) {
				if (i == 0)
					exp.setExpression1((JetCaculateExpression) c);
				else if (i == 1)
					exp.setExpression2((JetCaculateExpression) c);
				else
					exp.setExpression3((JetCaculateExpression) c);
			} else if (c instanceof JetVariableExpression) {
				if (i == 0)
					exp.setExpression1((JetVariableExpression) c);
				else if (i == 1)
					exp.setExpression2((JetVariableExpression) c);
				else
					exp.setExpression3((JetVariableExpression) c);
			}
		}
		return exp;
	}

	/** exp1 op exp2, op a binary logic operator (and, or). */
	public static JetBinaryLogicExpression createBinaryLogicExpression(int op, JetFilterExpression exp1,
			JetFilterExpression exp2) {
		JetBinaryLogicExpression exp = new JetBinaryLogicExpression();
		exp.setEditable();
		exp.setOperator(op);
		// Logic operands must be boolean or variable expressions. Anything else leaves the slot
		// unset.
		if (exp1 instanceof JetBooleanExpression)
			exp.setExpression1((JetBooleanExpression) exp1);
		else if (exp1 instanceof JetVariableExpression)
			exp.setExpression1((JetVariableExpression) exp1);
		if (exp2 instanceof JetBooleanExpression)
			exp.setExpression2((JetBooleanExpression) exp2);
		else if (exp2 instanceof JetVariableExpression)
			exp.setExpression2((JetVariableExpression) exp2);
		return exp;
	}
}
