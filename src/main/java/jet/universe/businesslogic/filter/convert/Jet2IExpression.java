/*
 * Converts a stored filter tree into a data-engine expression, the reverse of IExpression2Jet. A
 * public convert first chooses the expression factory, either one tied to a universe, database and
 * business logic or a plain one, and keeps it in a field; the private convert then fetches the
 * operator and operator-information factories, and all three fields are read by the builders
 * below, so a public convert must run before any of them. toExpression dispatches on the node
 * class, each builder turns its operands with sub, which applies their parenthesis flag and throws
 * on a missing operand, and the factory overload is picked from what each operand became.
 */
package jet.universe.businesslogic.filter.convert;

import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.calculate.op.IBinaryCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ITripleCalculateOperator;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.calculate.UCalculateExpression;
import jet.universe.businesslogic.filter.set.USetExpression;
import jet.universe.businesslogic.filter.set.USortExpression;
import jet.universe.businesslogic.filter.set.USortInfo;
import jet.universe.businesslogic.filter.set.UTopNSortExpression;
import jet.universe.businesslogic.filter.tuple.UBinaryConditionExpression;
import jet.universe.businesslogic.filter.tuple.UBinaryLogicExpression;
import jet.universe.businesslogic.filter.tuple.UMultiTupleExpression;
import jet.universe.businesslogic.filter.tuple.USingleConditionExpression;
import jet.universe.businesslogic.filter.tuple.USingleLogicExpression;
import jet.universe.businesslogic.filter.tuple.UTripleConditionExpression;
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

import toolkit.db.PsqlQuery;
import toolkit.db.QueryIntf;

/**
 * Turns the stored form of a filter (a UFilterExpression tree) into the data engine's
 * expression (IExpression): each node becomes the expression of its type, built with its
 * operator code, and its operands are turned the same way.
 */
public class Jet2IExpression {

	/**
	 * Set by each public convert call and read by every builder, so the last call decides how
	 * names are resolved.
	 */
	private IExpressionFactory ef;
	/**
	 * Fetched again on every private convert call, before any node is turned.
	 */
	private IOperatorFactory of;
	private IOperatorInforFactory inf;

	public Jet2IExpression() {
	}

	/**
	 * Names are checked against the database dbName of the universe; qualified names against
	 * the business logic.
	 */
	public IExpression convert(UFilterExpression expression, JetUUniverse universe, String dbName,
			JBusinessLogic businessLogic) throws ConditionException {
		// The factory is replaced on every call, so an instance can be reused for different
		// universes one call at a time.
		ef = ExpressionFactoryCreator.getIExpressionFactory(universe, dbName, businessLogic);
		return convert(expression);
	}

	/**
	 * The names are taken as they are stored.
	 */
	public IExpression convert(UFilterExpression expression, PsqlQuery query, QueryIntf queryIntf,
			Hashtable params) throws ConditionException {
		ef = ExpressionFactoryCreator.getIExpressionFactory();
		return convert(expression);
	}

	private IExpression convert(UFilterExpression u) throws ConditionException {
		// A null root gives null, unlike a null operand, which sub turns into an exception.
		if (u == null)
			return null;
		// Both operator factories must be set before toExpression, since every builder below reads
		// them.
		of = ExpressionFactoryCreator.getIOperatorFactory();
		inf = ExpressionFactoryCreator.getIOperatorInforFactory();
		IExpression e = toExpression(u);
		// The root's parenthesis flag is applied here; sub does the same for every operand.
		if (e != null && u.isParenthesized())
			e.parenthesize(true);
		return e;
	}

