/*
 * Report page settings (paper type, orientation, size and four margins) are kept as int fields in
 * units, and the matching editable property objects are created only when setEditable runs.
 * toPrimitive copies a changed property object back into its int field, setInt and setPrimUnit
 * load the ints by property name, and writePrim writes all eight using ids shared through a name
 * table. The size helpers derive the printable area as size minus margins, and getPageMinWidth
 * scans the parent report for the widest X position in use.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.EnumerationConstant;
import jet.util.HashVector;

public class JetRptPagePanel extends JetRptBreakContainer {
    /**
     * Property objects stay null until initProperties runs from setEditable; toPrimitive reads
     * them.
     */
    public JetEnumeration pageType;
    public JetEnumeration pageOrient;
    public JetUnitNumber width;
    public JetUnitNumber height;
    public JetUnitNumber leftmargin;
    public JetUnitNumber topmargin;
    public JetUnitNumber rightmargin;
    public JetUnitNumber bottommargin;

    /**
     * These ints are what the size helpers, the getters and writePrim use, whether or not the
     * property objects exist; setPrimUnit stores type and orientation as indexes into the
     * EnumerationConstant name arrays.
     */
    public int iNPageType;
    public int iNOrientation;
    public int iNWidth;
    public int iNHeight;
    /**
     * Each margin starts at the value Unit.convertInchToUnit(0.5) returns, the same default
     * initProperties gives the margin property objects.
     */
    public int iNLeftMargin = Unit.convertInchToUnit(0.5);
    public int iNTopMargin = Unit.convertInchToUnit(0.5);
    public int iNRightMargin = Unit.convertInchToUnit(0.5);
    public int iNBottomMargin = Unit.convertInchToUnit(0.5);

    private boolean initialized = false;

    /**
     * Maps each page property name to the id that toPrimitive and setInt switch on; toPrimitive
     * passes names not found here to the superclass, and setInt and setPrimUnit ignore them.
     */
    private static Hashtable propIds = new Hashtable();
    /**
     * Twelve names get indexes 0 to 11 in insertion order, for example PageType 0, Width 1 and
     * TOCAnchor 11; getIndecialMap returns this shared map.
     */
    private static final HashMap indexMap;
    /**
     * Others is an empty group, while Paper and Margin list the page properties; the table is
     * returned only while the panel is editable.
     */
    private static final HashVector propGroups;

    static {
        propIds.put("PageType", new Integer(119));
        propIds.put("Orientation", new Integer(120));
        propIds.put("Width", new Integer(3));
        propIds.put("Height", new Integer(4));
        propIds.put("LeftMargin", new Integer(121));
        propIds.put("TopMargin", new Integer(122));
        propIds.put("RightMargin", new Integer(123));
        propIds.put("BottomMargin", new Integer(124));

        int idx = 0;
        indexMap = new HashMap(12);
        indexMap.put("PageType", new Integer(idx++));
        indexMap.put("Width", new Integer(idx++));
        indexMap.put("BottomMargin", new Integer(idx++));
        indexMap.put("Height", new Integer(idx++));
        indexMap.put("Orientation", new Integer(idx++));
        indexMap.put("DisplayName", new Integer(idx++));
        indexMap.put("RightMargin", new Integer(idx++));
        indexMap.put("TopMargin", new Integer(idx++));
        indexMap.put("LeftMargin", new Integer(idx++));
        indexMap.put("StyleName", new Integer(idx++));
        indexMap.put("AnchorDispValue", new Integer(idx++));
        indexMap.put("TOCAnchor", new Integer(idx++));

        Vector v = null;
        String propGroupName = null;
        propGroups = new HashVector(3);

        propGroupName = "Others";
        v = new Vector(0);
        propGroups.put(propGroupName, v);

        propGroupName = "Paper";
        v = new Vector(4);
        v.add("PageType");
        v.add("Orientation");
        v.add("Width");
        v.add("Height");
        propGroups.put(propGroupName, v);

        propGroupName = "Margin";
        v = new Vector(4);
        v.add("TopMargin");
        v.add("LeftMargin");
        v.add("BottomMargin");
        v.add("RightMargin");
        propGroups.put(propGroupName, v);
    }

    public JetRptPagePanel() {
        super();
        // 8 matches the eight names in propIds and the eight values writePrim writes.
        this.primProSize = 8;
        this.iNPageType = Unit.getPaperType("A4");
        this.iNOrientation = Unit.getOrientType("Portrait");
        // The A4 size comes back in pixels for orientation 0 and is converted to units, so that
        // iNWidth and iNHeight sit beside the unit-based margins.
        Dimension size = Unit.getPixelPaperSize(Unit.getPaperType("A4"), 0);
        this.iNWidth = Unit.convertPixelToUnit(size.width);
        this.iNHeight = Unit.convertPixelToUnit(size.height);
    }

    public Hashtable getPrimProp() {
        // initialized belongs to each instance while propIds is static, so the first call on each
        // panel re-puts the same eight entries; the clone lets callers edit the returned table
        // without touching the shared one.
        if (!initialized) {
            initialized = true;
            propIds.put("PageType", new Integer(119));
            propIds.put("Orientation", new Integer(120));
            propIds.put("Width", new Integer(3));
            propIds.put("Height", new Integer(4));
            propIds.put("LeftMargin", new Integer(121));
            propIds.put("TopMargin", new Integer(122));
            propIds.put("RightMargin", new Integer(123));
            propIds.put("BottomMargin", new Integer(124));
        }
        return (Hashtable) propIds.clone();
    }

    public void setEditable() {
        super.setEditable();
        initProperties();
    }

    public void toPrimitive(String name) {
        // bottommargin is the last property object initProperties creates, so once it is set the
        // other seven exist; before setEditable nothing is copied, not even for names the
        // superclass would handle.
        if (bottommargin != null) {
            String repMethod = null;
            int ID = 0;
            Integer proId = (Integer) propIds.get(name);
            if (proId == null) {
                super.toPrimitive(name);
                return;
            }
            int id = proId.intValue();
            switch (id) {
            case 119:
                iNPageType = pageType.intValue();
                break;

            case 120:
                iNOrientation = pageOrient.intValue();
                break;

            case 3:
                iNWidth = width.getUnit();
                break;

            case 4:
                iNHeight = height.getUnit();
                break;

            case 121:
                iNLeftMargin = leftmargin.getUnit();
                break;

            case 122:
                iNTopMargin = topmargin.getUnit();
                break;

            case 123:
                iNRightMargin = rightmargin.getUnit();
                break;

            case 124:
                iNBottomMargin = bottommargin.getUnit();
                break;
            }
            if (repMethod != null) {
                this.addPrimByF(repMethod, id);
            }
        }
    }

    public int getPageWidth() {
        // Pixel width of the printable area; the width and each margin are converted to pixels
        // separately before subtracting.
        return Unit.convertUnitToPixel(iNWidth) - Unit.convertUnitToPixel(iNRightMargin) -
                Unit.convertUnitToPixel(iNLeftMargin);
    }

    public int getPageHeight() {
        return Unit.convertUnitToPixel(iNHeight) - Unit.convertUnitToPixel(iNTopMargin) -
                Unit.convertUnitToPixel(iNBottomMargin);
    }

    public int getUnitPageWidth() {
        // Same sum in units: a width of 1000 with left and right margins of 50 gives 900, and
        // margins larger than the page give a negative result, returned as is.
        return iNWidth - iNRightMargin - iNLeftMargin;
    }

    public int getUnitPageHeight() {
        return iNHeight - iNTopMargin - iNBottomMargin;
    }

    public Rectangle getUnitBounds() {
        return new Rectangle(0, 0, iNWidth, iNHeight);
    }

    public Rectangle getUnitClientBounds() {
        // Printable area in units with its origin at the left and top margins, while getUnitBounds
        // covers the whole page from 0,0.
        return new Rectangle(iNLeftMargin, iNTopMargin, iNWidth - iNLeftMargin - iNRightMargin,
            iNHeight - iNTopMargin - iNBottomMargin);
    }

    // 当前页构造大小
    public Dimension getSize() {
        // Includes the margins, unlike getPageWidth and getPageHeight.
        return new Dimension(Unit.convertUnitToPixel(iNWidth),
            Unit.convertUnitToPixel(iNHeight));
    }

    public String getInstancePrefix() {
        return "PagePanel";
    }

    public String getPrefix() {
        return JResource.getMessage("PagePanel");
    }

    public void afterInit() {
        super.afterInit();
        // 设置大小
        Dimension size = Unit.getUnitPaperSize(iNPageType, iNOrientation);
        if (size != null) {
            if (width != null) {
                width.setUnitValue(size.width);
                height.setUnitValue(size.height);
            }
            else {
                iNWidth = size.width;
                iNHeight = size.height;
            }
        }
    }

    public int getPageMinWidth() {
        // Starts at 0, so negative positions never lower the result and a report with no
        // qualifying children gives 0.
        int width = 0;
        // The parent must be a JetRptReportPanel: any other parent throws ClassCastException, and
        // a null parent throws NullPointerException at getChildren.
        JetRptReportPanel root = (JetRptReportPanel)getParent();
        Vector children = root.getChildren();
        int size = children.size();
        // First pass takes the larger of the top and bottom attach X positions of the report's
        // direct geometry children.
        for (int ix = 0; ix < size; ++ix) {
            JetObject obj = (JetObject) children.elementAt(ix);
            if (obj instanceof JetRptGeometryObject) {
                int temp = ((JetRptGeometryObject) obj).
                    iNTopAttachPosX;
                if (temp > width) {
                    width = temp;
                }
                temp = ((JetRptGeometryObject) obj).
                    iNBottomAttachPosX;
                if (temp > width) {
                    width = temp;
                }
            }
        }
        // Second pass takes the X property of every child of every section found at any depth;
        // each child must expose X as a JetUnitNumber or the cast fails.
        Vector sections = new Vector(10);
        collectSections(sections, root);
        size = sections.size();
        for (int ix = 0; ix < size; ++ix) {
            Vector v = ((JetRptSection) sections.elementAt(ix)).getChildren();
            for (int jx = 0; jx < v.size(); ++jx) {
                int temp = ((JetUnitNumber) (((JetObject) v.elementAt(jx)).nameToProperty("X"))).
                    get();
                if (temp > width) {
                    width = temp;
                }
            }
        }
        return width;
    }

    /**
     * Depth-first walk that adds sections in child order; it descends only into break containers
     * and never looks inside a section.
     */
    private void collectSections(Vector sections, JetRptBreakContainer parent) {
        Vector children = parent.getChildren();
        for (int i = 0, n = children.size(); i < n; i++) {
            Object obj = children.elementAt(i);
            if (obj instanceof JetRptSection) {
                sections.addElement(obj);
            }
            else if (obj instanceof JetRptBreakContainer) {
                collectSections(sections, (JetRptBreakContainer) obj);
            }
        }
    }

    public Vector getDetails() {
        // Only direct children are checked, so detail panels nested in other containers are left
        // out; the result is a new vector.
        Vector v = getChildren();
        Vector detailV = new Vector();
        for (int ix = 0; ix < v.size(); ++ix) {
            Object obj = v.elementAt(ix);
            if (obj instanceof JetRptDetailPanel) {
                detailV.add(obj);
            }
        }
        return detailV;
    }
    /**
     * These getters ignore the result argument and return the stored fields.
     */
    public int getPageType(JRObjectResult jrResult) {
        return iNPageType;
    }

    public int getOrientation(JRObjectResult jrResult) {
        return iNOrientation;
    }

    public int getWidth(JRObjectResult jrResult) {
        return iNWidth;
    }

    public int getHeight(JRObjectResult jrResult) {
        return iNHeight;
    }

    public int getLeftMargin(JRObjectResult jrResult) {
        return iNLeftMargin;
    }

    public int getTopMargin(JRObjectResult jrResult) {
        return iNTopMargin;
    }

    public int getRightMargin(JRObjectResult jrResult) {
        return iNRightMargin;
    }

    public int getBottomMargin(JRObjectResult jrResult) {
        return iNBottomMargin;
    }

    public void setInt(String name, int iNValue, int nType) {
        // Width, height and the four margins are converted with Unit.upgrade using nType;
        // PageType, Orientation and unknown names change nothing.
        int ID = 0;
        Integer proId = (Integer) propIds.get(name);
        if (proId != null) {
            switch (proId.intValue()) {
            case 3:
                iNWidth = Unit.upgrade(iNValue, nType, false);
                break;
            case 4:
                iNHeight = Unit.upgrade(iNValue, nType, false);
                break;
            case 121:
                iNLeftMargin = Unit.upgrade(iNValue, nType, false);
                break;
            case 122:
                iNTopMargin = Unit.upgrade(iNValue, nType, false);
                break;
            case 123:
                iNRightMargin = Unit.upgrade(iNValue, nType, false);
                break;
            case 124:
                iNBottomMargin = Unit.upgrade(iNValue, nType, false);
                break;
            }
        }
    }

    public void setPrimUnit(String name, String value) {
        // Only PageType and Orientation are handled: the position of the first matching name
        // becomes the stored index. A value with no match leaves the field unchanged, and a null
        // value throws NullPointerException when the array is non-empty.
        String[] pageType = EnumerationConstant.PAGETYPE_STR_NAMES;
        String[] pageOrient = EnumerationConstant.ORIENTATION_STR_NAMES;
        int ID = 0;
        Integer proId = (Integer) propIds.get(name);
        if (proId != null) {
            switch (proId.intValue()) {
            case 119:
                for (int ix = 0; ix < pageType.length; ++ix) {
                    if (value.equals(pageType[ix])) {
                        iNPageType = ix;
                        break;
                    }
                }
                break;

            case 120:
                for (int ix = 0; ix < pageOrient.length; ++ix) {
                    if (value.equals(pageOrient[ix])) {
                        iNOrientation = ix;
                        break;
                    }
                }
                break;
            }
        }
    }

    public short writePrim(short id, HashVector hs, DataOutput os) throws
        IOException {
        // Each name reuses the id already stored in hs, or takes the next id from the counter and
        // records it. With an empty hs and id 10, PageType gets 10 and BottomMargin 17, and 18 is
        // returned. The two enumerations are written with last argument 3 and the six lengths with
        // 4; id++ on a short wraps past 32767 to negative values.
        Short tid = (Short) hs.get("PageType");
        if (tid == null) {
            tid = new Short(id++);
            hs.put("PageType", tid);
        }
        //PageType
        WriterTool.writePrimUnit(tid, false, iNPageType, null, os,
            3);

        tid = (Short) hs.get("Orientation");
        if (tid == null) {
            tid = new Short(id++);
            hs.put("Orientation", tid);
        }
        //Orientation
        WriterTool.writePrimUnit(tid, false, iNOrientation, null, os,
            3);
        tid = (Short) hs.get("Width");
        if (tid == null) {
            tid = new Short(id++);
            hs.put("Width", tid);
        }
        //内存中是单位存，必须接着内存中的单位输出出去
        //Width
        WriterTool.writePrimUnit(tid, false, iNWidth, null, os, 4);
        tid = (Short) hs.get("Height");
        if (tid == null) {
            tid = new Short(id++);
            hs.put("Height", tid);
        }
        //Height
        WriterTool.writePrimUnit(tid, false, iNHeight, null, os, 4);
        tid = (Short) hs.get("LeftMargin");
        if (tid == null) {
            tid = new Short(id++);
            hs.put("LeftMargin", tid);
        }
        //LeftMargin
        WriterTool.writePrimUnit(tid, false, iNLeftMargin, null, os, 4);
        tid = (Short) hs.get("TopMargin");
        if (tid == null) {
            tid = new Short(id++);
            hs.put("TopMargin", tid);
        }
        //TopMargin
        WriterTool.writePrimUnit(tid, false, iNTopMargin, null, os, 4);
        tid = (Short) hs.get("RightMargin");
        if (tid == null) {
            tid = new Short(id++);
            hs.put("RightMargin", tid);
        }
        //RightMargin
        WriterTool.writePrimUnit(tid, false, iNRightMargin, null, os,
            4);
        tid = (Short) hs.get("BottomMargin");
        if (tid == null) {
            tid = new Short(id++);
            hs.put("BottomMargin", tid);
        }
        //BottomMargin
        WriterTool.writePrimUnit(tid, false, iNBottomMargin, null, os,
            4);
        // The next free id, which the caller can pass on to the next writer.
        return id;
    }

    public boolean canBeBrowse() {
        return false;
    }

    public HashMap getIndecialMap() {
        return indexMap;
    }

    private void initProperties() {
        // Each call builds fresh objects starting from A4, Portrait, the A4 pixel size and the
        // default margins, not from the current int fields.
        pageType = new JetEnumeration(this, "PageType",
                                      74); // 纸型
        pageOrient = new JetEnumeration(this, "Orientation",
                                        72);     // 页方向
        width = new JetUnitNumber(this, "Width"); // 页宽
        height = new JetUnitNumber(this, "Height"); // 页高
        leftmargin = new JetUnitNumber(this, "LeftMargin",
                                       Unit.convertInchToUnit(0.5)); // 左边距
        topmargin = new JetUnitNumber(this, "TopMargin",
                                      Unit.convertInchToUnit(0.5)); // 上边距
        rightmargin = new JetUnitNumber(this, "RightMargin",
                                        Unit.convertInchToUnit(0.5)); // 右边距
        bottommargin = new JetUnitNumber(this, "BottomMargin",
                                         Unit.convertInchToUnit(0.5)); // 下边距

        // A4
        pageType.set("A4");
        // Portrait
        pageOrient.set("Portrait");
        Dimension size = Unit.getPixelPaperSize(Unit.getPaperType("A4"),
            0);
        width.set(size.width);
        height.set(size.height);

        pageType.setCanChangeByOthers(false);
        pageOrient.setCanChangeByOthers(false);
        width.setCanChangeByOthers(false);
        height.setCanChangeByOthers(false);
        leftmargin.setCanChangeByOthers(false);
        topmargin.setCanChangeByOthers(false);
        rightmargin.setCanChangeByOthers(false);
        bottommargin.setCanChangeByOthers(false);
    }
    public HashVector getPropGrpsDesc() {
      // Returns the shared table while the panel is editable and null before setEditable.
      if (bEditable)
          return propGroups;
      else
          return null;
  }

}
