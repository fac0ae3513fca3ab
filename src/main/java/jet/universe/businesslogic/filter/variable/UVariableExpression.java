/*
 * Base for leaf expressions in a filter tree: it holds a data type number and a name as Jet
 * properties. It refuses children, since add and remove throw a RuntimeException. Subclasses set
 * their own type codes and redefine the property index table; this class calls no setType itself.
 */
package jet.universe.businesslogic.filter.variable;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.businesslogic.filter.UFilterExpression;

public class UVariableExpression extends UFilterExpression
{
    public String getInstancePrefix()
    {
        return "UVariableExpression";
    }
	
	/**
	 * Registered under the name datatype, which is the key the index table uses for it.
	 */
	protected JetNumber dataType = new JetNumber(this,"datatype");
	public void setDataType(int dataType)
	{
		this.dataType.set(dataType);		
	}
	public int getDataType()
	{
		return dataType.intValue();
	}
	
	protected JetString name = new JetString(this,"name");
	public String getName()
	{
		return name.get();
	}
	public void setName(String s)
	{
		name.set(s);
	}
	/**
	 * UVariableListExpression overrides add and remove to allow children; the other subclasses
	 * here keep these throwing versions.
	 */
	public JetObject add(JetObject obj)
	{
		throw new RuntimeException("unspported methd: add");
	}
	public JetObject remove(JetObject obj)
	{
		throw new RuntimeException("unspported methd: remove");
	}
	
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
