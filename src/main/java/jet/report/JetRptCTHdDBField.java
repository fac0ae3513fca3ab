/*
 * Crosstab header field bound to a database column that adds five header properties on top of the
 * inherited field: whether it sits on the X header, its depth, sort order, fill color and order-by
 * column. Values arrive through the setters keyed by property name, or through toPrimitive() once
 * setEditable() has built the editor objects, which copies editor values into the plain fields.
 * writePrim() then serializes those plain fields. The CTHdrDef accessors and the result-set
 * getters read the same fields, so the crosstab engine sees whatever the last setter or
 * toPrimitive() call stored. Name-to-id maps and property groups are static and shared by all
 * instances.
 */
package jet.report;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBLColumnName;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetColumnName;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.crosstab.CTHdrDef;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.MiscTools;

public class JetRptCTHdDBField extends JetRptCTDBField implements CTHdrDef {
    /**
     * Plain values of the five header properties; these, not the editor objects below, are what
     * writePrim() writes and the getters return.
     */
    public boolean bNIsXHeader = false;
    public boolean bFOrderby = false;
    public int iNDepth, iNSortOrder;
    public Color cNFillColor = null;
    public String sNOrderby = "";
    /**
     * Hold the same flag and editor-type values that initEditors() applies directly to its editor
     * objects.
     */
    public int iIsXHeaderEdFlag, iDepthEdFlag, iOrderbyEdType;
    /**
     * Column whose per-record value replaces sNOrderby in getOrderby(resultSet, okRs) once
     * setChangeBy() has set bFOrderby.
     */
    public String cFOrderby;

    /**
     * Editor-side properties, null until setEditable() runs initEditors().
     */
    public JetBoolean isXheader;
    public JetNumber depth, sortOrder;
    public JetColor bgColor;
    public JetColumnName orderby;

    private boolean primPropLoaded = false;

    /**
     * Built once: the first call replaces the table with the superclass's and adds the five ids
     * that propIds uses; later calls return that same table.
     */
    public Hashtable getPrimProp() {
        if (primPropLoaded) {
            return primProps;
        } else {
            primPropLoaded = true;
            primProps = super.getPrimProp();
        }
        primProps.put("IsXHeader", new Integer(48));
        primProps.put("Depth", new Integer(49));
        primProps.put("SortOrder", new Integer(54));
        primProps.put("FillColor", new Integer(52));
        primProps.put("Orderby", new Integer(53));

        return primProps;
    }

    private Hashtable primProps = new Hashtable();

    private static Hashtable propIds;

    static {
        // Maps the five property names to the ids switched on below; any other name falls through
        // to the superclass.
        propIds = new Hashtable();

        propIds.put("IsXHeader", new Integer(48));
        propIds.put("Depth", new Integer(49));
        propIds.put("SortOrder", new Integer(54));
        propIds.put("FillColor", new Integer(52));
        propIds.put("Orderby", new Integer(53));
    }

    /**
     * Copies the named editor value into its plain field; for Orderby the new column name is also
     * passed to addPrimByF with id 53.
     */
    public void toPrimitive(String pId) {
        // the editor properties only exist once setEditable() has run
        if (orderby == null)
            return;
        Integer nPropId = (Integer) propIds.get(pId);
        if (nPropId == null) {
            super.toPrimitive(pId);
            return;
        }

        switch (nPropId.intValue()) {
            case 48:
                bNIsXHeader = isXheader.get();
                break;
            case 49:
                iNDepth = depth.get();
                break;
            case 52:
                cNFillColor = bgColor.get();
                break;
            case 53:
                sNOrderby = orderby.get();
                addPrimByF(sNOrderby, 53);
                break;
            case 54:
                iNSortOrder = sortOrder.get();
                break;
            default:
                break;
        }
    }

    /**
     * Only Orderby (53) can be driven by another value here: the unit is stored in cFOrderby, and
     * bFOrderby makes getOrderby(resultSet, okRs) look it up per record.
     */
    public void setChangeBy(String pId, String unit) {
        int propId = 0;
        Integer nPropId = (Integer) propIds.get(pId);
        if (nPropId != null)
            propId = nPropId.intValue();
        else {
            super.setChangeBy(pId, unit);
        }

        switch (propId) {
            case 53:
                bFOrderby = true;
                cFOrderby = unit;
                break;
            default:
                super.setChangeBy(pId, unit);
                return;
        }
        addPrimByF(cFOrderby, propId);
    }

