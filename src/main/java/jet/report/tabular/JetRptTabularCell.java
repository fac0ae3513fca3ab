package jet.report.tabular;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;
import jet.report.JetRptDataContainer;

/**
 * A cell of a tabular. It covers gridWidth grid columns from startX and gridHeight grid rows
 * from startY of the tabular's frame, and holds the objects shown in it. Cells are known by
 * their cell id.
 */
public class JetRptTabularCell extends JetRptDataContainer implements JetContainable
{

    public JetNumber cellId;
    public JetNumber startX;
    public JetNumber startY;
    public JetNumber gridWidth;
    public JetNumber gridHeight;
    public JetBoolean repeatContent;
    /** the margins of the rectangle, under the names the tabular logic uses */
    public JetUnitNumber topMargin;
    public JetUnitNumber bottomMargin;
    public JetUnitNumber leftMargin;
    public JetUnitNumber rightMargin;

    public JetRptTabularCell()
    {
        setObjectType(47); // DSPage.newResult: DSTabularCell
        // -1 marks a cell with no id yet; getTabularCell looks cells up by this value.
        cellId = new JetNumber(this, "CellId", -1);
        startX = new JetNumber(this, "StartX", 0);
        startY = new JetNumber(this, "StartY", 0);
        // A new cell covers one grid column and one grid row, at the top left.
        gridWidth = new JetNumber(this, "GridWidth", 1);
        gridHeight = new JetNumber(this, "GridHeight", 1);
        repeatContent = new JetBoolean(this, "RepeatContent", false);
        // These are the inherited margin objects themselves, so a change through either name shows
        // in both.
        topMargin = marginTop;
        bottomMargin = marginBottom;
        leftMargin = marginLeft;
        rightMargin = marginRight;
    }

    public String getInstancePrefix()
    {
        return "TabularCell";
    }

    public int getTabularCellId()
    {
        return cellId.get();
    }

    public void setTabularCellId(int id)
    {
        cellId.set(id);
    }

    private static HashMap indecialMap = null;

    /**
     * Shared by all cells; the six properties take the indices after the parent's, in this order.
     */
    public HashMap getIndecialMap()
    {
        if (indecialMap != null)
            return indecialMap;
        HashMap map = new HashMap();
        HashMap parent = super.getIndecialMap();
        map.putAll(parent);
        int i = parent.size();
        String[] names = { "CellId", "StartX", "StartY", "GridWidth", "GridHeight", "RepeatContent" };
        for (int k = 0; k < names.length; k++)
            map.put(names[k], new Integer(i++));
        indecialMap = map;
        return indecialMap;
    }
}
