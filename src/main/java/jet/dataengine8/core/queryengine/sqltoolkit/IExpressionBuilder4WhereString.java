/*
 * Turns a where string into engine condition expressions in three views: the whole condition, the
 * part the database can run, and the part the engine must apply itself. parser resets the results,
 * parses with the finder, then asks the tree for its server and local subtrees and walks the root
 * and each subtree with the same node method. node handles the AND/OR nesting, predicate maps each
 * kind of predicate to a condition operator, and operand descends the value grammar recursively
 * down to names and literals. The factories are fetched inside parser, so the private helpers work
 * only during a parse, and the getters report the most recent call.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;

/**
 * Builds the condition expression of a where string (SQL search condition syntax): the string is
 * parsed into a criteria tree, whose names the finder resolves, and each predicate becomes a
 * condition expression over references (columns), formulas, parameters and constants, joined by
 * AND, OR and NOT as in the string. The part of the condition the database can run (no local
 * names) is kept as SQL text for push-down.
 * <p>
 * Comparisons, BETWEEN, IN with a value list or a parameter, LIKE and IS NULL are understood, with
 * operands built from names, literals and + - * / arithmetic; any other construct (subqueries,
 * functions) fails with a DSException, and the caller keeps the string as it is.
 */
public class IExpressionBuilder4WhereString {
	/**
	 * At most one of these is non-null, depending on the constructor used; name falls back to it
	 * for names the finder left unresolved.
	 */
	private final AttributeContainer attributeContainer;
	private final ResourceContainer resourceContainer;

	/**
	 * Set in parser just before the walks; every helper below creates its expressions and
	 * operators through them.
	 */
	private IExpressionFactory ef;
	private IOperatorFactory of;

	/**
	 * Results of the latest parser call, built by walking the root, its server node and its local
	 * node in turn.
	 */
	private IExpression allExpression;
	private IExpression localExpression;
	private IExpression pushDownExpression;
	private String pushDownExpString;

	public IExpressionBuilder4WhereString(AttributeContainer container) {
		this.attributeContainer = container;
		this.resourceContainer = null;
	}

	public IExpressionBuilder4WhereString(ResourceContainer container) {
		this.attributeContainer = null;
		this.resourceContainer = container;
	}

	/**
	 * Parses the where string; afterwards getAllExpression and getPushDownExpString give its
	 * expression and its server part. A blank string gives no expression and an empty push-down
	 * string.
	 */
	public void parser(NameFinder finder, String where) throws DSException {
		// Reset first, so a blank string or a parse error leaves null expressions and an empty
		// push-down string rather than results of an earlier call.
		allExpression = null;
		localExpression = null;
		pushDownExpression = null;
		pushDownExpString = "";
		if (where == null || where.trim().length() == 0)
			return;
		WCParser p = new WCParser(10000);
		CritNode root = p.parse(finder, where);
		// A null root means the parse failed; the parser's collected errors travel in the
		// DSException.
		if (root == null)
			throw new DSException(2056, new Object[] { p.getErrors() });
		// resolves every name through the finder before anything reads the types
		root.setNameFinder(finder);
		root.isLocal(true);
		try {
			ef = ExpressionFactoryCreator.getIExpressionFactory();
			of = ExpressionFactoryCreator.getIOperatorFactory();
			// Any ConditionException from the three walks becomes DSException 2056, the same code
			// used for parse errors and unsupported constructs.
			allExpression = node(root);
			CritNode server = root.getServerNode();
			pushDownExpression = node(server);
			localExpression = node(root.getLocalNode());
			// The SQL text is taken from the server node, not rendered from pushDownExpression;
			// null becomes "" and other text is trimmed.
			String sql = server.getConditionString();
			pushDownExpString = sql == null ? "" : sql.trim();
		} catch (ConditionException e) {
			throw new DSException(2056, e);
		}
	}

	public IExpression getAllExpression() {
		return allExpression;
	}

	/**
	 * The part of the condition that holds local names (formulas computed by the engine), which
	 * the engine must apply to the rows itself; null when none.
	 */
	public IExpression getLocalExpression() {
		return localExpression;
	}

	/**
	 * The part of the condition without local names, which the database can run; null when none.
	 */
	public IExpression getPushDownExpression() {
		return pushDownExpression;
	}

	/**
	 * The SQL text of the part of the condition without local names; "" when none.
	 */
	public String getPushDownExpString() {
		return pushDownExpString;
	}

	/* ------------------------------------------------------------ criteria tree */