	private IExpression toExpression(UFilterExpression u) throws ConditionException {
		// The first matching class wins, so unchecked nodes take their own branches before the
		// general variable test.
		if (u instanceof UUnCheckedVariableExpression)
			return unCheckedVariable((UUnCheckedVariableExpression) u);
		if (u instanceof UUnCheckedSingleExpression || u instanceof UUnCheckedBinaryExpression
				|| u instanceof UUnCheckedTripleExpression || u instanceof UUnCheckedMultiExpression)
			return unChecked(u);
		if (u instanceof UVariableExpression)
			return variable((UVariableExpression) u);
		if (u instanceof UCalculateExpression)
			return calculate((UCalculateExpression) u);
		if (u instanceof USetExpression)
			return set((USetExpression) u);
		if (u instanceof USingleLogicExpression) {
			// A boolean operand uses the boolean overload of NOT; any other operand is taken to be
			// a variable.
			IExpression child = sub(((USingleLogicExpression) u).getExpression());
			if (child instanceof IBooleanExpression)
				return ef.createSingleLogicExp(of.createNotOp(), (IBooleanExpression) child);
			return ef.createSingleLogicExp(of.createNotOp(), (IVariableExpression) child);
		}
		if (u instanceof UBinaryLogicExpression)
			return binaryLogic((UBinaryLogicExpression) u);
		if (u instanceof UMultiTupleExpression) {
			// Children are turned in stored order and the stored operator code picks the multi
			// logic operator.
			Vector v = u.getChildren();
			IExpression[] children = new IExpression[v.size()];
			for (int i = 0; i < children.length; i++)
				children[i] = sub((UFilterExpression) v.elementAt(i));
			return ef.createMultiLogicExp(of.createMultiLogicOp(((UMultiTupleExpression) u).getOperator()), children);
		}
		if (u instanceof USingleConditionExpression) {
			USingleConditionExpression c = (USingleConditionExpression) u;
			IExpression child = sub(c.getExpression());
			// A calculation operand uses the calculation overload; any other operand is taken to
			// be a variable.
			if (child instanceof ICalculateExpression)
				return ef.createSingleConditionExp(of.createSingleConsitionOp(c.getOperator()), (ICalculateExpression) child);
			return ef.createSingleConditionExp(of.createSingleConsitionOp(c.getOperator()), (IVariableExpression) child);
		}
		if (u instanceof UBinaryConditionExpression)
			return binaryCondition((UBinaryConditionExpression) u);
		if (u instanceof UTripleConditionExpression)
			return tripleCondition((UTripleConditionExpression) u);
		throw new ConditionException(8268, new Object[] {"unknown filter expression: " + u.getClass().getName()});
	}

	/**
	 * Every operand passes through here: a null operand throws, and a parenthesized operand is
	 * marked on the built expression.
	 */
	private IExpression sub(UFilterExpression u) throws ConditionException {
		if (u == null)
			throw new ConditionException(8268, new Object[] {"missing operand"});
		IExpression e = toExpression(u);
		if (u.isParenthesized())
			e.parenthesize(true);
		return e;
	}

	private IExpression variable(UVariableExpression u) throws ConditionException {
		IVariableExpression v;
		if (u instanceof UReferenceExpression) {
			UReferenceExpression r = (UReferenceExpression) u;
			// Qualified names go to the reference overload with true, plain names to the
			// one-argument one; the stored attributes are then copied onto the reference.
			IReference ref = r.isQualifyName() ? ef.createReference(r.getName(), true) : ef.createReference(r.getName());
			ref.setCaseSensitive(r.isCaseSensitive());
			ref.setCurrency(r.isCurrency());
			ref.setNullable(r.isNullable());
			ref.setLength(r.getLength());
			ref.setPrecision(r.getPrecision());
			ref.setScale(r.getScale());
			v = ref;
		}
		else if (u instanceof UConstantExpression)
			v = ef.createConstant(((UConstantExpression) u).getValueString());
		else if (u instanceof UFormulaExpression)
			v = ef.createFormula(u.getName());
		else if (u instanceof UParameterExpression)
			v = ef.createParameter(u.getName(), false);
		else if (u instanceof UVariableListExpression) {
			UVariableListExpression l = (UVariableListExpression) u;
			IVariableList list = ef.createVariableList(l.getName());
			for (int i = 0; i < l.variableListSize(); i++) {
				IExpression item = sub(l.getVariableListItem(i));
				// Only constants, formulas and parameters are added to the list; an item that
				// turns into any other kind of expression is not added.
				if (item instanceof IConstant)
					list.addConstant((IConstant) item);
				else if (item instanceof IFormula)
					list.addFormula((IFormula) item);
				else if (item instanceof IParameter)
					list.addParameter((IParameter) item);
			}
			v = list;
		}
		else
			throw new ConditionException(8268, new Object[] {"unknown variable: " + u.getClass().getName()});
		// A stored data type of 0 counts as unset, so the type chosen by the factory is kept; any
		// other value replaces it.
		if (u.getDataType() != 0)
			v.setDataType(u.getDataType());
		return v;
	}

