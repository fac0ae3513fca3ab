/*
 * Page end marker that holds a reference to a page panel, read and written through getPagePanel
 * and setPagePanel.
 */
package jet.report;

import java.util.HashMap;

import jet.controls.JetQualifyReference;

public class JetRptPageEnd extends JetRptObject
{
	public JetQualifyReference pageReference;

	public JetRptPageEnd()
	{
		pageReference = new JetQualifyReference(this, "pageReference");
	}

	public JetRptPagePanel getPagePanel()
	{
		return (JetRptPagePanel)pageReference.getObject();
	}
	public void setPagePanel(JetRptPagePanel pagePanel)
	{
		pageReference.setObject(pagePanel);
	}

	public String getInstancePrefix()
	{
		return "PageEnd";
	}
	/**
	 * Fixed index table. Here pageReference sits at 2, between TOCAnchor and StyleName, so
	 * StyleName is 3 and DisplayName is 4.
	 */
	static final private HashMap propIndexes;
	static
	{
		propIndexes = new HashMap(5);
		int index = 0;
		propIndexes.put("AnchorDispValue", new Integer(index++));
		propIndexes.put("TOCAnchor",  new Integer(index++));
		propIndexes.put("pageReference",  new Integer(index++));
		propIndexes.put("StyleName",  new Integer(index++));
		propIndexes.put("DisplayName",  new Integer(index++));
	}
	public HashMap getIndecialMap()
	{
		return propIndexes;
	}
}
