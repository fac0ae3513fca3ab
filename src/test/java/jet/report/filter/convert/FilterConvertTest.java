/*
 * Converts filter expressions between the engine's IExpression form and the report's
 * JetFilterExpression tree: CvIExpression converts one way and CvJetExpression the other. Each
 * test compares the toExpString of the result with that of the start. A table's filter stored
 * through DataContainerLogic is also checked to be kept, listed and cleared.
 */
package jet.report.filter.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.tuple.JetBinaryConditionExpression;
import jet.report.filter.tuple.JetBinaryLogicExpression;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.JetFilterExpressionFactory;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.util.expression.ElementFactory;
import jet.util.expression.ExpressionUtil;

import org.junit.Test;

/**
 * A data container keeps its filter as a JetFilterExpression: the engine's expression of a filter
 * becomes one and comes back the same, and the resources it uses are listed from it.
 */
public class FilterConvertTest {

	@Test
	public void engineExpressionToReportFilterAndBack() throws Exception {
		List elems = new Vector();
		elems.add(ElementFactory.createElement(32769, "AMOUNT"));
		elems.add(ElementFactory.createElement(OperatorTypes.MORE_THAN));
		elems.add(ElementFactory.createElement(32770, "100"));
		elems.add(ElementFactory.createElement(OperatorTypes.OR));
		elems.add(ElementFactory.createElement(32769, "NAME"));
		elems.add(ElementFactory.createElement(OperatorTypes.NOT_EQUALS));
		elems.add(ElementFactory.createElement(32770, "x"));
		// getFilterExpression turns the flat list of seven elements, two conditions joined by OR,
		// into one expression tree built with the factory from ExpressionFactoryCreator.
		IExpression exp = ExpressionUtil.getFilterExpression(elems, ExpressionFactoryCreator.getIExpressionFactory());

		JetFilterExpression filter = new CvIExpression().cvIExpresstion(exp);
		// The root of the converted tree must be a logic node whose operator is still OR.
		assertTrue(filter instanceof JetBinaryLogicExpression);
		assertEquals(OperatorTypes.OR, ((JetBinaryLogicExpression) filter).getOperator());
		// Each referenced name is listed once, giving exactly AMOUNT and NAME; the constants 100
		// and x are not counted.
		List names = JetFilterExpressionToolKit.getFilterResourceList(filter);
		assertEquals(2, names.size());
		assertTrue(names.contains("AMOUNT") && names.contains("NAME"));

		IExpression back = new CvJetExpression().cvExpression(filter);
		assertEquals(exp.toExpString(), back.toExpString());

		// a table keeps it as its filter and gives it back; the names it uses are listed
		jet.report.table.JetRptNewTable table = ObjectLogicFactory.getTableLogic().createTable();
		DataContainerLogic logic = ObjectLogicFactory.getDataContainerLogic();
		// Reading the filter back and listing the used names both work from what was stored on the
		// table. After clearIExpression the table has no filter, so getIExpression returns null.
		logic.setIExpression(table, exp);
		assertEquals(exp.toExpString(), logic.getIExpression(table).toExpString());
		assertTrue(logic.getUsedMappingNamesInIExpression(table).contains("NAME"));
		logic.clearIExpression(table);
		assertEquals(null, logic.getIExpression(table));
	}

	@Test
	public void inListComesBackTheSame() throws Exception {
		List values = new Vector();
		values.add(ElementFactory.createElement(32770, "A"));
		values.add(ElementFactory.createElement(32770, "B"));
		List elems = new Vector();
		elems.add(ElementFactory.createElement(32769, "CODE"));
		elems.add(ElementFactory.createElement(OperatorTypes.IN));
		// The third element carries the values A and B as its children, so the IN operand is a
		// list rather than one constant, and the round trip must keep both values.
		elems.add(ElementFactory.createElement(32784, "", values));
		elems.add(ElementFactory.createElement(OperatorTypes.AND));
		elems.add(ElementFactory.createElement(32769, "AMOUNT"));
		elems.add(ElementFactory.createElement(OperatorTypes.LESS_THAN_EQUALS));
		elems.add(ElementFactory.createElement(32770, "9"));
		IExpression exp = ExpressionUtil.getFilterExpression(elems, ExpressionFactoryCreator.getIExpressionFactory());
		JetFilterExpression filter = new CvIExpression().cvIExpresstion(exp);
		assertEquals(exp.toExpString(), new CvJetExpression().cvExpression(filter).toExpString());
	}

	@Test
	public void replacedFirstOperandKeepsItsPlace() throws Exception {
		JetBinaryConditionExpression edited = JetFilterExpressionFactory.createBinaryConditionExpression(OperatorTypes.MORE_THAN,
				JetFilterExpressionFactory.createReferenceExpression("AMOUNT", "AMOUNT"),
				JetFilterExpressionFactory.createConstantExpression("C", "100"));
		// Replacing the left operand after construction must give the same expression as building
		// the condition with PRICE from the start, so the new operand takes the place of AMOUNT.
		edited.setExpression1(JetFilterExpressionFactory.createReferenceExpression("PRICE", "PRICE"));
		JetBinaryConditionExpression made = JetFilterExpressionFactory.createBinaryConditionExpression(OperatorTypes.MORE_THAN,
				JetFilterExpressionFactory.createReferenceExpression("PRICE", "PRICE"),
				JetFilterExpressionFactory.createConstantExpression("C", "100"));
		assertEquals(new CvJetExpression().cvExpression(made).toExpString(),
				new CvJetExpression().cvExpression(edited).toExpString());
	}
}