	private IExpression calculate(UCalculateExpression u) throws ConditionException {
		Vector c = u.getChildren();
		// The child count gives the arity: one, two or three operands pick the matching factory
		// method, and any other count, including none, throws.
		IExpression[] e = new IExpression[c.size()];
		for (int i = 0; i < e.length; i++)
			e[i] = sub((UFilterExpression) c.elementAt(i));
		if (e.length == 1) {
			if (e[0] instanceof ICalculateExpression)
				return ef.createSingleCalculateExp(of.createSingleCalculateOp(u.getOperator()), (ICalculateExpression) e[0]);
			return ef.createSingleCalculateExp(of.createSingleCalculateOp(u.getOperator()), (IVariableExpression) e[0]);
		}
		if (e.length == 2) {
			IBinaryCalculateOperator op = of.createBinaryCalculateOp(u.getOperator());
			// The two flags pick one of four overloads, each operand being a calculation or taken
			// to be a variable.
			boolean c1 = e[0] instanceof ICalculateExpression;
			boolean c2 = e[1] instanceof ICalculateExpression;
			if (c1 && c2)
				return ef.createBinaryCalculateExp(op, (ICalculateExpression) e[0], (ICalculateExpression) e[1]);
			if (c1)
				return ef.createBinaryCalculateExp(op, (ICalculateExpression) e[0], (IVariableExpression) e[1]);
			if (c2)
				return ef.createBinaryCalculateExp(op, (IVariableExpression) e[0], (ICalculateExpression) e[1]);
			return ef.createBinaryCalculateExp(op, (IVariableExpression) e[0], (IVariableExpression) e[1]);
		}
		if (e.length == 3) {
			ITripleCalculateOperator op = of.createTripleCalculateOp(u.getOperator());
			// The kinds mask picks one of eight overloads; mask 7, all three operands
			// calculations, falls to default.
			switch (kinds(e[0], e[1], e[2])) {
			case 0: return ef.createTripleCalculateExp(op, (IVariableExpression) e[0], (IVariableExpression) e[1], (IVariableExpression) e[2]);
			case 1: return ef.createTripleCalculateExp(op, (IVariableExpression) e[0], (IVariableExpression) e[1], (ICalculateExpression) e[2]);
			case 2: return ef.createTripleCalculateExp(op, (IVariableExpression) e[0], (ICalculateExpression) e[1], (IVariableExpression) e[2]);
			case 3: return ef.createTripleCalculateExp(op, (IVariableExpression) e[0], (ICalculateExpression) e[1], (ICalculateExpression) e[2]);
			case 4: return ef.createTripleCalculateExp(op, (ICalculateExpression) e[0], (IVariableExpression) e[1], (IVariableExpression) e[2]);
			case 5: return ef.createTripleCalculateExp(op, (ICalculateExpression) e[0], (IVariableExpression) e[1], (ICalculateExpression) e[2]);
			case 6: return ef.createTripleCalculateExp(op, (ICalculateExpression) e[0], (ICalculateExpression) e[1], (IVariableExpression) e[2]);
			default: return ef.createTripleCalculateExp(op, (ICalculateExpression) e[0], (ICalculateExpression) e[1], (ICalculateExpression) e[2]);
			}
		}
		throw new ConditionException(8268, new Object[] {"calculate expression with " + e.length + " operands"});
	}

	/**
	 * Which of three operands are calculations, as bits: 4 the first, 2 the second, 1 the third.
	 */
	private static int kinds(IExpression e1, IExpression e2, IExpression e3) {
		// For example a calculation, a variable and a calculation give 4 + 0 + 1 = 5, the case
		// whose overload takes calculation, variable, calculation.
		return (e1 instanceof ICalculateExpression ? 4 : 0) + (e2 instanceof ICalculateExpression ? 2 : 0)
				+ (e3 instanceof ICalculateExpression ? 1 : 0);
	}