	private IExpression node(CritNode n) throws ConditionException, DSException {
		// Children fold left to right into result, which starts null, with no operator precedence:
		// AND and MORE children join with AND and OR children with OR, so children a, OR b, AND c
		// give (a OR b) AND c. Children of any other type are skipped, and a node without children
		// gives null.
		IExpression result = null;
		Vector children = n.getChildren();
		for (int i = 0; i < children.size(); i++) {
			CritNode c = (CritNode) children.elementAt(i);
			IExpression e;
			switch (c.getType()) {
			case CritNode.NODE_AND:
				// A leaf without a predicate is refused, reporting its truthValue text.
				if (c.thePrd == null)
					throw unsupported(c.truthValue);
				e = negate(predicate(c.thePrd), c.notId);
				result = ExpressionToolKit.buildAndExpression(result, e);
				break;
			case CritNode.NODE_MORE:
				// A MORE child is walked recursively and its whole result, negated when notId is
				// set, joins with AND.
				e = negate(node(c), c.notId);
				result = ExpressionToolKit.buildAndExpression(result, e);
				break;
			case CritNode.NODE_OR:
				e = negate(node(c), c.notId);
				// An OR child that comes first has nothing to join, so it becomes the result as it
				// is.
				result = result == null ? e : ExpressionToolKit.buildOrExpression(
						(IBooleanExpression) result, (IBooleanExpression) e);
				break;
			}
		}
		return result;
	}

	private static IExpression negate(IExpression e, boolean not) throws ConditionException {
		// NOT wraps only a non-null expression; a null sub-result stays null.
		return not && e != null ? ExpressionToolKit.buildNotExpression(e) : e;
	}

	private IExpression predicate(Predicate prd) throws ConditionException, DSException {
		switch (prd.getType()) {
		case Predicate.COMPARISON: {
			PredicateComparison pc = (PredicateComparison) prd.obj;
			return ExpressionToolKit.binaryCondition(comparison(pc.operator), operand(pc.rowVal1), operand(pc.rowVal2));
		}
		case Predicate.BETWEEN: {
			PredicateBetween pb = (PredicateBetween) prd.obj;
			// NOT BETWEEN is chosen as its own operator rather than wrapped in NOT; the three
			// operands go in parse order.
			ITripleConditionOperator op = of.createTripleConditionOp(pb.bNot ? OperatorTypes.NOT_BETWEEN
					: OperatorTypes.BETWEEN);
			return ExpressionToolKit.tripleCondition(op, operand(pb.rowVal1), operand(pb.rowVal2), operand(pb.rowVal3));
		}
		case Predicate.IN:
			return in((PredicateIn) prd.obj);
		case Predicate.LIKE: {
			PredicateLike pl = (PredicateLike) prd.obj;
			// Only the two-operand form is built; a LIKE that carries charVal3 is refused.
			if (pl.charVal3 != null)
				throw unsupported(prd.toString());
			return ExpressionToolKit.binaryCondition(of.createBinaryConditionOp(pl.bNot ? OperatorTypes.NOT_LIKE : OperatorTypes.LIKE),
					operand(pl.charVal1), operand(pl.charVal2));
		}
		case Predicate.NULL: {
			PredicateNull pn = (PredicateNull) prd.obj;
			IExpression e = operand(pn.rowVal);
			int type = pn.bNot ? OperatorTypes.NOT_ISNULL : OperatorTypes.ISNULL;
			// The factory has separate overloads for calculations and variables, so the operand's
			// kind picks one; whatever is not a calculation is cast to a variable expression.
			if (e instanceof ICalculateExpression)
				return ef.createSingleConditionExp(of.createSingleConsitionOp(type), (ICalculateExpression) e);
			return ef.createSingleConditionExp(of.createSingleConsitionOp(type), (IVariableExpression) e);
		}
		default:
			throw unsupported(prd.toString());
		}
	}

	private IBinaryConditionOperator comparison(CompOprt op) throws ConditionException, DSException {
		// Comparisons carrying loj or roj are refused before the operator is mapped.
		if (op.loj != null || op.roj != null)
			throw unsupported(op.toString());
		int type;
		// The six comparison types map one to one onto engine operators; any other type is
		// refused.
		switch (op.type) {
		case CompOprt.EQ: type = OperatorTypes.EQUALS; break;
		case CompOprt.NE: type = OperatorTypes.NOT_EQUALS; break;
		case CompOprt.GT: type = OperatorTypes.MORE_THAN; break;
		case CompOprt.LT: type = OperatorTypes.LESS_THAN; break;
		case CompOprt.GE: type = OperatorTypes.MORE_THAN_EUQALS; break;
		case CompOprt.LE: type = OperatorTypes.LESS_THAN_EQUALS; break;
		default: throw unsupported(op.toString());
		}
		return of.createBinaryConditionOp(type);
	}

