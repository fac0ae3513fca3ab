/*
 * Page break object that adds a pageBreak boolean, true by default, and keeps its own fixed
 * property index table.
 */
package jet.report;

import java.util.HashMap;

import jet.controls.JetBoolean;

public class JetRptPageBreaker extends JetRptObject
{
	public JetBoolean pageBreak;

	public JetRptPageBreaker()
	{
		pageBreak = new JetBoolean(this, "pageBreak", true);
	}
	public String getInstancePrefix()
	{
		return "PageBreaker";
	}
	/**
	 * Replaces the inherited computed map: the four base properties take 0 to 3 and pageBreak
	 * takes 4.
	 */
	static final private HashMap propIndexes;
	static
	{
		propIndexes = new HashMap(5);
		int index = 0;
		propIndexes.put("AnchorDispValue", new Integer(index++));
		propIndexes.put("TOCAnchor",  new Integer(index++));
		propIndexes.put("StyleName",  new Integer(index++));
		propIndexes.put("DisplayName",  new Integer(index++));
		propIndexes.put("pageBreak",  new Integer(index++));
	}
	public HashMap getIndecialMap()
	{
		return propIndexes;
	}
}
