/*
 * Checks that ExpressionToolKit joins binary conditions into And and Or trees, reports the
 * references and constants in them, prints them with their grouping, and copies them. Each test
 * builds its leaf conditions through the condition helper, which takes the expression and operator
 * factories from ExpressionFactoryCreator, and then passes the results to the toolkit's static
 * methods.
 */
package jet.dataengine.api.expression;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.variable.IConstant;

import org.junit.Test;

/**
 * Building and walking filter conditions, the steps that pushdown and local filters rest on.
 */
public class ExpressionToolKitTest
{
	/**
	 * Builds "ref op value" as a binary condition. The value text goes to createConstant
	 * unchanged, so a string literal carries its own quotes, as in "'Paris'".
	 */
	private static IBooleanExpression condition(String ref, int op, String value) throws Exception
	{
		IExpressionFactory f = ExpressionFactoryCreator.getIExpressionFactory();
		IBinaryConditionOperator o = ExpressionFactoryCreator.getIOperatorFactory().createBinaryConditionOp(op);
		IConstant c = f.createConstant(value);
		return f.createBinaryConditionExp(o, f.createReference(ref), c);
	}

	@Test
	public void andOfTwoConditionsDependsOnBothReferences() throws Exception
	{
		IBooleanExpression a = condition("CITY", OperatorTypes.EQUALS, "'Paris'");
		IBooleanExpression b = condition("AMOUNT", OperatorTypes.MORE_THAN, "10");
		IBooleanExpression and = ExpressionToolKit.buildAndExpression(a, b);
		assertTrue(ExpressionToolKit.isBinaryLogicExp(and.expressionType()));
		// The names come back left side first: CITY from a, then AMOUNT from b.
		assertArrayEquals(new String[] { "CITY", "AMOUNT" }, ExpressionToolKit.getDependentRefNames(and));
		// An And whose right side is null comes back equal to the left condition alone, with no
		// And node around it.
		assertEquals(a, ExpressionToolKit.buildAndExpression(a, (IBooleanExpression) null));
	}

	@Test
	public void anOrUnderAnAndKeepsItsGroupingInText() throws Exception
	{
		IExpression or = ExpressionToolKit.buildOrExpression(condition("CITY", OperatorTypes.EQUALS, "'Paris'"),
			condition("CITY", OperatorTypes.EQUALS, "'Rome'"));
		IExpression and = ExpressionToolKit.buildAndExpression(or, condition("AMOUNT", OperatorTypes.MORE_THAN, "10"));
		// With the spaces removed, only the structure and the operator words are compared, and the
		// inner Or must keep its own parentheses inside the And.
		String text = and.getStringValue(false).replace(" ", "");
		assertEquals("((CITY='Paris'OrCITY='Rome')AndAMOUNT>10)", text);
	}

	@Test
	public void cloneIsANewTreeWithTheSameText() throws Exception
	{
		IBooleanExpression and = ExpressionToolKit.buildAndExpression(
			condition("CITY", OperatorTypes.EQUALS, "'Paris'"), condition("AMOUNT", OperatorTypes.MORE_THAN, "10"));
		IExpression copy = ExpressionToolKit.cloneExpression(and);
		assertNotSame(and, copy);
		assertEquals(and.toExpString(), copy.toExpString());
		// The copy still holds both constants, 'Paris' and 10.
		assertEquals(2, ExpressionToolKit.getAllConstants(copy).length);
	}
}
