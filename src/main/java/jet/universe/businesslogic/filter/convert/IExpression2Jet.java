/*
 * Converts a data-engine expression tree into the stored filter tree by walking it from the root
 * down. convert dispatches through toJet on the kind of expression; each kind's method builds the
 * matching stored node and calls convert again for every operand, so the parenthesis flag set in
 * convert reaches nodes at any depth. Stored nodes keep the engine's expression type and operator
 * type codes as plain numbers, which Jet2IExpression reads back to rebuild operators. Any kind
 * with no stored form ends in a ConditionException. The class holds no state, so one instance can
 * convert any number of trees.
 */
package jet.universe.businesslogic.filter.convert;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.ITriple;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.set.op.ISetOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.calculate.UCalculateExpression;
import jet.universe.businesslogic.filter.set.USetExpression;
import jet.universe.businesslogic.filter.set.USortExpression;
import jet.universe.businesslogic.filter.set.USortInfo;
import jet.universe.businesslogic.filter.set.UTopNSortExpression;
import jet.universe.businesslogic.filter.tuple.UBinaryConditionExpression;
import jet.universe.businesslogic.filter.tuple.UBinaryLogicExpression;
import jet.universe.businesslogic.filter.tuple.UBooleanExpression;
import jet.universe.businesslogic.filter.tuple.ULogicExpression;
import jet.universe.businesslogic.filter.tuple.UMultiTupleExpression;
import jet.universe.businesslogic.filter.tuple.USingleConditionExpression;
import jet.universe.businesslogic.filter.tuple.USingleLogicExpression;
import jet.universe.businesslogic.filter.tuple.UTripleConditionExpression;
import jet.universe.businesslogic.filter.tuple.UTupleExpression;
import jet.universe.businesslogic.filter.unchecked.UUnCheckedBinaryExpression;
import jet.universe.businesslogic.filter.unchecked.UUnCheckedMultiExpression;
import jet.universe.businesslogic.filter.unchecked.UUnCheckedSingleExpression;
import jet.universe.businesslogic.filter.unchecked.UUnCheckedTripleExpression;
import jet.universe.businesslogic.filter.unchecked.UUnCheckedVariableExpression;
import jet.universe.businesslogic.filter.variable.UConstantExpression;
import jet.universe.businesslogic.filter.variable.UFormulaExpression;
import jet.universe.businesslogic.filter.variable.UParameterExpression;
import jet.universe.businesslogic.filter.variable.UReferenceExpression;
import jet.universe.businesslogic.filter.variable.UVariableExpression;
import jet.universe.businesslogic.filter.variable.UVariableListExpression;

/**
 * Turns the data engine's expression (IExpression) into the stored form of a filter
 * (UFilterExpression), the reverse of Jet2IExpression: each node keeps its type, its operator
 * code and whether it is parenthesized.
 */
public class IExpression2Jet {

	public IExpression2Jet() {
	}

	/**
	 * A null input gives null; because every operand goes through here too, a null operand becomes
	 * a null child rather than an exception.
	 */
	public UFilterExpression convert(IExpression e) throws ConditionException {
		if (e == null)
			return null;
		UFilterExpression u = toJet(e);
		// Setting the flag here, not in each builder, covers every node, since all operand
		// conversion passes through convert.
		u.setParenthesized(e.isParenthesized());
		return u;
	}

	private UFilterExpression toJet(IExpression e) throws ConditionException {
		// The tests run in this order and the first matching interface wins, so an expression that
		// implements more than one takes the earliest branch.
		if (e instanceof IUnCheckedExpression)
			return unChecked((IUnCheckedExpression) e);
		if (e instanceof IVariableExpression)
			return variable((IVariableExpression) e);
		if (e instanceof ICalculateExpression)
			return calculate((ICalculateExpression) e);
		if (e instanceof ISetExpression)
			return set((ISetExpression) e);
		if (e instanceof ITupleExpression)
			return tuple((ITupleExpression) e);
		// An expression of none of these kinds throws, naming its class.
		throw new ConditionException(8268, new Object[] {"unknown expression: " + e.getClass().getName()});
	}

