/*
 * A crosstab report element whose constructor creates its property set and four structural
 * children: column, row, cell and total nodes, held at the positions named by the COLUMN, ROW,
 * CELL and TOTAL constants. The public add and remove overrides return null without touching the
 * children, so callers cannot add or remove children through them, and getChild reaches the four
 * nodes by index. The field getters walk those nodes to collect the fields inside them. A static
 * name-to-index table lists the properties the element exposes.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;

/**
 * <code> JetRptCrosstab </code> is a kind of data container.
 * <code> JetRptCrosstab </code> contains a column element, a row element,
 * a cell element and a total element.
 * @see JetObject
 * @see JetRptCrosstabColumn
 * @see JetRptCrosstabRow
 * @see JetRptCrosstabCell
 * @see JetRptCrosstabTotal
 */
public class JetRptCrosstab extends JetRptDataContainer {

    /**
     * Child positions: the constructor appends the nodes in this order, so getChild(CELL) returns
     * the JetRptCrosstabCell at index 2.
     */
    public static final int  COLUMN = 0;
    public static final int  ROW = 1;
    public static final int  CELL = 2;
    public static final int  TOTAL = 3;
    /**
     * Each property field is created by initProperties with this crosstab as owner and a name that
     * is also a key in indexMap, e.g. suppressRowHeader under "SuppressRowHeader".
     */
    public JetBoolean        suppressRowHeader;
    public JetBoolean        suppressColumnHeader;
    public JetUnitNumber     bGap;
    public JetUnitNumber     hGap;
    public JetUnitNumber     vGap;
    public JetBoolean        hasborder;
    public JetColor          borderColor;
    public JetBoolean        verticalLayout;
    public JetNumber         boundaryValue;
    public JetBoolean        rowTotalOnTop;
    public JetBoolean        columnTotalOnLeft;
    public JetBoolean        repeatRowHeader;
    public JetBoolean        avoidOrphanHeader;

    /**
     * constructor of <code> JetRptCrosstab </code>.
     * initialize the properties and the child elements.
     */
    public JetRptCrosstab() {

        // Properties are created first, then the children; the append order below is what makes
        // the COLUMN to TOTAL constants valid indexes.
        initProperties();
        Vector child = getChildren();
        child.addElement(new JetRptCrosstabColumn());
        child.addElement(new JetRptCrosstabRow());
        child.addElement(new JetRptCrosstabCell());
        child.addElement(new JetRptCrosstabTotal());
    }

    /**
     * children can't be added to the crosstab this way.
     * @param child the element to add
     * @return null
     * @see JetObject
     */
    public JetObject add(JetObject child) {
        // Returns null and leaves the children unchanged, so nothing can be appended to the four
        // nodes from outside.
        return null;
    }

    /**
     * children can't be added to the crosstab this way.
     * @param child the element to add
     * @param index the index of the child
     * @return null;
     * @see JetObject
     */
    public JetObject add(JetObject child, int index) {
        // Same as add(child): returns null, changes nothing.
        return null;
    }

    /**
     * children can't be removed from the crosstab this way.
     * @param child the element to remove
     * @return null;
     * @see JetObject
     */
    public JetObject remove(JetObject child) {
        // Returns null; no child is removed.
        return null;
    }

    /**
     * get the child element of the specified index
     * @see JetObject
     */
    public JetObject getChild(int index) {
        Vector child = getChildren();
        // A negative index, or one at or past the child count, returns null instead of throwing.
        if (index >= 0 && index < child.size()) {
            return (JetObject)child.elementAt(index);
        } else {
            return null;
        }
    }

    /**
     * @return Vector
     * @see JetRptCrosstabColumn
     * @see JetRptField
     */
    public Vector getColDBFields() {

        // Each child of the column node is itself a JetRptCrosstabColumn holding a database field
        // at position 0 and a text field at position 1; this collects position 0 in child order.
        // With two nested columns the result has two entries. A nested column with no children
        // contributes null, because the node's getChild returns null when out of range.
        Vector vf = new Vector();
        JetRptCrosstabColumn cc = (JetRptCrosstabColumn)getChild(COLUMN);
        int size = cc.getSize();
        for (int i = 0; i < size; i++) {
            // The cast throws ClassCastException if a child of the column node is not a
            // JetRptCrosstabColumn.
            JetRptCrosstabColumn bb = (JetRptCrosstabColumn)cc.getChild(i);
            vf.addElement(bb.getChild(0));
        }
        return vf;
    }

