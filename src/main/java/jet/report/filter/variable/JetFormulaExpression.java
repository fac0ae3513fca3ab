/*
 * Models a formula operand of a filter expression holding a reference name and a formula name,
 * each stored as a string property bound to this object, plus the parent's data type. getName and
 * setName work on the reference name, so the generic name of this variable is the reference name.
 */
package jet.report.filter.variable;

import java.util.HashMap;

import jet.controls.JetString;
import jet.naming.PropertyNameConstant;

public class JetFormulaExpression extends JetVariableExpression {
	protected JetString refName;
	protected JetString formulaName;
	
	public JetFormulaExpression() {
		super();
		// The reference name is registered under the same property id, 1978, that
		// JetReferenceExpression uses for its reference name.
		this.refName = new JetString(this, PropertyNameConstant
				.getNameByID(1978));
		this.formulaName = new JetString(this, PropertyNameConstant
				.getNameByID(1918));
		super.setType(32772);
	}

	/**
	 * Gets the refName
	 * 
	 * @return Returns a String
	 */
	public String getName() {
		return refName.get();
	}

	/**
	 * Sets the refName
	 * 
	 * @param newName
	 *            The name to set
	 */
	public void setName(String newName) {
		refName.set(newName);
	}

	public String getFormulaName() {
		return this.formulaName.get();
	}

	public void setFormulaName(String formulaName) {
		this.formulaName.set(formulaName);
	}
	
	public String getInstancePrefix() {
		return "FilterVariableFormula";
	}
	
	private static final HashMap formulaKeyIndex;
	
	static {
		// Eight keys get positions 0 through 7 in insertion order; the map is static and shared by
		// all instances.
		formulaKeyIndex = new HashMap(8);
		int pos = 0;
		formulaKeyIndex.put("DataType", new Integer(pos++));
		formulaKeyIndex.put("DisplayName", new Integer(pos++));
		formulaKeyIndex.put("refName", new Integer(pos++));
		formulaKeyIndex.put("StyleName", new Integer(pos++));
		formulaKeyIndex.put("formulaName", new Integer(pos++));
		formulaKeyIndex.put("type", new Integer(pos++));
		formulaKeyIndex.put("AnchorDispValue", new Integer(pos++));
		formulaKeyIndex.put("TOCAnchor", new Integer(pos++));
		
	}


	public HashMap getIndecialMap() {
		return formulaKeyIndex;
	}
}
