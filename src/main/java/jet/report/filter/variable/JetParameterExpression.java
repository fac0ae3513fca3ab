/*
 * Models a parameter operand of a filter expression: a parameter name, a vector of parameter
 * values and a direct-reference flag, each a property object bound to this instance, besides the
 * inherited data type. The generic name accessors map to the parameter name, and the value
 * accessors pass the whole Vector to and from the property.
 */
package jet.report.filter.variable;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.naming.PropertyNameConstant;

public class JetParameterExpression extends JetVariableExpression {
	protected JetString paraName;
	protected JetVector paraValue;
	protected JetBoolean refDirect;

	public JetParameterExpression() {
		super();
		this.paraName = new JetString(this, PropertyNameConstant
				.getNameByID(1969));
		this.paraValue = new JetVector(this, PropertyNameConstant
				.getNameByID(1970));
		// The direct-reference flag is created with an explicit default of false, so isDirectRef
		// returns false until setDirectRef is called.
		this.refDirect = new JetBoolean(this, PropertyNameConstant.getNameByID(
				635), false);
		super.setType(32776);
	}

	/**
	 * Gets the paraName
	 * 
	 * @return Returns a String
	 */
	public String getName() {
		return paraName.get();
	}
	
	/**
	 * Sets the paraName
	 * 
	 * @param paraName
	 *            The paraName to set
	 */
	public void setName(String paraName) {
		this.paraName.set(paraName);
	}
	
	public Vector getParaValue() {
		return paraValue.get();
	}

	public void setParaValue(Vector paraValue) {
		this.paraValue.set(paraValue);
	}

	public boolean isDirectRef() {
		return refDirect.booleanValue();
	}

	public void setDirectRef(boolean directRef) {
		this.refDirect.set(directRef);
	}

	public String getInstancePrefix() {
		return "FilterVariableParameter";
	}

	private static final HashMap parameterKeyIndex;

	static {
		// Nine keys get positions 0 to 8 in insertion order, with DirectRef at 0 and TOCAnchor at
		// 8; the static map is shared by every instance.
		parameterKeyIndex = new HashMap(9);
		int pos = 0;
		parameterKeyIndex.put("DirectRef", new Integer(pos++));
		parameterKeyIndex.put("DataType", new Integer(pos++));
		parameterKeyIndex.put("parameterName", new Integer(pos++));
		parameterKeyIndex.put("parameterValue", new Integer(pos++));
		parameterKeyIndex.put("DisplayName", new Integer(pos++));
		parameterKeyIndex.put("StyleName", new Integer(pos++));
		parameterKeyIndex.put("type", new Integer(pos++));
		parameterKeyIndex.put("AnchorDispValue", new Integer(pos++));
		parameterKeyIndex.put("TOCAnchor", new Integer(pos++));

	}
	
	public HashMap getIndecialMap() {
		return parameterKeyIndex;
	}
}
