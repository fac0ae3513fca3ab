/*
 * Defines a table row object whose own data is a static five-entry map from property names to
 * indexes 0 to 4, shared through getIndecialMap.
 */
package jet.report.table;

import java.util.HashMap;

import jet.report.JetRptObject;

/**
 * <p>Description: the table row object </p>
 */

public class JetRptTableRow extends JetRptObject
{
	public JetRptTableRow()
	{
		initProperties();
	}

	public String getInstancePrefix()
	{
		return "TableRow";
	}

    private static final HashMap propertyIndexMap = new HashMap(5);

    static
    {
    	int i = 0;
	    // Insertion order fixes each index, so AnchorDispValue is 0 and row is 4.
	    propertyIndexMap.put("AnchorDispValue", new Integer(i++));//0
	    propertyIndexMap.put("TOCAnchor", new Integer(i++));//1
	    propertyIndexMap.put("StyleName", new Integer(i++));//2
	    propertyIndexMap.put("DisplayName", new Integer(i++));//3
	    propertyIndexMap.put("row", new Integer(i++));//4
    }

    public HashMap getIndecialMap()
    {
      return propertyIndexMap;
    }

    private void initProperties()
    {
    }

}
