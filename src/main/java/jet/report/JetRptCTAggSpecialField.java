package jet.report;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;

/**
 * An aggregate cell of a crosstab that shows a special value computed from other cells (such
 * as a percentage of a total): its type and function, the header it is broken by, the
 * aggregate it refers to and the axis it runs along.
 */
public class JetRptCTAggSpecialField extends JetRptCTAggField {
	public JetNumber type;
	public JetNumber function;
	public JetNumber breakBy;
	public JetNumber refer;
	public JetNumber referIndex;
	public JetBoolean isXheader;

	public JetRptCTAggSpecialField() {
		super();
	}

	public void setEditable() {
		// The parent properties are created first, so their names exist before these are added.
		super.setEditable();
		type = new JetNumber(this, "SpecialType", 0);
		function = new JetNumber(this, "SpecialFunction", 0);
		breakBy = new JetNumber(this, "BreakBy", 0);
		refer = new JetNumber(this, "Refer", 0);
		referIndex = new JetNumber(this, "ReferIndex", 0);
		isXheader = new JetBoolean(this, "IsXHeader", false);
	}

	public String getInstancePrefix() {
		return "CTAggSpecialField";
	}

	private static HashMap indecialMap = null;

	public HashMap getIndecialMap() {
		if (indecialMap != null)
			return indecialMap;
		HashMap map = new HashMap();
		// These indexes follow those of JetRptCTAggField: with n parent entries, SpecialType is n
		// and IsXHeader is n+5.
		HashMap parent = super.getIndecialMap();
		map.putAll(parent);
		int i = parent.size();
		String[] names = { "SpecialType", "SpecialFunction", "BreakBy", "Refer", "ReferIndex", "IsXHeader" };
		for (int k = 0; k < names.length; k++)
			map.put(names[k], new Integer(i++));
		// The map is kept in a static of this class, apart from the parent's cache, and shared by
		// every instance.
		indecialMap = map;
		return indecialMap;
	}
}