    /**
     * @return Vector
     * @see JetRptCrosstabColumn
     * @see JetRptField
     */
    public Vector getColTextFields() {
        // Same walk as getColDBFields, but collects position 1, the text field of each nested
        // column.
        Vector vf = new Vector();
        JetRptCrosstabColumn cc = (JetRptCrosstabColumn)getChild(COLUMN);
        int size = cc.getSize();
        for (int i = 0; i < size; i++) {
            JetRptCrosstabColumn bb = (JetRptCrosstabColumn)cc.getChild(i);
            vf.addElement(bb.getChild(1));
        }
        return vf;

    }

    /**
     * @return Vector
     * @see JetRptCrosstabRow
     * @see JetRptField
     */
    public Vector getRowDBFields() {

        // Row counterpart of getColDBFields: position 0 of each nested JetRptCrosstabRow, in child
        // order.
        Vector vf = new Vector();
        JetRptCrosstabRow cr = (JetRptCrosstabRow)getChild(ROW);
        int size = cr.getSize();
        for (int i = 0; i < size; i++) {
            JetRptCrosstabRow bb = (JetRptCrosstabRow)cr.getChild(i);
            vf.addElement(bb.getChild(0));
        }
        return vf;
    }

    /**
     * @return Vector
     * @see JetRptCrosstabRow
     * @see JetRptField
     */
    public Vector getRowTextFields() {
        // Position 1 of each nested row; null where a nested row has fewer than two children.
        Vector vf = new Vector();
        JetRptCrosstabRow cr = (JetRptCrosstabRow)getChild(ROW);
        int size = cr.getSize();
        for (int i = 0; i < size; i++) {
            JetRptCrosstabRow bb = (JetRptCrosstabRow)cr.getChild(i);
            vf.addElement(bb.getChild(1));
        }
        return vf;

    }

    /**
     * @return Vector
     * @see JetRptCrosstabCell
     * @see JetRptField
     */
    public Vector getCellFields() {
        // Cell fields are the direct children of the cell node, copied in order without casting;
        // an empty cell yields an empty vector.
        Vector vf = new Vector();
        JetRptCrosstabCell cr = (JetRptCrosstabCell)getChild(CELL);
        int size = cr.getSize();
        for (int i = 0; i < size; i++) {
            vf.addElement(cr.getChild(i));
        }
        return vf;
    }

