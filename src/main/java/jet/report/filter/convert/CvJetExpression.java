/*
 * Converts a report filter expression tree into a data engine expression tree by walking it
 * recursively. cvExpression tests the node's class in turn. Leaf nodes (reference, constant,
 * formula, parameter) and variable lists are built straight from the engine factory. Calculation,
 * condition and logic nodes first convert their children through create, then call the factory
 * method whose overload matches the classes the converted children turned out to have. Sort and
 * top-N nodes build their operator information before converting their child. No state is kept
 * between calls, and a node of any other kind raises ConditionException 8230.
 */
package jet.report.filter.convert;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.caculate.JetBinaryCaculateExpression;
import jet.report.filter.caculate.JetSingleCaculateExpression;
import jet.report.filter.caculate.JetTripleCaculateExpression;
import jet.report.filter.set.JetSortExpression;
import jet.report.filter.set.JetSortInfo;
import jet.report.filter.set.JetTopNSortExpression;
import jet.report.filter.tuple.JetBinaryConditionExpression;
import jet.report.filter.tuple.JetBinaryLogicExpression;
import jet.report.filter.tuple.JetMultiLogicExpression;
import jet.report.filter.tuple.JetSingleConditionExpression;
import jet.report.filter.tuple.JetSingleLogicExpression;
import jet.report.filter.tuple.JetTripleConditionExpression;
import jet.report.filter.variable.JetConstantExpression;
import jet.report.filter.variable.JetFormulaExpression;
import jet.report.filter.variable.JetParameterExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.report.filter.variable.JetVariableListExpression;

/**
 * Turns the filter expression a report keeps (JetFilterExpression) into an expression of the
 * data engine (IExpression), built with the engine's factories: the same tree, node for node,
 * with the same operator codes.
 */
public class CvJetExpression {

