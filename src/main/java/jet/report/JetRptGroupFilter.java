/*
 * Holds one filter condition as named properties: a negation flag, a function and an operator as
 * text, a field and a first expression as column names, a second expression and a joining word as
 * text, and business-logic column names for the field and the first expression.
 */
package jet.report;

import jet.controls.JetBLColumnName;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetString;

/**
 * One condition of a group filter: [not] func(dbField) oper exp1 | exp2, joined to the next
 * condition by more ("and", "or").
 */
public class JetRptGroupFilter extends JetRptObject {
	public JetBoolean not;
	public JetString func;
	public JetColumnName dbField;
	public JetColumnName exp1;
	public JetString oper;
	public JetString exp2;
	public JetString more;
	public JetBLColumnName blDbField;
	public JetBLColumnName blExp1;

	public JetRptGroupFilter() {
		super();
		not = new JetBoolean(this, "Not", false);
		func = new JetString(this, "Function", "");
		dbField = new JetColumnName(this, "DBFieldName");
		exp1 = new JetColumnName(this, "Expression1");
		oper = new JetString(this, "Operator", "");
		exp2 = new JetString(this, "Expression2", "");
		more = new JetString(this, "More", "");
		// The business-logic column names start as null, while the text properties start empty.
		blDbField = new JetBLColumnName(this, "BLDBFieldName", null);
		blExp1 = new JetBLColumnName(this, "BLExpression1", null);
	}

	public String getInstancePrefix() {
		return "GroupFilter";
	}
}