    /**
     * Static name-to-index table shared by all crosstabs and built once when the class loads. Its
     * 77 entries get consecutive values 0 to 76 in insertion order, so "border-bottom-width" maps
     * to 0 and "ExportToDHTML" to 76.
     */
    private static final HashMap indexMap = new HashMap(77);
    static {
        // Each put uses i++, so inserting a name in the middle shifts every later index by one.
        int i = 0;
        indexMap.put("border-bottom-width", new Integer(i++));
        indexMap.put("RTFID", new Integer(i++));
        indexMap.put("Suppressed", new Integer(i++));
        indexMap.put("SuppressedIfNoRecords", new Integer(i++));
        indexMap.put("ChildStyle", new Integer(i++));
        indexMap.put("AnchorDispValue", new Integer(i++));
        indexMap.put("padding-top", new Integer(i++));
        indexMap.put("BlockGap", new Integer(i++));
        indexMap.put("UDORenderName", new Integer(i++));
        indexMap.put("ExportToXLS", new Integer(i++));
        indexMap.put("RepeatRowHeader", new Integer(i++));
        indexMap.put("ColumnTotalOnLeft", new Integer(i++));
        indexMap.put("padding-bottom", new Integer(i++));
        indexMap.put("LeftLine", new Integer(i++));
        indexMap.put("ExportToCSV", new Integer(i++));
        indexMap.put("border-right-width", new Integer(i++));
        indexMap.put("SuppressColumnHeader", new Integer(i++));
        indexMap.put("DisplayName", new Integer(i++));
        indexMap.put("clear", new Integer(i++));
        indexMap.put("BoundaryValue", new Integer(i++));
        indexMap.put("margin-right", new Integer(i++));
        indexMap.put("Width", new Integer(i++));
        indexMap.put("Hasborder", new Integer(i++));
        indexMap.put("Shadow", new Integer(i++));
        indexMap.put("HorizontalGap", new Integer(i++));
        indexMap.put("Invisible", new Integer(i++));
        indexMap.put("BorderColor", new Integer(i++));
        indexMap.put("Background", new Integer(i++));
        indexMap.put("padding-left", new Integer(i++));
        indexMap.put("ObjectIndex", new Integer(i++));
        indexMap.put("VerticalLayout", new Integer(i++));
        indexMap.put("TopLine", new Integer(i++));
        indexMap.put("ShadowColor", new Integer(i++));
        indexMap.put("Y", new Integer(i++));
        indexMap.put("float", new Integer(i++));
        indexMap.put("X", new Integer(i++));
        indexMap.put("Alignment", new Integer(i++));
        indexMap.put("padding-right", new Integer(i++));
        indexMap.put("border-left-color", new Integer(i++));
        indexMap.put("border-top-color", new Integer(i++));
        indexMap.put("margin-top", new Integer(i++));
        indexMap.put("UDOName", new Integer(i++));
        indexMap.put("z-order", new Integer(i++));
        indexMap.put("BottomLine", new Integer(i++));
        indexMap.put("TOCAnchor", new Integer(i++));
        indexMap.put("refMode", new Integer(i++));
        indexMap.put("margin-left", new Integer(i++));
        indexMap.put("Height", new Integer(i++));
        indexMap.put("BorderWidth", new Integer(i++));
        indexMap.put("margin-bottom", new Integer(i++));
        indexMap.put("VerticalGap", new Integer(i++));
        indexMap.put("SuppressRowHeader", new Integer(i++));
        indexMap.put("position", new Integer(i++));
        indexMap.put("border-left-width", new Integer(i++));
        indexMap.put("border-bottom-color", new Integer(i++));
        indexMap.put("Name_", new Integer(i++));
        indexMap.put("border-top-width", new Integer(i++));
        indexMap.put("ExternalCSSClassValue", new Integer(i++));
        indexMap.put("UDOResultName", new Integer(i++));
        indexMap.put("RowTotalOnTop", new Integer(i++));
        indexMap.put("id", new Integer(i++));
        indexMap.put("AvoidOrphanHeader", new Integer(i++));
        indexMap.put("Style", new Integer(i++));
        indexMap.put("RightLine", new Integer(i++));
        indexMap.put("RecordLocation", new Integer(i++));
        indexMap.put("WebStyleGroup", new Integer(i++));
        indexMap.put("dataInherit", new Integer(i++));
        indexMap.put("display", new Integer(i++));
        indexMap.put("border-right-color", new Integer(i++));
        indexMap.put("WebStyleName", new Integer(i++));
        indexMap.put("ColumnIndex", new Integer(i++));
        indexMap.put("RunTimeInstName", new Integer(i++));
        indexMap.put("StyleName", new Integer(i++));
        indexMap.put("dataSet", new Integer(i++));
        indexMap.put("class", new Integer(i++));
        indexMap.put("RowIndex", new Integer(i++));
        indexMap.put("ExportToDHTML", new Integer(i++));
    }

    /**
     * Returns the shared static table itself, not a copy, so a change made by a caller is seen by
     * every crosstab. Unlike JetRptDataContainer, this table does not start from the superclass
     * map.
     */
    public HashMap getIndecialMap() {
        return indexMap;
    }

     private void initProperties() {
         suppressRowHeader =     new JetBoolean(this, "SuppressRowHeader");
         suppressColumnHeader =  new JetBoolean(this, "SuppressColumnHeader");
         // Gap defaults are in grid units: the block gap is four grids, and the horizontal and
         // vertical gaps are one grid each.
         bGap =                  new JetUnitNumber(this, "BlockGap", Unit.GRID*4);
         hGap =                  new JetUnitNumber(this, "HorizontalGap", Unit.GRID);
         vGap =                  new JetUnitNumber(this, "VerticalGap", Unit.GRID);
         // A border is on by default and drawn black.
         hasborder =             new JetBoolean(this, "Hasborder", true);
         borderColor =           new JetColor(this, "BorderColor", Color.black);
         verticalLayout =        new JetBoolean(this, "VerticalLayout", true);
         // Defaults to -1.
         boundaryValue =         new JetNumber(this, "BoundaryValue", -1);
         rowTotalOnTop =         new JetBoolean(this, "RowTotalOnTop", false);
         columnTotalOnLeft =     new JetBoolean(this, "ColumnTotalOnLeft", false);
         repeatRowHeader =       new JetBoolean(this, "RepeatRowHeader", false);
         avoidOrphanHeader =     new JetBoolean(this, "AvoidOrphanHeader", false);
     }
   
}