    /**
     * FillColor is parsed from its text form and Orderby is stored upper-cased; other names go to
     * the superclass.
     */
    public void setPrimUnit(String pId, String unit) {
        int propId = 0;
        Integer nPropId = (Integer) propIds.get(pId);
        if (nPropId != null)
            propId = nPropId.intValue();
        else {
            super.setPrimUnit(pId, unit);
        }

        switch (propId) {
            case 52:
                cNFillColor = MiscTools._mapStringToColor(unit);
                break;
            case 53:
                sNOrderby = unit.toUpperCase();
                addPrimByF(unit, 53);
                return;
            default:
                super.setPrimUnit(pId, unit);
                return;
        }
    }

    public void setInt(String pId, int value, int posi) {
        int propId = 0;
        Integer nPropId = (Integer) propIds.get(pId);
        if (nPropId != null)
            propId = nPropId.intValue();
        else {
            super.setInt(pId, value, posi);
        }
        switch (propId) {
            case 48:
                // Any non-zero value counts as true, e.g. 2 gives true and 0 gives false.
                bNIsXHeader = value != 0;
                break;
            case 49:
                iNDepth = value;
                break;
            case 54:
                iNSortOrder = value;
                break;
            default:
                super.setInt(pId, value, posi);
                return;
        }
    }


    /**
     * Appends the five header properties after the superclass's, in the order Depth, IsXHeader,
     * FillColor, SortOrder, Orderby. Each name reuses the short id already in pHash or takes the
     * next free pId. For example, if super returns 10 and pHash has none of them, they get 10 to
     * 14 and 15 is returned for the next writer.
     */
    public short writePrim(short pId, HashVector pHash, DataOutput out) throws IOException {
        pId = super.writePrim(pId, pHash, out);

        Short propId = ((Short) pHash.get("Depth"));
        if (propId == null) {
            propId = new Short(pId++);
            pHash.put("Depth", propId);
        }
        WriterTool.writePrimUnit(propId,
                false,
                iNDepth,
                null,
                out,
                5);

        propId = ((Short) pHash.get("IsXHeader"));
        if (propId == null) {
            propId = new Short(pId++);
            pHash.put("IsXHeader", propId);
        }
        WriterTool.writePrimBool(propId, false,
                bNIsXHeader,
                null,
                out);

        propId = ((Short) pHash.get("FillColor"));
        if (propId == null) {
            propId = new Short(pId++);
            pHash.put("FillColor", propId);
        }
        WriterTool.writePrimColor(propId, false,
                cNFillColor,
                null,
                out);

        propId = ((Short) pHash.get("SortOrder"));
        if (propId == null) {
            propId = new Short(pId++);
            pHash.put("SortOrder", propId);
        }
        WriterTool.writePrimUnit(propId,
                false,
                iNSortOrder,
                null,
                out,
                5);

        propId = ((Short) pHash.get("Orderby"));
        if (propId == null) {
            propId = new Short(pId++);
            pHash.put("Orderby", propId);
        }
        WriterTool.writePrimString(propId,
                false,
                sNOrderby,
                null,
                out);

        return pId;
    }

    /**
     * Shared by all instances and built once by getIndecialMap().
     */
    private static HashMap indecialMapCache = null;

    public String getInstancePrefix() {
        return getDspFldName();
    }

    public String getPrefix() {
        return JResource.getMessage("CTDBField");
    }

    public int getIndex() {
        return iNDepth;
    }

    public String getFldName() {
        return runtimeColumnName.get();
    }

    /**
     * Returns true when the field is not an X header field, the inverse of bNIsXHeader.
     */
    public boolean inWhichHdr() {
        return !bNIsXHeader;
    }

    public int getOrder() {
        return iNSortOrder;
    }

    public Object getTotalDesc() {
        return "Total";
    }

    public String getSortFldName() {
        return sNOrderby;
    }

