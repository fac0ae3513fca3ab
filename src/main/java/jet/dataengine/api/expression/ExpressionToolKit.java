/*
 * Static helpers over the expression trees built by the factories that ExpressionFactoryCreator
 * hands out. Builders pick among the factory's overloads by the runtime kind of each operand:
 * boolean or variable for logic, calculation or variable for conditions and calculations. One
 * child walk, in a fixed interface order, feeds collection, name listing, parameter replacement
 * and constant rewriting. Copying rebuilds each node through the same builders. The check helpers
 * throw ConditionException codes 8231 to 8234, and the join helpers return SQL text.
 */
package jet.dataengine.api.expression;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.Vector;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.expression.relational.IBinaryRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationModelExpression;
import com.mirevo.dataservice.api.expression.relational.ISingleRelationExpression;
import com.mirevo.dataservice.expression.variable.FormulaImpl;
import com.mirevo.dataservice.expression.variable.ParameterImpl;
import com.mirevo.dataservice.expression.variable.ReferenceImpl;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbDataField;
import com.mirevo.dataservice.relational.datasource.relational.JRDBJoin;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;

import jet.dataengine.api.expression.calculate.IBinaryCalculateExpression;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.calculate.ITripleCalculateExpression;
import jet.dataengine.api.expression.calculate.op.IBinaryCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ISingleCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ITripleCalculateOperator;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IIn;
import jet.dataengine.api.expression.tuple.op.ILike;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.INotIn;
import jet.dataengine.api.expression.tuple.op.INotLike;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.formula.ParamDesc;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessLogic;
import toolkit.db.PsqlJoin;

/**
 * Static helpers over expression trees: type tests on the codes of ExpressionTypes, building AND,
 * OR and NOT, copying, walking the tree for the names it depends on, and replacing its leaves.
 * A type test passes when every bit of the tested code is set in the given code.
 */
public class ExpressionToolKit
{
	/**
	 * No instances: every member is static.
	 */
	private ExpressionToolKit()
	{
	}

	private static boolean is(int type, int mask)
	{
		// Example: a type of binary 0110 passes the mask 0010, but fails the mask 0011 because
		// 0110 & 0011 is 0010. A mask of 0 would pass for any type.
		return (type & mask) == mask;
	}

	/* ------------------------------------------------------------ type tests */

	public static boolean isTupleExp(int type)
	{
		return is(type, ExpressionTypes.TUPLE_EXPRESSION);
	}

	public static boolean isSetExp(int type)
	{
		return is(type, ExpressionTypes.SET_EXPRESSION);
	}

	public static boolean isCalculateExp(int type)
	{
		return is(type, ExpressionTypes.CALCULATE_EXPRESSION);
	}

	public static boolean isVariableExp(int type)
	{
		return is(type, ExpressionTypes.VARIABLE_EXPRESSION);
	}

	public static boolean isRelationExp(int type)
	{
		return is(type, ExpressionTypes.RELATION_EXPRESSION);
	}

	public static boolean isSingleExp(int type)
	{
		return is(type, ExpressionTypes.SINGLE_EXPRESSION);
	}

	public static boolean isBinaryExp(int type)
	{
		return is(type, ExpressionTypes.BINARY_EXPRESSION);
	}

	public static boolean isTripleExp(int type)
	{
		return is(type, ExpressionTypes.TRIPLE_EXPRESSION);
	}

	public static boolean isMultiExp(int type)
	{
		return is(type, ExpressionTypes.MULTI_EXPRESSION);
	}

	public static boolean isBooleanExp(int type)
	{
		return is(type, ExpressionTypes.BOOLEAN_EXPRESSION);
	}

	public static boolean isLogicExp(int type)
	{
		return is(type, ExpressionTypes.LOGIC_EXPRESSION);
	}

	public static boolean isConditionExp(int type)
	{
		return is(type, ExpressionTypes.CONDITION_EXPRESSION);
	}

	public static boolean isSingleLogicExp(int type)
	{
		return is(type, ExpressionTypes.SINGLE_LOGIC_EXPRESSION);
	}

	public static boolean isBinaryLogicExp(int type)
	{
		return is(type, ExpressionTypes.BINARY_LOGIC_EXPRESSION);
	}

	public static boolean isMultiLogicExp(int type)
	{
		return is(type, ExpressionTypes.MULTI_LOGIC_EXPRESSION);
	}

	public static boolean isSingleConditionExp(int type)
	{
		return is(type, ExpressionTypes.SINGLE_CONDITION_EXPRESSION);
	}

	public static boolean isBinaryConditionExp(int type)
	{
		return is(type, ExpressionTypes.BINARY_CONDITION_EXPRESSION);
	}

	public static boolean isTripleConditonExp(int type)
	{
		return is(type, ExpressionTypes.TRIPLE_CONDITION_EXPRESSION);
	}

	public static boolean isSingleTupleExp(int type)
	{
		return is(type, ExpressionTypes.SINGLE_TUPLE_EXPRESSION);
	}

	public static boolean isBinaryTupleExp(int type)
	{
		return is(type, ExpressionTypes.BINARY_TUPLE_EXPRESSION);
	}

	public static boolean isTripleTupleExp(int type)
	{
		return is(type, ExpressionTypes.TRIPLE_TUPLE_EXPRESSION);
	}

	public static boolean isSortExp(int type)
	{
		return is(type, ExpressionTypes.SORTER_EXPRESSION);
	}

	public static boolean isTopNExp(int type)
	{
		return is(type, ExpressionTypes.TOPN_EXPRESSION);
	}

	public static boolean isReference(int type)
	{
		return is(type, ExpressionTypes.REFERENCE);
	}

	public static boolean isConstant(int type)
	{
		return is(type, ExpressionTypes.CONSTANT);
	}

	public static boolean isFormula(int type)
	{
		return is(type, ExpressionTypes.FORMULA);
	}

	public static boolean isParameter(int type)
	{
		return is(type, ExpressionTypes.PARAMETER);
	}

