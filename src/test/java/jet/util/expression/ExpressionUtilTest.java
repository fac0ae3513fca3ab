/*
 * Builds filter element lists with ElementFactory, turns them into an IExpression with
 * getFilterExpression and back with getIExpressionList, and compares the result element by
 * element. It also parses a comma-separated operand string into elements and writes it back.
 * Elements made from a type number take their text, while operators are made from an OperatorTypes
 * value alone.
 */
package jet.util.expression;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Vector;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.ITupleExpression;

import org.junit.Test;

/**
 * R4: a filter written as a list of elements (operands, operators) becomes an expression, and the
 * expression becomes the same list again; operand values read and written as text.
 */
public class ExpressionUtilTest {

	/**
	 * Two comparisons joined by AND; each call builds a new list, so the expected list is separate
	 * from the one passed to getFilterExpression.
	 */
	private static List filter() throws Exception {
		List elems = new Vector();
		elems.add(ElementFactory.createElement(32769, "AMOUNT"));
		elems.add(ElementFactory.createElement(OperatorTypes.MORE_THAN));
		elems.add(ElementFactory.createElement(32770, "100"));
		elems.add(ElementFactory.createElement(OperatorTypes.AND));
		elems.add(ElementFactory.createElement(32769, "NAME"));
		elems.add(ElementFactory.createElement(OperatorTypes.EQUALS));
		elems.add(ElementFactory.createElement(32770, "x"));
		return elems;
	}

	@Test
	public void elementsToExpressionAndBack() throws Exception {
		IExpression exp = ExpressionUtil.getFilterExpression(filter(),
				ExpressionFactoryCreator.getIExpressionFactory());
		// AND becomes the operator of the top tuple expression.
		assertEquals(OperatorTypes.AND, ((ITupleExpression) exp).getOperator().operatorType());

		List back = ExpressionUtil.getIExpressionList(exp);
		List expected = filter();
		assertEquals(expected.size(), back.size());
		for (int i = 0; i < expected.size(); i++) {
			Element e = (Element) expected.get(i);
			Element b = (Element) back.get(i);
			assertEquals("type of element " + i, e.getType(), b.getType());
			// Text values are compared only for elements of types 32769 and 32770, while operators
			// are compared by type alone.
			if (e.getType() == 32769 || e.getType() == 32770)
				assertEquals(e.getTextValue(), b.getTextValue());
		}
	}

	@Test
	public void aListKeepsItsFormulas() throws Exception {
		List items = new Vector();
		items.add(ElementFactory.createElement(32770, "1"));
		items.add(ElementFactory.createElement(32772, "Price"));
		List elems = new Vector();
		elems.add(ElementFactory.createElement(32769, "AMOUNT"));
		elems.add(ElementFactory.createElement(OperatorTypes.IN));
		// The element holds its items as children, and the round trip must keep the second item's
		// type 32772 and its text.
		elems.add(ElementFactory.createElement(32784, "", items));
		IExpression exp = ExpressionUtil.getFilterExpression(elems,
				ExpressionFactoryCreator.getIExpressionFactory());
		List back = ((Element) ExpressionUtil.getIExpressionList(exp).get(2)).getChildren();
		assertEquals(2, back.size());
		assertEquals(32772, ((Element) back.get(1)).getType());
		assertEquals("Price", ((Element) back.get(1)).getTextValue());
	}

	@Test
	public void operandValuesAsText() throws Exception {
		// The second value escapes its quote with a backslash; parsing drops the escape, and
		// writing the list back restores it, giving the exact input.
		List values = ExpressionUtil.parseStringValue("'a','it\\'s',@'Total',@pRate");
		assertEquals(4, values.size());
		assertEquals("it's", ((Element) values.get(1)).getTextValue());
		assertEquals("'a','it\\'s',@'Total',@pRate", ExpressionUtil.getStringValue(values, 0));
		// A null expression gives an empty list.
		assertEquals(0, ExpressionUtil.getIExpressionList(null).size());
	}
}
