/*
 * Holds the settings of one cross-tab header field: its column name, sort order, background
 * colour, orientation, title, three property tables and its conditional formats. The report-object
 * constructor reads these from a header DB field. It then finds the text field and the optional
 * title field at the same depth and orientation among the cross-tab's children, and records each
 * one's renderer in its table. The string constructors build a fresh info instead. The inherited
 * isNew and isReplaced flags record whether an info built from an existing field has been changed,
 * and set_fldname and setProperties consult them. duplicate and the table getters hand out new
 * tables rather than the internal ones.
 */
package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetString;
import jet.dataengine.api.expression.ConditionException;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdTextField;
import jet.reportLogic.objectLogic.ConditionalFormattingLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class CTHdFldInfo extends CTInfo
{
    private String fieldName;

    /**
     * Stays 0 for infos built by the constructors that take no sort order.
     */
    private int sortOrder = 0;

    /**
     * Stays null unless a colour is passed in or read from the report field.
     */
    private java.awt.Color bgColor = null;

    private boolean isXheader;

    private String title = "";

    private String blColumnName;

    private String dimensionName;

    // Instance name of the header field
    private String instName = "";

    // come from DBField
    private Hashtable properties = new Hashtable();

    // come from DBTitleField
    private Hashtable titleFieldProperties = new Hashtable();

    // come from the total text field
    private Hashtable totalFieldProperties = new Hashtable();

    // come from condition format
    private Vector conditionalFormatInfos = new Vector(0);

    /**
     * Returns the internal vector itself, not a copy, so anything the caller adds or removes
     * changes this info.
     */
    public Vector getConditionalFormatInfoVector()
    {
        return this.conditionalFormatInfos;
    }

    public void set_cthdfildInstname(String name)
    {
        instName = name;
    }

    public String get_cthdfildInstname()
    {
        return instName;
    }

    public void set_dimensionName(String inst)
    {
        dimensionName = inst;
    }

    public String get_dimensionName()
    {
        return dimensionName;
    }

    public void set_blColumnName(String blColumnName)
    {
        this.blColumnName = blColumnName;
    }

    public String get_blColumnName()
    {
        return blColumnName;
    }

    public void set_title(String title)
    {
        this.title = title;
    }

    public String get_title()
    {
        return title;
    }

    public void set_isXheader(boolean xheader)
    {
        isXheader = xheader;
    }

    public boolean get_isXheader()
    {
        return isXheader;
    }

    public void set_bgColor(java.awt.Color bgColor)
    {
        this.bgColor = bgColor;
    }

    public java.awt.Color get_bgColor()
    {
        return bgColor;
    }

    public void set_sortOrder(int sort)
    {
        sortOrder = sort;
    }

    public int get_sortOrder()
    {
        return sortOrder;
    }

    /**
     * Marks the info replaced only when it was built from a report field (isNew false) and an
     * already set name changes. For example, renaming "Region" to "Country" sets isReplaced, while
     * setting "Region" again does not. The first assignment, from null, never sets it.
     */
    public void set_fldname(String fldname)
    {
        if (fieldName == null)
        {
            fieldName = fldname;
        }
        else if (!fieldName.equals(fldname))
        {
            fieldName = fldname;
            if (!isNew)
            {
                isReplaced = true;
            }
        }

    }

    public String get_fldname()
    {
        return fieldName;
    }

    /**
     * Returns a new table holding the same entries, so callers cannot add or remove entries in the
     * internal table.
     */
    public Hashtable getTitleFieldProperties()
    {
        Hashtable returnPros = new Hashtable();
        returnPros.putAll(titleFieldProperties);
        return returnPros;
    }

    public Hashtable getTotalFieldProperties()
    {
        Hashtable returnPros = new Hashtable();
        returnPros.putAll(totalFieldProperties);
        return returnPros;
    }

    //get CrossTabHeadField's properties through its parent field
    public CTHdFldInfo(JetRptCTCrossTab crossTab, JetRptCTHdDBField parent)
    {
        JetRptCTHdDBTitleField titleField;
        JetRptCTHdTextField textField;

        // new Object ,not from SAX
        isNew = false;
        // isNew is cleared just above, before this call. Because fieldName is still null here,
        // this first set_fldname only assigns the name and does not mark the info replaced.
        this.set_fldname(((JetString) parent.nameToProperty("ColumnName")).toUnitString());
        this.set_sortOrder(parent.sortOrder.get());
        this.set_bgColor(parent.bgColor.get());
        this.set_isXheader(parent.isXheader.get());
        this.set_blColumnName(parent.blColumnName.get());
        this.dimensionName = parent.dimensionName.get();
        this.instName = parent.getInstName();

        //then get dbField  properties from parentProperties
        //first check if there's renderer used and save renderer for dbField
        properties.put(CTInfo.RENDERER_PROPERTY_NAME, ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(parent));
        CTInfo.copyAllJetProperties(parent.getProperties(), properties);

        //then properties of textField
        textField = findTextField(crossTab, parent); //it must have textField !
        totalFieldProperties.put(CTInfo.RENDERER_PROPERTY_NAME, ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(textField));
        CTInfo.copyAllJetProperties(textField.getProperties(), totalFieldProperties);

        //then check titleField
        titleField = findTitleField(crossTab, parent);
        // The title field is optional: without one, the title stays "" and titleFieldProperties
        // stays empty.
        if (titleField != null)
        {
            titleFieldProperties.put(CTInfo.RENDERER_PROPERTY_NAME,
                    ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(titleField));
            this.set_title(titleField.text.get());
            CTInfo.copyAllJetProperties(titleField.getProperties(), titleFieldProperties);
        }
        JetRptCTHdDBField dimension = parent;
        ConditionalFormattingLogic formattingLogic = ObjectLogicFactory.getConditionalFormattingLogic();
        
        // If reading the conditional formats fails, the error is printed and logged, and
        // conditionalFormatInfos keeps the empty vector from its initializer.
        try
		{
			this.conditionalFormatInfos = formattingLogic.getConditionalFormatting(dimension);
		
		} catch (ConditionException e)
		{
			e.printStackTrace();
			JRLog.error(2, e);
		}
    }

    /**
     * Returns the first title field, in child order, that has the same depth and the same
     * isXheader value as the DB field, or null if there is none.
     */
    private JetRptCTHdDBTitleField findTitleField(JetRptCTCrossTab crossTab, JetRptCTHdDBField dbField)
    {
        int depthOfParent = dbField.depth.get();
        boolean xHeadFieldOfParent = dbField.isXheader.get();
        Vector crossTabChildren = crossTab.getChildren();
        for (int i = 0; i < crossTabChildren.size(); i++)
        {
            Object obj = crossTabChildren.get(i);
            if (obj instanceof JetRptCTHdDBTitleField)
            {
                JetRptCTHdDBTitleField result = (JetRptCTHdDBTitleField) obj;
                if (result.depth.get() == depthOfParent && result.isXheader.get() == xHeadFieldOfParent)
                {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Uses the same depth-and-orientation match as findTitleField. The extra instanceof test keeps
     * a title field from being returned here even when it is also a text field.
     */
    private JetRptCTHdTextField findTextField(JetRptCTCrossTab crossTab, JetRptCTHdDBField dbField)
    {

        int depthOfParent = dbField.depth.get();
        boolean xHeadFieldOfParent = dbField.isXheader.get();
        Vector crossTabChildren = crossTab.getChildren();
        for (int i = 0; i < crossTabChildren.size(); i++)
        {
            Object obj = crossTabChildren.get(i);
            if (obj instanceof JetRptCTHdTextField && !(obj instanceof JetRptCTHdDBTitleField))
            {
                JetRptCTHdTextField result = (JetRptCTHdTextField) obj;
                if (result.depth.get() == depthOfParent && result.isXheader.get() == xHeadFieldOfParent)
                {
                    return result;
                }
            }
        }
        throw new Error("A DbField MUST have a corresponding 'Total' Field! ");
    }

    /**
     * Used only by duplicate. CTInfo gives it a new uuid and sets isNew to true, and duplicate
     * then overwrites both.
     */
    private CTHdFldInfo()
    {
        super();
    }

    /**
     * CTInfo marks infos built this way as new, so later renames through set_fldname never set
     * isReplaced.
     */
    public CTHdFldInfo(String fldName, boolean isXheader)
    {
        super();
        this.set_fldname(fldName);
        this.set_isXheader(isXheader);
    }

    public CTHdFldInfo(String fldName, boolean isXheader, String title)
    {
        this(fldName, isXheader);
        this.set_title(title);
    }

    public CTHdFldInfo(String fldName, boolean isXheader, java.awt.Color bgColor)
    {
        this(fldName, isXheader);
        this.set_bgColor(bgColor);
    }

    public CTHdFldInfo(String fldName, boolean isXheader, java.awt.Color bgColor, int sortOrder)
    {
        this(fldName, isXheader, bgColor);
        this.set_sortOrder(sortOrder);
    }

    /**
     * Builds a field-by-field copy that shares the uuid and the isNew flag. Tables and the vector
     * are rebuilt, so adding or removing entries on one info does not affect the other, although
     * the entry values themselves are shared.
     */
    public CTHdFldInfo duplicate()
    {
        CTHdFldInfo result = new CTHdFldInfo();
        result.set_bgColor(this.get_bgColor());
        result.set_blColumnName(this.blColumnName);
        result.instName = this.instName;
        result.dimensionName = this.dimensionName;
        // result.fieldName is null at this point, so this only assigns. isReplaced is never copied
        // and stays false on the duplicate.
        result.set_fldname(this.fieldName);
        result.uuid = this.uuid;
        result.isNew = this.isNew;
        result.set_isXheader(this.get_isXheader());

        result.properties = new Hashtable();
        result.properties.putAll(this.properties);

        result.set_sortOrder(this.sortOrder);
        result.set_title(this.title);

        result.titleFieldProperties = new Hashtable();
        result.titleFieldProperties.putAll(this.titleFieldProperties);
        result.totalFieldProperties = new Hashtable();
        result.totalFieldProperties.putAll(this.totalFieldProperties);
        result.conditionalFormatInfos = new Vector(0);
        result.conditionalFormatInfos.addAll(this.conditionalFormatInfos);

        return result;
    }

    public String toString()
    {
        String className = this.getClass().getName();

        return new StringBuffer().append(className).append(",Field:").append(this.get_fldname()).append(", Sort:").append(
                ", isXheader:").append(this.get_isXheader()).append(", Color:").append(this.get_bgColor()).append("IsNew=")
                .append(this.isNew).append("; IsReplaced=").append(this.isReplaced)
                .toString();

    }

    /**
     * Returns a copy of the table. When properties is null, the new empty table is also installed
     * as properties.
     */
    public Hashtable getProperties()
    {
        Hashtable returnPros = new Hashtable();
        if (properties == null)
        {
            properties = returnPros;
        }
        else
        {
            returnPros.putAll(properties);
        }
        return returnPros;
    }

    /**
     * Hashtable.put returns the value previously stored under propName, or null if there was none.
     */
    public Object setProperty(String propName, String value)
    {
        if (properties == null)
            properties = new Hashtable();
        return properties.put(propName, value);
    }

    public Object getProperty(String key)
    {
        return properties.get(key);
    }

    public void setProperties(Hashtable allJetProperties)
    {
        // Only infos marked new accept a whole replacement table; infos built from a report field
        // keep their properties.
        if (!isNew)
        {
            //you can't override the old properties if not isNew;
            return;
        }
        properties = new Hashtable();
        properties.putAll(allJetProperties);
        // The values under these two keys are re-put through setProperty, which requires them to
        // be Strings. A value of any other type throws ClassCastException.
        String keyName = PropertyNameConstant.getNameByID(1823);
        if (allJetProperties.get(keyName) != null)
        {
            setProperty(keyName, (String) allJetProperties.get(keyName));
        }

        keyName = PropertyNameConstant.getNameByID(912);
        if (allJetProperties.get(keyName) != null)
        {
            setProperty(keyName, (String) allJetProperties.get(keyName));
        }

        // special treatment for "DisplayWidth"
        keyName = "DisplayWidth";
        int dwWidth = 0;
        if ((String) allJetProperties.get(keyName) != null)
        {
            // A DisplayWidth that is not a number throws NumberFormatException here, after
            // properties has already been replaced.
            dwWidth = Integer.parseInt((String) allJetProperties.get(keyName));
        }

        // A positive DisplayWidth is moved to the key named by ID 1823 and then removed. For
        // example, "120" ends up stored under that key with DisplayWidth gone. "0" leaves
        // DisplayWidth in place and the other key unchanged.
        if (allJetProperties.get(keyName) != null && dwWidth > 0)
        {
            setProperty(PropertyNameConstant.getNameByID(1823), (String) allJetProperties.get(keyName));
            properties.remove(keyName);
        }

    }

}
