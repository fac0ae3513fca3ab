package jet.reportLogic.objectLogic;

import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvJetExpression;
import jet.report.filter.variable.JetFormulaExpression;
import jet.report.filter.variable.JetParameterExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.reportset.DataSet;

/**
 * Works on the filter expressions a report keeps: turns them into engine expressions and lists
 * the resources (fields, formulas, parameters) they use.
 */
public class JetFilterExpressionToolKit {
	/**
	 * Only static methods, so the class is never instantiated.
	 */
	private JetFilterExpressionToolKit() {
	}

	/** The engine expression of exp; null for null. */
	public static IExpression convertToIExpression(JetFilterExpression exp) throws ConditionException {
		return new CvJetExpression().cvExpression(exp);
	}

	/** As convertToIExpression(exp); the expression does not depend on the data set. */
	public static IExpression convertToIExpression(DataSet dataSet, JetFilterExpression exp)
			throws ConditionException {
		// The data set is ignored here.
		return convertToIExpression(exp);
	}

	/** The names of the resources exp uses, each once, in the order they appear. */
	public static List getFilterResourceList(JetFilterExpression exp) {
		return getFilterResourceList(null, exp);
	}

	/**
	 * The names of the resources exp uses, each once; with a data set, a field is named by the
	 * mapping name the data set gives it.
	 */
	public static List getFilterResourceList(DataSet dataSet, JetFilterExpression exp) {
		Vector names = new Vector();
		collect(dataSet, exp, names);
		return names;
	}

	/** Adds the names of the resources exp uses to mappingNames, leaving out those it has. */
	public static void addResourceList(Vector mappingNames, JetFilterExpression exp) {
		// No data set is passed, so fields are listed by their own names, not by mapped names.
		collect(null, exp, mappingNames);
	}

	/**
	 * A depth-first walk that adds a node's name before its children's names. Null, empty and
	 * already-listed names are skipped. For example, a condition on field A with parameter P
	 * yields [A, P].
	 */
	private static void collect(DataSet dataSet, JetObject exp, Vector names) {
		if (exp == null)
			return;
		String name = null;
		if (exp instanceof JetReferenceExpression) {
			name = ((JetReferenceExpression) exp).getName();
			if (dataSet != null && name != null) {
				// When the data set has no mapping for the field, the field's own name is kept.
				String mapped = dataSet.getRefMappingName(name);
				if (mapped != null)
					name = mapped;
			}
		} else if (exp instanceof JetFormulaExpression) {
			JetFormulaExpression f = (JetFormulaExpression) exp;
			// A formula is listed by its formula name, or by its node name when it has none.
			name = f.getFormulaName() != null ? f.getFormulaName() : f.getName();
		} else if (exp instanceof JetParameterExpression)
			name = ((JetParameterExpression) exp).getName();
		if (name != null && name.length() > 0 && !names.contains(name))
			names.addElement(name);
		Vector children = exp.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetObject)
				collect(dataSet, (JetObject) children.elementAt(i), names);
		}
	}
}
