/*
 * Defines a report field bound to a named data column, holding its column name, null-suppression
 * flag and null display text both as editable property objects and as plain fields read at run
 * time. toPrimitive copies property values into the sN fields and change-by formula names into the
 * cF fields, and the bF flags say whether a formula overrides the static value; the
 * getSuppressedIfNull and getDisplayNull variants then use these per result set or record.
 * setPrimUnit and setChangeBy fill the same fields directly, and writePrim writes them out under
 * indexes shared through a HashVector. Other methods resolve the column against the data set or
 * data source universe to tell whether it is a summary or formula and to read summary details,
 * while static tables supply property ids, serial indexes and editor property groups.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBLColumnName;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetMultiValue;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.formula.JetRptFormula;
import jet.ie.WriterTool;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.util.HashVector;

/**
 * The properties columnName, suppressedIfNull and displayNull stay null until setEditable runs;
 * every other property object is created by the constructor.
 */
public class JetRptDBField extends JetRptField {

    public JetColumnName columnName;
    public JetBoolean suppressedIfNull;
    public JetString displayNull;
    public String sNDisplayNull = "";//真正的显示为null的值
    public String cFDisplayNull;//这是相对于displayNull的changeby
    /**
     * Column name used by every universe and formula lookup in this class; empty until toPrimitive
     * or setPrimUnit sets it.
     */
    public String sNColumnName = "";
    public String sDisColumnName;//主要是由于几#大小写的原因要保留

    /**
     * Change-by formula name for the column, set only by setChangeBy; writePrim does not write it.
     */
    public String cFColumnName;
    public boolean bFDisplayNull = false;//有没有changeby的属性
    public boolean bFColumnName = false;//有没有changeby的属性

    /**
     * These two values match the editor type and edit flag that initEditableProperties sets on
     * columnName, so they exist before that property does.
     */
    public int iColNameEdType;
    public int iColNameEdFlag;

    public boolean bNSuppressedIfNull = false;//真正的SuppressedIfNull值
    public boolean bFSuppressedIfNull = false;//有没有changeby的属性

    public String cFSuppressedIfNull;
    /**
     * Guards the one-time filling of primProps in getPrimProp.
     */
    private boolean primPropInited = false;
    private Hashtable primProps = new Hashtable();

    /**
     * Shared by all instances; maps the three property names this class handles to the ids its
     * switch statements use. A name not in this table is handled by the superclass.
     */
    private static Hashtable propIds = new Hashtable();

    static {
        propIds.put("SuppressedIfNull", new Integer(32));
        propIds.put("DisplayNull", new Integer(44));
        propIds.put("ColumnName", new Integer(45));
    }


    public JetRptDataSourceProperty dataSource;
    public JetString valueDelimiter, attLabel, qualifyName;
    public JetBoolean isModifyWidth;
    public JetReference title, bind, next, prev;
    public JetBoolean cacheValue;
    public JetBLColumnName blColumnName;
    public JetString runtimeColumnName;
    public JetMultiValue filterOptions;
    public JetBoolean forTable;
    public JetBoolean drillToDetail;

    public JetString dataMappingFile;


    /**
     * Null means checkIsSummary has not run yet; afterwards it holds that method's answer.
     */
    Boolean summaryCache = null;

    /**
     * Whether the field may be saved; defaults to true and is carried to copies made by dup and
     * deepDupWithoutCopyProperties.
     */
    boolean addItem = true;

    /**
     * Static, so one index map is built and then shared by every instance.
     */
    private static HashMap indexMap = null;


    /**
     * The editable properties are not created here; they wait for setEditable. primProSize is
     * raised by two, and writePrim below adds at most two entries of its own.
     */
    public JetRptDBField() {
        super();
        initProperties();
        primProSize += 2;
        sNDisplayNull = "";
        iColNameEdType = JetProperty.DBCOL_EDITOR;
        iColNameEdFlag = 2;
        setObjectType(258);
    }