	private UFilterExpression tuple(ITupleExpression e) throws ConditionException {
		// Type and operator codes are read up front and stored on whichever node the branches
		// below build.
		int type = e.expressionType();
		int op = e.getOperator().operatorType();
		UTupleExpression u;
		if (ExpressionToolKit.isSingleLogicExp(type)) {
			USingleLogicExpression s = new USingleLogicExpression();
			UFilterExpression c = convert(((ISingle) e).getExpression());
			// The stored NOT holds only a logic or a variable operand; any other converted
			// operand, such as a calculation, throws with the expression's text.
			if (c instanceof ULogicExpression)
				s.setExpression((ULogicExpression) c);
			else if (c instanceof UVariableExpression)
				s.setExpression((UVariableExpression) c);
			else
				throw new ConditionException(8269, new Object[] {"NOT of a condition can't be stored: " + e.toExpString()});
			u = s;
		}
		else if (ExpressionToolKit.isBinaryLogicExp(type)) {
			UBinaryLogicExpression b = new UBinaryLogicExpression();
			UFilterExpression c1 = convert(((IBinary) e).getExpression1());
			UFilterExpression c2 = convert(((IBinary) e).getExpression2());
			// An operand that is not a boolean node is taken to be a variable node.
			if (c1 instanceof UBooleanExpression)
				b.setExpression1((UBooleanExpression) c1);
			else
				b.setExpression1((UVariableExpression) c1);
			if (c2 instanceof UBooleanExpression)
				b.setExpression2((UBooleanExpression) c2);
			else
				b.setExpression2((UVariableExpression) c2);
			u = b;
		}
		else if (ExpressionToolKit.isMultiExp(type)) {
			// Operands of a multi expression are added as plain children in their original order,
			// with no check of their kind.
			u = new UMultiTupleExpression();
			IExpression[] children = ((IMulti) e).getExpressions();
			for (int i = 0; i < children.length; i++)
				u.add(convert(children[i]));
		}
		else if (ExpressionToolKit.isSingleConditionExp(type)) {
			USingleConditionExpression s = new USingleConditionExpression();
			UFilterExpression c = convert(((ISingle) e).getExpression());
			// A single condition's operand is either a calculation or taken to be a variable.
			if (c instanceof UCalculateExpression)
				s.setExpression((UCalculateExpression) c);
			else
				s.setExpression((UVariableExpression) c);
			u = s;
		}
		else if (ExpressionToolKit.isBinaryConditionExp(type)) {
			UBinaryConditionExpression b = new UBinaryConditionExpression();
			UFilterExpression c1 = convert(((IBinary) e).getExpression1());
			UFilterExpression c2 = convert(((IBinary) e).getExpression2());
			if (c1 instanceof UCalculateExpression)
				b.setExpression1((UCalculateExpression) c1);
			else
				b.setExpression1((UVariableExpression) c1);
			if (c2 instanceof UCalculateExpression)
				b.setExpression2((UCalculateExpression) c2);
			else
				b.setExpression2((UVariableExpression) c2);
			u = b;
		}
		else if (ExpressionToolKit.isTripleConditonExp(type)) {
			UTripleConditionExpression t = new UTripleConditionExpression();
			ITriple tr = (ITriple) e;
			UFilterExpression c1 = convert(tr.getExpression1());
			UFilterExpression c2 = convert(tr.getExpression2());
			UFilterExpression c3 = convert(tr.getExpression3());
			// Each of the three operands is checked on its own, so any mix of calculations and
			// variables is kept.
			if (c1 instanceof UCalculateExpression)
				t.setExpression1((UCalculateExpression) c1);
			else
				t.setExpression1((UVariableExpression) c1);
			if (c2 instanceof UCalculateExpression)
				t.setExpression2((UCalculateExpression) c2);
			else
				t.setExpression2((UVariableExpression) c2);
			if (c3 instanceof UCalculateExpression)
				t.setExpression3((UCalculateExpression) c3);
			else
				t.setExpression3((UVariableExpression) c3);
			u = t;
		}
		else
			throw new ConditionException(8268, new Object[] {"unknown tuple expression: " + e.toExpString()});
		// Setting type and operator after the branches gives every tuple node both codes whatever
		// its arity.
		u.setType(type);
		u.setOperator(op);
		return u;
	}

