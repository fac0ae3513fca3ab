/*
 * Describes one crosstab summary field: the source field, its aggregation function, its label,
 * column names and a property table. The crosstab constructor copies these from a JetRptCTAggInfo
 * and then scans the crosstab's children once. Header label properties are stored by title header
 * or "GRAND_TOTAL". Cell properties and conditional formats are stored by an AggFieldKey built
 * from header names. Once a value has been set, changing the source field, the function or the
 * column name sets isReplaced unless the object is new, and setProperties only acts on new
 * objects.
 */
package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdLabelField;
import jet.reportLogic.objectLogic.ConditionalFormattingLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class CTSumFldInfo extends CTInfo {
    /**
     * Bit flags for choosing header names when AggFieldKeys are built; the static block sets
     * nameFlags to USE_BL_COLUMN alone, so the USE_FLD_NAME branch is reached only if that bit is
     * cleared.
     */
    private static int USE_BL_COLUMN = 1;
    private static int USE_FLD_NAME = 1 << 1;

    private static int nameFlags;

    static {
        nameFlags = USE_BL_COLUMN;
    }

    protected String relativeField;
    protected String aggFunc;
    protected String label;
    protected String blColumnName;
    protected String MDMName;
    protected String indexInstName = "";
    protected Hashtable properties = new Hashtable();

    /**
     * The first assignment is never flagged. A different later value replaces the old one and sets
     * isReplaced when isNew is false; an equal value changes nothing. A null passed over a
     * non-null value counts as a change, because equals(null) is false.
     */
    public void set_relativeField(String string) {
        if(relativeField == null) {
            relativeField = string;
        }
        else if(!relativeField.equals(string)) {
            relativeField = string;
            if(!isNew)
                isReplaced = true;
        }
    }

    public String get_relativeField() { return relativeField; }

    /**
     * Follows the same change-tracking rule as set_relativeField.
     */
    public void set_aggFunc(String string) {
        if(aggFunc == null) {
            aggFunc = string;
        }
        else if(!aggFunc.equals(string)) {
            aggFunc = string;
            if(!isNew)
                isReplaced = true;
        }
    }

    public String get_aggFunc() { return aggFunc; }

    public void set_label(String string) { label = string; }

    public String get_label() { return label; }

    /**
     * Follows the same change-tracking rule as set_relativeField.
     */
    public void set_blColumnName(String string) {
        if(blColumnName == null) {
            blColumnName = string;
        }
        else if(!blColumnName.equals(string)) {
            blColumnName = string;
            if(!isNew)
                isReplaced = true;
        }
    }

    public String get_blColumnName() { return blColumnName; }

    public void set_MDMName(String string) { MDMName = string; }

    public String get_MDMName() { return MDMName; }

    public void set_indexInstName(String string) { indexInstName = string; }

    public String get_indexInstName() { return indexInstName; }

    protected Hashtable titleFieldProperties = new Hashtable();
    protected Hashtable aggFieldProperties = new Hashtable();
    protected Hashtable conditionalFormatInfos = new Hashtable();

    /**
     * An exact key match wins. Otherwise the result is the first stored key, in Hashtable
     * enumeration order, whose exchangeRowColumnEquals accepts aggKey. A hit returns the stored
     * Vector itself, so changing it changes this object, while a miss returns a fresh empty
     * Vector.
     */
    public Vector getConditionalFormatInfoVector(AggFieldKey aggKey) {
        if(conditionalFormatInfos.containsKey(aggKey))
            return (Vector)conditionalFormatInfos.get(aggKey);
        else {
            Enumeration keysEnum = conditionalFormatInfos.keys();
            while(keysEnum.hasMoreElements()) {
                AggFieldKey key = (AggFieldKey)keysEnum.nextElement();
                if(key.exchangeRowColumnEquals(aggKey))
                    return (Vector)conditionalFormatInfos.get(key);
            }
        }
        return new Vector(0);
    }

    /**
     * Returns a new copy of the stored table, or an empty one. The key is a CTHdFldInfo from the
     * title lists or the string "GRAND_TOTAL".
     */
    public Hashtable getTitleFieldProperties(Object titleField) {
        Hashtable titleProperties = new Hashtable();
        if(titleFieldProperties.containsKey(titleField))
            titleProperties.putAll((Hashtable)titleFieldProperties.get(titleField));
        return titleProperties;
    }

    /**
     * Unlike getConditionalFormatInfoVector, the fallback merges every matching key rather than
     * stopping at the first, and later keys in enumeration order overwrite duplicate property
     * names.
     */
    public Hashtable getAggFieldProperties(AggFieldKey aggKey) {
        Hashtable aggProperties = new Hashtable();
        if(aggFieldProperties.containsKey(aggKey))
            aggProperties.putAll((Hashtable)aggFieldProperties.get(aggKey));
        else {
            Enumeration keysEnum = aggFieldProperties.keys();
            while(keysEnum.hasMoreElements()) {
                AggFieldKey key = (AggFieldKey)keysEnum.nextElement();
                if(key.exchangeRowColumnEquals(aggKey))
                    aggProperties.putAll((Hashtable)aggFieldProperties.get(key));
            }
        }
        return aggProperties;
    }

    public CTSumFldInfo(JetRptCTCrossTab crossTab, JetRptCTAggInfo aggInfo, Vector yTitles, Vector xTitles) {
        // Marked not new, so later setter changes raise isReplaced and setProperties is ignored.
        isNew = false;
        relativeField = aggInfo.field.toUnitString();
        aggFunc = aggInfo.aggFunc.get();
        label = aggInfo.label.get();
        blColumnName = aggInfo.blColumnName.get();
        MDMName = aggInfo.mDMName.get();
        indexInstName = aggInfo.getInstName();

        copyAllJetProperties(aggInfo.getProperties(), properties);
        getAllAggFieldProperties(crossTab, aggInfo, yTitles, xTitles);
    }

    /**
     * Fills titleFieldProperties, aggFieldProperties and conditionalFormatInfos from those
     * children whose index equals aggInfo's index, so that other summary fields' cells are
     * skipped.
     */
    protected void getAllAggFieldProperties(JetRptCTCrossTab crossTab, JetRptCTAggInfo aggInfo, Vector yTitles, Vector xTitles) {
        Vector children = crossTab.getChildren();
        for(int i = 0; i < children.size(); ++i) {
            Object child = children.get(i);

            if(child instanceof JetRptCTHdLabelField) {
                JetRptCTHdLabelField hdLabel = (JetRptCTHdLabelField)child;
                int index = hdLabel.index.get();
                int depth = hdLabel.depth.get();
                if(index == aggInfo.index.get()) {
                    Hashtable hdLabelProperties = new Hashtable();
                    copyAllJetProperties(hdLabel.getProperties(), hdLabelProperties);
                    // Depth d maps to element d-1 of the title list. For example, depth 2 in a
                    // vertical layout reads yTitles.get(1) and needs at least 2 titles; a depth
                    // beyond the list is silently skipped. Depth 0 or below goes to the
                    // grand-total entry.
                    if(depth > 0) {
                        CTHdFldInfo titleHdFld = null;
                        // A vertical layout takes header titles from yTitles, any other layout
                        // from xTitles.
                        if(crossTab.verticalLayout.get()) {  // vertical
                            if(yTitles.size() -1 >= depth - 1)
                                titleHdFld = (CTHdFldInfo)yTitles.get(depth - 1);
                        }
                        else {
                            if(xTitles.size() -1 >= depth - 1)
                                titleHdFld = (CTHdFldInfo)xTitles.get(depth - 1);
                        }
                        if(titleHdFld != null)
                            titleFieldProperties.put(titleHdFld, hdLabelProperties);
                    }
                    else { //for grand total
                        titleFieldProperties.put("GRAND_TOTAL", hdLabelProperties);
                    }
                }
            }
            else if(child instanceof JetRptCTAggField && !(child instanceof JetRptCTAggSpecialField)) {
                JetRptCTAggField aggFld = (JetRptCTAggField)child;
                int index = aggFld.index.get();
                int xDepth = aggFld.xdepth.get();
                int yDepth = aggFld.ydepth.get();
                if(index == aggInfo.index.get()) {
                    Vector rowColumnHeadFields = new Vector();
                    Vector columnHeadFields = new Vector();
                    // Collects the names of the first xDepth column titles. For example, xDepth 2
                    // gives the names of xTitles 0 and 1. xTitles must hold at least xDepth
                    // entries.
                    if(xDepth != 0 && xTitles.size() > 0) {
                        for(int k = 0; k <= xDepth - 1; ++k) {
                            String value = null;
                            // blColumnName is preferred, and fldname is used when it is null.
                            if((nameFlags & USE_BL_COLUMN) != 0){
                                value = ((CTHdFldInfo)xTitles.get(k)).get_blColumnName();
                                if(value == null)
                                    value = ((CTHdFldInfo)xTitles.get(k)).get_fldname();
                            }
                            else if((nameFlags & USE_FLD_NAME) != 0)
                                value = ((CTHdFldInfo)xTitles.get(k)).get_fldname();
                            columnHeadFields.add(value);
                        }
                    }
                    // Does the same for row titles, up to yDepth.
                    if(yDepth !=0 && yTitles.size() > 0) {
                        for(int k = 0; k <= yDepth - 1; ++k) {
                            String value = null;
                            if((nameFlags & USE_BL_COLUMN) != 0) {
                                value = ((CTHdFldInfo)yTitles.get(k)).get_blColumnName();
                                if(value == null)
                                    value = ((CTHdFldInfo)yTitles.get(k)).get_fldname();
                            }
                            else if((nameFlags & USE_FLD_NAME) != 0)
                                value = ((CTHdFldInfo)yTitles.get(k)).get_fldname();
                            rowColumnHeadFields.add(value);
                        }
                    }

                    // The column names come first and the row names second. A cell with depth 0 on
                    // both axes gets two empty lists.
                    AggFieldKey key = new AggFieldKey(columnHeadFields, rowColumnHeadFields);

                    Hashtable aggFldProperties = new Hashtable();
                    copyAllJetProperties(aggFld.getProperties(), aggFldProperties);
                    // The cell's current renderer is stored beside its copied properties under
                    // "RENDERER_PROPERTY_NAME".
                    aggFldProperties.put("RENDERER_PROPERTY_NAME", ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(aggFld));
                    aggFieldProperties.put(key, aggFldProperties);

                    JetRptCTAggField aggField = (JetRptCTAggField)child;
                    ConditionalFormattingLogic conditionalFormattingLogic = ObjectLogicFactory.getConditionalFormattingLogic();
                    // On a ConditionException the error is logged and no entry is stored for this
                    // key, so later lookups fall back to matching keys or an empty Vector.
                    try {
                        Vector conditionFormats = conditionalFormattingLogic.getConditionalFormatting(aggField);
                        conditionalFormatInfos.put(key, conditionFormats);
                    }
                    catch (ConditionException e) {
                        e.printStackTrace();
                        JRLog.error(2, e);
                    }
                }
            }
        }
    }

    /**
     * Used by duplicate, which then sets every field itself.
     */
    public CTSumFldInfo() {
    }

    public CTSumFldInfo(String relativeField, String aggFunc) {
        this.relativeField = relativeField;
        this.aggFunc = aggFunc;
    }

    public CTSumFldInfo(String relativeField, String aggFunc, String label) {
        this.relativeField = relativeField;
        this.aggFunc = aggFunc;
        this.label = label;
    }

    // Returns -99 if the relative fields differ, 0 if aggregation function and label also match, otherwise 1.
    public int compare(CTSumFldInfo another) {
        int v = -1;

        if(another.relativeField.equalsIgnoreCase(relativeField)) {
            v = 0;

            // relativeField and aggFunc are compared ignoring case, but label is compared
            // case-sensitively. For example, "Sum"/"Sales"/"Total" against "SUM"/"sales"/"total"
            // gives 1. A null label on another also gives 1.
            if(!another.aggFunc.equalsIgnoreCase(aggFunc) ||
                    (another.label == null) ? true : !another.label.equals(label))
                v = 1;
        }
        else
            v = -99;

        return v;
    }

    /**
     * New top-level Hashtables are created, but putAll copies references, so the nested property
     * tables and conditional-format Vectors stay shared with the original.
     */
    public CTSumFldInfo duplicate() {
        CTSumFldInfo fld = new CTSumFldInfo();
        fld.aggFieldProperties = new Hashtable();
        fld.aggFieldProperties.putAll(aggFieldProperties);
        fld.aggFunc = aggFunc;
        fld.blColumnName = blColumnName;
        fld.uuid = uuid;
        fld.indexInstName = indexInstName;
        fld.isNew = isNew;
        fld.label = label;
        fld.MDMName = MDMName;
        fld.properties = new Hashtable();
        fld.properties.putAll(properties);
        fld.relativeField = relativeField;
        fld.titleFieldProperties = new Hashtable();
        fld.titleFieldProperties.putAll(titleFieldProperties);
        fld.conditionalFormatInfos = new Hashtable();
        fld.conditionalFormatInfos.putAll(conditionalFormatInfos);
        return fld;
    }

    public String toString() {
        return "CTSumFldInfo"+"["+aggFunc+", "+relativeField+","+label+"]";
    }

    /**
     * Normally returns a copy. When properties is null, the returned empty table is installed as
     * properties, so in that case the caller holds the live table.
     */
    public Hashtable getProperties(){
        Hashtable temp = new Hashtable();
        if(properties == null)
            properties = temp;
        else
            temp.putAll(properties);
        return temp;
    }

    public Object setProperty(String key, String value) {
        if(properties == null)
            properties = new Hashtable();
        return properties.put(key, value);
    }

    public Object getProperty(String key) { return properties.get(key); }

    /**
     * Does nothing unless isNew. The whole table is replaced by a copy of hashtable. A positive
     * integer DisplayWidth, for example "120", then overrides the width property (the same name as
     * fieldWidth), and the DisplayWidth key is removed. A zero or negative value stays under
     * DisplayWidth, and a non-numeric one makes Integer.parseInt throw NumberFormatException.
     */
    public void setProperties(Hashtable hashtable) {

        if(!isNew) // can't modify properties
            return;

        properties = new Hashtable();
        properties.putAll(hashtable);

        String fieldWidth = PropertyNameConstant.getNameByID(1823);
        if(hashtable.get(fieldWidth) != null)
            this.setProperty(fieldWidth,(String)hashtable.get(fieldWidth));

        String fieldHeight = PropertyNameConstant.getNameByID(912);
        if(hashtable.get(fieldHeight) != null)
            this.setProperty(fieldHeight,(String)hashtable.get(fieldHeight));

        String displayWidth = "DisplayWidth";
        int displayWidthValue = 0;
        if((String)hashtable.get(displayWidth) != null)
            displayWidthValue = Integer.parseInt((String)hashtable.get(displayWidth));
        if(hashtable.get(displayWidth) != null && displayWidthValue > 0) {
            this.setProperty(PropertyNameConstant.getNameByID(1823), (String)hashtable.get(displayWidth));
            properties.remove(displayWidth); // the displayWidth should be removed, not be set to propertyCollection.
        }
    }
}