    @Override
    public Hashtable getPrimProp() {
        // On the first call the superclass table is taken and the three ids of this class are
        // added to it; later calls return the same table without asking the superclass again.
        if (!primPropInited) {
            primPropInited = true;
            primProps = super.getPrimProp();
            primProps.put("SuppressedIfNull", new Integer(32));
            primProps.put("DisplayNull", new Integer(44));
            primProps.put("ColumnName", new Integer(45));
        }
        return primProps;
    }

    @Override
    public void setEditable() {
        super.setEditable();
        initEditableProperties();
    }

    public void toPrimitive(String name) {
        // displayNull exists only after setEditable, so before then this method does nothing at
        // all, not even for names the superclass would handle.
        if (displayNull == null) {
            return;
        }

        String sString = null;
        int proper = 0;
        Object obj = propIds.get(name);
        // Names outside propIds belong to the superclass.
        if (obj == null) {
            super.toPrimitive(name);
            return;
        }

        proper = ((Integer) obj).intValue();
        switch (((Integer) propIds.get(name)).intValue()) {
            // The column name is registered through addPrimByF even when it has no change-by. The
            // stored name is upper case; the display name keeps the case the column was given in.
            case 45:
                sNColumnName = columnName.get();
                sDisColumnName = columnName.getDispName() != null ? columnName.getDispName() : sNColumnName;
                addPrimByF(sNColumnName, 45);
                return;
            // The static flag goes to bNSuppressedIfNull and any change-by formula name to
            // cFSuppressedIfNull; only when a formula exists is it registered through addPrimByF
            // after the switch.
            case 32:
                bNSuppressedIfNull = suppressedIfNull.get();
                cFSuppressedIfNull = (String) suppressedIfNull.getChangeByObject();
                bFSuppressedIfNull = cFSuppressedIfNull == null ? false : true;
                if (bFSuppressedIfNull) {
                    sString = cFSuppressedIfNull;
                }
                break;
            // Same pattern for DisplayNull: with no change-by, sString stays null and nothing is
            // registered.
            case 44:
                sNDisplayNull = displayNull.get();
                cFDisplayNull = (String) displayNull.getChangeByObject();
                bFDisplayNull = cFDisplayNull == null ? false : true;
                if (bFDisplayNull) {
                    sString = cFDisplayNull;
                }
                break;
        }
        // sString is set only in the 32 and 44 cases that have a change-by formula; case 45 has
        // already returned.
        if (sString != null) {
            addPrimByF(sString, proper);
        }
    }

    public void setSaved(boolean value) {
        addItem = value;
    }

    public boolean canSaved() {
        return addItem;
    }

    public JetObject dup() {
        // Carries the saved flag over to the copy.
        JetRptDBField dbField = (JetRptDBField) super.dup();
        dbField.setSaved(canSaved());
        return dbField;
    }

    @Override
    public JetObject deepDupWithoutCopyProperties(Hashtable idTable,
                                                  Hashtable ID_AndPropHashMap,
                                                  boolean ifDupWithIDfRef, boolean ifResolveReference) {
        JetRptDBField dbField = (JetRptDBField)super.deepDupWithoutCopyProperties(idTable, ID_AndPropHashMap, ifDupWithIDfRef, ifResolveReference);
        dbField.setSaved(canSaved());
        return dbField;
    }