	private UFilterExpression calculate(ICalculateExpression e) throws ConditionException {
		UCalculateExpression u = new UCalculateExpression();
		u.setType(e.expressionType());
		u.setOperator(e.getOperator().operatorType());
		// The number of children records the arity (one, two or three) that Jet2IExpression later
		// reads back to pick the factory method; an expression of none of these arities gets no
		// children.
		if (e instanceof ISingle)
			u.add(convert(((ISingle) e).getExpression()));
		else if (e instanceof IBinary) {
			u.add(convert(((IBinary) e).getExpression1()));
			u.add(convert(((IBinary) e).getExpression2()));
		}
		else if (e instanceof ITriple) {
			u.add(convert(((ITriple) e).getExpression1()));
			u.add(convert(((ITriple) e).getExpression2()));
			u.add(convert(((ITriple) e).getExpression3()));
		}
		return u;
	}

	private UFilterExpression set(ISetExpression e) throws ConditionException {
		// Top N and sort details both come from the set operator's information object, cast to the
		// kind the branch needs.
		IOperatorInformation info = ((ISetOperator) e.getOperator()).getOperatorInformation();
		USetExpression u;
		if (e instanceof ITopNExpression) {
			UTopNSortExpression t = new UTopNSortExpression();
			ITopNInformation ti = (ITopNInformation) info;
			t.setTopNInfo(ti.getTopNType());
			// Percent kinds store the percent and the other kinds store N; the int cast drops any
			// fraction, so a 12.5 percent top becomes 12.
			t.setValue(ti.getTopNType() == ITopNInformation.TOP_PERCENT || ti.getTopNType() == ITopNInformation.BOTTOM_PERCENT
					? (int) ti.getPercent() : ti.getN());
			u = t;
		}
		else if (e instanceof ISortExpression) {
			USortExpression s = new USortExpression();
			// Sort information is either a collector of several keys, added in its order, or a
			// single key.
			if (info instanceof ISortInformationCollector) {
				ISortInformationCollector c = (ISortInformationCollector) info;
				for (int i = 0; i < c.size(); i++)
					s.addSortInfo(sortInfo(c.getSortInformation(i)));
			}
			else if (info instanceof ISortInformation)
				s.addSortInfo(sortInfo((ISortInformation) info));
			u = s;
		}
		else
			throw new ConditionException(8268, new Object[] {"unknown set expression: " + e.toExpString()});
		// The operand of a set is optional; when present it converts to either another set or a
		// tuple, and a set node without one keeps no expression.
		IExpression child = e.getExpression();
		if (child != null) {
			UFilterExpression c = convert(child);
			if (c instanceof USetExpression)
				u.setExpression((USetExpression) c);
			else
				u.setExpression((UTupleExpression) c);
		}
		return u;
	}

	private USortInfo sortInfo(ISortInformation si) throws ConditionException {
		USortInfo info = new USortInfo();
		// The sort key's reference is converted through convert, so it keeps its parenthesis flag,
		// and must come back as a reference node.
		info.setReference((UReferenceExpression) convert(si.getReference()));
		info.setSortType(si.getSortType());
		info.setIgnoreCase(si.isIgnoreCase());
		return info;
	}

