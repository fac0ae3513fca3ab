package jet.dataengine8.core.pushdown;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.ITriple;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;

/**
 * Rewrites NOT(A OR B) into (NOT A AND NOT B) inside the tuple part of a condition. The tuple part
 * may be the condition itself or may hang below a chain of set expressions.
 */
class NotProcessor {

	/**
	 * When the condition is a bare tuple expression, the returned node may be a new root and must
	 * replace the caller's reference. Otherwise the same set-chain root is returned, and the
	 * rewritten tuple is attached to the last set node.
	 */
	public IExpression processNotLogic (IExpression condition) throws DSException {
		IExpression tupleExp = getLeafTupleExp(condition);
		IExpression setExp = getLeafSetExp(condition);

		if (setExp == null) {
			// just tuple exp, return result;
			condition = distributeNotOverOr(null, tupleExp, 0);
			return condition;
		}
		else {
			// The rewrite starts with a null parent, so a replaced top node is linked nowhere. It
			// is therefore stored back into the leaf set node explicitly.
			IExpression newTuple = distributeNotOverOr(null, tupleExp, 0);
			try {
				((ISetExpression)setExp).setExpression(newTuple);
			} catch (ConditionException e) {
				throw new DSException(2570, new Object[]{"Condition Exception"}, e);
			}
			return condition;
		}
	}

	/**
	 * Get the leaf set expression from root node, though we should do this by
	 * traverse whole tree, but in fact, set expression nodes just chained,
	 * which is not a tree.
	 * 
	 * @param exp
	 *            root node
	 * @return set expression, return null if there is no such expression.
	 */
	public static IExpression getLeafSetExp (IExpression exp) {
		// exp must not be null. A non-set root yields null.
		if (!ExpressionToolKit.isSetExp(exp.expressionType()))
			return null;
		IExpression child = ((ISetExpression) exp).getExpression();
		IExpression parent = exp;

		// Walks down the chain and stops at the last set node, whose child is a tuple expression
		// or null. Example: S1 -> S2 -> T returns S2.
		while (child != null && !ExpressionToolKit.isTupleExp(child.expressionType())) {
			parent = child;
			child = ((ISetExpression) child).getExpression();
		}
		ISetExpression result = (ISetExpression) parent;
		return result;
	}

	/**
	 * Recursively process exp tree, distribute the NOT logical operator over
	 * OR.
	 * <P>
	 * This method recursively reaches the nodes beneath the set expression
	 * node and converts a branch NOT(LEFT OR RIGHT) to
	 * (NOT(LEFT) AND NOT(RIGHT)).
	 * <P>
	 * All node under the leaf is tuple expression node.
	 * 
	 * @param parent
	 *            parent node
	 * @param current
	 *            current node
	 * @param subIndex
	 *            the sub exp index of its parent node
	 * @return converted tuple exp node
	 * @throws DSException
	 */
	private IExpression distributeNotOverOr (IExpression parent, IExpression current, int subIndex) throws DSException {
		if (current == null)
			return current;
		int index = subIndex;

		if (ExpressionToolKit.isSingleExp(current.expressionType())) {
			if (ExpressionToolKit.isSingleLogicExp(current.expressionType())) {
				IExpression child = ((ISingle) current).getExpression();
				// Only a NOT whose direct child is a binary OR is rewritten. A NOT over any other
				// node is left as it is and is not descended into.
				if (ExpressionToolKit.isBinaryExp(child.expressionType()) &&
					OperatorToolKit.isOr(((ITupleExpression) child).getOperator().operatorType()))
	
				{
					IExpression left = ((IBinary) child).getExpression1();
					IExpression right = ((IBinary) child).getExpression2();
	
					try {
						// convert expression
						IBooleanExpression leftExp = (IBooleanExpression) ExpressionToolKit.buildNotExpression(left);
						IBooleanExpression rightExp = (IBooleanExpression) ExpressionToolKit.buildNotExpression(right);
						IExpression andExp = ExpressionToolKit.buildAndExpression(leftExp, rightExp);
						// The new AND node is linked into the parent before recursing. With a null
						// parent (the root), nothing is linked, and the caller must use the
						// returned node.
						append(parent, andExp, index);
						// Each new NOT is visited in turn, so an OR nested under it is also
						// distributed.
						distributeNotOverOr(andExp, leftExp, 1);
						distributeNotOverOr(andExp, rightExp, 2);
						current = andExp;
					} catch (ConditionException e) {
						throw new DSException(2571, new Object[]{"Condition Exception"}, e);
					}
				}
			}
			else
				distributeNotOverOr(current, ((ISingle) current).getExpression(), 1);

		}
		else if (ExpressionToolKit.isBinaryExp(current.expressionType())) {
			distributeNotOverOr(current, ((IBinary) current).getExpression1(), 1);
			distributeNotOverOr(current, ((IBinary) current).getExpression2(), 2);
		}
		else if (ExpressionToolKit.isTripleExp(current.expressionType())) {
			distributeNotOverOr(current, ((ITriple) current).getExpression1(), 1);
			distributeNotOverOr(current, ((ITriple) current).getExpression2(), 2);
			distributeNotOverOr(current, ((ITriple) current).getExpression3(), 3);
		}
		else if (ExpressionToolKit.isMultiExp(current.expressionType())) {
			// Children here are passed zero-based indexes, while binary and triple children use 1,
			// 2 and 3.
			int subNum = ((IMulti) current).getExpressions().length;
			IExpression[] subExps = ((IMulti) current).getExpressions();
			for (int i = 0; i < subNum; i++) {
				IExpression tmpExp = subExps[i];
				distributeNotOverOr(current, tmpExp, i);
			}
		}else if (ExpressionToolKit.isVariableExp(current.expressionType()))
		{	
			//nothing need to process
		}
		else
			throw new DSException(2572, new Object[]{"current node exp type error : "
				+ ExpressionTypes.getExpressionName(current.expressionType())});

		return current;
	}