    /**
     * The answer is computed on the first call and kept in summaryCache; nothing in this class
     * clears it, so later changes to the column or data set are not reflected. With no
     * business-logic path the plain column name is looked up; with one, the referenced element
     * decides: a DataElementInfo of element type 5 counts as a summary at once, otherwise its
     * mapping name is looked up. columnName and blColumnName must be non-null.
     */
    public boolean checkIsSummary() {
        if (summaryCache == null) {
            JetRptDataSet dataSet = null;
            DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
            dataSet = (JetRptDataSet) dcLogic.getUsedDataSet(dcLogic.getDataContainer(this, true));
            // A field whose container has no data set is never a summary.
            if (dataSet == null) {
                summaryCache = Boolean.FALSE;
                return false;
            }

            JetUResourceEntity ent;
            String resourceName = null;
            String resourcePath = blColumnName.get();
            // A null, empty or blank path such as "  " falls back to the plain column name.
            if (resourcePath == null || resourcePath.trim().length() == 0) {
                resourceName = columnName.get();
            } else {
                BLNode refNode = ObjectLogicFactory.getDataSetLogic().getRefDataElement(dataSet, resourcePath);
                if (refNode == null) {
                    summaryCache = Boolean.FALSE;
                    return false;
                }
                // When the node is not a DataElementInfo, resourceName stays null and the lookup
                // below is made with null.
                if (refNode instanceof DataElementInfo) {
                    DataElementInfo refBean = (DataElementInfo) refNode;
                    if (refBean.getElementType() == 5) {
                        summaryCache = Boolean.TRUE;
                        return true;
                    }

                    resourceName = refBean.getRefMappingName();
                }

            }

            // Only a JetUSummary counts; any other entity, or none, gives false.
            ent = (JetUResourceEntity) dataSet.getResourceByName(resourceName);
            if (ent instanceof JetUSummary) {
                summaryCache = Boolean.TRUE;
                return true;
            } else {
                summaryCache = Boolean.FALSE;
                return false;
            }
        }

        return summaryCache.booleanValue();


    }

    /**
     * Returns the group-by list of the formula that the field's own data source holds under
     * sNColumnName; null when there is no data source or no such formula.
     */
    public Vector getGroupByVector() {
        JetRptDataSource ds = dataSource.get();
        Vector retVal = null;
        if (ds != null) {
            JetRptFormula formula = ds.getFormula(sNColumnName);
            if (formula != null) {
                retVal = formula.getGroupByVector();
            }
        }
        return retVal;
    }

    @Override
    public String getInstancePrefix() {
        return getDspFldName();
    }

    /**
     * Uses the display name with its original case and falls back to "DBField" when it is null or
     * empty, for example before a column has been set.
     */
    protected String getDspFldName() {
        String fldName = null;
        fldName = sDisColumnName;
        if (fldName == null || fldName.length() == 0) {
            fldName = "DBField";
        }
        return fldName;
    }

    @Override
    public String getPrefix() {
        // The prefix text comes from JResource under the key DBField.
        String retValue = JResource.getMessage(("DBField"));
        return retValue;
    }

    @Override
    protected boolean addToDatasource() {
        return true;
    }

    /**
     * Walks up the parent chain to the nearest JetRptSection; if the chain ends first, an Error is
     * thrown rather than null returned.
     */
    public JetRptSection getTheParentSection() {
        Object obj = this.getParent();
        while (obj != null && !(obj instanceof JetRptSection)) {
            obj = ((JetObject) obj).getParent();
        }
        if (obj == null) {
            throw new Error("Error parent! the object is " + this);
        }
        return (JetRptSection) obj;
    }

    @Override
    public boolean canSummary() {
        // The data source name, query name and universe come from the JetRptDataSet that
        // ReportTools finds, or else from the field's own data source property, returning false if
        // that is unset. If any of the three is missing the answer is false. A found column can be
        // summarized unless it is already a summary or a formula that reports it cannot be; a
        // column not found gives false.
        String reName = this.sNColumnName;
        DataSet dataSet = ReportTools.getDataSet(this);
        String dataSourceName = null;
        String queryName = null;
        JetUUniverse u = null;
        if (dataSet != null && dataSet instanceof JetRptDataSet) {
            JetRptDataSet rptDataSet = (JetRptDataSet) dataSet;
            dataSourceName = rptDataSet.getDataSourceName();
            queryName = rptDataSet.getQueryName();
            u = dataSet.getCurrentUniverse();
        } else {
            JetRptDataSource dataSource = this.dataSource.get();
            if (dataSource == null) return false;
            u = dataSource.getUniverse();
            dataSourceName = dataSource.sNSourceName;
            queryName = dataSource.sNQueryName;
        }

        if (u == null || dataSourceName == null || queryName == null) {
            return false;
        }

        JetUResourceEntity entity = u.getResourceByName(dataSourceName, queryName, reName);

        boolean retVal = false;
        if (entity != null) {
            if (entity instanceof JetUSummary) {
                retVal = false;
            } else if (entity instanceof JetUFormula && !((JetUFormula) entity).canSummary()) {
                retVal = false;
            } else {
                retVal = true;
            }
        }
        return retVal;
    }