	public static boolean isVariableList(int type)
	{
		return is(type, ExpressionTypes.VARIABLELIST);
	}

	public static boolean isRelationModelExp(int type)
	{
		return is(type, ExpressionTypes.RELATIONMODELEXP);
	}

	public static boolean isRDBRelationModelExp(int type)
	{
		return is(type, ExpressionTypes.RDBRELATIONMODELEXP);
	}

	public static boolean isXMLRelationModelExp(int type)
	{
		return is(type, ExpressionTypes.XMLRELATIONMODELEXP);
	}

	/**
	 * Where an operator of an unchecked single expression stands: 1 before its operand, as in
	 * "NOT x" or "-x", 3 after it, as in "x IS NULL" or "x EXISTS".
	 */
	public static int getOperatorPosition(String operator)
	{
		// A null operator becomes "" and gives 1. The operator is trimmed and upper-cased first,
		// so " is not null " starts with "IS " and gives 3. "NOT EXISTS" contains EXISTS and gives
		// 3, and "-" gives 1.
		String op = operator == null ? "" : operator.trim().toUpperCase();
		if (op.startsWith("IS ") || op.endsWith("NULL") || op.indexOf("EXISTS") != -1)
			return 3;
		return 1;
	}

	/* ------------------------------------------------------------ building */

	private static IExpressionFactory factory() throws ConditionException
	{
		// The factory is fetched on each call, and its ConditionException reaches the caller of
		// every builder.
		return ExpressionFactoryCreator.getIExpressionFactory();
	}

	private static IOperatorFactory operators() throws ConditionException
	{
		return ExpressionFactoryCreator.getIOperatorFactory();
	}

	/**
	 * Joins two conditions with AND; when one of them is null the other is returned.
	 */
	public static IBooleanExpression buildAndExpression(IBooleanExpression exp1, IBooleanExpression exp2)
		throws ConditionException
	{
		return (IBooleanExpression) buildLogic(OperatorTypes.AND, exp1, exp2);
	}

	public static ITupleExpression buildAndExpression(ITupleExpression exp1, ITupleExpression exp2)
		throws ConditionException
	{
		return (ITupleExpression) buildLogic(OperatorTypes.AND, exp1, exp2);
	}

	public static ITupleExpression buildAndExpression(ITupleExpression exp1, IExpression exp2)
		throws ConditionException
	{
		return (ITupleExpression) buildLogic(OperatorTypes.AND, exp1, exp2);
	}

	public static IExpression buildAndExpression(IExpression exp1, IExpression exp2)
		throws ConditionException
	{
		return buildLogic(OperatorTypes.AND, exp1, exp2);
	}

	public static IExpression buildOrExpression(IBooleanExpression exp1, IBooleanExpression exp2)
		throws ConditionException
	{
		return buildLogic(OperatorTypes.OR, exp1, exp2);
	}

	private static IExpression buildLogic(int opType, IExpression left, IExpression right)
		throws ConditionException
	{
		// Example: AND(null, b) is b itself, not a copy, and AND(null, null) is null.
		if (left == null)
			return right;
		if (right == null)
			return left;
		// A new operator of the given type (AND or OR) is created for each built node.
		return binaryLogic(operators().createBinaryLogicOp(opType), left, right);
	}

	private static IExpression binaryLogic(IBinaryLogicOperator op, IExpression left, IExpression right)
		throws ConditionException
	{
		IExpressionFactory f = factory();
		// Each side that is not a boolean expression is cast to IVariableExpression, so both
		// operands must be one of the two kinds or a ClassCastException follows. The four branches
		// cover each pairing of boolean and variable.
		if (left instanceof IBooleanExpression)
		{
			if (right instanceof IBooleanExpression)
				return f.createBinaryLogicExp(op, (IBooleanExpression) left, (IBooleanExpression) right);
			return f.createBinaryLogicExp(op, (IBooleanExpression) left, (IVariableExpression) right);
		}
		if (right instanceof IBooleanExpression)
			return f.createBinaryLogicExp(op, (IVariableExpression) left, (IBooleanExpression) right);
		return f.createBinaryLogicExp(op, (IVariableExpression) left, (IVariableExpression) right);
	}

	/**
	 * The negation of a condition: NOT exp.
	 */
	public static IExpression buildNotExpression(IExpression exp) throws ConditionException
	{
		ISingleLogicOperator not = operators().createNotOp();
		// As in binaryLogic, a non-boolean operand must be a variable expression.
		if (exp instanceof IBooleanExpression)
			return factory().createSingleLogicExp(not, (IBooleanExpression) exp);
		return factory().createSingleLogicExp(not, (IVariableExpression) exp);
	}

	/* ------------------------------------------------------------ walking */

	/**
	 * The direct operands of an expression, in order.
	 */
	private static IExpression[] children(IExpression exp) throws ConditionException
	{
		// The instanceof tests run in this order and the first match decides, so a node that
		// implements several of these interfaces is read by the earliest one. A relation model is
		// tested before ISingleRelationExpression and ISingle, so it is always a leaf.
		if (exp instanceof IVariableList)
		{
			IVariableList list = (IVariableList) exp;
			IExpression[] items = new IExpression[list.size()];
			// List items are read by index, so the list's own order is kept.
			for (int i = 0; i < items.length; i++)
				items[i] = list.getVariableExp(i);
			return items;
		}
		if (exp instanceof IMulti)
			return ((IMulti) exp).getExpressions();
		if (exp instanceof ITriple)
		{
			ITriple t = (ITriple) exp;
			return new IExpression[] { t.getExpression1(), t.getExpression2(), t.getExpression3() };
		}
		if (exp instanceof IBinary)
		{
			IBinary b = (IBinary) exp;
			return new IExpression[] { b.getExpression1(), b.getExpression2() };
		}
		if (exp instanceof IBinaryRelationExpression)
		{
			IBinaryRelationExpression b = (IBinaryRelationExpression) exp;
			return new IExpression[] { b.getExpression1(), b.getExpression2() };
		}
		if (exp instanceof IRelationModelExpression)
			return new IExpression[0];
		if (exp instanceof ISingleRelationExpression)
			return new IExpression[] { ((ISingleRelationExpression) exp).getExpression() };
		if (exp instanceof ISingle)
			return new IExpression[] { ((ISingle) exp).getExpression() };
		// References, constants, formulas, parameters and any unknown kinds have no operands.
		return new IExpression[0];
	}

