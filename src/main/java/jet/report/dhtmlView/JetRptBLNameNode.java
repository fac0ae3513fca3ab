/*
 * A report object holding a BL column name and a cube flag. Both properties are created by
 * initFields, which the no-argument constructor runs; the name constructor chains there before
 * setting the name. A static map, shared by all instances through getIndecialMap, gives six
 * property names the indexes 0 to 5.
 */
package jet.report.dhtmlView;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.report.JetRptObject;

public class JetRptBLNameNode extends JetRptObject
{
	public JetString	blColumnName;
	public JetBoolean  cubeFlag;

	public JetRptBLNameNode()
	{
      // Properties must exist before any setter touches them, which is why the name constructor
      // chains here first.
      initFields();
	}

	public JetRptBLNameNode(String name)
	{
	   this();
	   setBLColumnName(name);
	}

	public String getBLColumnName()
	{
	   return blColumnName.get();
	}

	public void setBLColumnName(String name)
	{
	   blColumnName.set(name);
	}

	public java.lang.String getInstancePrefix()
	{
	   return "BLNameNode";
	}

	private static final HashMap fieldIndexMap = new HashMap(6);
	static
	{
		// Indexes follow put order, so BLColumnName is 0, CubeFlag is 2 and DisplayName is 5.
		int i=0;
		
	    fieldIndexMap.put("BLColumnName",new Integer(i++));
	    fieldIndexMap.put("AnchorDispValue"	,new Integer(i++));
	    fieldIndexMap.put("CubeFlag",new Integer(i++));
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
		blColumnName = new JetString(this,"BLColumnName");
		cubeFlag =new JetBoolean(this,"CubeFlag");
	}


}
