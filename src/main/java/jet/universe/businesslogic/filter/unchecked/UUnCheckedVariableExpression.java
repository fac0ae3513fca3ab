/*
 * Represents a named leaf in an unchecked filter tree that carries a string value and a constant
 * flag. Unlike the operand-holding classes, it keeps its data in its own Jet properties. It
 * refuses child operations: add and remove always throw a RuntimeException. The constructor sets
 * its own type code.
 */
package jet.universe.businesslogic.filter.unchecked;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.businesslogic.filter.tuple.UTupleuncheckedExpression;

public class UUnCheckedVariableExpression extends UTupleuncheckedExpression
{
	public UUnCheckedVariableExpression()
	{
		setType(4227200);
	}
	protected JetString value  = new JetString (this,"value");
	/**
	 * The flag's property is registered under the name IsConstantValue, with a capital I.
	 */
	protected JetBoolean isConstantValue  = new JetBoolean (this,"IsConstantValue");
	protected JetNumber op  = new JetNumber(this,"op");

	public String getInstancePrefix()
	{
		return "UUnCheckedVariableExpression";
	}
	
	public void setValue(String value)
	{
		this.value.set(value);
	}

	public String getValue()
	{
		// Casts the stored object to String, so a non-String value raises ClassCastException here.
		return (String)value.getValue();
	}

	public boolean isConstantValue()
	{
		return isConstantValue.get();
	}
	
	public void setIsConstantValue(boolean isConstantValue)
	{
		this.isConstantValue.set(isConstantValue);
	}
	protected JetString name = new JetString(this,"name");
	public String getName()
	{
		return name.get();
	}
	public void setName(String name)
	{
		this.name.set(name);
	}

	/**
	 * Throwing from add and remove keeps this node without children in the tree.
	 */
	public JetObject add(JetObject obj)
	{
		throw new RuntimeException("unspported methd: add");
	}
	public JetObject remove(JetObject obj)
	{
		throw new RuntimeException("unspported methd: remove");
	}
	
	/**
	 * Lists name, datatype, isParenthesized and type at positions 0 to 3.
	 */
	private final static HashMap propertyIndexMap = new HashMap(4);
	static 
	{
		propertyIndexMap.put("name", new Integer(0));
		propertyIndexMap.put("datatype", new Integer(1));
		propertyIndexMap.put("isParenthesized", new Integer(2));
		propertyIndexMap.put("type", new Integer(3));
	}
	public HashMap getIndecialMap()
	{
		return propertyIndexMap;
	}
	
}