	private IExpression binaryLogic(UBinaryLogicExpression u) throws ConditionException {
		IBinaryLogicOperator op = of.createBinaryLogicOp(u.getOperator());
		IExpression e1 = sub(u.getExpression1());
		IExpression e2 = sub(u.getExpression2());
		// The two flags pick one of four overloads, each operand being a boolean or taken to be a
		// variable.
		boolean b1 = e1 instanceof IBooleanExpression;
		boolean b2 = e2 instanceof IBooleanExpression;
		if (b1 && b2)
			return ef.createBinaryLogicExp(op, (IBooleanExpression) e1, (IBooleanExpression) e2);
		if (b1)
			return ef.createBinaryLogicExp(op, (IBooleanExpression) e1, (IVariableExpression) e2);
		if (b2)
			return ef.createBinaryLogicExp(op, (IVariableExpression) e1, (IBooleanExpression) e2);
		return ef.createBinaryLogicExp(op, (IVariableExpression) e1, (IVariableExpression) e2);
	}

	private IExpression binaryCondition(UBinaryConditionExpression u) throws ConditionException {
		IBinaryConditionOperator op = of.createBinaryConditionOp(u.getOperator());
		IExpression e1 = sub(u.getExpression1());
		IExpression e2 = sub(u.getExpression2());
		boolean c1 = e1 instanceof ICalculateExpression;
		boolean c2 = e2 instanceof ICalculateExpression;
		if (c1 && c2)
			return ef.createBinaryConditionExp(op, (ICalculateExpression) e1, (ICalculateExpression) e2);
		if (c1)
			return ef.createBinaryConditionExp(op, (ICalculateExpression) e1, (IVariableExpression) e2);
		if (c2)
			return ef.createBinaryConditionExp(op, (IVariableExpression) e1, (ICalculateExpression) e2);
		return ef.createBinaryConditionExp(op, (IVariableExpression) e1, (IVariableExpression) e2);
	}

	private IExpression tripleCondition(UTripleConditionExpression u) throws ConditionException {
		ITripleConditionOperator op = of.createTripleConditionOp(u.getOperator());
		IExpression[] e = {sub(u.getExpression1()), sub(u.getExpression2()), sub(u.getExpression3())};
		// The same mask as for calculations picks the overload, here for three condition operands.
		switch (kinds(e[0], e[1], e[2])) {
		case 0: return ef.createTripleConditionExp(op, (IVariableExpression) e[0], (IVariableExpression) e[1], (IVariableExpression) e[2]);
		case 1: return ef.createTripleConditionExp(op, (IVariableExpression) e[0], (IVariableExpression) e[1], (ICalculateExpression) e[2]);
		case 2: return ef.createTripleConditionExp(op, (IVariableExpression) e[0], (ICalculateExpression) e[1], (IVariableExpression) e[2]);
		case 3: return ef.createTripleConditionExp(op, (IVariableExpression) e[0], (ICalculateExpression) e[1], (ICalculateExpression) e[2]);
		case 4: return ef.createTripleConditionExp(op, (ICalculateExpression) e[0], (IVariableExpression) e[1], (IVariableExpression) e[2]);
		case 5: return ef.createTripleConditionExp(op, (ICalculateExpression) e[0], (IVariableExpression) e[1], (ICalculateExpression) e[2]);
		case 6: return ef.createTripleConditionExp(op, (ICalculateExpression) e[0], (ICalculateExpression) e[1], (IVariableExpression) e[2]);
		default: return ef.createTripleConditionExp(op, (ICalculateExpression) e[0], (ICalculateExpression) e[1], (ICalculateExpression) e[2]);
		}
	}