	private UFilterExpression variable(IVariableExpression e) throws ConditionException {
		UVariableExpression u;
		if (e instanceof IReference) {
			IReference r = (IReference) e;
			UReferenceExpression ref = new UReferenceExpression();
			// A reference keeps every attribute the engine gives: name, attribute name, whether
			// the name is qualified, case sensitivity, currency, nullability, length, precision
			// and scale.
			ref.setName(r.getName());
			ref.setAttributeName(r.getAttributeName());
			ref.setIsQualifyName(r.isQualifyName());
			ref.setCaseSensitive(r.isCaseSensitive());
			ref.setCurrency(r.isCurrency());
			ref.setNullable(r.isNullable());
			ref.setLength(r.getLength());
			ref.setPrecision(r.getPrecision());
			ref.setScale(r.getScale());
			u = ref;
		}
		else if (e instanceof IConstant) {
			IConstant c = (IConstant) e;
			UConstantExpression con = new UConstantExpression();
			// A constant is kept as its value string together with its special field flag.
			con.setValueString(c.getValue());
			con.setIsSpecialField(c.isSpecialField());
			u = con;
		}
		else if (e instanceof IFormula) {
			u = new UFormulaExpression();
			u.setName(e.getName());
		}
		else if (e instanceof IParameter) {
			UParameterExpression p = new UParameterExpression();
			p.setName(e.getName());
			// A parameter keeps whether it is a direct reference as well as its name.
			p.setDirectRef(((IParameter) e).isRefParameter());
			u = p;
		}
		else if (e instanceof IVariableList) {
			IVariableList l = (IVariableList) e;
			UVariableListExpression list = new UVariableListExpression();
			list.setName(e.getName());
			// List items are converted in order and each must come back as a variable node.
			for (int i = 0; i < l.size(); i++)
				list.addVariableListItem((UVariableExpression) convert(l.getVariableExp(i)));
			u = list;
		}
		else
			throw new ConditionException(8268, new Object[] {"unknown variable: " + e.getClass().getName()});
		// Every variable kind gets the engine's data type, set once after the branches.
		u.setDataType(e.getDataType());
		return u;
	}

	private UFilterExpression unChecked(IUnCheckedExpression e) throws ConditionException {
		// An unchecked variable keeps its name, its value and whether it is a constant, with no
		// data type.
		if (e instanceof IUnCheckedVariableExpression) {
			IUnCheckedVariableExpression v = (IUnCheckedVariableExpression) e;
			UUnCheckedVariableExpression u = new UUnCheckedVariableExpression();
			u.setName(v.getName());
			u.setValue(v.getValue());
			u.setIsConstantValue(v.isConstantValue());
			return u;
		}
		// The operator is kept as its operation text, or null when the expression has no operator.
		String op = e.getOperator() == null ? null : e.getOperator().getOperationString();
		if (e instanceof IUnCheckedSingleExpression) {
			UUnCheckedSingleExpression u = new UUnCheckedSingleExpression();
			u.setOp(op);
			u.setExpression(convert(((IUnCheckedSingleExpression) e).getExpression()));
			return u;
		}
		if (e instanceof IUnCheckedBinaryExpression) {
			IUnCheckedBinaryExpression b = (IUnCheckedBinaryExpression) e;
			UUnCheckedBinaryExpression u = new UUnCheckedBinaryExpression();
			u.setOp(op);
			u.setExpression1(convert(b.getExpression1()));
			u.setExpression2(convert(b.getExpression2()));
			return u;
		}
		if (e instanceof IUnCheckedTripleExpression) {
			IUnCheckedTripleExpression t = (IUnCheckedTripleExpression) e;
			UUnCheckedTripleExpression u = new UUnCheckedTripleExpression();
			u.setOp(op);
			u.setExpression1(convert(t.getExpression1()));
			u.setExpression2(convert(t.getExpression2()));
			u.setExpression3(convert(t.getExpression3()));
			return u;
		}
		if (e instanceof IUnCheckedMultiExpression) {
			UUnCheckedMultiExpression u = new UUnCheckedMultiExpression();
			u.setOp(op);
			IUnCheckedExpression[] children = ((IUnCheckedMultiExpression) e).getExpressions();
			// Children of an unchecked multi expression are added in their original order.
			for (int i = 0; i < children.length; i++)
				u.add(convert(children[i]));
			return u;
		}
		// An unchecked expression of none of the shapes above throws, naming its class.
		throw new ConditionException(8268, new Object[] {"unknown unchecked expression: " + e.getClass().getName()});
	}
}