    @Override
    public boolean beSummary() {
        // Same lookup as canSummary; true only when the column resolves to a JetUSummary.
        String reName = this.sNColumnName;
        DataSet dataSet = ReportTools.getDataSet(this);
        String dataSourceName = null;
        String queryName = null;
        JetUUniverse u = null;
        if (dataSet != null && dataSet instanceof JetRptDataSet) {
            JetRptDataSet rptDataSet = (JetRptDataSet) dataSet;
            dataSourceName = rptDataSet.getDataSourceName();
            queryName = rptDataSet.getQueryName();
            u = dataSet.getCurrentUniverse();
        } else {
            JetRptDataSource dataSource = this.dataSource.get();
            if (dataSource == null) return false;
            u = dataSource.getUniverse();
            dataSourceName = dataSource.sNSourceName;
            queryName = dataSource.sNQueryName;

        }

        if (u == null || dataSourceName == null || queryName == null) {
            return false;

        }
        JetUResourceEntity entity = u.getResourceByName(dataSourceName, queryName, reName);
        boolean retVal = false;
        if (entity != null) {
            if (entity instanceof JetUSummary) {
                retVal = true;
            } else {
                retVal = false;
            }
        }
        return retVal;
    }

    @Override
    public boolean beFormula() {
        // Same lookup as canSummary; true only when the column resolves to a JetUFormula.
        String reName = this.sNColumnName;
        DataSet dataSet = ReportTools.getDataSet(this);
        String dataSourceName = null;
        String queryName = null;
        JetUUniverse u = null;
        if (dataSet != null && dataSet instanceof JetRptDataSet) {
            JetRptDataSet rptDataSet = (JetRptDataSet) dataSet;
            dataSourceName = rptDataSet.getDataSourceName();
            queryName = rptDataSet.getQueryName();
            u = dataSet.getCurrentUniverse();
        } else {
            JetRptDataSource dataSource = this.dataSource.get();
            if (dataSource == null) return false;
            u = dataSource.getUniverse();
            dataSourceName = dataSource.sNSourceName;
            queryName = dataSource.sNQueryName;
        }
        if (u == null || dataSourceName == null || queryName == null) {
            return false;
        }
        JetUResourceEntity entity = u.getResourceByName(dataSourceName, queryName, reName);
        boolean retVal = false;
        if (entity != null) {
            if (entity instanceof JetUFormula) {
                retVal = true;
            } else {
                retVal = false;
            }
        }
        return retVal;
    }

    @Override
    public String getFunction() {
        // Unlike the three methods above, this looks the column up with getMaterialByName by data
        // source name only; no query name is used. It returns the aggregate function of a summary
        // column and null for any other column or when the context is missing.
        String aggregateType = null;

        String reName = this.sNColumnName;
        DataSet dataSet = ReportTools.getDataSet(this);
        String dataSourceName = null;
        JetUUniverse u = null;
        if (dataSet != null && dataSet instanceof JetRptDataSet) {
            JetRptDataSet rptDataSet = (JetRptDataSet) dataSet;
            dataSourceName = rptDataSet.getDataSourceName();
            u = dataSet.getCurrentUniverse();
        } else {
            JetRptDataSource dataSource = this.dataSource.get();
            if (dataSource == null) return aggregateType;
            u = dataSource.getUniverse();
            dataSourceName = dataSource.sNSourceName;

        }

        if (u == null || dataSourceName == null) {
            return aggregateType;
        }
        JetUResourceEntity entity = u.getMaterialByName(dataSourceName, reName);

        if (entity != null) {
            if (entity instanceof JetUSummary) {
                aggregateType = ((JetUSummary) entity).function.get();
            }
        }

        return aggregateType;
    }

