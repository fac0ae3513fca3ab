/*
 * Holds one report view's properties as property objects owned by the view: a status created with
 * OPEN, a page mode created with PHYSICAL_PAGE, a CSS file name, a current page index and a style
 * list. Getters and setters delegate to those objects, and getIndecialMap hands out one static
 * name-to-index table shared by all views.
 */
package jet.report;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.naming.EnumerationConstant;

public class JetRptView extends JetRptContainer {
	public final static int OPEN=0, CLOSE=1;
	public final static String LOGIC_PAGE = EnumerationConstant.PAGEMODE[0];
	public final static String PHYSICAL_PAGE = EnumerationConstant.PAGEMODE[1];
	private JetNumber status = new JetNumber(this, "status", OPEN);
	private JetString pageMode = new JetString(this, "pageMode", PHYSICAL_PAGE);
    private JetString cssFileName = new JetString(this, "CSSFileName");
	public JetNumber currentPageIndex = new JetNumber(this, "currentPageIndex");
	public JetVector styleList = new JetVector(this, "StyleList");

	/**
	 * Property names map to positions 0 to 8 in insertion order, e.g. DisplayName 0, status 1,
	 * StyleList 8, and the table is built once when the class loads.
	 */
	private static final HashMap indecialMap = new HashMap(8);
static{
	int i=0;
	indecialMap.put("DisplayName", new Integer(i++));
	indecialMap.put("status", new Integer(i++));
	indecialMap.put("pageMode", new Integer(i++));
	indecialMap.put("StyleName", new Integer(i++));
	indecialMap.put("currentPageIndex", new Integer(i++));
	indecialMap.put("AnchorDispValue", new Integer(i++));
	indecialMap.put("TOCAnchor", new Integer(i++));
    indecialMap.put("CSSFileName", new Integer(i++));
    indecialMap.put("StyleList", new Integer(i++));
}
public HashMap getIndecialMap(){
	return indecialMap;
}
	public int getStatus(){
		return status.get();
	}
	public void setStatus(int _status){
		status.set(_status);
	}
    public void setCSS(String fileName)
    {
        this.cssFileName.set(fileName);
    }
    public String getCSSFileName()
    {
        return cssFileName.get();
    }
	public String getPageMode(){
		return pageMode.get();
	}
	public void setPageMode(String _pageMode){
		pageMode.set(_pageMode);
	}
	public String getInstancePrefix(){
		return "View";
	}
}