    public boolean getIsXHeader(JRObjectResult resultSet) {
        return bNIsXHeader;
    }

    public int getDepth(JRObjectResult resultSet) {
        return iNDepth;
    }

    public int getSortOrder(JRObjectResult resultSet) {
        return iNSortOrder;
    }

    public Color getFillColor(JRObjectResult resultSet) {
        return cNFillColor;
    }

    public String getOrderby(JRObjectResult resultSet) {
        return sNOrderby;
    }

    /**
     * With a driving column set by setChangeBy(), the order-by name is read from that column for
     * okRs, with sNOrderby passed as the fallback. Otherwise the stored sNOrderby is returned.
     */
    public String getOrderby(JRObjectResult resultSet, Record okRs) {
        if (!bFOrderby)
            return sNOrderby;
        return resultSet.getString(cFOrderby, okRs, sNOrderby);
    }

    public boolean getOrderbyChBy() {
        return bFOrderby;
    }

    /**
     * Extends the superclass index map with eight names numbered consecutively from its size, e.g.
     * a superclass map of 20 entries gives isExpandData 20 through Orderby 27. The map is cached
     * statically, so every instance gets the one built on the first call.
     */
    @Override
    public HashMap getIndecialMap() {
        if (indecialMapCache != null)
            return indecialMapCache;
        indecialMapCache = new HashMap();
        HashMap superMap = super.getIndecialMap();
        indecialMapCache.putAll(superMap);
        int size = superMap.size();
        indecialMapCache.put("isExpandData", new Integer(size++));
        indecialMapCache.put("BLOrderBy", new Integer(size++));
        indecialMapCache.put("DimensionName", new Integer(size++));
        indecialMapCache.put("IsXHeader", new Integer(size++));
        indecialMapCache.put("Depth", new Integer(size++));
        indecialMapCache.put("SortOrder", new Integer(size++));
        indecialMapCache.put("FillColor", new Integer(size++));
        indecialMapCache.put("Orderby", new Integer(size++));

        return indecialMapCache;
    }


    /**
     * Crosstab properties created for every instance by initCrosstabProperties(), unlike the
     * editors, which wait for setEditable().
     */
    public JetBoolean isExpandData;
    public JetString dimensionName;
    public JetBLColumnName blOrderBy;

    {
        // Runs for every instance before any constructor body. The five extra primitive slots
        // match the five properties writePrim() appends, and alignment 1 matches the value
        // initEditors() gives align.
        initCrosstabProperties();
        primProSize += 5;
        iNAlignment = 1;
        iIsXHeaderEdFlag = 0;
        iDepthEdFlag = 0;
        iOrderbyEdType = JetProperty.RECORDDB_EDITOR;
        bFOrderby = false;
    }

    /**
     * Makes CTDBFIELD_STL the default style and guarantees it is in the style list: a missing list
     * becomes a one-entry list, and a list without it gets it inserted first. The three properties
     * are locked so that neither other properties nor BL can change them.
     */
    private void initCrosstabProperties() {
        isExpandData = new JetBoolean(this, "isExpandData", true);
        dimensionName = new JetString(this, "DimensionName");
        blOrderBy = new JetBLColumnName(this, "BLOrderBy");
        style.setDefault(JRObjectTemplate.CTDBFIELD_STL);
        if (style.getList() == null) {
            Vector list = new Vector();
            list.add(JRObjectTemplate.CTDBFIELD_STL);
            style.setList(list);
        } else if (!style.getList().contains(JRObjectTemplate.CTDBFIELD_STL)) {
            style.getList().insertElementAt(JRObjectTemplate.CTDBFIELD_STL, 0);
        }
        isExpandData.setCanChangeByOthers(false);
        isExpandData.setCanChangeByBL(false);
        dimensionName.setCanChangeByOthers(false);
        dimensionName.setCanChangeByBL(false);
        blOrderBy.setCanChangeByOthers(false);
        blOrderBy.setCanChangeByBL(false);
    }