	/**
	 * Adds to found every node of the tree that is an instance of the class, depth first, left to
	 * right.
	 */
	private static void collect(IExpression exp, Class type, Vector found) throws ConditionException
	{
		// Null operands are skipped, such as the missing child of a sort or top-N expression.
		if (exp == null)
			return;
		// A node is added before its operands, which gives pre-order. Example: collecting
		// IExpression over AND(a, OR(b, c)) gives AND, a, OR, b, c.
		if (type.isInstance(exp))
			found.addElement(exp);
		IExpression[] kids = children(exp);
		for (int i = 0; i < kids.length; i++)
			collect(kids[i], type, found);
	}

	private static Vector collect(IExpression exp, Class type)
	{
		Vector found = new Vector();
		try
		{
			collect(exp, type, found);
		}
		catch (ConditionException e)
		{
			// The unchecked wrapper lets the public walkers leave ConditionException out of their
			// signatures; only the message is kept.
			throw new IllegalStateException(e.getMessage());
		}
		return found;
	}

	/**
	 * The distinct names of the nodes of the class, in the order they are met.
	 */
	private static String[] names(IExpression exp, Class type)
	{
		Vector nodes = collect(exp, type);
		Vector names = new Vector();
		for (int i = 0; i < nodes.size(); i++)
		{
			String name;
			try
			{
				name = ((IExpression) nodes.elementAt(i)).getName();
			}
			catch (ConditionException e)
			{
				throw new IllegalStateException(e.getMessage());
			}
			// Duplicates are dropped by String.equals, so the match is case sensitive. Example:
			// references named A, B, A give [A, B], while "a" and "A" are both kept.
			if (!names.contains(name))
				names.addElement(name);
		}
		String[] result = new String[names.size()];
		names.copyInto(result);
		return result;
	}

	public static String[] getDependentRefNames(IExpression exp)
	{
		return names(exp, IReference.class);
	}

	public static String[] getDependentRefNames(ITupleExpression exp)
	{
		return names(exp, IReference.class);
	}

	public static String[] getDependentForNames(IExpression exp)
	{
		return names(exp, IFormula.class);
	}

	public static String[] getDependentForNames(ITupleExpression exp)
	{
		return names(exp, IFormula.class);
	}

	public static String[] getDependentParNames(IExpression exp)
	{
		return names(exp, IParameter.class);
	}

	/**
	 * The names of the relation models (tables) that a relation expression reads.
	 */
	public static String[] getDependentRelationModelExpressionNames(IRelationExpression exp)
		throws ConditionException
	{
		return names(exp, IRelationModelExpression.class);
	}

	public static Vector getRefChildren(IExpression exp)
	{
		return collect(exp, IReference.class);
	}

	public static Vector getFormulaChildren(IExpression exp)
	{
		return collect(exp, IFormula.class);
	}

	public static IConstant[] getAllConstants(IExpression exp)
	{
		Vector v = collect(exp, IConstant.class);
		IConstant[] constants = new IConstant[v.size()];
		v.copyInto(constants);
		return constants;
	}

	/**
	 * Whether a tuple (condition) expression stands anywhere in the tree.
	 */
	public static boolean containedTupleExp(IExpression exp)
	{
		// The root is tested too, so a tuple expression passed in gives true even when it has no
		// tuple operands.
		return collect(exp, ITupleExpression.class).size() > 0;
	}

	/* ------------------------------------------------------------ renaming */

	public static void rename(IReference reference, String name)
	{
		((ReferenceImpl) reference).setName(name);
	}

	/**
	 * The formula is cast to FormulaImpl, so a formula of any other implementation throws
	 * ClassCastException; the reference overload above casts the same way.
	 */
	public static void rename(IFormula formula, String name)
	{
		((FormulaImpl) formula).setName(name);
	}

	private static void rename(IExpression exp, String name)
	{
		// Nodes of any other class keep their names without error.
		if (exp instanceof ReferenceImpl)
			((ReferenceImpl) exp).setName(name);
		else if (exp instanceof FormulaImpl)
			((FormulaImpl) exp).setName(name);
		else if (exp instanceof ParameterImpl)
			((ParameterImpl) exp).setName(name);
	}

	/**
	 * Gives the references, formulas and parameters of the expression the names that the data
	 * source spells them with.
	 */
	public static IExpression replaceAllName(JetUDatabase db, IExpression exp)
	{
		if (exp == null || db == null)
			return exp;
		// All variable nodes are gathered before any rename, so renaming does not disturb the
		// walk. Constants and lists are gathered but skipped by the test below.
		Vector nodes = collect(exp, IVariableExpression.class);
		for (int i = 0; i < nodes.size(); i++)
		{
			IExpression node = (IExpression) nodes.elementAt(i);
			if (!(node instanceof IReference || node instanceof IFormula || node instanceof IParameter))
				continue;
			JetUResourceEntity entity;
			try
			{
				// Only the node's own name is looked up in the data source; the tree is changed in
				// place and the same root returned.
				entity = db.getResourceByName(node.getName());
			}
			catch (ConditionException e)
			{
				// a node without a readable name keeps it
				continue;
			}
			// A name the data source doesn't know keeps its spelling.
			if (entity != null)
				rename(node, entity.getResourceName());
		}
		return exp;
	}

	public static ITupleExpression replaceAllName(JetUDatabase db, ITupleExpression exp)
	{
		return (ITupleExpression) replaceAllName(db, (IExpression) exp);
	}

