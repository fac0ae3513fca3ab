/*
 * A report container holding a category name. Its property is created by initFields from the
 * no-argument constructor, with "category" as the third argument, and the name constructor then
 * sets the given name. A static map shared by all instances gives five property names the indexes
 * 0 to 4.
 */
package jet.report.dhtmlView;

import java.util.HashMap;

import jet.controls.JetString;
import jet.report.JetRptContainer;

public class JetRptCategoryNode extends JetRptContainer
{
	public JetString  categoryName;

	public JetRptCategoryNode()
	{
      initFields();
	}

	public JetRptCategoryNode(String name)
	{
	   this();
	   setCategoryName(name);
	}

	public String getCategoryName()
	{
	   return categoryName.get();
	}

	public void setCategoryName(String name)
	{
	   categoryName.set(name);
	}
	
	public java.lang.String getInstancePrefix()
	{
	  return "CategoryNode";
	}

	private static final HashMap fieldIndexMap = new HashMap(5);
	static
	{
		// Indexes follow put order, so CategoryName is 0 and DisplayName is 4.
		int i=0;
		
	    fieldIndexMap.put("CategoryName",new Integer(i++));
	    fieldIndexMap.put("AnchorDispValue",new Integer(i++));
	    fieldIndexMap.put("TOCAnchor",new Integer(i++));
	    fieldIndexMap.put("StyleName",new Integer(i++));
	    fieldIndexMap.put("DisplayName",new Integer(i++));
	}
	public HashMap getIndecialMap()
	{
	   return fieldIndexMap;
	}
	
	private void initFields()
	{
		categoryName =  new JetString(this,"CategoryName","category");
	}

}
