/*
 * A variable expression that also stores a literal value string and a special-field flag. It
 * inherits the name, the data type and the throwing add and remove from UVariableExpression. It
 * sets its own type code after super(). Its index table adds isSpecialField and value to the
 * inherited entries.
 */
package jet.universe.businesslogic.filter.variable;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetString;

public class UConstantExpression extends UVariableExpression
{
	public UConstantExpression()
	{
		super();
		setType(32770);
	}
	protected JetString value = new JetString(this,"value");
	public void setValueString(String value)
	{
		this.value.set(value);
	}
	public String getValueString()
	{
		return value.get();
	}
	/**
	 * Constructed with false as its third argument.
	 */
	protected JetBoolean isSpecialField = new JetBoolean(this,"isSpecialField",false);
	public void setIsSpecialField(boolean isSpecialField)
	{
		this.isSpecialField.set(isSpecialField);
	}
	public boolean isSpecialField()
	{
		return isSpecialField.get();
	}
	
	public String getInstancePrefix()
	{
		return "UConstantExpression";
	}
	/**
	 * isSpecialField and value take positions 3 and 4, which moves type from 3 in the parent table
	 * to 5.
	 */
	private final static HashMap propertyIndexMap = new HashMap(6);
	static 
	{
		propertyIndexMap.put("name", new Integer(0));
		propertyIndexMap.put("datatype", new Integer(1));
		propertyIndexMap.put("isParenthesized", new Integer(2));
		propertyIndexMap.put("isSpecialField", new Integer(3));
		propertyIndexMap.put("value", new Integer(4));
		propertyIndexMap.put("type", new Integer(5));
	}
	public HashMap getIndecialMap()
	{
		return propertyIndexMap;
	}
}
