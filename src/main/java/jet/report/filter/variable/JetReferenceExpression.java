/*
 * Models a reference operand of a filter expression: a reference name, an attribute name and
 * attributes of that reference (length, precision, scale, case sensitivity, currency, nullability)
 * plus a qualify-name flag. Every value lives in a property object bound to this instance and
 * created in the no-argument constructor, which also fixes the expression type. The getters and
 * setters only read and write those properties, and a static table gives each serialized key a
 * fixed position.
 */
package jet.report.filter.variable;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;

/**
 * <p>
 * 一个表达式类，用于封装变量－－引用类型。所谓引用型变量就是对一个属性进行引用,它必须包括以下几个基本属性:
 * <li>引用的查询名称
 * <li>引用的属性
 * <li>引用属性的类型(原数据类型)
 * <li>属性引用的长度,描述参照符号查询中的相关子属性.
 * 
 */
public class JetReferenceExpression extends JetVariableExpression {
	/**
	 * Also the value behind the generic getName and setName.
	 */
	protected JetString refName;
	protected JetString refAttrName;
	protected JetNumber length;
	protected JetNumber precision;
	protected JetNumber scale;
	protected JetBoolean caseSensitive;
	protected JetBoolean currency;
	/**
	 * Nullability is kept as a number rather than a flag, so isNullable returns an int.
	 */
	protected JetNumber nullAble;
	protected JetBoolean isQualifyName;
	public JetReferenceExpression() {
		super();
		this.refName = new JetString(this, PropertyNameConstant
				.getNameByID(1978));
		this.refAttrName = new JetString(this, PropertyNameConstant
				.getNameByID(1976));
		this.length = new JetNumber(this, PropertyNameConstant
				.getNameByID(1235));
		this.precision = new JetNumber(this, PropertyNameConstant
				.getNameByID(1402));
		this.scale = new JetNumber(this, PropertyNameConstant
				.getNameByID(1484));
		this.caseSensitive = new JetBoolean(this, PropertyNameConstant
				.getNameByID(552));
		this.currency = new JetBoolean(this, PropertyNameConstant
				.getNameByID(608));
		this.nullAble = new JetNumber(this, PropertyNameConstant
				.getNameByID(1287));
		// Unlike the other properties, this one is registered under a literal name rather than one
		// looked up by id.
		this.isQualifyName = new JetBoolean(this, "IsQualifyName");
		super.setType(32769);
	}
	
    public JetReferenceExpression(String refName,boolean isQualifyRelation){
    	// Runs the no-argument constructor first so the properties exist, then sets the reference
    	// name and qualify-name flag directly through them.
    	this();
    	this.refName.set(refName);
    	this.isQualifyName.set(isQualifyRelation);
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
	 * @param refName
	 *            The name to set
	 */
	public void setName(String refName) {
		this.refName.set(refName);
	}

	public void setAttributeName(String refAttrName) {
		this.refAttrName.set(refAttrName);
	}

	/**
	 * Reads the value stored by setAttributeName; the getter's spelling differs from the setter's.
	 */
	public String getAtrributeName() {
		return refAttrName.get();
	}

	public void setLength(int length) {
		this.length.set(length);
	}

	public int getLength() {
		return length.intValue();
	}

	public void setPrecision(int precision) {
		this.precision.set(precision);
	}

	public int getPrecision() {
		return precision.intValue();
	}

	public void setScale(int scale) {
		this.scale.set(scale);
	}

	public int getScale() {
		return scale.intValue();
	}

	public boolean isCaseSensitive() {
		return caseSensitive.booleanValue();
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive.set(caseSensitive);
	}

	public boolean isCurrency() {
		return currency.booleanValue();
	}

	public void setCurrency(boolean currency) {
		this.currency.set(currency);
	}

	/**
	 * Despite the is prefix, returns the stored nullability number as an int.
	 */
	public int isNullable() {
		return nullAble.intValue();
	}

	public void setNullable(int nullable) {
		this.nullAble.set(nullable);
	}
	
	public void setIsQualifyName(boolean isQualifyRelation){
		this.isQualifyName.set(isQualifyRelation);
	}
	
	public boolean isQualifyName(){
		return this.isQualifyName.get();
	}
	
	public String getInstancePrefix() {
		return "FilterVariableReference";
	}
	
	private static final HashMap referenceKeyIndex;
	static{
		// Fifteen keys get positions 0 to 14 in insertion order, so CaseSensitive is 0 and
		// TOCAnchor 14; the map is static and getIndecialMap returns it as is, so every instance
		// shares it.
		referenceKeyIndex = new HashMap(15);
		int pos = 0;
		referenceKeyIndex.put("CaseSensitive", new Integer(pos++));
		referenceKeyIndex.put("DataType", new Integer(pos++));
		referenceKeyIndex.put("Precision", new Integer(pos++));
		referenceKeyIndex.put("IsQualifyName", new Integer(pos++));
		referenceKeyIndex.put("Length", new Integer(pos++));
		referenceKeyIndex.put("DisplayName", new Integer(pos++));
		referenceKeyIndex.put("refName", new Integer(pos++));
		referenceKeyIndex.put("refAttributeName", new Integer(pos++));
		referenceKeyIndex.put("StyleName", new Integer(pos++));
		referenceKeyIndex.put("NullAble", new Integer(pos++));
		referenceKeyIndex.put("Scale", new Integer(pos++));
		referenceKeyIndex.put("type", new Integer(pos++));
		referenceKeyIndex.put("Currency", new Integer(pos++));
		referenceKeyIndex.put("AnchorDispValue", new Integer(pos++));
		referenceKeyIndex.put("TOCAnchor", new Integer(pos++));
		
	}

	public HashMap getIndecialMap() {
		return referenceKeyIndex;
	}
}