	private IExpression set(USetExpression u) throws ConditionException {
		UFilterExpression childU = u.getExpression();
		// The operand of a set is optional; without one the factory builds a set expression from
		// its operator alone.
		IExpression child = childU == null ? null : sub(childU);
		if (u instanceof UTopNSortExpression) {
			UTopNSortExpression t = (UTopNSortExpression) u;
			// The top N operator is built from the stored kind and value, which is N or a
			// whole-number percent.
			ITopNOperator op = of.createTopNOp(inf.createTopNInfo(t.getTopNInfo(), t.getValue()));
			if (child instanceof ITupleExpression)
				return ef.createTopNExp((ITupleExpression) child, op);
			if (child instanceof ISetExpression)
				return ef.createTopNExp((ISetExpression) child, op);
			return ef.createTopNExp(op);
		}
		if (u instanceof USortExpression) {
			// Sort keys are added to the collector in stored order, each reference turned through
			// sub and taken as a reference.
			ISortInformationCollector collector = inf.createSortInfoCollector();
			Vector infos = ((USortExpression) u).getSortInfoList();
			for (int i = 0; i < infos.size(); i++) {
				USortInfo si = (USortInfo) infos.elementAt(i);
				IReference ref = (IReference) sub(si.getReference());
				ISortInformation info = inf.createSortInfo(ref, si.getSortType(), si.isIgnoreCase());
				collector.addSortInformation(info);
			}
			ISortOperator op = of.createSortOp(collector);
			// A tuple operand is tried first, then a set; with neither the operator-only overload
			// is used.
			if (child instanceof ITupleExpression)
				return ef.createSortExp((ITupleExpression) child, op);
			if (child instanceof ISetExpression)
				return ef.createSortExp((ISetExpression) child, op);
			return ef.createSortExp(op);
		}
		throw new ConditionException(8268, new Object[] {"unknown set expression: " + u.getClass().getName()});
	}

	private IExpression unCheckedVariable(UUnCheckedVariableExpression u) throws ConditionException {
		// The constant flag decides whether the value or the name is passed to the factory.
		if (u.isConstantValue())
			return ef.createUnCheckedConstantVariableExpression(u.getValue());
		return ef.createUnCheckedVariableExpression(u.getName());
	}

	private IExpression unChecked(UFilterExpression u) throws ConditionException {
		// All four unchecked node kinds are read through UTupleuncheckedExpression for their
		// stored operation text, from which the operator is rebuilt.
		IUnCheckedOperator op = of.createUnCheckedOperator(((jet.universe.businesslogic.filter.tuple.UTupleuncheckedExpression) u).getOp());
		if (u instanceof UUnCheckedSingleExpression)
			return ef.createUnCheckedSingleExpression(op, unCheckedSub(((UUnCheckedSingleExpression) u).getExpression()));
		if (u instanceof UUnCheckedBinaryExpression) {
			UUnCheckedBinaryExpression b = (UUnCheckedBinaryExpression) u;
			return ef.createUnCheckedBinaryExpression(op, unCheckedSub(b.getExpression1()), unCheckedSub(b.getExpression2()));
		}
		if (u instanceof UUnCheckedTripleExpression) {
			UUnCheckedTripleExpression t = (UUnCheckedTripleExpression) u;
			return ef.createUnCheckedTripleExpression(op, unCheckedSub(t.getExpression1()), unCheckedSub(t.getExpression2()),
					unCheckedSub(t.getExpression3()));
		}
		// Only a multi unchecked node reaches this point, given how toExpression dispatches; its
		// children are turned in stored order.
		Vector v = u.getChildren();
		IUnCheckedExpression[] children = new IUnCheckedExpression[v.size()];
		for (int i = 0; i < children.length; i++)
			children[i] = unCheckedSub((UFilterExpression) v.elementAt(i));
		return ef.createUnCheckedMultiExpression(op, children);
	}

	private IUnCheckedExpression unCheckedSub(UFilterExpression u) throws ConditionException {
		IExpression e = sub(u);
		// Operands of unchecked nodes must themselves turn into unchecked expressions; any other
		// result throws with that expression's text.
		if (!(e instanceof IUnCheckedExpression))
			throw new ConditionException(8268, new Object[] {"not an unchecked expression: " + e});
		return (IUnCheckedExpression) e;
	}
}
