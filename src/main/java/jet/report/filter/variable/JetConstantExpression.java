/*
 * Models a constant operand of a filter expression with a name, a value string and a special-field
 * flag, on top of the data type kept by the parent class. The no-argument constructor creates each
 * property bound to this object and then fixes the expression type; the accessors read and write
 * through those properties.
 */
package jet.report.filter.variable;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;

public class JetConstantExpression extends JetVariableExpression {
	protected JetString name;
	protected JetString value;
	private JetBoolean specialField;
	public JetConstantExpression() {
		super();
		// Each property is registered against this object under a name looked up by numeric id,
		// while the special-field flag below uses a literal name.
		this.name = new JetString(this, PropertyNameConstant
				.getNameByID(592));
		this.value = new JetString(this, PropertyNameConstant
				.getNameByID(1757));
		this.specialField = new JetBoolean(this, "IsSpecialField");

		super.setType(32770);
	}

	public JetConstantExpression(String fieldName, boolean isSpecialField) {
		// Runs the no-argument constructor first so the property objects exist before being set.
		this();
		this.setName(fieldName);
		specialField.set(isSpecialField);
	}

	public void setName(String name) {
		this.name.set(name);
	}

	public String getName() {
		return this.name.get();
	}

	public void setValueString(String value) {
		this.value.set(value);
	}

	public String getValueString() {
		return this.value.get();
	}

	public void setSpecialField(boolean isSpecialField) {
		this.specialField.set(isSpecialField);
	}

	public boolean isSpecialField() {
		return this.specialField.get();
	}

	public String getInstancePrefix() {
		return "FilterVariableConstant";
	}

	private static final HashMap constantKeyIndex;
	static {
		// Positions come from post-increment in insertion order, so DataType gets 0 and TOCAnchor
		// 8; the same static map is returned to every instance.
		constantKeyIndex = new HashMap(9);
		int pos = 0;
		constantKeyIndex.put("DataType", new Integer(pos++));
		constantKeyIndex.put("ConstantName", new Integer(pos++));
		constantKeyIndex.put("DisplayName", new Integer(pos++));
		constantKeyIndex.put("ValueString", new Integer(pos++));
		constantKeyIndex.put("IsSpecialField", new Integer(pos++));
		constantKeyIndex.put("StyleName", new Integer(pos++));
		constantKeyIndex.put("type", new Integer(pos++));
		constantKeyIndex.put("AnchorDispValue", new Integer(pos++));
		constantKeyIndex.put("TOCAnchor", new Integer(pos++));
	}

	public HashMap getIndecialMap() {
		return constantKeyIndex;
	}
}
