/*
 * Models a subreport element in a report layout: it names the report file to run, holds link,
 * parameter-link and return-value children, and carries three primitive properties of its own
 * (Report, SuppressEmpty, Embedded) besides the inherited ones. Values reach the plain sN and bN
 * fields in one of two ways. toPrimitive copies them from the editable property objects, which
 * exist only after setEditable. setPrimUnit, setInt and setChangeBy set them directly. A cF field
 * names a formula that, when its bF flag is set, decides the boolean at run time. writePrim
 * serializes these fields and the getters taking a JRObjectResult evaluate them, while static
 * tables map property names to indexes and to editor groups.
 */
package jet.report;

import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetMappingTable;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetURLCommand;
import jet.controls.JetVector;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptSubReport extends JetRptDataContainer {
    public JetString reportSet;
    public JetString view;
    public JetString subDispName;
    public JetBoolean onNewSheet;
    public JetString sheetName;
    public JetBoolean paramListAuto;
    public JetString security;
    public JetString sourceName;
    public JetString queryName;
    public JetString report;
    public JetBoolean suppressEmpty;
    public JetBoolean embedded;
    /**
     * Each bF flag is true when the formula named by the matching cF field decides the value. The
     * bN field is then only the fallback passed to the evaluation; otherwise it is the value
     * itself.
     */
    public boolean bFSuppressEmpty = false;
    public boolean bFEmbedded = false;
    public String cFSuppressEmpty;
    public String cFEmbedded;
    /**
     * Report file name; afterInit cuts it down to its last path element.
     */
    public String sNReport = "";
    public boolean bNSuppressEmpty = true;
    public boolean bNEmbedded = false;
    /**
     * Set to 1 by the no-argument constructor and to 2 by the data constructor. setEditable copies
     * sNReport into the report property only in mode 2.
     */
    private short creationMode;
    private boolean primPropsLoaded = false;
    /**
     * Filled once, lazily, by getPrimProp.
     */
    private Hashtable primProps = new Hashtable();
    /**
     * Maps the three own property names to 8, 9 and 10, the values that the switch statements
     * below test.
     */
    private static Hashtable primPropIndexes;
    public JetVector vAvlGroupFields;
    public JetMappingTable vAvlGrpFldsMap;
    public JetString importParamValues;
    public JetBoolean cache;
    public JetNumber recordsPerPage;
    public JetNumber maxPageNumber;
    /**
     * Property name to position, returned by getIndecialMap and filled in the static block.
     */
    private static final HashMap indexMap;
    /**
     * Editor property groups, returned by getPropGrpsDesc only when the object is editable.
     */
    private static final HashVector propGroups;
    /**
     * These Class objects are resolved on first use by the child filters and then reused.
     */
    static Class subLinkContainerClass;
    static Class paramLinkClass;
    static Class subReturnValueContainerClass;
    
    public JetRptSubReport() {
        this.initFields();
        // The default size is convertSize(600) by convertSize(80), and the object type is 33.
        this.iNWidth = JRObjectTemplate.convertSize(600);
        this.iNHeight = JRObjectTemplate.convertSize(80);
        this.setObjectType(33);
        // primProSize grows by 4, and writePrim below writes four primitives beyond those of the
        // superclass.
        this.primProSize += 4;
        this.creationMode = 1;
    }
    
    /**
     * Builds a subreport from a report name and three child vectors (see setData), then switches
     * to creation mode 2.
     */
    public JetRptSubReport(final String s, final Vector vector, final Vector vector2, final Vector vector3) {
        this();
        this.setData(s, vector, vector2, vector3);
        this.creationMode = 2;
        // After setData, this repeats the style defaulting that initFields already did, so
        // SUBREPORT_STL stays the default and stays in the list.
        this.style.setDefault(JRObjectTemplate.SUBREPORT_STL);
        if (this.style.getList() == null) {
            final Vector list = new Vector();
            list.add(JRObjectTemplate.SUBREPORT_STL);
            this.style.setList(list);
        }
        else if (!this.style.getList().contains(JRObjectTemplate.SUBREPORT_STL)) {
            this.style.getList().insertElementAt(JRObjectTemplate.SUBREPORT_STL, 0);
        }
    }
    
    /**
     * Null vectors are skipped. Elements of the first two vectors must be JetRptSubLink and
     * elements of the third must be JetRptSubReturnValue, or the cast throws ClassCastException.
     */
    public void setData(final String sNReport, final Vector vector, final Vector vector2, final Vector vector3) {
        this.sNReport = sNReport;
        if (vector != null) {
            for (int i = 0; i < vector.size(); ++i) {
                this.add((JetRptSubLink) vector.elementAt(i));
            }
        }
        if (vector2 != null) {
            for (int j = 0; j < vector2.size(); ++j) {
                this.add((JetRptSubLink) vector2.elementAt(j));
            }
        }
        if (vector3 != null) {
            for (int k = 0; k < vector3.size(); ++k) {
                this.add((JetRptSubReturnValue) vector3.elementAt(k));
            }
        }
    }
    
    /**
     * On the first call this takes the superclass table and adds the three own names with indexes
     * 8, 9 and 10. Later calls return that same table without touching the superclass.
     */
    public Hashtable getPrimProp() {
        if (!this.primPropsLoaded) {
            this.primPropsLoaded = true;
            this.primProps = super.getPrimProp();
            this.primProps.put("Report", new Integer(8));
            this.primProps.put("SuppressEmpty", new Integer(9));
            this.primProps.put("Embedded", new Integer(10));
        }
        return this.primProps;
    }
    
    /**
     * The report, suppressEmpty and embedded properties are created here rather than in the
     * constructor, so they stay null until this runs.
     */
    public void setEditable() {
        super.setEditable();
        this.initReportFields();
        // Only objects built from data (mode 2) have a name to show, so only they copy sNReport
        // into the new report property.
        if (this.creationMode == 2) {
            this.report.set(this.sNReport);
        }
    }
    
    /**
     * Copies one editable property, chosen by name, into the plain fields. While embedded is null,
     * which is before setEditable, the call does nothing at all, not even the superclass
     * conversion.
     */
    public void toPrimitive(final String s) {
        if (this.embedded != null) {
            boolean b = false;
            String s2 = null;
            boolean b2 = false;
            final Integer n = (Integer) JetRptSubReport.primPropIndexes.get(s);
            // A name outside Report, SuppressEmpty and Embedded is handled by the superclass
            // alone.
            if (n == null) {
                super.toPrimitive(s);
                return;
            }
            switch (n) {
                case 8: {
                    // Report has no formula form, so only its value is copied.
                    this.sNReport = this.report.get();
                    b = true;
                    break;
                }
                case 9: {
                    this.bNSuppressEmpty = this.suppressEmpty.get();
                    // A non-null change-by object switches the boolean into formula mode. For
                    // example, SuppressEmpty bound to formula F gives bFSuppressEmpty true and
                    // later addPrimByF(F, 9).
                    this.cFSuppressEmpty = (String) this.suppressEmpty.getChangeByObject();
                    this.bFSuppressEmpty = (this.cFSuppressEmpty != null);
                    if (this.bFSuppressEmpty) {
                        s2 = this.cFSuppressEmpty;
                    }
                    b = true;
                    break;
                }
                case 10: {
                    this.bNEmbedded = this.embedded.get();
                    this.cFEmbedded = (String) this.embedded.getChangeByObject();
                    this.bFEmbedded = (this.cFEmbedded != null);
                    if (this.bFEmbedded) {
                        s2 = this.cFEmbedded;
                    }
                    b = true;
                    break;
                }
            }
            // The formula is registered only when one is bound, using the property index as the
            // key.
            if (s2 != null) {
                this.addPrimByF(s2, n);
            }
        }
    }
    
    public void afterInit() {
        super.afterInit();
        // Keeps only the last path element, in both the plain field and, if it exists, the report
        // property. For example, reports/orders.cls becomes orders.cls where / is the separator.
        final File file = new File(this.sNReport);
        if (this.report != null) {
            this.report.set(file.getName());
        }
        this.sNReport = file.getName();
    }
    
    public Vector getAvlGroupFields() {
        return this.vAvlGroupFields.get();
    }
    
    public void setAvlGroupFields(final Vector vector) {
        // A null vector is replaced by an empty one, so this setter never stores null.
        this.vAvlGroupFields.set((vector == null) ? new Vector(3) : vector);
    }
    
    public void setParamListAuto(final boolean b) {
        this.paramListAuto.set(b);
    }
    
    public void setImportParamValues(final String s) {
        this.importParamValues.set(s);
    }
    
    /**
     * Derives an instance name from the report file name. It drops everything up to the last
     * File.separator and passes the rest to Env.getFileName with argument 6.
     */
    public String getInstancePrefix() {
        String s = "";
        String substring = this.sNReport;
        // sNReport must not be null here. Its initial empty string has no separator and goes
        // straight to Env.getFileName.
        final int lastIndex = this.sNReport.lastIndexOf(File.separator);
        if (lastIndex > -1) {
            substring = substring.substring(lastIndex + 1);
        }
        s = Env.getFileName(substring, 6);
        // Falls back to the fixed name Subreport when Env.getFileName gives null or an empty
        // string.
        if (s == null || s.length() == 0) {
            s = "Subreport";
        }
        return s;
    }
    
    public String getPrefix() {
        return JResource.getMessage("Subreport");
    }
    
    /**
     * The result argument is not read, because the report name never has a formula and is always
     * the static value.
     */
    public String getReport(final JRObjectResult jrObjectResult) {
        return this.sNReport;
    }
    
    public boolean getSuppressEmpty(final JRObjectResult jrObjectResult) {
        // With a formula bound, the result object evaluates it and receives the static value as
        // its default; otherwise the static value is returned unchanged.
        return this.bFSuppressEmpty ? jrObjectResult.getBoolean(this.cFSuppressEmpty, this.bNSuppressEmpty) : this.bNSuppressEmpty;
    }
    
    public boolean getEmbedded(final JRObjectResult jrObjectResult) {
        return this.bFEmbedded ? jrObjectResult.getBoolean(this.cFEmbedded, this.bNEmbedded) : this.bNEmbedded;
    }
    
    public boolean getSuppressEmpty(final JRObjectResult jrObjectResult, final Record record) {
        // Same rule as the single-argument form, but the formula is evaluated against the given
        // record.
        return this.bFSuppressEmpty ? jrObjectResult.getBoolean(this.cFSuppressEmpty, record, this.bNSuppressEmpty) : this.bNSuppressEmpty;
    }
    
    public boolean getEmbedded(final JRObjectResult jrObjectResult, final Record record) {
        return this.bFEmbedded ? jrObjectResult.getBoolean(this.cFEmbedded, record, this.bNEmbedded) : this.bNEmbedded;
    }
    
    /**
     * Sets SuppressEmpty or Embedded from an int, where any nonzero value means true: 0 gives
     * false and 2 gives true. n2 is not read by this class.
     */
    public void setInt(final String s, final int n, final int n2) {
        boolean b = false;
        Integer n3 = 0;
        final Integer n4 = (Integer) JetRptSubReport.primPropIndexes.get(s);
        if (n4 != null) {
            n3 = n4;
        }
        else {
            super.setInt(s, n, n2);
        }
        switch (n3) {
            case 9: {
                this.bNSuppressEmpty = (n != 0);
                b = true;
                break;
            }
            case 10: {
                this.bNEmbedded = (n != 0);
                b = true;
                break;
            }
        }
        // Names that this switch does not handle, including Report, reach super.setInt.
        if (!b) {
            super.setInt(s, n, n2);
        }
    }
    
    /**
     * Only Report is handled here, and its string becomes the report name. Every other name goes
     * to the superclass.
     */
    public void setPrimUnit(final String s, final String sNReport) {
        boolean b = false;
        Integer i = 0;
        final Integer n = (Integer) JetRptSubReport.primPropIndexes.get(s);
        if (n != null) {
            i = n;
        }
        else {
            super.setPrimUnit(s, sNReport);
        }
        switch (i) {
            case 8: {
                this.sNReport = sNReport;
                b = true;
                break;
            }
        }
        if (!b) {
            super.setPrimUnit(s, sNReport);
        }
    }
    
    /**
     * Binds SuppressEmpty or Embedded to a formula name, despite the parameter name, and sets the
     * matching flag so the getters evaluate that formula.
     */
    public void setChangeBy(final String s, final String cfSuppressEmpty) {
        boolean b = false;
        Integer i = 0;
        final Integer n = (Integer) JetRptSubReport.primPropIndexes.get(s);
        if (n != null) {
            i = n;
        }
        else {
            super.setChangeBy(s, cfSuppressEmpty);
        }
        switch (i) {
            case 9: {
                this.bFSuppressEmpty = true;
                this.cFSuppressEmpty = cfSuppressEmpty;
                b = true;
                break;
            }
            case 10: {
                this.bFEmbedded = true;
                this.cFEmbedded = cfSuppressEmpty;
                b = true;
                break;
            }
        }
        if (!b) {
            super.setChangeBy(s, cfSuppressEmpty);
        }
        else {
            // Registers the formula under the property index, 9 or 10, just as toPrimitive does.
            this.addPrimByF(cfSuppressEmpty, i);
        }
    }
    
    /**
     * n is the next free primitive index. After the superclass writes its own primitives, each of
     * the four names reuses any index already stored in hashVector, or else takes n and advances
     * it. For example, if super returns 12 and none of the names is stored yet, Suppressed gets
     * 12, Report 13, SuppressEmpty 14 and Embedded 15, and 16 is returned.
     */
    public short writePrim(short n, final HashVector hashVector, final DataOutput dataOutput) throws IOException {
        n = super.writePrim(n, hashVector, dataOutput);
        Short n2 = (Short) hashVector.get("Suppressed");
        if (n2 == null) {
            n2 = (short) (n++);
            hashVector.put("Suppressed", n2);
        }
        // Suppressed and its fields come from the superclass but are written here.
        WriterTool.writePrimBool(n2, this.bFSuppressed, this.bNSuppressed, this.cFSuppressed, dataOutput);
        Short n3 = (Short) hashVector.get("Report");
        if (n3 == null) {
            n3 = (short) (n++);
            hashVector.put("Report", n3);
        }
        // Report is written with the formula flag false and no formula name.
        WriterTool.writePrimString(n3, false, this.sNReport, null, dataOutput);
        Short n4 = (Short) hashVector.get("SuppressEmpty");
        if (n4 == null) {
            n4 = (short) (n++);
            hashVector.put("SuppressEmpty", n4);
        }
        WriterTool.writePrimBool(n4, this.bFSuppressEmpty, this.bNSuppressEmpty, this.cFSuppressEmpty, dataOutput);
        Short n5 = (Short) hashVector.get("Embedded");
        if (n5 == null) {
            n5 = (short) (n++);
            hashVector.put("Embedded", n5);
        }
        WriterTool.writePrimBool(n5, this.bFEmbedded, this.bNEmbedded, this.cFEmbedded, dataOutput);
        // The returned index is where the next writer must continue numbering.
        return n;
    }
    
    /**
     * Collects children whose class is exactly JetRptSubLinkContainer. Subclasses do not match,
     * because the classes are compared with ==.
     */
    public List getSubLinkContainers() {
        final Vector vector = new Vector();
        final Vector children = this.getChildren();
        for (int i = 0; i < children.size(); ++i) {
            final Object element = children.get(i);
            if (element.getClass() == ((JetRptSubReport.subLinkContainerClass == null) ? (JetRptSubReport.subLinkContainerClass = loadClass("jet.report.JetRptSubLinkContainer")) : JetRptSubReport.subLinkContainerClass)) {
                vector.add(element);
            }
        }
        return vector;
    }
    
    /**
     * Same exact-class filter, here for JetRptParamLink children.
     */
    public List getParameterLinks() {
        final Vector vector = new Vector();
        final Vector children = this.getChildren();
        for (int i = 0; i < children.size(); ++i) {
            final Object element = children.get(i);
            if (element.getClass() == ((JetRptSubReport.paramLinkClass == null) ? (JetRptSubReport.paramLinkClass = loadClass("jet.report.JetRptParamLink")) : JetRptSubReport.paramLinkClass)) {
                vector.add(element);
            }
        }
        return vector;
    }
    
    /**
     * Same exact-class filter, here for JetRptSubReturnValueContainer children.
     */
    public List getSubReturnValueContainers() {
        final Vector vector = new Vector();
        final Vector children = this.getChildren();
        for (int i = 0; i < children.size(); ++i) {
            final Object element = children.get(i);
            if (element.getClass() == ((JetRptSubReport.subReturnValueContainerClass == null) ? (JetRptSubReport.subReturnValueContainerClass = loadClass("jet.report.JetRptSubReturnValueContainer")) : JetRptSubReport.subReturnValueContainerClass)) {
                vector.add(element);
            }
        }
        return vector;
    }
    
    public HashMap getIndecialMap() {
        return JetRptSubReport.indexMap;
    }
    
    /**
     * Creates the properties that exist in every mode, with these defaults: ParamListAuto and
     * Cache true, OnNewSheet false, and RecPerPage and MaxPageNum -1.
     */
    private void initFields() {
        this.reportSet = new JetString(this, "reportSet");
        this.view = new JetString(this, "View");
        this.subDispName = new JetString(this, "SubDisplayName");
        this.onNewSheet = new JetBoolean(this, "OnNewSheet", false);
        this.sheetName = new JetString(this, "SheetName");
        this.paramListAuto = new JetBoolean(this, "ParamListAuto", true);
        this.security = new JetString(this, "SRSecurity");
        this.sourceName = new JetString(this, "SRSourceName");
        this.queryName = new JetString(this, "SRQueryName");
        this.vAvlGroupFields = new JetVector(this, "AvlGroupFields");
        this.vAvlGrpFldsMap = new JetMappingTable(this, "AvlGrpFieldsMap");
        // ImportParamValues is declared as a JetString but built as a JetURLCommand.
        this.importParamValues = new JetURLCommand(this, "ImportParamValues");
        this.cache = new JetBoolean(this, "Cache", true);
        this.recordsPerPage = new JetNumber(this, "RecPerPage", -1);
        this.maxPageNumber = new JetNumber(this, "MaxPageNum", -1);
        // SRQueryName, SRSourceName and SRSecurity get edit flag 0 and cannot be changed by
        // others. Cache below is only made unchangeable by others.
        this.queryName.setCanChangeByOthers(false);
        this.queryName.setEditFlag(0);
        this.sourceName.setCanChangeByOthers(false);
        this.sourceName.setEditFlag(0);
        this.security.setCanChangeByOthers(false);
        this.security.setEditFlag(0);
        this.anchor.set(true);
        this.style.setDefault(JRObjectTemplate.SUBREPORT_STL);
        // A missing style list is created holding SUBREPORT_STL alone. A list lacking it gets it
        // inserted first, and a list that already holds it keeps its order.
        if (this.style.getList() == null) {
            final Vector list = new Vector();
            list.add(JRObjectTemplate.SUBREPORT_STL);
            this.style.setList(list);
        }
        else if (!this.style.getList().contains(JRObjectTemplate.SUBREPORT_STL)) {
            this.style.getList().insertElementAt(JRObjectTemplate.SUBREPORT_STL, 0);
        }
        this.cache.setCanChangeByOthers(false);
    }
    
    /**
     * Private and called only from setEditable. It creates the three primitive-backed properties
     * and gives the width and height properties the same 600 by 80 default that the constructor
     * set.
     */
    private void initReportFields() {
        this.report = new JetString(this, "Report");
        this.suppressEmpty = new JetBoolean(this, "SuppressEmpty", true);
        this.embedded = new JetBoolean(this, "Embedded", false);
        this.report.setEditFlag(1);
        this.width.setUnitValue(JRObjectTemplate.convertSize(600));
        this.height.setUnitValue(JRObjectTemplate.convertSize(80));
        // Suppressed is marked as not transient for subreports.
        this.suppressed.setTransient(false);
    }
    
    public HashVector getPropGrpsDesc() {
        return this.bEditable ? JetRptSubReport.propGroups : null;
    }
    
    // Resolves a class by name for the cached class comparisons above.
    static Class loadClass(final String name) {
        try {
            return java.lang.Class.forName(name);
        }
        catch (ClassNotFoundException ex) {
            // A missing class becomes NoClassDefFoundError, an Error, so callers handle no checked
            // exception.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
    static {
        (JetRptSubReport.primPropIndexes = new Hashtable()).put("Report", new Integer(8));
        // With Report at 8, these indexes must match those that getPrimProp adds and those tested
        // by toPrimitive, setInt, setPrimUnit and setChangeBy.
        JetRptSubReport.primPropIndexes.put("SuppressEmpty", new Integer(9));
        JetRptSubReport.primPropIndexes.put("Embedded", new Integer(10));
        // Each of the 86 names gets the next integer in insertion order, from Cache at 0 to
        // ExternalID at 85. Inserting or moving a line renumbers every name after it, and 83 is
        // only the initial capacity.
        indexMap = new HashMap(83);
        int n = 0;
        JetRptSubReport.indexMap.put("Cache", new Integer(n++));
        JetRptSubReport.indexMap.put("border-bottom-width", new Integer(n++));
        JetRptSubReport.indexMap.put("RTFID", new Integer(n++));
        JetRptSubReport.indexMap.put("Suppressed", new Integer(n++));
        JetRptSubReport.indexMap.put("SuppressedIfNoRecords", new Integer(n++));
        JetRptSubReport.indexMap.put("ChildStyle", new Integer(n++));
        JetRptSubReport.indexMap.put("AnchorDispValue", new Integer(n++));
        JetRptSubReport.indexMap.put("reportSet", new Integer(n++));
        JetRptSubReport.indexMap.put("padding-top", new Integer(n++));
        JetRptSubReport.indexMap.put("UDORenderName", new Integer(n++));
        JetRptSubReport.indexMap.put("ExportToXLS", new Integer(n++));
        JetRptSubReport.indexMap.put("RecPerPage", new Integer(n++));
        JetRptSubReport.indexMap.put("SRQueryName", new Integer(n++));
        JetRptSubReport.indexMap.put("padding-bottom", new Integer(n++));
        JetRptSubReport.indexMap.put("LeftLine", new Integer(n++));
        JetRptSubReport.indexMap.put("ExportToCSV", new Integer(n++));
        JetRptSubReport.indexMap.put("border-right-width", new Integer(n++));
        JetRptSubReport.indexMap.put("DisplayName", new Integer(n++));
        JetRptSubReport.indexMap.put("clear", new Integer(n++));
        JetRptSubReport.indexMap.put("SheetName", new Integer(n++));
        JetRptSubReport.indexMap.put("margin-right", new Integer(n++));
        JetRptSubReport.indexMap.put("ImportParamValues", new Integer(n++));
        JetRptSubReport.indexMap.put("Width", new Integer(n++));
        JetRptSubReport.indexMap.put("Shadow", new Integer(n++));
        JetRptSubReport.indexMap.put("Invisible", new Integer(n++));
        JetRptSubReport.indexMap.put("BorderColor", new Integer(n++));
        JetRptSubReport.indexMap.put("Background", new Integer(n++));
        JetRptSubReport.indexMap.put("padding-left", new Integer(n++));
        JetRptSubReport.indexMap.put("ObjectIndex", new Integer(n++));
        JetRptSubReport.indexMap.put("Embedded", new Integer(n++));
        JetRptSubReport.indexMap.put("SRSecurity", new Integer(n++));
        JetRptSubReport.indexMap.put("TopLine", new Integer(n++));
        JetRptSubReport.indexMap.put("ShadowColor", new Integer(n++));
        JetRptSubReport.indexMap.put("Y", new Integer(n++));
        JetRptSubReport.indexMap.put("float", new Integer(n++));
        JetRptSubReport.indexMap.put("X", new Integer(n++));
        JetRptSubReport.indexMap.put("Alignment", new Integer(n++));
        JetRptSubReport.indexMap.put("padding-right", new Integer(n++));
        JetRptSubReport.indexMap.put("border-left-color", new Integer(n++));
        JetRptSubReport.indexMap.put("border-top-color", new Integer(n++));
        JetRptSubReport.indexMap.put("SRSourceName", new Integer(n++));
        JetRptSubReport.indexMap.put("margin-top", new Integer(n++));
        JetRptSubReport.indexMap.put("UDOName", new Integer(n++));
        JetRptSubReport.indexMap.put("z-order", new Integer(n++));
        JetRptSubReport.indexMap.put("BottomLine", new Integer(n++));
        JetRptSubReport.indexMap.put("TOCAnchor", new Integer(n++));
        JetRptSubReport.indexMap.put("refMode", new Integer(n++));
        JetRptSubReport.indexMap.put("margin-left", new Integer(n++));
        JetRptSubReport.indexMap.put("Height", new Integer(n++));
        JetRptSubReport.indexMap.put("BorderWidth", new Integer(n++));
        JetRptSubReport.indexMap.put("AvlGroupFields", new Integer(n++));
        JetRptSubReport.indexMap.put("margin-bottom", new Integer(n++));
        JetRptSubReport.indexMap.put("MaxPageNum", new Integer(n++));
        JetRptSubReport.indexMap.put("OnNewSheet", new Integer(n++));
        JetRptSubReport.indexMap.put("View", new Integer(n++));
        JetRptSubReport.indexMap.put("SubDisplayName", new Integer(n++));
        JetRptSubReport.indexMap.put("position", new Integer(n++));
        JetRptSubReport.indexMap.put("Report", new Integer(n++));
        JetRptSubReport.indexMap.put("border-left-width", new Integer(n++));
        JetRptSubReport.indexMap.put("border-bottom-color", new Integer(n++));
        JetRptSubReport.indexMap.put("Name_", new Integer(n++));
        JetRptSubReport.indexMap.put("border-top-width", new Integer(n++));
        JetRptSubReport.indexMap.put("ExternalCSSClassValue", new Integer(n++));
        JetRptSubReport.indexMap.put("UDOResultName", new Integer(n++));
        JetRptSubReport.indexMap.put("id", new Integer(n++));
        JetRptSubReport.indexMap.put("Style", new Integer(n++));
        JetRptSubReport.indexMap.put("AvlGrpFieldsMap", new Integer(n++));
        JetRptSubReport.indexMap.put("RightLine", new Integer(n++));
        JetRptSubReport.indexMap.put("RecordLocation", new Integer(n++));
        JetRptSubReport.indexMap.put("WebStyleGroup", new Integer(n++));
        JetRptSubReport.indexMap.put("ParamListAuto", new Integer(n++));
        JetRptSubReport.indexMap.put("dataInherit", new Integer(n++));
        JetRptSubReport.indexMap.put("display", new Integer(n++));
        JetRptSubReport.indexMap.put("border-right-color", new Integer(n++));
        JetRptSubReport.indexMap.put("WebStyleName", new Integer(n++));
        JetRptSubReport.indexMap.put("ColumnIndex", new Integer(n++));
        JetRptSubReport.indexMap.put("RunTimeInstName", new Integer(n++));
        JetRptSubReport.indexMap.put("StyleName", new Integer(n++));
        JetRptSubReport.indexMap.put("dataSet", new Integer(n++));
        JetRptSubReport.indexMap.put("class", new Integer(n++));
        JetRptSubReport.indexMap.put("RowIndex", new Integer(n++));
        JetRptSubReport.indexMap.put("SuppressEmpty", new Integer(n++));
        JetRptSubReport.indexMap.put("ExportToDHTML", new Integer(n++));
        JetRptSubReport.indexMap.put("Lang", new Integer(n++));
        JetRptSubReport.indexMap.put("ExternalStyle", new Integer(n++));
        JetRptSubReport.indexMap.put("ExternalID", new Integer(n++));
        // Eight named groups of property names, keyed by group name; 5 is only the initial
        // capacity.
        propGroups = new HashVector(5);
        Vector<String> vector = null;
        Vector<String> vector2 = null;
        final String s = "Geometry";
        vector = new Vector<String>(4);
        vector.add("X");
        vector.add("Y");
        vector.add("Width");
        vector.add("Height");
        JetRptSubReport.propGroups.put(s, vector);
        final String s2 = "Color";
        vector2 = new Vector<String>(1);
        vector2.add("Background");
        JetRptSubReport.propGroups.put(s2, vector2);
        final String s3 = "CSS";
        vector2 = new Vector<String>(2);
        vector2.add("Style");
        vector2.add("class");
        JetRptSubReport.propGroups.put(s3, vector2);
        final String s4 = "Others";
        // Others gathers visibility, export, paging and data-source settings, including the three
        // locked SR properties.
        vector2 = new Vector<String>(16);
        vector2.add("position");
        vector2.add("ExportToDHTML");
        vector2.add("Invisible");
        vector2.add("Suppressed");
        vector2.add("SuppressedIfNoRecords");
        vector2.add("RecordLocation");
        vector2.add("ExportToCSV");
        vector2.add("ExportToXLS");
        vector2.add("SuppressEmpty");
        vector2.add("Embedded");
        vector2.add("RecPerPage");
        vector2.add("MaxPageNum");
        vector2.add("SRSourceName");
        vector2.add("SRQueryName");
        vector2.add("SRSecurity");
        vector2.add("Cache");
        JetRptSubReport.propGroups.put(s4, vector2);
        final String s5 = "Excel";
        vector2 = new Vector<String>(4);
        vector2.add("ColumnIndex");
        vector2.add("RowIndex");
        vector2.add("OnNewSheet");
        vector2.add("SheetName");
        JetRptSubReport.propGroups.put(s5, vector2);
        final String s6 = "Border";
        vector2 = new Vector<String>(6);
        vector2.add("BorderWidth");
        vector2.add("TopLine");
        vector2.add("BottomLine");
        vector2.add("LeftLine");
        vector2.add("RightLine");
        vector2.add("BorderColor");
        JetRptSubReport.propGroups.put(s6, vector2);
        final String s7 = "TOC";
        vector2 = new Vector<String>(2);
        vector2.add("TOCAnchor");
        vector2.add("AnchorDispValue");
        JetRptSubReport.propGroups.put(s7, vector2);
        final String s8 = "Accessibility";
        vector2 = new Vector<String>(4);
        vector2.add("ExternalCSSClassValue");
        vector2.add("ExternalID");
        vector2.add("ExternalStyle");
        vector2.add("Lang");
        JetRptSubReport.propGroups.put(s8, vector2);
    }
}