	private IExpression in(PredicateIn pi) throws ConditionException, DSException {
		IExpression left = operand(pi.rowVal);
		IVariableList list;
		// When the list is a single parameter name, the variable list is named after it and holds
		// just that parameter.
		if (pi.mappingName != null && pi.mappingName.type == MappingName.Parameter) {
			list = ef.createVariableList(pi.mappingName.name);
			list.addParameter(ef.createParameter(pi.mappingName.name, false));
		} else if (pi.subquery == null) {
			// A literal list is named by the predicate's text; each item must come out of operand
			// as a constant, parameter or formula, so a column reference or a calculation in the
			// list is refused.
			list = ef.createVariableList(pi.toString());
			for (int i = 0; i < pi.valueList.size(); i++) {
				IExpression item = operand(pi.valueList.elementAt(i));
				if (item instanceof IConstant)
					list.addConstant((IConstant) item);
				else if (item instanceof IParameter)
					list.addParameter((IParameter) item);
				else if (item instanceof IFormula)
					list.addFormula((IFormula) item);
				else
					throw unsupported(pi.toString());
			}
		} else
			throw unsupported(pi.toString());
		// The negated flag picks the NOT IN operator instead of wrapping the condition in NOT.
		return ExpressionToolKit.binaryCondition(pi.negated ? (IBinaryConditionOperator) of.createNotInOp()
				: of.createInOp(), left, list);
	}

	/* ------------------------------------------------------------ operands */

	/**
	 * The variable or calculation that a node of a value expression stands for.
	 */
	private IExpression operand(Object o) throws ConditionException, DSException {
		// Each wrapper of the value grammar either passes its single allowed child back to operand
		// or refuses; descent ends at a literal, a parameter or a name.
		if (o instanceof RowValueConstructor) {
			RowValueConstructor r = (RowValueConstructor) o;
			if (r.type != RowValueConstructor.Element)
				throw unsupported(r.toString());
			return operand(r.obj);
		}
		if (o instanceof RowValueConstructorElement) {
			RowValueConstructorElement e = (RowValueConstructorElement) o;
			if (e.type == RowValueConstructorElement.ValExp)
				return operand(e.valExp);
			throw unsupported(e.toString());
		}
		if (o instanceof ValueExpression) {
			ValueExpression v = (ValueExpression) o;
			if (v.type == ValueExpression.NumericValue || v.type == ValueExpression.StringValue)
				return operand(v.obj);
			throw unsupported(v.toString());
		}
		if (o instanceof StringValueExpression) {
			StringValueExpression s = (StringValueExpression) o;
			if (s.type == StringValueExpression.CharValue)
				return operand(s.obj);
			throw unsupported(s.toString());
		}
		if (o instanceof CharValueExpression) {
			CharValueExpression c = (CharValueExpression) o;
			// Only a bare factor is followed; a CharValueExpression whose charVal1 carries a
			// factor of its own is refused.
			if (c.charVal1 != null && c.charVal1.cf != null)
				throw unsupported(c.toString());
			return operand(c.cf);
		}
		if (o instanceof CharFactor) {
			CharFactor f = (CharFactor) o;
			if (f.cc != null)
				throw unsupported(f.toString());
			return operand(f.cp);
		}
		if (o instanceof CharPrimary) {
			CharPrimary p = (CharPrimary) o;
			if (p.type == CharPrimary.ValuePrimary)
				return operand(p.obj);
			if (p.type == CharPrimary.StringLit || p.type == CharPrimary.NStringLit)
				return constant(SqlTools.removeQuotes((String) p.obj));
			throw unsupported(p.toString());
		}
		if (o instanceof NumericValueExpression) {
			NumericValueExpression n = (NumericValueExpression) o;
			IExpression result = operand(n.term);
			// Each link's sign is read from the start of its text: a link rendered as "- b"
			// subtracts and any other adds, folded left to right, so a - b + c builds ((a SUB b)
			// ADD c).
			for (NumericValueExpression1 rest = n.numExp1; rest != null && rest.term != null; rest = rest.numExp1) {
				String sign = rest.toString().trim();
				int type = sign.startsWith("-") ? OperatorTypes.SUB : OperatorTypes.ADD;
				result = calculate(type, result, operand(rest.term));
			}
			return result;
		}
		if (o instanceof toolkit.db.sql.Factor) {
			toolkit.db.sql.Factor f = (toolkit.db.sql.Factor) o;
			// No sign or unary plus passes straight through; a minus is accepted only before a
			// numeric literal, which becomes one constant from the factor's getStringValue text.
			if (f.sign == null || f.sign.equals("+"))
				return operand(f.numPrim);
			String value = f.getStringValue();
			if (value != null && f.numPrim.type == NumericPrimary.NumLit)
				return constant(value);
			throw unsupported(f.toString());
		}
		if (o instanceof Term) {
			Term t = (Term) o;
			IExpression result = operand(t.fct);
			// Terms sit inside the additive chain, so * and / bind tighter; a "/" sign divides and
			// any other sign multiplies, so a * b / c gives ((a MULTIPLY b) DIVISION c).
			for (Term1 rest = t.term1; rest != null && rest.fct != null; rest = rest.term1) {
				int type = "/".equals(rest.sign == null ? null : rest.sign.trim()) ? OperatorTypes.DIVISION
						: OperatorTypes.MULTIPLY;
				result = calculate(type, result, operand(rest.fct));
			}
			return result;
		}
		if (o instanceof NumericPrimary) {
			NumericPrimary p = (NumericPrimary) o;
			// A primary with extra attached is refused whatever its type.
			if (p.extra != null)
				throw unsupported(p.toString());
			if (p.type == NumericPrimary.ValuePrimary)
				return operand(p.obj);
			if (p.type == NumericPrimary.NumLit)
				return constant((String) p.obj);
			throw unsupported(p.toString());
		}
		if (o instanceof ValueExpressionPrimary) {
			ValueExpressionPrimary p = (ValueExpressionPrimary) o;
			switch (p.type) {
			case ValueExpressionPrimary.Lit: {
				Literal l = (Literal) p.obj;
				// String literals lose their quotes; other literals keep their text as given.
				return constant(l.type == Literal.StringLit ? SqlTools.removeQuotes(l.str) : l.str);
			}
			case ValueExpressionPrimary.ValExp:
				return operand(p.obj);
			case ValueExpressionPrimary.ColRef:
			case ValueExpressionPrimary.MapName:
				return name((MappingName) p.obj);
			case ValueExpressionPrimary.Parameter:
				return ef.createParameter((String) p.obj, false);
			default:
				throw unsupported(p.toString());
			}
		}
		if (o instanceof MappingName)
			return name((MappingName) o);
		throw unsupported(String.valueOf(o));
	}