	/* ------------------------------------------------------------ leaves */

	/**
	 * Replaces each parameter of the expression that a descriptor names by a constant holding the
	 * descriptor's value; a null value gives a null constant.
	 */
	public static IExpression changeParam2Constant(IExpression exp, ParamDesc[] params)
	{
		try
		{
			// Callers must use the returned expression: a root that is itself a named parameter
			// comes back as a new constant, not changed in place.
			return changeParams(exp, params);
		}
		catch (ConditionException e)
		{
			// a parameter's value that is no constant of its type: the expression is malformed
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	private static IExpression changeParams(IExpression exp, ParamDesc[] params)
		throws ConditionException
	{
		// With no descriptors the tree is returned untouched, without being walked.
		if (exp == null || params == null || params.length == 0)
			return exp;
		if (exp instanceof IParameter)
		{
			IConstant c = toConstant((IParameter) exp, params);
			// A parameter that no descriptor names stays as it is, so its parent is not touched.
			return c == null ? exp : c;
		}
		IExpression[] kids = children(exp);
		for (int i = 0; i < kids.length; i++)
		{
			IExpression kid = kids[i];
			IExpression replaced = changeParams(kid, params);
			// Only a child whose identity changed is written back, so a subtree with no named
			// parameters is never reassigned.
			if (replaced != kid)
				replaceChild(exp, i, kids, replaced);
		}
		return exp;
	}

	public static ITupleExpression changeParam2Constant(ITupleExpression exp, ParamDesc[] params)
	{
		return (ITupleExpression) changeParam2Constant((IExpression) exp, params);
	}

	private static IConstant toConstant(IParameter param, ParamDesc[] params) throws ConditionException
	{
		for (int i = 0; i < params.length; i++)
		{
			// Names match ignoring case and the first matching descriptor wins. Example: a
			// parameter named year is matched by a descriptor named YEAR, and a later descriptor
			// with the same name is never read.
			if (params[i] == null || params[i].name == null || !params[i].name.equalsIgnoreCase(param.getName()))
				continue;
			jet.connect.DbValue value = params[i].getValue();
			IConstant c;
			if (value == null || value.isNull())
			{
				// A null or missing value becomes an empty constant flagged null.
				c = factory().createConstant("");
				c.setNull(true);
			}
			else
				c = factory().createConstant(value.toString());
			// The SQL type is copied only from a present value; a descriptor whose value object is
			// null gives a null constant whose type the factory leaves as it was. Example: a value
			// 42 of type INTEGER gives the constant "42" typed INTEGER.
			if (value != null)
				c.setDataType(value.getSqlType());
			return c;
		}
		return null;
	}

	/**
	 * Puts replaced in place of the index-th operand of parent.
	 */
	private static void replaceChild(IExpression parent, int index, IExpression[] kids, IExpression replaced)
		throws ConditionException
	{
		if (parent instanceof IVariableList)
		{
			IVariableList list = (IVariableList) parent;
			// A variable list accepts only constants here; any other replacement is dropped and
			// the old item stays.
			if (replaced instanceof IConstant)
				list.setConstant((IConstant) replaced, index);
			return;
		}
		if (parent instanceof IMulti)
		{
			// The kids array from children is reused, so its other slots still hold the current
			// operands when the whole array is set back.
			kids[index] = replaced;
			((IMulti) parent).setExpressions(kids);
			return;
		}
		if (parent instanceof ITriple)
		{
			ITriple t = (ITriple) parent;
			// A triple takes only variable operands here; index 0, 1 and any other index map to
			// its first, second and third operand.
			IVariableExpression v = (IVariableExpression) replaced;
			if (index == 0)
				t.setExpression1(v);
			else if (index == 1)
				t.setExpression2(v);
			else
				t.setExpression3(v);
			return;
		}
		if (parent instanceof IBinary)
		{
			IBinary b = (IBinary) parent;
			// A binary node has setters for tuple and for variable operands, so the replacement's
			// kind picks the setter.
			if (replaced instanceof ITupleExpression)
			{
				if (index == 0)
					b.setExpression1((ITupleExpression) replaced);
				else
					b.setExpression2((ITupleExpression) replaced);
			}
			else if (index == 0)
				b.setExpression1((IVariableExpression) replaced);
			else
				b.setExpression2((IVariableExpression) replaced);
			return;
		}
		if (parent instanceof ISingle)
			((ISingle) parent).setExpression(replaced);
	}

	/**
	 * For a data source whose values are encoded (ENCODINGYES), turns the character constants
	 * into the ISO-8859-1 form that encoded values are read in, the inverse of
	 * DbChar.toConvertString. Other data sources leave them as they are.
	 */
	public static IExpression changeConstantEncoding(IExpression exp, JetUDatabase db)
	{
		// Anything but a data source whose connection reports ENCODINGYES returns at once,
		// unchanged.
		if (exp == null || db == null || db.getConnection() == null
			|| db.getConnection().getEncodingPattern() != JetUConnection.ENCODINGYES)
			return exp;
		try
		{
			IConstant[] constants = getAllConstants(exp);
			for (int i = 0; i < constants.length; i++)
			{
				String value = constants[i].getValue();
				// Only non-null constants whose data type is a string type are rewritten.
				if (value == null || constants[i].isNull() || !Types.isStringType(constants[i].getDataType()))
					continue;
				// getBytes uses the platform's default charset, and ISO-8859-1 then maps each byte
				// to one char. Example: on a UTF-8 platform "é" becomes the two bytes C3 A9 and so
				// the two chars "Ã©".
				constants[i].setValue(new String(value.getBytes(), "8859_1"));
			}
		}
		catch (UnsupportedEncodingException e)
		{
			// no such encoding here: the constants stay as they are
		}
		catch (ConditionException e)
		{
			// a constant that cannot be read stays as it is
		}
		return exp;
	}

	/**
	 * Reads the date, time and timestamp constants that are still text in the given time zone.
	 */
	public static void applyAllConstantTimeZone(IExpression exp, TimeZone timeZone) throws ConditionException
	{
		// Constants are changed in place. A constant already parsed (needParse false), null, or
		// not of a time type is left alone.
		IConstant[] constants = getAllConstants(exp);
		for (int i = 0; i < constants.length; i++)
		{
			IConstant c = constants[i];
			int type = c.getDataType();
			if (c.isNull() || !c.needParse() || !Types.isTimeType(type) || c.getValue() == null)
				continue;
			// SimpleDateFormat.parse ignores text after a match, so the longer pattern must come
			// first. Example: "12:30:05.250" would parse with "HH:mm:ss" and lose its
			// milliseconds, while "12:30:05" fails "HH:mm:ss.SSS" at the missing dot and then
			// parses with "HH:mm:ss". Any time type other than TIME and DATE takes the timestamp
			// patterns.
			String[] patterns;
			if (type == java.sql.Types.TIME)
				patterns = new String[] { "HH:mm:ss.SSS", "HH:mm:ss" };
			else if (type == java.sql.Types.DATE)
				patterns = new String[] { "yyyy-MM-dd" };
			else
				patterns = new String[] { "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss" };
			for (int p = 0; p < patterns.length; p++)
			{
				SimpleDateFormat format = new SimpleDateFormat(patterns[p]);
				format.setTimeZone(timeZone);
				try
				{
					c.setObjectValue(format.parse(c.getValue()));
					break;
				}
				catch (ParseException e)
				{
					// Only the failure of the last pattern raises 8264, with that parse error's
					// message; earlier failures just move on to the next pattern.
					if (p == patterns.length - 1)
						throw new ConditionException(8264, new Object[] { e.getMessage() });
				}
			}
		}
	}

	/**
	 * Drops the parentheses of nested AND or OR expressions of the same operator, so that
	 * "(a AND b) AND c" becomes one AND of a, b and c.
	 */
	public static IExpression compressExpression(IExpression exp) throws ConditionException
	{
		// Only multi-logic nodes are flattened; binary logic nodes and multi-logic nodes below any
		// other kind of node are not reached.
		if (!(exp instanceof IMultiLogicExpression))
			return exp;
		IMultiLogicExpression multi = (IMultiLogicExpression) exp;
		int op = multi.getOperator().operatorType();
		IExpression[] kids = multi.getExpressions();
		Vector flat = new Vector();
		for (int i = 0; i < kids.length; i++)
		{
			// Operands are compressed first, so deep nesting flattens in one call. Example:
			// AND(AND(a, AND(b, c)), d) first turns its inner part into AND(a, b, c), then becomes
			// AND(a, b, c, d).
			IExpression kid = compressExpression(kids[i]);
			// Only the same operator merges: an OR inside an AND stays one operand.
			if (kid instanceof IMultiLogicExpression
				&& ((IMultiLogicExpression) kid).getOperator().operatorType() == op)
			{
				IExpression[] grand = ((IMultiLogicExpression) kid).getExpressions();
				for (int j = 0; j < grand.length; j++)
					flat.addElement(grand[j]);
			}
			else
				flat.addElement(kid);
		}
		IExpression[] result = new IExpression[flat.size()];
		flat.copyInto(result);
		// A new node is built, sharing the original operands. It keeps the root's parentheses
		// flag, while the flags of merged children are lost with them.
		IMultiLogicOperator mop = operators().createMultiLogicOp(op);
		IExpression compressed = factory().createMultiLogicExp(mop, result);
		compressed.parenthesize(exp.isParenthesized());
		return compressed;
	}

	/* ------------------------------------------------------------ copying */

	/**
	 * A copy of the expression tree; operators are shared, the expression nodes are new. Relation
	 * and unchecked expressions are returned as they are.
	 */
	public static IExpression cloneExpression(IExpression exp) throws ConditionException
	{
		if (exp == null)
			return null;
		// The flag is set at every level, because copyOf recurses through cloneExpression.
		IExpression copy = copy(exp);
		copy.parenthesize(exp.isParenthesized());
		return copy;
	}

	private static IExpression copyOf(IExpression exp) throws ConditionException
	{
		return exp == null ? null : cloneExpression(exp);
	}

	private static IExpression copy(IExpression exp) throws ConditionException
	{
		IExpressionFactory f = factory();
		// Relation and unchecked expressions are shared, not copied, so changes to them show in
		// both trees.
		if (exp instanceof IRelationExpression || exp instanceof IUnCheckedExpression)
			return exp;
		if (exp instanceof IReference)
		{
			IReference r = (IReference) exp;
			IReference c = f.createReference(r.getName());
			// A reference's column metadata is carried over along with its name.
			c.setCaseSensitive(r.isCaseSensitive());
			c.setCurrency(r.isCurrency());
			c.setNullable(r.isNullable());
			c.setPrecision(r.getPrecision());
			c.setScale(r.getScale());
			c.setLength(r.getLength());
			c.setDataType(r.getDataType());
			return c;
		}
		if (exp instanceof IConstant)
		{
			IConstant k = (IConstant) exp;
			IConstant c = f.createConstant(k.getName(), k.isSpecialField());
			if (k.isNull())
				c.setNull(true);
			else
			{
				c.setValue(k.getValue());
				// The parsed object is copied only when the source no longer needs parsing, so an
				// unparsed constant stays text in the copy too.
				if (!k.needParse())
					c.setObjectValue(k.getObjectValue());
			}
			c.setIsAll(k.isAll());
			c.setDataType(k.getDataType());
			return c;
		}
		if (exp instanceof IFormula)
		{
			IFormula c = f.createFormula(exp.getName());
			c.setDataType(((IFormula) exp).getDataType());
			return c;
		}
		if (exp instanceof IParameter)
		{
			IParameter c = f.createParameter(exp.getName(), ((IParameter) exp).isRefParameter());
			c.setDataType(((IParameter) exp).getDataType());
			return c;
		}
		if (exp instanceof IVariableList)
		{
			IVariableList list = (IVariableList) exp;
			IVariableList c = f.createVariableList(list.getName());
			for (int i = 0; i < list.size(); i++)
			{
				IExpression item = copyOf(list.getVariableExp(i));
				// Items go back through the add method of their kind, in the list's order.
				if (item instanceof IConstant)
					c.addConstant((IConstant) item);
				else if (item instanceof IFormula)
					c.addFormula((IFormula) item);
				else if (item instanceof IParameter)
					c.addParameter((IParameter) item);
			}
			c.setDataType(list.getDataType());
			return c;
		}
		if (exp instanceof ISingleLogicExpression)
		{
			ISingleLogicOperator op = (ISingleLogicOperator) ((ISingleLogicExpression) exp).getOperator();
			IExpression child = copyOf(((ISingle) exp).getExpression());
			// The overload is chosen by the kind of the copied operand, which matches the
			// original's.
			if (child instanceof IBooleanExpression)
				return f.createSingleLogicExp(op, (IBooleanExpression) child);
			return f.createSingleLogicExp(op, (IVariableExpression) child);
		}
		if (exp instanceof IBinaryLogicExpression)
		{
			IBinaryLogicExpression b = (IBinaryLogicExpression) exp;
			// Operators are shared with the original; only the nodes are new.
			return binaryLogic((IBinaryLogicOperator) b.getOperator(), copyOf(b.getExpression1()),
				copyOf(b.getExpression2()));
		}
		if (exp instanceof IMultiLogicExpression)
		{
			IMultiLogicExpression m = (IMultiLogicExpression) exp;
			IExpression[] kids = m.getExpressions();
			IExpression[] copies = new IExpression[kids.length];
			for (int i = 0; i < kids.length; i++)
				copies[i] = copyOf(kids[i]);
			return f.createMultiLogicExp((IMultiLogicOperator) m.getOperator(), copies);
		}
		if (exp instanceof ISingleConditionExpression)
		{
			ISingleConditionOperator op = (ISingleConditionOperator) ((ISingleConditionExpression) exp).getOperator();
			IExpression child = copyOf(((ISingle) exp).getExpression());
			if (child instanceof ICalculateExpression)
				return f.createSingleConditionExp(op, (ICalculateExpression) child);
			return f.createSingleConditionExp(op, (IVariableExpression) child);
		}
		if (exp instanceof IBinaryConditionExpression)
		{
			IBinaryConditionExpression b = (IBinaryConditionExpression) exp;
			return binaryCondition((IBinaryConditionOperator) b.getOperator(), copyOf(b.getExpression1()),
				copyOf(b.getExpression2()));
		}
		if (exp instanceof ITripleConditionExpression)
		{
			ITripleConditionExpression t = (ITripleConditionExpression) exp;
			return tripleCondition((ITripleConditionOperator) t.getOperator(), copyOf(t.getExpression1()),
				copyOf(t.getExpression2()), copyOf(t.getExpression3()));
		}
		if (exp instanceof ISingleCalculateExpression)
		{
			ISingleCalculateOperator op = (ISingleCalculateOperator) ((ICalculateExpression) exp).getOperator();
			IExpression child = copyOf(((ISingle) exp).getExpression());
			if (child instanceof ICalculateExpression)
				return f.createSingleCalculateExp(op, (ICalculateExpression) child);
			return f.createSingleCalculateExp(op, (IVariableExpression) child);
		}
		if (exp instanceof IBinaryCalculateExpression)
		{
			IBinaryCalculateExpression b = (IBinaryCalculateExpression) exp;
			return binaryCalculate((IBinaryCalculateOperator) b.getOperator(), copyOf(b.getExpression1()),
				copyOf(b.getExpression2()));
		}
		if (exp instanceof ITripleCalculateExpression)
		{
			ITripleCalculateExpression t = (ITripleCalculateExpression) exp;
			return tripleCalculate((ITripleCalculateOperator) t.getOperator(), copyOf(t.getExpression1()),
				copyOf(t.getExpression2()), copyOf(t.getExpression3()));
		}
		if (exp instanceof ISortExpression)
		{
			ISortOperator op = (ISortOperator) ((ISetExpression) exp).getOperator();
			IExpression child = copyOf(((ISingle) exp).getExpression());
			// A sort without an operand is rebuilt from its operator alone; the same holds for
			// top-N below.
			if (child == null)
				return f.createSortExp(op);
			if (child instanceof ISetExpression)
				return f.createSortExp((ISetExpression) child, op);
			return f.createSortExp((ITupleExpression) child, op);
		}
		if (exp instanceof ITopNExpression)
		{
			ITopNOperator op = (ITopNOperator) ((ISetExpression) exp).getOperator();
			IExpression child = copyOf(((ISingle) exp).getExpression());
			if (child == null)
				return f.createTopNExp(op);
			if (child instanceof ISetExpression)
				return f.createTopNExp((ISetExpression) child, op);
			return f.createTopNExp((ITupleExpression) child, op);
		}
		// Kinds not listed above come back as the same object.
		return exp;
	}

	/**
	 * The binary condition of two operands, each a calculation or a variable; an IN or NOT IN
	 * operator over a value list or a reference gives the IN expression.
	 */
	public static IExpression binaryCondition(IBinaryConditionOperator op, IExpression l, IExpression r)
		throws ConditionException
	{
		IExpressionFactory f = factory();
		boolean lc = l instanceof ICalculateExpression;
		// IN and NOT IN build an IN node only over a value list or a reference; any other right
		// operand falls through to a plain binary condition.
		if (op instanceof IIn || op instanceof INotIn)
		{
			if (r instanceof IVariableList)
			{
				IVariableList list = (IVariableList) r;
				if (op instanceof IIn)
					return lc ? f.createBinaryInExp((IIn) op, (ICalculateExpression) l, list)
						: f.createBinaryInExp((IIn) op, (IVariableExpression) l, list);
				return lc ? f.createBinaryInExp((INotIn) op, (ICalculateExpression) l, list)
					: f.createBinaryInExp((INotIn) op, (IVariableExpression) l, list);
			}
			if (r instanceof IReference)
			{
				IReference ref = (IReference) r;
				if (op instanceof IIn)
					return lc ? f.createBinaryInExp((IIn) op, (ICalculateExpression) l, ref)
						: f.createBinaryInExp((IIn) op, (IVariableExpression) l, ref);
				return lc ? f.createBinaryInExp((INotIn) op, (ICalculateExpression) l, ref)
					: f.createBinaryInExp((INotIn) op, (IVariableExpression) l, ref);
			}
		}
		// Each side that is not a calculation is cast to IVariableExpression, and the four
		// branches cover each pairing.
		boolean rc = r instanceof ICalculateExpression;
		if (lc && rc)
			return f.createBinaryConditionExp(op, (ICalculateExpression) l, (ICalculateExpression) r);
		if (lc)
			return f.createBinaryConditionExp(op, (ICalculateExpression) l, (IVariableExpression) r);
		if (rc)
			return f.createBinaryConditionExp(op, (IVariableExpression) l, (ICalculateExpression) r);
		return f.createBinaryConditionExp(op, (IVariableExpression) l, (IVariableExpression) r);
	}

	/**
	 * The triple condition (BETWEEN) of three operands, each a calculation or a variable.
	 */
	public static IExpression tripleCondition(ITripleConditionOperator op, IExpression e1, IExpression e2,
		IExpression e3) throws ConditionException
	{
		IExpressionFactory f = factory();
		boolean c1 = e1 instanceof ICalculateExpression;
		boolean c2 = e2 instanceof ICalculateExpression;
		boolean c3 = e3 instanceof ICalculateExpression;
		// Eight branches cover each mix of calculation and variable across the three operands; a
		// non-calculation operand must be a variable expression.
		if (c1)
		{
			ICalculateExpression a = (ICalculateExpression) e1;
			if (c2)
				return c3 ? f.createTripleConditionExp(op, a, (ICalculateExpression) e2, (ICalculateExpression) e3)
					: f.createTripleConditionExp(op, a, (ICalculateExpression) e2, (IVariableExpression) e3);
			return c3 ? f.createTripleConditionExp(op, a, (IVariableExpression) e2, (ICalculateExpression) e3)
				: f.createTripleConditionExp(op, a, (IVariableExpression) e2, (IVariableExpression) e3);
		}
		IVariableExpression a = (IVariableExpression) e1;
		if (c2)
			return c3 ? f.createTripleConditionExp(op, a, (ICalculateExpression) e2, (ICalculateExpression) e3)
				: f.createTripleConditionExp(op, a, (ICalculateExpression) e2, (IVariableExpression) e3);
		return c3 ? f.createTripleConditionExp(op, a, (IVariableExpression) e2, (ICalculateExpression) e3)
			: f.createTripleConditionExp(op, a, (IVariableExpression) e2, (IVariableExpression) e3);
	}

	/**
	 * The binary calculation of two operands, each a calculation or a variable.
	 */
	public static IExpression binaryCalculate(IBinaryCalculateOperator op, IExpression l, IExpression r)
		throws ConditionException
	{
		IExpressionFactory f = factory();
		boolean lc = l instanceof ICalculateExpression;
		boolean rc = r instanceof ICalculateExpression;
		if (lc && rc)
			return f.createBinaryCalculateExp(op, (ICalculateExpression) l, (ICalculateExpression) r);
		if (lc)
			return f.createBinaryCalculateExp(op, (ICalculateExpression) l, (IVariableExpression) r);
		if (rc)
			return f.createBinaryCalculateExp(op, (IVariableExpression) l, (ICalculateExpression) r);
		return f.createBinaryCalculateExp(op, (IVariableExpression) l, (IVariableExpression) r);
	}

	/**
	 * Same eight-way dispatch as tripleCondition, but into calculation nodes.
	 */
	private static IExpression tripleCalculate(ITripleCalculateOperator op, IExpression e1, IExpression e2,
		IExpression e3) throws ConditionException
	{
		IExpressionFactory f = factory();
		boolean c1 = e1 instanceof ICalculateExpression;
		boolean c2 = e2 instanceof ICalculateExpression;
		boolean c3 = e3 instanceof ICalculateExpression;
		if (c1)
		{
			ICalculateExpression a = (ICalculateExpression) e1;
			if (c2)
				return c3 ? f.createTripleCalculateExp(op, a, (ICalculateExpression) e2, (ICalculateExpression) e3)
					: f.createTripleCalculateExp(op, a, (ICalculateExpression) e2, (IVariableExpression) e3);
			return c3 ? f.createTripleCalculateExp(op, a, (IVariableExpression) e2, (ICalculateExpression) e3)
				: f.createTripleCalculateExp(op, a, (IVariableExpression) e2, (IVariableExpression) e3);
		}
		IVariableExpression a = (IVariableExpression) e1;
		if (c2)
			return c3 ? f.createTripleCalculateExp(op, a, (ICalculateExpression) e2, (ICalculateExpression) e3)
				: f.createTripleCalculateExp(op, a, (ICalculateExpression) e2, (IVariableExpression) e3);
		return c3 ? f.createTripleCalculateExp(op, a, (IVariableExpression) e2, (ICalculateExpression) e3)
			: f.createTripleCalculateExp(op, a, (IVariableExpression) e2, (IVariableExpression) e3);
	}

	/* ------------------------------------------------------------ checks */

	private static void checkName(JetUUniverse universe, String dbName, IExpression exp)
		throws ConditionException
	{
		JetUDatabase db = universe.getDatabase(dbName);
		// 8231 names the missing data source; 8232 below names the resource missing from it.
		if (db == null)
			throw new ConditionException(8231, new Object[] { dbName });
		if (db.getResourceByName(exp.getName()) == null)
			throw new ConditionException(8232, new Object[] { exp.getName() });
	}

	/**
	 * Fails when the data source of the catalog holds no resource of the reference's name.
	 */
	public static void checkExpAllName(JetUUniverse universe, String dbName, ReferenceImpl reference)
		throws ConditionException
	{
		checkName(universe, dbName, reference);
	}

	public static void checkExpAllName(JetUUniverse universe, String dbName, FormulaImpl formula)
		throws ConditionException
	{
		checkName(universe, dbName, formula);
	}

	public static void checkExpAllName(JetUUniverse universe, String dbName, ParameterImpl parameter)
		throws ConditionException
	{
		checkName(universe, dbName, parameter);
	}

	/**
	 * Whether values of the two SQL types can be compared: both numbers, both text, both times,
	 * or either type not known yet (0).
	 */
	private static boolean compatible(int t1, int t2)
	{
		// Equal codes, or a 0 on either side, pass before any category test, so two equal codes
		// pass whatever their category.
		if (t1 == 0 || t2 == 0 || t1 == t2)
			return true;
		if (Types.isNumeric(t1) && Types.isNumeric(t2))
			return true;
		if (Types.isStringType(t1) && Types.isStringType(t2))
			return true;
		return Types.isTimeType(t1) && Types.isTimeType(t2);
	}

	private static void checkCompatible(IVariableExpression left, IVariableExpression right)
		throws ConditionException
	{
		if (!compatible(left.getDataType(), right.getDataType()))
			throw new ConditionException(8233, new Object[] { left.getName(), right.getName() });
	}

	public static void checkIVarExpTypeCompatible(JetUUniverse universe, String dbName,
		JBusinessLogic businessLogic, IVariableExpression left, IVariableExpression right)
		throws ConditionException
	{
		// Only the data types of the two operands decide; the result is either no exception or
		// 8233.
		checkCompatible(left, right);
	}

	public static void checkIVarExpTypeCompatible(JetUUniverse universe, String dbName,
		JBusinessLogic businessLogic, IVariableExpression left, IReference right) throws ConditionException
	{
		checkCompatible(left, right);
	}

	/**
	 * Each element of the list must be comparable with the left operand.
	 */
	public static void checkIVarExpTypeCompatible(JetUUniverse universe, String dbName,
		JBusinessLogic businessLogic, IVariableExpression left, IVariableList right) throws ConditionException
	{
		// The first element whose type doesn't match stops the check, with 8233 naming the left
		// operand and that element.
		for (int i = 0; i < right.size(); i++)
			checkCompatible(left, right.getVariableExp(i));
	}

	/**
	 * LIKE and NOT LIKE compare text: an operand of a known type that is not text fails.
	 */
	public static void checkLikeOrNotLikeExp(JetUUniverse universe, String dbName,
		JBusinessLogic businessLogic, IBinaryConditionOperator op, IVariableExpression left,
		IVariableExpression right) throws ConditionException
	{
		// Operators other than LIKE and NOT LIKE pass without a check.
		if (!(op instanceof ILike || op instanceof INotLike))
			return;
		// A type of 0 is not known yet and passes; otherwise the left side is checked before the
		// right, so it is named first.
		if (left.getDataType() != 0 && !Types.isStringType(left.getDataType()))
			throw new ConditionException(8234, new Object[] { left.getName() });
		if (right.getDataType() != 0 && !Types.isStringType(right.getDataType()))
			throw new ConditionException(8234, new Object[] { right.getName() });
	}

	/* ------------------------------------------------------------ joins */

	/**
	 * The SQL text of the condition of a join.
	 */
	public static String getJoinCondition(JRDBJoin join, JetUUniverse universe, String dbName,
		String queryName)
	{
		// a join of two columns has no condition expression: its columns and operator are the condition
		if (join.getJoinExp() == null)
			return getJoinColumnName(join.getFirstDataField()) + " " + join.getOperator() + " "
				+ getJoinColumnName(join.getSecondDataField());
		try
		{
			// Text of the join's own condition expression; a ConditionException becomes an
			// unchecked IllegalStateException with the same message.
			return join.getJoinExp().getStringValue(false);
		}
		catch (ConditionException e)
		{
			throw new IllegalStateException(e.getMessage());
		}
	}

	/**
	 * Table (its alias where it has one) and column of a side of a join, as the select list names them.
	 */
	private static String getJoinColumnName(JDataField field)
	{
		// The field must be a relational data field; a field without a table is named alone.
		RdbRelationModel table = (RdbRelationModel) ((JRdbDataField) field).getRelationModel();
		if (table == null)
			return field.getName();
		// An aliased table is named by its alias, so the text refers to the table the way the
		// query does.
		return (table.isAlias() ? table.getAliasName() : table.getName()) + "." + field.getName();
	}

	/**
	 * The SQL text of the condition of a join of a query.
	 */
	public static String getJoinCondition(PsqlJoin join, IUnCheckedExpression condition, JetUUniverse universe,
		String dbName, String queryName)
	{
		// a join of two columns has no condition expression: its columns and operator are the condition
		if (condition == null && join != null)
			return join.getTableFrom().getNameCorr() + "." + join.getColumnFrom().getName() + " "
				+ join.getOperatorString(false) + " " + join.getTableTo().getNameCorr() + "." + join.getColumnTo().getName();
		// With a condition present, the join's columns are not read; only the condition's text
		// counts.
		return getJoinCondition(condition, universe, dbName, queryName);
	}

	/**
	 * The SQL text of a join condition; a condition that can't be written gives an
	 * IllegalArgumentException.
	 */
	public static String getJoinCondition(IUnCheckedExpression condition, JetUUniverse universe,
		String correlationName, String correlationNameOfTable)
	{
		try
		{
			// Only the condition is read; the catalog and correlation names don't change the text.
			return condition.getStringValue(false);
		}
		catch (ConditionException e)
		{
			throw new IllegalArgumentException(e.getMessage());
		}
	}
}
