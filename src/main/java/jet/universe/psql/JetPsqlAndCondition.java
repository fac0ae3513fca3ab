/*
 * Holds one condition as four string properties, logic, left operand, operator and right operand,
 * with a fixed index per property name.
 */
package jet.universe.psql;

import java.util.HashMap;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.util.HashVector;

public class JetPsqlAndCondition extends JetObject
{
	public JetString logic    = new JetString(this, "logic");
	/**
	 * Registered as "Left" with a capital letter, and the index map uses the same spelling;
	 * "Right" follows the same rule.
	 */
	public JetString left     = new JetString(this, "Left");
	public JetString operator = new JetString(this, "operator");
	public JetString right    = new JetString(this, "Right");

	public JetPsqlAndCondition()
	{
		super();
	}

	public JetPsqlAndCondition(String logic, String left, String operator, String right) {
		this.logic.set(logic);
		this.left.set(left);
		this.operator.set(operator);
		this.right.set(right);
	}

	public String getInstancePrefix()
	{
		return "AndCondition";
	}

	/**
	 * Indices run logic 0, Left 1, operator 2, Right 3, matching the constructor's argument order.
	 */
	private static final HashMap indexMap = new HashMap(4);
	static
	{
		indexMap.put("logic",    new Integer(0));
		indexMap.put("Left",      new Integer(1));
		indexMap.put("operator", new Integer(2));
		indexMap.put("Right",     new Integer(3));
	}

	public HashMap getIndecialMap()
	{
		return indexMap;
	}

	/**
	 * Returns null instead of an empty group list, so callers must test for null.
	 */
	public HashVector getPropertyGroups()
	{
		HashVector v = super.getPropertyGroups();
		if(v.size() == 0) {
			return null;
		}
		return v;
	}
}
