/*
 * Converts a data-engine expression tree into the report's filter expression objects, one node at
 * a time and recursively. cvIExpresstion dispatches on the interface each node implements. Leaf
 * variables (reference, constant, formula, parameter) are built directly. Variable lists,
 * calculations, tuples (conditions and logic) and set expressions (sort, top-N) have their
 * children converted through setChild, which calls back into cvIExpresstion. Child setters are
 * called by name through Overloads.call, so the overload is chosen from the converted child's
 * run-time class. Unknown node kinds raise ConditionException with the node's expressionType as
 * its argument.
 */
package jet.report.filter.convert;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.ITriple;
import jet.dataengine.api.expression.calculate.IBinaryCalculateExpression;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.calculate.ITripleCalculateExpression;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.set.op.ISetOperator;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.caculate.JetBinaryCaculateExpression;
import jet.report.filter.caculate.JetCaculateExpression;
import jet.report.filter.caculate.JetSingleCaculateExpression;
import jet.report.filter.caculate.JetTripleCaculateExpression;
import jet.report.filter.set.JetSetExpression;
import jet.report.filter.set.JetSortExpression;
import jet.report.filter.set.JetSortInfo;
import jet.report.filter.set.JetTopNSortExpression;
import jet.report.filter.tuple.JetBinaryConditionExpression;
import jet.report.filter.tuple.JetBinaryLogicExpression;
import jet.report.filter.tuple.JetMultiLogicExpression;
import jet.report.filter.tuple.JetSingleConditionExpression;
import jet.report.filter.tuple.JetSingleLogicExpression;
import jet.report.filter.tuple.JetTripleConditionExpression;
import jet.report.filter.tuple.JetTupleExpression;
import jet.report.filter.variable.JetConstantExpression;
import jet.report.filter.variable.JetFormulaExpression;
import jet.report.filter.variable.JetParameterExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.report.filter.variable.JetVariableListExpression;

/**
 * Turns an expression of the data engine (IExpression) into the filter expression the report
 * keeps (JetFilterExpression): the same tree, node for node, with the same operator codes.
 */
public class CvIExpression {

	/** The filter expression for exp; null for null. */
	public JetFilterExpression cvIExpresstion(IExpression exp) throws ConditionException {
		if (exp == null)
			return null;
		// The checks run in this order and the first match wins, which matters for a node that
		// implements several of these interfaces.
		if (exp instanceof IReference)
			return reference((IReference) exp);
		if (exp instanceof IConstant) {
			IConstant c = (IConstant) exp;
			JetConstantExpression j = new JetConstantExpression(c.getName(), c.isSpecialField());
			j.setEditable();
			j.setValueString(c.getValue());
			return j;
		}
		if (exp instanceof IFormula) {
			JetFormulaExpression j = new JetFormulaExpression();
			j.setEditable();
			j.setName(exp.getName());
			// The engine formula's name serves both as the expression name and as the formula
			// name.
			j.setFormulaName(exp.getName());
			return j;
		}
		if (exp instanceof IParameter) {
			JetParameterExpression j = new JetParameterExpression();
			j.setEditable();
			j.setName(exp.getName());
			j.setDirectRef(((IParameter) exp).isRefParameter());
			return j;
		}
		if (exp instanceof IVariableList) {
			IVariableList list = (IVariableList) exp;
			JetVariableListExpression j = new JetVariableListExpression();
			j.setEditable();
			j.setName(list.getName());
			// Items are converted recursively and added in list order.
			for (int i = 0; i < list.size(); i++)
				Overloads.call(JetVariableListExpression.class, j, "addVariableListItem",
						new Object[] { cvIExpresstion(list.getVariableExp(i)) });
			return j;
		}
		if (exp instanceof ICalculateExpression)
			return calculate((ICalculateExpression) exp);
		if (exp instanceof ITupleExpression)
			return tuple((ITupleExpression) exp);
		if (exp instanceof ISetExpression)
			return set((ISetExpression) exp);
		// Reached for a node of none of the handled kinds; the node's type number is passed as
		// text.
		throw new ConditionException(8230, new Object[] { String.valueOf(exp.expressionType()) });
	}

	private JetReferenceExpression reference(IReference r) throws ConditionException {
		// Name and qualify flag go to the constructor; attribute, case sensitivity, length,
		// precision and scale are copied after it.
		JetReferenceExpression j = new JetReferenceExpression(r.getName(), r.isQualifyName());
		j.setEditable();
		j.setAttributeName(r.getAttributeName());
		j.setCaseSensitive(r.isCaseSensitive());
		j.setLength(r.getLength());
		j.setPrecision(r.getPrecision());
		j.setScale(r.getScale());
		return j;
	}

