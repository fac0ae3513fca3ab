package jet.report.tabular;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.report.JetRptObject;

/**
 * <br>Represents a row of a tabular grid, holding its height.
 *
 */
public class JetRptGridRow extends JetRptObject
{
    /**
     * The name "rowHeight" is the key used in propertyIndex below.
     */
    public JetNumber rowHeight = new JetNumber(this, "rowHeight");

    //---------------Object Model Method's ---------------------------------------
    //Mapping property to the index of prop position
    private static final HashMap propertyIndex = new HashMap(5);
    static
    {
        // Indices follow insertion order, AnchorDispValue = 0 through rowHeight = 4, so inserting
        // or reordering a line renumbers later properties.
        int i = 0;
        propertyIndex.put("AnchorDispValue", new Integer(i++));
        propertyIndex.put("TOCAnchor", new Integer(i++));
        propertyIndex.put("StyleName", new Integer(i++));
        propertyIndex.put("DisplayName", new Integer(i++));
        propertyIndex.put("rowHeight", new Integer(i++));
    }

    @Override
    public String getInstancePrefix()
    {
        return "TabularGridRow";
    }
    @Override
    public HashMap getIndecialMap()
    {
        return propertyIndex;
    }

}
