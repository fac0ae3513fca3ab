/*
 * A report container for a DHTML view. Its name property is built at field initialization, with
 * "DHTMLView" as the third argument, so the no-argument constructor has nothing to do.
 * getIndecialMap returns a static map, shared by all instances, that gives five property names the
 * indexes 0 to 4 in put order, DHTMLViewName first.
 */
package jet.report.dhtmlView;

import java.util.HashMap;

import jet.controls.JetString;
import jet.report.JetRptContainer;

public class JetRptDHTMLView extends JetRptContainer
{
	public JetString dhtmlViewName = new JetString(this,"DHTMLViewName","DHTMLView");

	private static final HashMap fieldIndexMap = new HashMap(5);
	static
	{
		int i=0;
		
	    fieldIndexMap.put("DHTMLViewName",new Integer(i++));
	    fieldIndexMap.put("AnchorDispValue",new Integer(i++));
	    fieldIndexMap.put("TOCAnchor",new Integer(i++));
	    fieldIndexMap.put("StyleName",new Integer(i++));
	    fieldIndexMap.put("DisplayName",new Integer(i++));
	}

	public JetRptDHTMLView()
	{
	}

	public String getDhtmlViewName()
	{
	    return dhtmlViewName.get();
	}

	public void setDhtmlViewName(String name)
	{
	   dhtmlViewName.set(name);
	}

	public java.lang.String getInstancePrefix()
	{
	   return "DHTMLView";
	}	


	public HashMap getIndecialMap()
	{
		return fieldIndexMap;
	}
}