    /**
     * Called only from setEditable(); until then toPrimitive() returns early because orderby is
     * null. Depth and IsXHeader get edit flag 0, Orderby uses the record-DB editor, and none of
     * the five may be changed by other properties.
     */
    private void initEditors() {

        isXheader = new JetBoolean(this, "IsXHeader");
        depth = new JetNumber(this, "Depth");
        sortOrder = new JetNumber(this, "SortOrder");
        bgColor = new JetColor(this, "FillColor", null, true);
        orderby = new JetColumnName(this, "Orderby");

        align.set(new Integer(1));

        isXheader.setEditFlag(0);
        depth.setEditFlag(0);

        orderby.setEditorType(JetProperty.RECORDDB_EDITOR);
        isXheader.setCanChangeByOthers(false);
        depth.setCanChangeByOthers(false);
        sortOrder.setCanChangeByOthers(false);
        bgColor.setCanChangeByOthers(false);
        orderby.setCanChangeByOthers(false);
    }

    public void setEditable() {
        super.setEditable();
        initEditors();
    }

    private static final HashVector propGroupsDesc = new HashVector(7);

    static {
        // Property names grouped by category for the editor; Others includes this class's Orderby
        // and isExpandData. The table is shared by all instances.
        HashVector hv = null;
        Vector v = null;

        v = new Vector(2);

        String group = "Color";
        v.add("Background");
        v.add("Foreground");
        hv = propGroupsDesc;
        hv.put(group, v);


        group = "CSS";
        v = new Vector(3);
        v.add("Style");
        v.add("id");
        v.add("class");
        hv.put(group, v);

        group = "Padding";
        v = new Vector(4);
        v.add("padding-top");
        v.add("padding-bottom");
        v.add("padding-left");
        v.add("padding-right");
        hv.put(group, v);


        group = "Border";
        v = new Vector(8);
        v.add("BorderWidth");
        v.add("TopLine");
        v.add("BottomLine");
        v.add("LeftLine");
        v.add("RightLine");
        v.add("Shadow");
        v.add("BorderColor");
        v.add("ShadowColor");
        hv.put(group, v);


        group = "Pattern";
        v = new Vector(2);
        v.add("PatternColor");
        v.add("PatternStyle");
        hv.put(group, v);

        group = "TextFormat";
        v = new Vector(12);

        v.add("FontFace");
        v.add("FontSize");
        v.add("Bold");
        v.add("Italic");
        v.add("StrikeOut");
        v.add("Underline");
        v.add("Format");
        v.add("MaxWidth");
        v.add("WordWrap");
        v.add("TransWhileToHtml");
        v.add("VerticalAlignment");
        v.add("HorizontalAlignment");
        hv.put(group, v);

        group = "Others";
        v = new Vector(22);
        v.add("ExportToDHTML");
        v.add("Suppressed");
        v.add("SuppressedIfNoRecords");
        v.add("RecordLocation");
        v.add("ExportToCSV");
        v.add("ExportToXLS");
        v.add("Link");
        v.add("EnableHyperlinkOnPDF");
        v.add("EnableHyperlinkOnExcel");
        v.add("EnableHyperlinkOnHTML");
        v.add("TransferStyle");
        v.add("GotoDetail");
        v.add("DetailTargetFrame");
        v.add("FilterOptions");
        v.add("DataMappingFile");

        v.add("SuppressedIfNull");

        v.add("DisplayNull");
        v.add("ColumnName");
        v.add("ValueDelimiter");
        v.add("CacheValue");
        v.add("Orderby");
        v.add("isExpandData");
        v.add("ExportToPDF");
        hv.put(group, v);

        group = "Accessibility";
        v = new Vector(14);
        v.add("ExternalCSSClassValue");
        v.add("ExternalID");
        v.add("ExternalStyle");
        v.add("ExternalAccessKey");
        v.add("ExternalDir");
        v.add("ExternalTabIndex");
        v.add("ExternalTitle");
        v.add("LongDesc");
        v.add("Lang");
        v.add("HrefLang");
        v.add("Abbr");
        v.add("Axis");
        v.add("Headers");
        v.add("Scope");
        hv.put(group, v);
    }

    /**
     * Groups are exposed only while the field is editable; otherwise the result is null.
     */
    public HashVector getPropGrpsDesc() {
        return (bEditable) ? propGroupsDesc : null;
    }

}