	private IExpression calculate(int type, IExpression e1, IExpression e2) throws ConditionException {
		return ExpressionToolKit.binaryCalculate(of.createBinaryCalculateOp(type), e1, e2);
	}

	private IExpression constant(String value) throws ConditionException {
		// A null value becomes a constant of "", so the factory never receives null.
		return ef.createConstant(value == null ? "" : value);
	}

	/**
	 * A name as the finder resolved it: a formula, a parameter, a special field's value, or a
	 * column; a name the finder left unresolved is looked up in the container.
	 */
	private IExpression name(MappingName mn) throws ConditionException {
		// A column reference the finder left unnamed takes its col text without quotes, as
		// DataEngineV8NameFinder does when it has no inner finder.
		String n = mn.name;
		if (n == null && mn instanceof ColumnReference)
			n = SqlTools.removeQuotes(((ColumnReference) mn).col);
		// The type the finder set wins first; a SpecField becomes a constant of its paramVal
		// without quotes rather than a reference.
		switch (mn.type) {
		case MappingName.Formula:
			return ef.createFormula(n);
		case MappingName.Parameter:
			return ef.createParameter(n, false);
		case MappingName.SpecField:
			return constant(SqlTools.removeQuotes(mn.paramVal));
		default:
			break;
		}
		// The containers are consulted only when the finder attached no object, matching the name
		// ignoring case; the resource container is checked before the attribute container.
		if (mn.obj == null && resourceContainer != null && resourceContainer.containsIgnoreCase(n)) {
			if (resourceContainer.wasFormula())
				return ef.createFormula(n);
			if (resourceContainer.wasParameter())
				return ef.createParameter(n, false);
		}
		if (mn.obj == null && attributeContainer != null
				&& attributeContainer.getParameterMappingByAliasNameIgnoreCase(n) != null)
			return ef.createParameter(n, false);
		// Anything still unmatched, including a name the resource container holds as neither
		// formula nor parameter, becomes a column reference.
		return ef.createReference(n);
	}

	private static DSException unsupported(String what) {
		// Every refusal uses code 2056, like parse errors, with the text of the refused construct
		// in the message.
		return new DSException(2056, new Object[] { "unsupported in a where expression: " + what });
	}
}