    public String getSumFldName() {
        // Same lookup as getFunction; returns the summary's field name, else null.
        String sumFldName = null;

        String reName = this.sNColumnName;
        DataSet dataSet = ReportTools.getDataSet(this);
        String dataSourceName = null;
        JetUUniverse u = null;
        if (dataSet != null && dataSet instanceof JetRptDataSet) {
            JetRptDataSet rptDataSet = (JetRptDataSet) dataSet;
            dataSourceName = rptDataSet.getDataSourceName();
            u = dataSet.getCurrentUniverse();
        } else {
            JetRptDataSource dataSource = this.dataSource.get();
            if (dataSource == null) return sumFldName;
            u = dataSource.getUniverse();
            dataSourceName = dataSource.sNSourceName;
        }

        if (u == null || dataSourceName == null) {
            return sumFldName;
        }
        JetUResourceEntity entity = u.getMaterialByName(dataSourceName, reName);

        if (entity != null) {
            if (entity instanceof JetUSummary) {
                sumFldName = ((JetUSummary) entity).fldName.get();
            }
        }

        return sumFldName;
    }

    public String getGroupByFld() {
        // Same lookup as getFunction; returns the summary's group-by field, else null.
        String retValue = null;
        String reName = this.sNColumnName;
        DataSet dataSet = ReportTools.getDataSet(this);
        String dataSourceName = null;
        JetUUniverse u = null;
        if (dataSet != null && dataSet instanceof JetRptDataSet) {
            JetRptDataSet rptDataSet = (JetRptDataSet) dataSet;
            dataSourceName = rptDataSet.getDataSourceName();
            u = dataSet.getCurrentUniverse();
        } else {
            JetRptDataSource dataSource = this.dataSource.get();
            if (dataSource == null) return retValue;
            u = dataSource.getUniverse();
            dataSourceName = dataSource.sNSourceName;
        }

        if (u == null || dataSourceName == null) {
            return retValue;
        }
        JetUResourceEntity entity = u.getMaterialByName(dataSourceName, reName);
        if (entity != null) {
            if (entity instanceof JetUSummary) {
                retValue = ((JetUSummary) entity).groupbyFld.get();
            }
        }
        return retValue;

    }


    public void afterInit() {
        // The data source property is set before getFunction runs because getFunction falls back
        // to it when ReportTools finds no JetRptDataSet.
        JetRptDataSource rptDataSource = getRptDataSource();
        dataSource.setObject(rptDataSource);
        qualifyName.set(this.getQualifyName());
        // The anchor default is filled only when unset: a summary column with a function gets
        // true, every other column false, and an explicit value is left alone. super.afterInit
        // runs last, after these values are in place.
        if (anchor.isNull()) {
            String jFunct = getFunction();
            if (jFunct != null) {
                anchor.set(true);
            } else {
                anchor.set(false);
            }
        }

        super.afterInit();
    }

    public String getFldName() {
        return sNColumnName;
    }

    @Override
    public boolean getSuppressedIfNull(JRObjectResult rSet) {
        // Without a change-by formula the static flag is returned; otherwise the formula named in
        // cFSuppressedIfNull is evaluated against the result set, with the static flag as its
        // default.
        if (!bFSuppressedIfNull) {
            return bNSuppressedIfNull;
        }
        return rSet.getBoolean(cFSuppressedIfNull, bNSuppressedIfNull);
    }

    @Override
    public boolean getSuppressedIfNull(JRObjectResult rSet, Record dataRec) {
        // Same rule, but the formula is evaluated for the given record.
        if (!bFSuppressedIfNull) {
            return bNSuppressedIfNull;
        }
        return rSet.getBoolean(cFSuppressedIfNull, dataRec, bNSuppressedIfNull);
    }

    @Override
    public String getDisplayNull(JRObjectResult rSet) {
        // Without a change-by formula the static text is returned; otherwise the formula is
        // evaluated, with the static text as default.
        if (!bFDisplayNull) {
            return sNDisplayNull;
        }
        return rSet.getString(cFDisplayNull, sNDisplayNull);
    }

    public String getColumnName(JRObjectResult rSet) {
        // The result set is not used: the static column name is returned even when bFColumnName is
        // set.
        return sNColumnName;
    }

