/*
 * Models a named list of variable items inside a filter expression; items are held as children of
 * this object, added through the basic component logic from ObjectLogicFactory and read back
 * through getChildren. The list name is a string property that also serves as the generic name.
 */
package jet.report.filter.variable;

import java.util.HashMap;

import jet.controls.JetString;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.caculate.JetCaculateExpression;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * A part of a constraint expression that references  the named variable list.
 *
 */
public class JetVariableListExpression extends JetVariableExpression {
	protected JetString name;

	public JetVariableListExpression() {
		super();
		this.name = new JetString(this, PropertyNameConstant
				.getNameByID(1249));
		super.setType(32784);
	}

	public void setName(String name) {
		this.name.set(name);
	}

	public String getName() {
		return  name.get();
	}

	public void addVariableListItem(JetVariableExpression item) {
		int type = item.getType();
		// variable lists and reference variables are not accepted as items
		if (type == 32784 || type == 32769) {
			return;
		}
		ObjectLogicFactory.getBasicComponentLogic().add(this, item);
	}
	public void addVariableListItem(JetCaculateExpression item) {
		// Calculation expressions are added with no type check.
		ObjectLogicFactory.getBasicComponentLogic().add(this, item);
	}

	public JetFilterExpression getVariableListItem(int index) {
		return (JetFilterExpression)this.getChildren().get(index);
	}

	public int variableListSize() {
		// Returns 0 when no children collection exists yet, so callers need no null check.
		return (this.getChildren() == null) ? 0 : this.getChildren().size();
	}
	
	public String getInstancePrefix() {
		return "FilterVariableVarList";
	}
	private static final HashMap variableListKeyIndex;
	static{
		// Seven keys get positions 0 to 6, with AnchorDispValue at 0 and type at 6.
		variableListKeyIndex = new HashMap(7);
		int pos = 0;
		variableListKeyIndex.put("AnchorDispValue", new Integer(pos++));
		variableListKeyIndex.put("TOCAnchor", new Integer(pos++));
		variableListKeyIndex.put("StyleName", new Integer(pos++));
		variableListKeyIndex.put("DisplayName", new Integer(pos++));
		variableListKeyIndex.put("ListName", new Integer(pos++));
		variableListKeyIndex.put("DataType", new Integer(pos++));
		variableListKeyIndex.put("type", new Integer(pos++));
		
	}

	public HashMap getIndecialMap() {
		return variableListKeyIndex;
	}
}
