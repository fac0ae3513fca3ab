/*
 * Holds, as strings in the tabularCellNames vector, the numeric ids of the tabular cells in a row
 * group, plus the FillWholePage, OnNewPage and CanCrossPage flags. The constructor builds these
 * properties. Two static tables shared by all instances index the property names and group the
 * three flags for editing.
 */
package jet.report.tabular;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetVector;
import jet.report.JetRptContainer;
import jet.util.HashVector;

public class JetRptRowGroup extends JetRptContainer
{
    //---------------constructor --------------------------------------------------
    public JetRptRowGroup()
    {
        // The property fields stay null until this runs, so getContainTabularCellIds depends on
        // it.
        initProperties();
    }
    //---------------properties -----------------------------------------
    public JetVector tCellNames;
    public JetBoolean fillWholePage;
    public JetBoolean onNewPage;
    public JetBoolean canCrossPage;
    //---------------Bean Method's ------------------------------------
    public int[] getContainTabularCellIds()
    {
        // Each element must be a String holding a decimal int: ["5", "8"] gives {5, 8}, an empty
        // vector gives an empty array, and a non-numeric entry throws NumberFormatException.
        Vector v = tCellNames.get();
        int[] intArray ;
        intArray = new int[v.size()];
        for(int i = 0; i< intArray.length; i++)
            intArray[i] = Integer.parseInt((String)v.get(i));

        return intArray;
    }
    //---------------Indecial Method's -------------------------------------------
    /**
     * the instance name.
     *
     */
    public String getInstancePrefix()
    {
        return "TabularRowGroup";
    }


    //---------------Object Model Method's ---------------------------------------
    //Mapping property to the index of prop position
    private static final HashMap propertyIndex = new HashMap(8);
    static {
        // Indices follow insertion order, so FillWholePage is 0 and TOCAnchor is 7.
        int i=0;
        propertyIndex.put("FillWholePage", new Integer(i++));
        propertyIndex.put("CanCrossPage", new Integer(i++));
        propertyIndex.put("DisplayName", new Integer(i++));
        propertyIndex.put("tabularCellNames", new Integer(i++));
        propertyIndex.put("StyleName", new Integer(i++));
        propertyIndex.put("OnNewPage", new Integer(i++));
        propertyIndex.put("AnchorDispValue", new Integer(i++));
        propertyIndex.put("TOCAnchor", new Integer(i++));
    }

    public HashMap getIndecialMap()
    {
        // Every instance gets this same static map.
        return propertyIndex;
    }
    private void initProperties()
    {
        tCellNames = new JetVector(this, "tabularCellNames");
        fillWholePage = new JetBoolean(this, "FillWholePage", false);
        onNewPage = new JetBoolean(this, "OnNewPage", false);
        // CanCrossPage defaults to true and the other two flags to false.
        canCrossPage = new JetBoolean(this, "CanCrossPage", true);
    }

     //--------------- properties description -----------------
    private static final HashVector propGrpsDesc = new HashVector(1);
    static
    {
        String fieldGroupName="Others";
        Vector propNames=new Vector(3);
        propNames.add("FillWholePage");
        propNames.add("OnNewPage");
        propNames.add("CanCrossPage");
        propGrpsDesc.put(fieldGroupName, propNames);
    }

    public HashVector getPropGrpsDesc()
    {
        // Callers get null, not an empty table, when bEditable is false.
        if( bEditable)
            return propGrpsDesc;
        return null;
    }

}