    public boolean getColumnNameChBy(){
        // Reports only whether setChangeBy registered a formula for ColumnName.
        return bFColumnName;
    }


    @Override
    public String getDisplayNull(JRObjectResult rSet, Record dataRec) {
        if (!bFDisplayNull) {
            // Same rule as the single-argument form, evaluated for the given record.
            return sNDisplayNull;
        }
        return rSet.getString(cFDisplayNull, dataRec, sNDisplayNull);
    }


    public void setInt(String name, int size, int scaleWidth) {
        // Only SuppressedIfNull is handled here: any nonzero size means true, so 0 gives false and
        // 1 or -1 gives true. DisplayNull and ColumnName are in propIds but fall through the
        // switch, so they are neither stored nor passed to the superclass; names outside propIds
        // go to the superclass.
        boolean b = false;
        Object obj = propIds.get(name);
        if (obj != null) {
            switch (((Integer) propIds.get(name)).intValue()) {
                case 32:
                    bNSuppressedIfNull = size == 0 ? false : true;
                    b = true;
                    return;
            }
        } else if (!b)
            super.setInt(name, size, scaleWidth);
    }

    public void setPrimUnit(String name, String value) {
        // ColumnName keeps two forms: a value of "Order_Id" is stored as "ORDER_ID" in
        // sNColumnName for lookups and as "Order_Id" in sDisColumnName for display, then
        // registered through addPrimByF; value must be non-null here. DisplayNull is stored as
        // given, and SuppressedIfNull falls through with no effect.
        boolean b = false;
        Object obj = propIds.get(name);
        if (obj != null) {
            switch (((Integer) propIds.get(name)).intValue()) {
                case 45:
                    sNColumnName = value.toUpperCase();
                    sDisColumnName = value;
                    addPrimByF(value, 45);
                    b = true;
                    return;
                case 44:
                    this.sNDisplayNull = value;
                    b = true;
                    return;
            }
        } else if (!b)
            super.setPrimUnit(name, value);
    }

    public void setChangeBy(String name, String value) {
        boolean b = false;
        int proper = 0;
        Object obj = propIds.get(name);
        if (obj != null) {
            proper = ((Integer) obj).intValue();
            // Each case records the formula name and sets the matching flag, so the getters
            // evaluate the formula instead of returning the static value.
            switch (((Integer) propIds.get(name)).intValue()) {
                case 32:
                    bFSuppressedIfNull = true;
                    this.cFSuppressedIfNull = value;
                    b = true;
                    break;
                case 44:
                    bFDisplayNull = true;
                        this.cFDisplayNull = value;
                    b = true;
                    break;
                case 45:
                    bFColumnName = true;
                        this.cFColumnName = value;
                    b = true;
                    break;
            }
        }
        if (!b) {
            super.setChangeBy(name, value);
        }
        // Runs for every name, superclass ones included, with id 0 when the name is not one of the
        // three in propIds.
        addPrimByF(value, proper);
    }

    public short writePrim(short proerSize, HashVector propVec,
	        DataOutput writer) throws IOException {
        // The superclass writes first and returns the next free index; each property is written
        // under its index in propVec, and the next free index is taken when none exists. Example:
        // the superclass returns 10 and neither entry exists, so DisplayNull gets 10, ColumnName
        // 11, and 12 is returned.
        proerSize = super.writePrim(proerSize, propVec, writer);
        Short s;
        s = (Short)propVec.get("DisplayNull");
        // Media fields skip DisplayNull entirely, so it takes no index for them.
        if(!(this instanceof JetRptMediaField)){
            if(s == null)
            {
                s = new Short(proerSize++);
                propVec.put("DisplayNull", s);
            }
            WriterTool.writePrimString(s, bFDisplayNull, sNDisplayNull,
                    cFDisplayNull, writer);
        }
        s = (Short)propVec.get("ColumnName");
        if(s == null)
        {
            s = new Short(proerSize++);
            propVec.put("ColumnName", s);
        }
        // ColumnName is always written as a plain value with the change-by flag false and no
        // formula, even when setChangeBy registered one.
        WriterTool.writePrimString(s, false, sNColumnName, null, writer);
	    return proerSize;
    }

