/*
 * A variable expression that, unlike its parent, accepts children and holds a list of variable or
 * calculate expressions. add and remove are overridden so that each call updates both the
 * inherited children collection and the child's parent link.
 */
package jet.universe.businesslogic.filter.variable;

import jet.controls.JetObject;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.calculate.UCalculateExpression;

public class UVariableListExpression extends UVariableExpression
{
	public String getInstancePrefix()
	{
		return "UVariableListExpression";
	}
	
	public UVariableListExpression()
	{
		setType(32784);
	}
	public void addVariableListItem(UVariableExpression var)
	{
		add((JetObject)var);
	}
	public void addVariableListItem(UCalculateExpression cal)
	{
		add((JetObject)cal);
	}
	/**
	 * Casts the child to UFilterExpression, so any object added through the public add that is not
	 * one causes ClassCastException here.
	 */
	public UFilterExpression getVariableListItem(int index)
	{
		return (UFilterExpression)getChildren().get(index);
	}
	/**
	 * Returns 0 when getChildren gives null.
	 */
	public int variableListSize()
	{
		return (getChildren() == null) ? 0 : getChildren().size();
	}
	/**
	 * Removes the child first, then clears its parent link, and returns the same object.
	 */
	public JetObject remove(JetObject obj)
	{
		children.remove(obj);
		obj.setParent(null);
		return obj;
	}
	
	public JetObject add(JetObject obj)
	{
		children.add(obj);
		obj.setParent(this);
		return obj;
	}
}
