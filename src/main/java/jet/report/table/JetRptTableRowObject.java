package jet.report.table;

import java.util.Vector;

import jet.report.JetRptObject;
import jet.report.JetRptSection;
import jet.util.HashVector;

/**
 * Table row object. Holds the table cells of a row.
 */
public abstract class JetRptTableRowObject extends JetRptSection
{
    /**
     * Initialization hook; does nothing here.
     */
    void onInit()
    {
    }

    /**
     * Called by each row class once its properties and object type are set.
     */
    protected void initRowObject()
    {
        onInit();
    }

    //------------------- Indexed property ------------------

    /**
     * Adds the specified object into this section as the table cell object.
     * NOTE: Only JetRptTableCell can be added to child.
     *
     * @param cell JetRptTableCell to be added.
     */
    public void addTableCell(JetRptTableCell cell)
    {
        add(cell);
    }

    /**
     * Similar as addTableCell(JetRptTableCell), except the cell is added at the given index.
     *
     */
    public void addTableCell(JetRptTableCell cell, int idx)
    {
        add(cell, idx);
    }

    /**
     * Removes the specified table cell object from this row.
     *
     */
    public void removeTableCell(JetRptTableCell cell)
    {
        remove(cell);
    }

    /**
     * Returns the table cell object whose id matches the given value.
     *
     * @param index the id of the table cell object.
     * @return the table cell object, or null if none matches.
     */
    public JetRptTableCell getTableCell(int index)
    {
        // Matches on each cell's id, not on its position; children that are not JetRptTableCell
        // are skipped, the first match wins, and null is returned when nothing matches.
        Vector cells = getChildren();
        for (int i = 0; i < cells.size(); i++)
            if(cells.elementAt(i) instanceof JetRptTableCell)
            {
                JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
                if( cell.getId() == index) return cell;
            }
        return null;
    }

    /**
     * Removes all table cell objects in the row.
     *
     */
    public void removeAllTableCell()
    {
        // The loop runs over a separate vector of cells, so removing children does not shift it;
        // children that are not cells stay in the row.
        Vector tcells = getTableCells();
        for (int i = tcells.size() - 1; i >= 0; i--)
        {
            remove((JetRptObject) tcells.elementAt(i));
        }
    }

    /**
     * Returns a new Vector holding only the JetRptTableCell children, in child order; it is empty
     * when the row has no cells.
     */
    public Vector getTableCells()
    {
        Vector ret = new Vector();
        Vector children = getChildren();
        for (int i = 0; i < children.size(); i++)
            if(children.elementAt(i) instanceof JetRptTableCell)
            {
                ret.addElement(children.elementAt(i));
            }
        return ret;
    }

    //--------------- properties description -----------------
    private static final HashVector propGrpsDesc = new HashVector(5);

    /**
     * Maps each property group name to the property names listed under it; built once and shared
     * by every row instance.
     */
    static
    {
        String fieldGroupName = "Geometry";
        Vector propNames = new Vector(2);
        propNames.add("Width");
        propNames.add("Height");
        propGrpsDesc.put(fieldGroupName, propNames);

        fieldGroupName = "Color";
        propNames = new Vector(1);
        propNames.add("Background");
        propGrpsDesc.put(fieldGroupName, propNames);

        fieldGroupName = "CSS";
        propNames = new Vector(2);
        propNames.add("Style");
        propNames.add("class");
        propGrpsDesc.put(fieldGroupName, propNames);

        fieldGroupName = "Others";
        propNames = new Vector(10);
        propNames.add("ExportToDHTML");
        propNames.add("Invisible");
        propNames.add("Suppressed");
        propNames.add("SuppressedIfNoRecords");
        propNames.add("RecordLocation");
        propNames.add("ExportToCSV");
        propNames.add("ExportToXLS");
        propNames.add("Label");
        propNames.add("OnNewPage");
        propNames.add("FillWholePage");
        propGrpsDesc.put(fieldGroupName, propNames);

        fieldGroupName = "Border";
        propNames = new Vector(6);
        propNames.add("BorderWidth");
        propNames.add("TopLine");
        propNames.add("BottomLine");
        propNames.add("LeftLine");
        propNames.add("RightLine");
        propNames.add("BorderColor");
        propGrpsDesc.put(fieldGroupName, propNames);

        fieldGroupName = "Accessibility";
        propNames = new Vector(4);
        propNames.add("ExternalCSSClassValue");
        propNames.add("ExternalID");
        propNames.add("ExternalStyle");
        propNames.add("Lang");
        propGrpsDesc.put(fieldGroupName, propNames);
    }

    public HashVector getPropGrpsDesc()
    {
        // Rows that are not editable expose no property groups, so callers get null.
        if( bEditable)
            return propGrpsDesc;
        return null;
    }

    /**
     * A row is never inline, and setInline ignores its argument.
     */
    public boolean isInline(){ return false;}

    public void setInline( boolean b){}

    //--------------- Hidden ---------------------
    public int getRefXIndex()
    {
        // Always -1 here; setRefXIndex ignores its argument.
        return -1;
    }

    public void setRefXIndex(int index)
    {
    }

    public JetRptTableGroup getTableGroup()
    {
        // A row reports no table group here.
        return null;
    }
}