    @Override
    public HashMap getIndecialMap() {
        // Own names get indexes that continue after the superclass map's size, in the order below,
        // so reordering them shifts every later index. Example: with 40 superclass entries,
        // DataSource gets 40 and DisplayNull, the nineteenth own name, gets 58.
        if (indexMap != null)
            return indexMap;
        indexMap = new HashMap();
        HashMap indMap = super.getIndecialMap();
        indexMap.putAll(indMap);
        int size = indMap.size();
        indexMap.put("DataSource", new Integer(size++));
        indexMap.put("ValueDelimiter", new Integer(size++));
        indexMap.put("attLabel", new Integer(size++));
        indexMap.put("__isModifyWidth", new Integer(size++));
        indexMap.put("QualifyName", new Integer(size++));

        indexMap.put("Title", new Integer(size++));
        indexMap.put("Bind", new Integer(size++));
        indexMap.put("Next", new Integer(size++));
        indexMap.put("Prev", new Integer(size++));
        indexMap.put("CacheValue", new Integer(size++));

        indexMap.put("BLColumnName", new Integer(size++));
        indexMap.put("RuntimeColumnName", new Integer(size++));
        indexMap.put("FilterOptions", new Integer(size++));
        indexMap.put("ForTable", new Integer(size++));

        indexMap.put("DrillToDetail", new Integer(size++));
        indexMap.put("DataMappingFile", new Integer(size++));
        indexMap.put("ColumnName", new Integer(size++));
        indexMap.put("SuppressedIfNull", new Integer(size++));
        indexMap.put("DisplayNull", new Integer(size++));

        return indexMap;
    }

    private void initProperties() {
        // Each property is registered under its name with its default; for example ValueDelimiter
        // starts as " LF", CacheValue and DrillToDetail as true, ForTable and isModifyWidth as
        // false.
        dataSource = new JetRptDataSourceProperty(this, "DataSource");
        valueDelimiter = new JetString(this, "ValueDelimiter", " LF");
        attLabel = new JetString(this, "attLabel");
        isModifyWidth = new JetBoolean(this, "__isModifyWidth", false);
        qualifyName = new JetString(this, "QualifyName");
        title = new JetReference(this, "Title");
        bind = new JetReference(this, "Bind");
        next = new JetReference(this, "Next");
        prev = new JetReference(this, "Prev");
        cacheValue = new JetBoolean(this, "CacheValue", true);
        blColumnName = new JetBLColumnName(this, "BLColumnName", null);
        runtimeColumnName = new JetString(this, "RuntimeColumnName");
        filterOptions = new JetMultiValue(this, "FilterOptions");
        forTable = new JetBoolean(this, "ForTable", false);
        drillToDetail = new JetBoolean(this, "DrillToDetail", true);
        dataMappingFile = new JetString(this, "DataMappingFile");

        // Five filter options are added, all enabled, in the order given; the property cannot be
        // changed by change-by formulas.
        filterOptions.addItem(0, true);
        filterOptions.addItem(2, true);
        filterOptions.addItem(3, true);
        filterOptions.addItem(1, true);
        filterOptions.addItem(4, true);
        filterOptions.setCanChangeByOthers(false);
        dataMappingFile.setCanChangeByOthers(false);
        dataMappingFile.setEditorType(JetString.COMBO_EDITOR);
        attLabel.setTransient(true);
        isModifyWidth.setTransient(true);
        cacheValue.setCanChangeByOthers(false);

        // The DBField style becomes the default and the first entry of the style list: a list is
        // created when none exists, and the style is inserted at position 0 only when missing, so
        // it is never added twice.
        style.setDefault(JRObjectTemplate.DBFIELD_STL);
        if (style.getList() == null) {
            Vector styles = new Vector();
            styles.add(JRObjectTemplate.DBFIELD_STL);
            style.setList(styles);
        } else {
            if (!style.getList().contains(JRObjectTemplate.DBFIELD_STL))
                style.getList().insertElementAt(JRObjectTemplate.DBFIELD_STL, 0);
        }
    }