	/** The engine expression for exp; null for null. */
	public IExpression cvExpression(JetFilterExpression exp) throws ConditionException {
		// A null child turns into a null argument. Overloads accepts a null for any parameter that
		// is not primitive.
		if (exp == null)
			return null;
		// The factories are fetched again on each call, including each recursive call, and are not
		// stored in the object.
		IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory of = ExpressionFactoryCreator.getIOperatorFactory();
		if (exp instanceof JetReferenceExpression)
			return reference(ef, (JetReferenceExpression) exp);
		if (exp instanceof JetConstantExpression) {
			JetConstantExpression c = (JetConstantExpression) exp;
			// When the value string is null, the node's name is used instead. For example, a value
			// of null with the name "abc" gives the constant "abc".
			String value = c.getValueString() != null ? c.getValueString() : c.getName();
			// Special fields go to the two-argument overload with true, and the others go to the
			// one-argument overload.
			return c.isSpecialField() ? ef.createConstant(value, true) : ef.createConstant(value);
		}
		if (exp instanceof JetFormulaExpression) {
			JetFormulaExpression f = (JetFormulaExpression) exp;
			// The formula name falls back to the node's name in the same way as a constant's
			// value.
			return ef.createFormula(f.getFormulaName() != null ? f.getFormulaName() : f.getName());
		}
		if (exp instanceof JetParameterExpression)
			return ef.createParameter(((JetParameterExpression) exp).getName(), false);
		if (exp instanceof JetVariableListExpression) {
			JetVariableListExpression j = (JetVariableListExpression) exp;
			// A null list name is passed on as an empty string rather than as null.
			IVariableList list = ef.createVariableList(j.getName() == null ? "" : j.getName());
			for (int i = 0; i < j.variableListSize(); i++) {
				IExpression item = cvExpression(j.getVariableListItem(i));
				// Each item is converted recursively and added by its engine kind. Items that
				// convert to none of the three kinds, such as references or null, are not added to
				// the list.
				if (item instanceof IConstant)
					list.addConstant((IConstant) item);
				else if (item instanceof IFormula)
					list.addFormula((IFormula) item);
				else if (item instanceof IParameter)
					list.addParameter((IParameter) item);
			}
			return list;
		}
		if (exp instanceof JetSingleCaculateExpression) {
			JetSingleCaculateExpression j = (JetSingleCaculateExpression) exp;
			// create puts the operator first and the converted child after it. It then looks up a
			// two-parameter createSingleCalculateExp.
			return create("createSingleCalculateExp", of.createSingleCalculateOp(j.getOperator()),
					new JetFilterExpression[] { j.getExpression() });
		}
		if (exp instanceof JetBinaryCaculateExpression) {
			JetBinaryCaculateExpression j = (JetBinaryCaculateExpression) exp;
			return create("createBinaryCalculateExp", of.createBinaryCalculateOp(j.getOperator()),
					new JetFilterExpression[] { j.getExpression1(), j.getExpression2() });
		}
		if (exp instanceof JetTripleCaculateExpression) {
			JetTripleCaculateExpression j = (JetTripleCaculateExpression) exp;
			return create("createTripleCalculateExp", of.createTripleCalculateOp(j.getOperator()),
					new JetFilterExpression[] { j.getExpression1(), j.getExpression2(), j.getExpression3() });
		}
		if (exp instanceof JetSingleConditionExpression) {
			JetSingleConditionExpression j = (JetSingleConditionExpression) exp;
			return create("createSingleConditionExp", of.createSingleConsitionOp(j.getOperator()),
					new JetFilterExpression[] { j.getExpression() });
		}
		if (exp instanceof JetBinaryConditionExpression) {
			JetBinaryConditionExpression j = (JetBinaryConditionExpression) exp;
			JetFilterExpression[] children = { j.getExpression1(), j.getExpression2() };
			// In and Not In are recognised by comparing the stored code with the operatorType of a
			// newly made operator. They go to createBinaryInExp, so such a code never reaches
			// createBinaryConditionOp.
			if (j.getOperator() == of.createInOp().operatorType())
				return create("createBinaryInExp", of.createInOp(), children);
			if (j.getOperator() == of.createNotInOp().operatorType())
				return create("createBinaryInExp", of.createNotInOp(), children);
			return create("createBinaryConditionExp", of.createBinaryConditionOp(j.getOperator()), children);
		}
		if (exp instanceof JetTripleConditionExpression) {
			JetTripleConditionExpression j = (JetTripleConditionExpression) exp;
			return create("createTripleConditionExp", of.createTripleConditionOp(j.getOperator()),
					new JetFilterExpression[] { j.getExpression1(), j.getExpression2(), j.getExpression3() });
		}
		if (exp instanceof JetSingleLogicExpression) {
			JetSingleLogicExpression j = (JetSingleLogicExpression) exp;
			// The stored operator is not read here; a single logic node always becomes a Not.
			return create("createSingleLogicExp", of.createNotOp(), new JetFilterExpression[] { j.getExpression() });
		}
		if (exp instanceof JetBinaryLogicExpression) {
			JetBinaryLogicExpression j = (JetBinaryLogicExpression) exp;
			return create("createBinaryLogicExp", of.createBinaryLogicOp(j.getOperator()),
					new JetFilterExpression[] { j.getExpression1(), j.getExpression2() });
		}
		if (exp instanceof JetMultiLogicExpression) {
			JetMultiLogicExpression j = (JetMultiLogicExpression) exp;
			JetFilterExpression[] children = j.getExpressions();
			// A null child array gives an empty array. The converted array is passed directly
			// because the array parameter type is fixed, so no overload lookup is needed.
			IExpression[] converted = new IExpression[children == null ? 0 : children.length];
			for (int i = 0; i < converted.length; i++)
				converted[i] = cvExpression(children[i]);
			return ef.createMultiLogicExp(of.createMultiLogicOp(j.getOperator()), converted);
		}
		if (exp instanceof JetSortExpression) {
			JetSortExpression j = (JetSortExpression) exp;
			IOperatorInforFactory inf = ExpressionFactoryCreator.getIOperatorInforFactory();
			ISortInformationCollector collector = inf.createSortInfoCollector();
			Vector infos = j.getSortInfoList();
			// A null sort list leaves the collector empty, and an empty sort operator is still
			// created.
			for (int i = 0; infos != null && i < infos.size(); i++) {
				JetSortInfo si = (JetSortInfo) infos.elementAt(i);
				// Each sort reference is converted recursively and cast to IReference, so a sort
				// info whose reference converts to another kind fails the cast.
				ISortInformation info = inf.createSortInfo(
						(IReference) cvExpression(si.getReference()), si.getSortType(), true);
				info.setIgnoreCase(si.isIgnoreCase());
				collector.addSortInformation(info);
			}
			ISortOperator op = of.createSortOp(collector);
			// With no child, the one-argument factory method is used. Otherwise Overloads chooses
			// the two-argument overload from the class of the converted child.
			if (j.getExpression() == null)
				return ef.createSortExp(op);
			return (IExpression) Overloads.call(IExpressionFactory.class, ef, "createSortExp",
					new Object[] { cvExpression(j.getExpression()), op });
		}
		if (exp instanceof JetTopNSortExpression) {
			JetTopNSortExpression j = (JetTopNSortExpression) exp;
			IOperatorInforFactory inf = ExpressionFactoryCreator.getIOperatorInforFactory();
			// The top-N operator is built from the node's top-N setting and its value through the
			// operator-information factory.
			ITopNOperator op = of.createTopNOp(inf.createTopNInfo(j.getTopNInfo(), j.getValue()));
			if (j.getExpression() == null)
				return ef.createTopNExp(op);
			return (IExpression) Overloads.call(IExpressionFactory.class, ef, "createTopNExp",
					new Object[] { cvExpression(j.getExpression()), op });
		}
		// This point is reached only when no branch matched. The node's type code, as a string, is
		// passed as the message argument.
		throw new ConditionException(8230, new Object[] { String.valueOf(exp.getType()) });
	}

	private IReference reference(IExpressionFactory ef, JetReferenceExpression j) throws ConditionException {
		IReference r = ef.createReference(j.getName());
		r.setCaseSensitive(j.isCaseSensitive());
		// Length, precision and scale are set only when greater than zero, so a zero or negative
		// value leaves whatever the factory gave the reference.
		if (j.getLength() > 0)
			r.setLength(j.getLength());
		if (j.getPrecision() > 0)
			r.setPrecision(j.getPrecision());
		if (j.getScale() > 0)
			r.setScale(j.getScale());
		return r;
	}

	/** Calls the factory method name with op and the converted children, by their kinds. */
	private IExpression create(String name, Object op, JetFilterExpression[] children)
			throws ConditionException {
		// args holds the operator followed by the children in order. A binary node gives [op, c1,
		// c2], so Overloads looks only at three-parameter methods with that name.
		Object[] args = new Object[children.length + 1];
		args[0] = op;
		for (int i = 0; i < children.length; i++)
			args[i + 1] = cvExpression(children[i]);
		// The factory is fetched here because create does not take one as an argument.
		IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
		return (IExpression) Overloads.call(IExpressionFactory.class, ef, name, args);
	}
}