	private JetCaculateExpression calculate(ICalculateExpression exp) throws ConditionException {
		JetCaculateExpression j;
		// The node must also implement ISingle, IBinary or ITriple to match its subtype, or the
		// cast throws ClassCastException.
		if (exp instanceof ISingleCalculateExpression) {
			j = new JetSingleCaculateExpression();
			setChild(j, "setExpression", ((ISingle) exp).getExpression());
		} else if (exp instanceof IBinaryCalculateExpression) {
			j = new JetBinaryCaculateExpression();
			setChild(j, "setExpression1", ((IBinary) exp).getExpression1());
			setChild(j, "setExpression2", ((IBinary) exp).getExpression2());
		} else if (exp instanceof ITripleCalculateExpression) {
			j = new JetTripleCaculateExpression();
			setChild(j, "setExpression1", ((ITriple) exp).getExpression1());
			setChild(j, "setExpression2", ((ITriple) exp).getExpression2());
			setChild(j, "setExpression3", ((ITriple) exp).getExpression3());
		} else
			throw new ConditionException(8230, new Object[] { String.valueOf(exp.expressionType()) });
		j.setEditable();
		// The operator code is copied unchanged, so both trees share the same codes; getOperator
		// must not return null here.
		j.setOperator(exp.getOperator().operatorType());
		return j;
	}

	private JetTupleExpression tuple(ITupleExpression exp) throws ConditionException {
		JetTupleExpression j;
		// Condition kinds are tested before logic kinds, and single before binary before triple.
		if (exp instanceof ISingleConditionExpression) {
			j = new JetSingleConditionExpression();
			setChild(j, "setExpression", ((ISingle) exp).getExpression());
		} else if (exp instanceof IBinaryConditionExpression) {
			j = new JetBinaryConditionExpression();
			setChild(j, "setExpression1", ((IBinary) exp).getExpression1());
			setChild(j, "setExpression2", ((IBinary) exp).getExpression2());
		} else if (exp instanceof ITripleConditionExpression) {
			j = new JetTripleConditionExpression();
			setChild(j, "setExpression1", ((ITriple) exp).getExpression1());
			setChild(j, "setExpression2", ((ITriple) exp).getExpression2());
			setChild(j, "setExpression3", ((ITriple) exp).getExpression3());
		} else if (exp instanceof ISingleLogicExpression) {
			j = new JetSingleLogicExpression();
			setChild(j, "setExpression", ((ISingle) exp).getExpression());
		} else if (exp instanceof IBinaryLogicExpression) {
			j = new JetBinaryLogicExpression();
			setChild(j, "setExpression1", ((IBinary) exp).getExpression1());
			setChild(j, "setExpression2", ((IBinary) exp).getExpression2());
		} else if (exp instanceof IMultiLogicExpression) {
			j = new JetMultiLogicExpression();
			IExpression[] children = ((IMulti) exp).getExpressions();
			// A null children array gives a multi-logic expression with no children.
			for (int i = 0; children != null && i < children.length; i++)
				setChild(j, "addExpression", children[i]);
		} else
			throw new ConditionException(8230, new Object[] { String.valueOf(exp.expressionType()) });
		j.setEditable();
		j.setOperator(exp.getOperator().operatorType());
		return j;
	}

	private JetSetExpression set(ISetExpression exp) throws ConditionException {
		// The operator must be an ISetOperator; its information supplies either the sort keys or
		// the top-N settings.
		IOperatorInformation info = ((ISetOperator) exp.getOperator()).getOperatorInformation();
		JetSetExpression j;
		if (exp instanceof ISortExpression) {
			JetSortExpression sort = new JetSortExpression();
			sort.setEditable();
			// A collector adds all its keys in order, a single ISortInformation adds one key, and
			// any other information leaves the sort without keys.
			if (info instanceof ISortInformationCollector) {
				ISortInformationCollector c = (ISortInformationCollector) info;
				for (int i = 0; i < c.size(); i++)
					sort.addSortInfo(sortInfo(c.getSortInformation(i)));
			} else if (info instanceof ISortInformation)
				sort.addSortInfo(sortInfo((ISortInformation) info));
			j = sort;
		} else if (exp instanceof ITopNExpression) {
			JetTopNSortExpression topN = new JetTopNSortExpression();
			topN.setEditable();
			// When the information is not ITopNInformation, the top-N object keeps its defaults.
			if (info instanceof ITopNInformation) {
				ITopNInformation t = (ITopNInformation) info;
				topN.setTopNInfo(t.getTopNType());
				// Rounded to the nearest whole number, so 12.5 becomes 13 and 12.4 becomes 12.
				topN.setValue((int) Math.round(t.getPercent()));
			}
			j = topN;
		} else
			throw new ConditionException(8230, new Object[] { String.valueOf(exp.expressionType()) });
		// The set's operand is converted last, after its sort or top-N settings.
		setChild(j, "setExpression", exp.getExpression());
		return j;
	}

	private JetSortInfo sortInfo(ISortInformation si) throws ConditionException {
		JetSortInfo j = new JetSortInfo();
		j.setEditable();
		// A sort key without a reference keeps the JetSortInfo default.
		if (si.getReference() != null)
			j.setReference(reference(si.getReference()));
		j.setSortType(si.getSortType());
		j.setIgnoreCase(si.isIgnoreCase());
		return j;
	}

	/** Converts the child and hands it to the setter that takes its kind; nothing for null. */
	private void setChild(JetFilterExpression parent, String setter, IExpression child)
			throws ConditionException {
		// Null children are skipped, so the setter is not called and the parent keeps its current
		// value.
		if (child == null)
			return;
		// parent.getClass() is the run-time class, so overloads declared in subclasses are found;
		// the child is converted before the call.
		Overloads.call(parent.getClass(), parent, setter, new Object[] { cvIExpresstion(child) });
	}
}
