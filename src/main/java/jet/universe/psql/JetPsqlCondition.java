/*
 * Stores one condition text with a row number as named properties, mapping "row" to index 0 and
 * "condition" to index 1.
 */
package jet.universe.psql;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.util.HashVector;

public class JetPsqlCondition extends JetObject
{
	public JetString cond = new JetString(this, "condition");
	public JetNumber row  = new JetNumber(this, "row");

	public JetPsqlCondition() {   }

	public JetPsqlCondition(String condition, int row) {
		this();
		this.cond.set(condition);
		this.row.set(row);
	}

	public String getInstancePrefix() {
		return "PsqlCondition";
	}

	private static final HashMap indexMap = new HashMap(2);
	static {
		indexMap.put("row",      new Integer(0));
		indexMap.put("condition",new Integer(1));
	}

	public HashMap getIndecialMap() {
		return indexMap;
	}

	/**
	 * Returns null when the superclass reports no property groups, so an empty result never
	 * reaches callers.
	 */
	public HashVector getPropertyGroups() {
		HashVector v = super.getPropertyGroups();
		if(v.size() == 0) {
			return null;
		}
		return v;
	}

}