    private void initEditableProperties() {
        // Once this runs displayNull is non-null, so toPrimitive stops returning early; it starts
        // as an empty string.
        columnName = new JetColumnName(this, "ColumnName");
        suppressedIfNull = new JetBoolean(this, "SuppressedIfNull",
                false);
        displayNull = new JetString(this, "DisplayNull");
        displayNull.set("");

        // Editor type and edit flag match the values the constructor puts in iColNameEdType and
        // iColNameEdFlag.
        columnName.setEditorType(JetProperty.DBCOL_EDITOR);
        columnName.setEditFlag(2);
        columnName.setCanChangeByOthers(false);

        suppressedIfNull.setTransient(false);
    }

    @Override
    public HashVector getPropGrpsDesc() {
            // The static group table is passed through specialCaseOfPropGrps on every call.
            return specialCaseOfPropGrps(propGroups);
        }


    /**
     * Maps each editor group name to its ordered list of property names; filled once by the static
     * block below.
     */
    private final static HashVector propGroups = new HashVector(10);

    static {
        // The sizes given to each Vector are initial capacities only; the Vector grows if more
        // names are added.
        String key = null;
        Vector v = null;
        key = "Geometry";
        v = new Vector(4);
        v.add("X");
        v.add("Y");
        v.add("Width");
        v.add("Height");
        propGroups.put(key, v);
        key = "Color";
        v = new Vector(2);
        v.add("Background");
        v.add("Foreground");

        propGroups.put(key, v);
        //CSS
        key = "CSS";
        v = new Vector(3);
        v.add("Style");
        v.add("id");
        v.add("class");

        propGroups.put(key, v);
        
        //Excel
        key = "Excel";
        v = new Vector(2);
        v.add("ColumnIndex");
        v.add("RowIndex");

        propGroups.put(key, v);
        
        // padding
        key = "Padding";
        v = new Vector(4);
        v.add("padding-top");
        v.add("padding-bottom");
        v.add("padding-left");

        v.add("padding-right");
        propGroups.put(key, v);

        key = "Border";
        v = new Vector(8);
        v.add("BorderWidth");
        v.add("TopLine");
        v.add("BottomLine");
        v.add("LeftLine");

        v.add("RightLine");
        v.add("Shadow");
        v.add("BorderColor");
        v.add("ShadowColor");
        propGroups.put(key, v);
        key = "Pattern";
        v = new Vector(2);
        v.add("PatternColor");
        v.add("PatternStyle");

        propGroups.put(key, v);
        key = "TextFormat";
        v = new Vector(13);

        v.add("FontFace");
        v.add("FontSize");
        v.add("Bold");
        v.add("Italic");
        v.add("StrikeOut");

        v.add("Underline");

        v.add("Format");
        v.add("AutoFit");

        v.add("MaxWidth");
        v.add("WordWrap");
        v.add("TransWhileToHtml");

        v.add("VerticalAlignment");
        v.add("HorizontalAlignment");
        propGroups.put(key, v);
        // Others holds this class's own properties, such as ColumnName, DisplayNull,
        // SuppressedIfNull, ValueDelimiter and CacheValue, alongside inherited ones.
        key = "Others";
        v = new Vector(23);
        v.add("position");
        v.add("ExportToDHTML");
        v.add("Invisible");
        v.add("Suppressed");

        v.add("SuppressedIfNoRecords");
        v.add("RecordLocation");
        v.add("ExportToCSV");
        v.add("ExportToXLS");

        v.add("Link");
        v.add("EnableHyperlinkOnPDF");
        v.add("EnableHyperlinkOnExcel");
        v.add("EnableHyperlinkOnHTML");

        v.add("DetailReport");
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
        v.add("ExportToPDF");

        propGroups.put(key, v);
        key = "TOC";
        v = new Vector(2);
        v.add("TOCAnchor");
        v.add("AnchorDispValue");

        propGroups.put(key, v);

        // Accessibility lists the external HTML attributes and descriptions shown together in the
        // editor.
        key = "Accessibility";
        v = new Vector(10);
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
        propGroups.put(key, v);

    }
}
