/*
 * A variable expression that adds a list of parameter value strings and a direct-reference flag to
 * the inherited name and data type. setParaValue feeds strings into the paraValue vector, and
 * getParaValue returns whatever that property holds. The index table places both new properties
 * among the inherited ones.
 */
package jet.universe.businesslogic.filter.variable;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetVector;

public class UParameterExpression extends UVariableExpression
{
	public UParameterExpression()
	{
		super();
		setType(32776);
	}
	public String getInstancePrefix()
	{
		return "UParameterExpression";
	}
	protected JetVector paraValue = new JetVector(this,"paraValue");
	public Vector getParaValue()
	{
		return paraValue.get();
	}

	/**
	 * A null vector counts as size 0, so nothing is added. Otherwise each element is cast to
	 * String and passed to paraValue.add in index order, and nothing here clears earlier values. A
	 * non-String element raises ClassCastException.
	 */
	public void setParaValue(Vector in)
	{
		int size = in==null?0:in.size();
		for(int i=0;i<size;i++)
		{
			String vlue = (String)in.get(i);
			paraValue.add(vlue);
		}
	}
	
	/**
	 * Constructed with false as its third argument.
	 */
	protected JetBoolean refDirect = new JetBoolean(this,"refDirect",false);
	public boolean isDirectRef()
	{
		return refDirect.booleanValue();
	}

	public void setDirectRef(boolean b)
	{
		refDirect.set(b);
	}
	
	private final static HashMap propertyIndexMap = new HashMap(6);
	static 
	{
		propertyIndexMap.put("name", new Integer(0));
		propertyIndexMap.put("refDirect", new Integer(1));
		propertyIndexMap.put("datatype", new Integer(2));
		propertyIndexMap.put("isParenthesized", new Integer(3));
		propertyIndexMap.put("paraValue", new Integer(4));
		propertyIndexMap.put("type", new Integer(5));
	}
	public HashMap getIndecialMap()
	{
		return propertyIndexMap;
	}
}