	/**
	 * return first LEAF tuple expression node from current node if current node
	 * is tuple exp, return current node if current node is set exp,
	 * return sub tuple exp node(if sub exp is not tuple exp, throw
	 * exception)&emsp;
	 * 
	 * @param setExp
	 *            current node
	 * @return tuple expression node
	 * @throws DSException
	 */
	public static IExpression getLeafTupleExp (IExpression setExp) throws DSException {
		// A null input yields null rather than an exception.
		if (setExp == null)
			return null;
		if (ExpressionToolKit.isTupleExp(setExp.expressionType()))
			return setExp;
		else if (ExpressionToolKit.isSetExp(setExp.expressionType())) {
			IExpression child = ((ISetExpression) setExp).getExpression();

			// Skips nested set nodes and returns the first tuple expression found. It returns null
			// if the chain ends without one, and throws on any other node kind.
			while (child != null) {
				if (ExpressionToolKit.isSetExp(child.expressionType())) {
					child = ((ISetExpression) child).getExpression();
					continue;
				}
				else if (ExpressionToolKit.isTupleExp(child.expressionType()))
					return child;
				else
					throw new DSException(2573, new Object[]{"expression type error"
						+ ExpressionTypes.getExpressionName(child.expressionType())});
			}
			return child;
		}
		else
			throw new DSException(2574, new Object[]{"current node exp type error"});
	}// getLeafTupleExp ()

	/**
	 * Add <code>child</code> to <code>parent</code>. <code>subIndex</code> show
	 * the index of sub exp in parent exp. If cannot add sub node to node in the
	 * chain of set expressions, then throw a exception.
	 * 
	 * @param parent
	 *            parent exp node
	 * @param child
	 *            sub node
	 * @param subIndex
	 *            sub index in parent
	 * @throws DSException
	 */
	private void append (IExpression parent, IExpression child, int subIndex) throws DSException {

		try {
			// A null parent means the replaced node is the root, so nothing is linked here.
			if (parent == null)
				return;
			else if (ExpressionToolKit.isSingleExp(parent.expressionType())) {
				// only has one sub exp.
				((ISingle) parent).setExpression(child);
			}
			else if (ExpressionToolKit.isBinaryExp(parent.expressionType())) {
				// Index 1 selects the first operand and 2 the second. Any other value throws.
				if (subIndex == 1)
					((IBinary) parent).setExpression1((ITupleExpression) child);
				else if (subIndex == 2)
					((IBinary) parent).setExpression2((ITupleExpression) child);
				else
					throw new DSException(2576, new Object[]{"set sub exp index error : "
						+ subIndex});
			}else if(ExpressionToolKit.isTripleExp(parent.expressionType())){
				if (subIndex == 1)
					((IBinary) parent).setExpression1((ITupleExpression) child);
				else if (subIndex == 2)
					((IBinary) parent).setExpression2((ITupleExpression) child);
				else if (subIndex == 3)
					((ITriple) parent).setExpression3((ITupleExpression) child);
				else
					throw new DSException(2577, new Object[]{"set sub exp index error : "
						+ subIndex});
			}else if(ExpressionToolKit.isMultiExp(parent.expressionType())){
				// zero-based index; getExpressions returns a copy, so it is set back.
				IExpression[] subExps = ((IMulti) parent).getExpressions();
				subExps[subIndex] = child;
				((IMulti) parent).setExpressions(subExps);
			}
			else{
				throw new DSException(2578, new Object[]{"current node exp type error"});
			}			
		} catch (ConditionException e) {
			throw new DSException(2579, new Object[]{"Condition Exception"}, e);
		}
	}

	/**
	 * Returns the set node one above the last one. It returns null when exp itself is the last set
	 * node. Example: S1 -> S2 -> T returns S1.
	 */
	public static IExpression getLastSecondLeafSetExp (IExpression exp) {
		if (!ExpressionToolKit.isSetExp(exp.expressionType()))
			return null;
		IExpression child = ((ISetExpression) exp).getExpression();
		IExpression parent = exp;
		IExpression grandParent = null;

		while (child != null && !ExpressionToolKit.isTupleExp(child.expressionType())) {
			grandParent = parent;
			parent = child;
			child = ((ISetExpression) child).getExpression();
		}
		ISetExpression result = (ISetExpression) grandParent;
		return result;
	}
	
}
