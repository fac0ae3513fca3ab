/*
 * Holds the query name and data source name that drive a report, and works out which universe
 * resources the report uses. A walk over the report tree (addMappngFldsToDS) rebuilds the
 * reference-counted list of mapping fields from bound properties, columnable properties,
 * subreports and row-security policies. prepareParameter then validates that list against the
 * query and builds a query engine to collect the query's parameters. The object also owns child
 * nodes for record security, the HDS data source, column attributes and a bundled universe. The
 * plain string fields sNQueryName and sNSourceName are what every lookup uses; the editable
 * JetString forms exist only after setEditable, and toPrimitive copies them across.
 */
package jet.report;

import com.mirevo.util.JRLog;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.acl.JetAcl;
import jet.acl.JetPolicy;
import jet.acl.PermissionManager;
import jet.connect.DbColDesc;
import jet.controls.JetBytes;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetCommand;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.cs.jacl.SecurityData;
import jet.dataengine.groupengine.DataBuffer;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.datastream.JRObjectResult;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.ie.WriterTool;
import jet.log.JRLogger;
import jet.rcdsecurity.JetRecordSecurity;
import jet.rcdsecurity.RcdSecuStore;
import jet.server.api.SecurityContext;
import jet.universe.JetUAcl;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.engine.UHDSEngine;
import jet.universe.engine.UQueryEngine;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;
import jet.universe.exception.MappingFldInvalidToQuery;
import jet.util.HashVector;
import jet.util.RLSTools;
import jet.util.StringTools;
import jet.util.TreeIterater;

/* ----------------------------------------------------------------------

    Description:<br>
    In order to centralize the management of JetColumnables, a DataSource Object is added into the tree.<br>
    This DataSource object provides the data model and the query control of a report.<br>

----------------------------------------------------------------------- */

public class JetRptDataSource extends JetRptObject implements JetContainable {

    /**
     * Written to only when a user error or an empty binding name is met while mapping fields are
     * gathered.
     */
    private static JRLogger logger = JRLogger.getLogger(JetRptDataSource.class.getName());
    /**
     * Command IDs are allocated once per class load and stored in the uQueryEditor and rcdSecu
     * buttons by initSecurityProps.
     */
    public static int EDIT_QUERY = JetCommand.allocCommand();
    public static int EDIT_RCDSECU = JetCommand.allocCommand();
    protected Vector datasourceListeners = new Vector();
    // Referenced Querying Universe Object
    protected JetUUniverse curUniverse = null;
    protected UQueryEngine engine = null;
    protected Vector tabFldsBuff = null;
    // JetRptFormula objects keyed by upper-case name
    protected HashVector frmlsBuff = null;
    // ParamDesc objects keyed by upper-case name
    protected Hashtable paramsBuff = null;
    // Management Elements
    protected DataBuffer dataBuffer = null;
    protected GroupModel reportModel = null;
    protected LeafGroupList groupable = null;
    /**
     * Each name appears at most once here; how many times it was referenced is kept in
     * mappingCounts under the same key.
     */
    private Vector mappingFields = new Vector(); // [<Resource Name> , ... ]
    private Vector extraFields = null;
    private int mappingCount = 0;
    protected Hashtable usedColDescs = new Hashtable();
    /**
     * Reference count for each name in mappingFields: set to 1 on first add, raised on each later
     * add, and the entry is dropped when removeMappingFld brings it to 0.
     */
    private Hashtable mappingCounts = new Hashtable();
    /**
     * Cleared at the start of every walk in addMappngFldsToDS.
     */
    private Hashtable securityCounts = new Hashtable();
    private int counter = 0;
    Hashtable paramFile;
    private boolean mappingFlag = false;
    /**
     * Names of parameters used as a group-by or report sort field, handed to the query engine;
     * prepareParameter sets it to null when the walk finds none.
     */
    private Vector extraParams;
    /**
     * Emptied at the start of each walk.
     */
    private Vector primFields = new Vector(3);
    // rpt user name
    private String rptUserName;
    /**
     * Holds record security objects, an RcdSecuStore, virtual nodes, an HDS data source, a
     * JetRptColumns node and possibly a bundled universe; getters scan it by type.
     */
    Vector children = new Vector(1); // child objects
    /**
     * Cached lazily by prepareHDSDS from the children vector.
     */
    protected JetRptHDSDataSource hdsDataSource;
    /**
     * Static, so one value is shared by every instance; it is used to build a PermissionManager
     * only when no SecurityContext is set.
     */
    private static SecurityData securityData;
    /**
     * When set, permission managers are built from this context instead of from rptUserName and
     * securityData.
     */
    protected SecurityContext secCxt = null;
    //******** Primitive Properties ********
    private static Hashtable propIds = new Hashtable();
    static {
        // Maps the two primitive property names to the IDs 81 and 149 that the switches in
        // toPrimitive and setPrimUnit test.
        propIds.put("QueryName", new Integer(81));
        propIds.put("DataSourceName", new Integer(149));
    }
    // Query to run
    public JetString uQueryName;
    // used to conver to pritmive properties
    public String sNQueryName = "";
    // JetString for editing
    public JetString sourceName;
    // used to conver to pritmive properties
    public String sNSourceName = "";
    // DataSource object's primitives total number.
    public short primProSize = 2;
    /**
     * Per instance, yet it only guards re-putting the same two entries into the shared static
     * table.
     */
    private boolean propsInitialized = false;
    public JetCommand uQueryEditor;
    public JetCommand rcdSecu; // record security editor button
    public JetString functionName; // record security
    public JetString secuName; // record security
    /**
     * Eight chunks that together carry the record security formula bytes; see setFormulae and
     * getFormulae.
     */
    JetBytes[] formulaeParts; // record security
    private static final HashMap indexMap;
    private static final HashVector propGroups;

    static {
        // index of each packet property
        int i = 0;
        // Positions 0 to 17 follow insertion order, for example AnchorDispValue is 0, Function is
        // 7, DataSourceName is 8, QueryName is 12 and Formulae5 is 17, which is 18 entries to
        // match the capacity.
        indexMap = new HashMap(18);
        indexMap.put("AnchorDispValue", new Integer(i++));
        indexMap.put("Formulae4", new Integer(i++));
        indexMap.put("Formulae3", new Integer(i++));
        indexMap.put("Formulae2", new Integer(i++));
        indexMap.put("Formulae1", new Integer(i++));
        indexMap.put("Formulae0", new Integer(i++));
        indexMap.put("StyleName", new Integer(i++));
        indexMap.put("Function", new Integer(i++));
        indexMap.put("DataSourceName", new Integer(i++));
        indexMap.put("RecordSecurity", new Integer(i++));
        indexMap.put("QueryEditor", new Integer(i++));
        indexMap.put("TOCAnchor", new Integer(i++));
        indexMap.put("QueryName", new Integer(i++));
        indexMap.put("SecurityName", new Integer(i++));
        indexMap.put("DisplayName", new Integer(i++));
        indexMap.put("Formulae7", new Integer(i++));
        indexMap.put("Formulae6", new Integer(i++));
        indexMap.put("Formulae5", new Integer(i++));

        // Two catalogs, Others with the query properties and Security with the record security
        // ones; only handed out while the object is editable.
        propGroups = new HashVector(2);
        HashVector type = null;
        HashVector item = null;
        String catalog = "Others";
        Vector prop = new Vector(3);
        prop.add("QueryName");
        prop.add("DataSourceName");
        prop.add("QueryEditor");
        propGroups.put(catalog, prop);
        catalog = "Security";
        prop = new Vector(3);
        prop.add("RecordSecurity");
        prop.add("Function");
        prop.add("SecurityName");
        propGroups.put(catalog, prop);
    }

    /* --------------------------------------------------------------
    Function: constructor
    Important: As no universe object is given, the newly
               created DataSource Object refers to the current universe object.
    -------------------------------------------------------------- */
    public JetRptDataSource() {
        // Passing null makes the constructor fall back to the current universe.
        this(null);
    }

    /* --------------------------------------------------------------
    Function: constructor
    Inputs/Outpus: the universe object, or null for the current one
    -------------------------------------------------------------- */
    public JetRptDataSource(JetUUniverse universe) {
        // Runs in every constructor, so functionName, secuName and formulaeParts are never null
        // afterwards; the query JetStrings stay null until setEditable.
        initSecurityProps();
        if (universe != null) {
            curUniverse = universe;
        } else {
            curUniverse = JetUUniverse.GetCurrentUniverse();
        }
    }

    /**
     * gets primary properties
     */
    public Hashtable getPrimProp() {
        // Re-puts the same values the static block already stored; the clone keeps callers from
        // altering the shared table.
        if (!propsInitialized) {
            propsInitialized = true;
            propIds.put("QueryName", new Integer(81));
            propIds.put("DataSourceName", new Integer(149));
        }
        return (Hashtable) propIds.clone();
    }

    /**
     * Sets editable.
     */
    public void setEditable() {
        // Builds fresh query JetStrings each time; the sN* primitive strings keep their values.
        super.setEditable();
        initQueryProps();
    }
    /**
     * Copies an editable JetString value into its primitive string. A name not in propIds goes to
     * the superclass and returns at once. For DataSourceName with both JetStrings present, the
     * first block finds ID 149, matches no case and falls through, and the second block then
     * copies sourceName into sNSourceName.
     */
    public void toPrimitive(String name) {
        if (uQueryName != null) {
            int unknownProp = 0;
            String propName = null;
            boolean needToPrim = false;
            Integer type = (Integer) propIds.get(name);
            if (type == null) {
                super.toPrimitive(name);
                return;
            }
            int propID = type.intValue();
            switch (propID) {
            case 81:
                needToPrim = true;
                // Only the query name is copied in this block; ID 149 is left to the block below.
                sNQueryName = uQueryName.get();
                break;
            default:
            }
            if (propName != null) { // found
                addPrimByF(propName, propID);
            }
        }
        // Runs even when uQueryName is null, so the data source name can still be copied before
        // the query JetString exists.
        if (sourceName != null) {
            int unknownProp = 0;
            String propName = null;
            boolean needToPrim = false;
            Integer type = (Integer) propIds.get(name);
            if (type == null) {
                super.toPrimitive(name);
                return;
            }
            int propID = type.intValue();
            switch (propID) {
            case 149:
                needToPrim = true;
                sNSourceName = sourceName.get();
                break;
            default:
            }
            if (propName != null) { // found
                addPrimByF(propName, propID);
            }
        }
    }
    /* --------------------------------------------------------------
    Function: Get SQL Data type of a field according to fields name
    -------------------------------------------------------------- */
    public DbColDesc getSQLType(String fieldName) {
        // Uses the primitive names, so they must be set (by toPrimitive or setPrimUnit) before the
        // type can be resolved.
        return curUniverse.getSQLType(sNSourceName, sNQueryName, fieldName);
    }
    public GroupModel getReportModel() {
        return reportModel;
    }
    public Vector getMappingFlds() {
        // Only a data source under a query component rebuilds its list here, walking just that
        // component's subtree; any other data source returns the list from its last walk.
        if (getParent() instanceof JetRptQueryComponent) {
            try {
                addMappngFldsToDS(false);
            } catch (UserException ex) {
                // A user error is logged and the list as it stands after the failed walk is still
                // returned.
                if (logger.isErrorEnabled()) {
                    logger.error("UserException\n" + ex.getMessage(), ex);
                }
            }
        }
        return mappingFields;
    }
    public void setParameterFile(Hashtable parameterFile) {
        paramFile = parameterFile;
    }
    /* --------------------------------------------------------------
    Function: add a name to the mapping fields.
    -------------------------------------------------------------- */
    private void addMappingField(String resourceName) {
        // Callers pass names already in the case they want stored; no case change happens here.
        // Example: adding "NAME" twice leaves the list as [NAME] with a count of 2.
        String tmpStr = resourceName;
        if (mappingFields.contains(resourceName)) {
            // increment its counts
            Integer i = (Integer) mappingCounts.get(tmpStr);
            int cou = i.intValue();
            i = new Integer(cou + 1);
            mappingCounts.put(tmpStr, i);
        } else {
            // add directly
            hasNonParameter(mappingFields);
            mappingFields.addElement(resourceName);
            hasNonParameter(mappingFields);
            // init mapping counts
            mappingCounts.put(tmpStr, new Integer(1));
        }
    }
    /**
     * remove a resource name from mapping fields.
     */
    public void removeMappingFld(String resourceName) {
        // The name is upper-cased before lookup, so a name stored in mixed case by addMappingField
        // cannot be found here.
        resourceName = resourceName.toUpperCase();
        if (!mappingFields.contains(resourceName)) {
            return;
        }
        // get mapping counts
        Integer i = (Integer) mappingCounts.get(resourceName);
        // Example: a count of 2 becomes 1 and the name stays; a count of 1 becomes 0 and the name
        // leaves both the list and the count table.
        int cou = i.intValue();
        cou--;
        i = new Integer(cou);

        if (i.intValue() == 0) { // remove if no used
            mappingFields.removeElement(resourceName);
            mappingCounts.remove(resourceName);
        } else { // put into hashtable
            mappingCounts.put(resourceName, i);
        }
    }
    /* --------------------------------------------------------------
    Function: get current Universe Object.
    -------------------------------------------------------------- */
    public JetUUniverse getUniverse() {
        // A data source under a query component with no universe borrows the one from the report
        // root's data source and caches it; the root is assumed to be a JetRptReportPanel.
        if (curUniverse == null && getParent() instanceof JetRptQueryComponent) {
            JetRptReportPanel rpt = (JetRptReportPanel) JetObject.getRoot(this);
            curUniverse = rpt.getDataSource().getUniverse();
        }
        return curUniverse;
    }
    /* --------------------------------------------------------------
    Function: get universe file path.
    -------------------------------------------------------------- */
    public String getUniversePath() {
        // a data source of a query component takes the universe of the report's data source
        if (curUniverse == null && getParent() instanceof JetRptQueryComponent) {
            JetRptReportPanel rpt = (JetRptReportPanel) JetObject.getRoot(this);
            curUniverse = rpt.getDataSource().getUniverse();
        }
        // Traces the missing universe and returns null instead of a path.
        if (curUniverse == null) {
            JRLog.trace(3, 3200001);
            return null;
        }
        return curUniverse.getFilePath();
    }
    /* --------------------------------------------------------------
    Function: check that the mapping fields are valid to the current query
    -------------------------------------------------------------- */
    public void reportValidationCheck() throws CannotFindQuery,
        InvalidEntityException, MappingFldInvalidToQuery {
        // Checks the primitive names only, so the mapping fields should be rebuilt first; the data
        // source name may be empty, but an empty query name fails at once.
        String dsn = sNSourceName;
        String qn = sNQueryName;
        if (qn == null || qn.equals("")) {
            throw new CannotFindQuery("");
        }
        // Call Universe's validation for check
        curUniverse.checkIfMappingFldsValidToQuery(dsn, qn, this.mappingFields);
    }
    /* --------------------------------------------------------------
    Function: get all columns on the result table layer when running current query.
    -------------------------------------------------------------- */
    public Vector getAllColumnsInCurQry() throws CannotFindQuery,
        UserException, InvalidEntityException {
        // Rebuilds mapping fields over the whole report before looking up the query; null means
        // the universe has no queriable for these names.
        addMappngFldsToDS();
        JetUQueriable queryObj = curUniverse.getQueriableByResourceName(
                sNSourceName, sNQueryName);
        if (queryObj == null) {
            return null;
        }
        return queryObj.getFields();
    }

    /* --------------------------------------------------------------
    Function: get all formulas valid to current query.
    -------------------------------------------------------------- */

    public Vector getAllFomulasInCurQuery() {
        // Looks up the database named by sNSourceName and asks it for formulas valid to the
        // current query; the summary method below works the same way.
        JetUDatabase db = this.curUniverse.getDatabase(sNSourceName);
        return db.getAllFomulasValidToQuery(sNQueryName);
    }

    public Vector getSummariesInCurQuery() {
        JetUDatabase db = this.curUniverse.getDatabase(sNSourceName);
        return db.getAllSumsValidToQuery(sNQueryName);
    }

    /* --------------------------------------------------------------
    Function: get a resource of the current data source.
    Input: resource name
    -------------------------------------------------------------- */
    public JetUResourceEntity getResourceByName(String name) {
        // Searches the current data source's materials by name, not limited to the current query.
        return curUniverse.getMaterialByName(sNSourceName, name);
    }
    /* --------------------------------------------------------------
    Function: set current Universe Object.
    -------------------------------------------------------------- */
    public void setUniverse(JetUUniverse universe) {
        curUniverse = universe;
    }
    public String getInstancePrefix() {
        // A fixed prefix for instance names, unlike getPrefix below, which is localized.
        return "DataSource";
    }
    /* --------------------------------------------------------------
    Function: get DataSource Object's public Panel Name
    -------------------------------------------------------------- */
    public String getPrefix() {
        return JResource.getMessage("DataSource");
    }

    public boolean canBeBrowse() {
        return true;
    }

    /* --------------------------------------------------------------
    Function: get All of parameters for where query
    -------------------------------------------------------------- */
    public synchronized Hashtable prepareParameter() throws UserException {
        // Delegates with conversion on; both overloads lock on this object.
        return prepareParameter(true);
    }
    /* --------------------------------------------------------------
    Function: get All of parameters for where query
    -------------------------------------------------------------- */
    public synchronized Hashtable prepareParameter(boolean convert)
        throws UserException {
        // A fresh vector collects group-by and sort parameters during the walk; when none are
        // found it is reset to null so the engine is created with null.
        this.extraParams = new Vector(3);
        addMappngFldsToDS(true, convert);
        if (this.extraParams.size() == 0) {
            this.extraParams = null;
        }

        UQueryEngine engine = null;
        Hashtable params = null;
        try {
            // Fails with an exception when the query name is empty or a mapping field does not
            // suit the query; the catch below turns that into a null result.
            reportValidationCheck();
            // No referenced fields means no engine is created and null is returned.
            if (mappingFields.size() == 0) {
                return null;
            }
            engine = UQueryEngine.createEngine(curUniverse, sNSourceName,
                    sNQueryName, mappingFields, extraParams, extraFields, false);
            // Only an HDS engine receives the formula wheres taken from the HDS data source child.
            if (engine instanceof UHDSEngine) {
                ((UHDSEngine) engine).setFormulaWhere(getFormulaWheres());
            }
            engine.initialize();
            // Each parameter the engine reports is added as a mapping field, raising its count if
            // the walk already added it.
            params = engine.getParamsBuff();
            if (params != null) {
                Enumeration en = params.keys();
                while (en.hasMoreElements()) {
                    String key = (String) en.nextElement();
                    addMappingField(key);
                }
            }
            return params;
        } catch (Exception ex) {
            return null;
        }
    }
    /* --------------------------------------------------------------
    Function: get JetRptFormula Object according to name
    -------------------------------------------------------------- */
    public JetRptFormula getFormula(String name) {
        JetRptFormula result = null;
        if (frmlsBuff != null) {
            // Formulas are stored under upper-case names, so the lookup upper-cases the argument;
            // getParameter does the same.
            result = (JetRptFormula) frmlsBuff.get(name.toUpperCase());
        }
        return result;
    }
    public Vector getTabFldsBuff() {
        return tabFldsBuff;
    }
    public ParamDesc getParameter(String name) {
        if (paramsBuff != null) {
            return (ParamDesc) paramsBuff.get(name.toUpperCase());
        }
        return null;
    }
    public Hashtable getParameters() {
        return paramsBuff;
    }
    public int getParameterCount() {
        if (paramsBuff != null) {
            return paramsBuff.size();
        }
        return 0;
    }
    public HashVector getFomulas() {
        return frmlsBuff;
    }
    public int getFomulaCount() {
        if (frmlsBuff != null) {
            return frmlsBuff.size();
        }
        return 0;
    }
    // true if the list holds a resource that is not a parameter
    private boolean hasNonParameter(Vector theList) {
        int size = theList.size();
        boolean res = false;
        for (int i = 0; i < size; i++) {
            String item = (String) theList.elementAt(i);
            JetUResourceEntity en = curUniverse.getResourceByName(sNSourceName,
                    sNQueryName, item);
            if (!(en instanceof JetUParameter)) {
                res = true;
                break;
            }
        }
        return res;
    }
    public void addMappngFldsToDS() throws UserException {
        // Defaults to a walk over the whole report.
        addMappngFldsToDS(true);
    }
    public void addMappngFldsToDS(boolean isInit) throws UserException {
        // Defaults conversion to on.
        addMappngFldsToDS(isInit, true);
    }
    /* --------------------------------------------------------------
    Function: go through all field,formula,summary etc, to get mapping fields
    -------------------------------------------------------------- */
    public void addMappngFldsToDS(boolean isInit, boolean convert)
        throws UserException {
        // Rebuilds all walk state from scratch; the extra parameter vector is only created when
        // missing, so prepareParameter's fresh vector is kept.
        this.primFields.removeAllElements();
        if (this.extraParams == null) {
            this.extraParams = new Vector(3);
        }
        PermissionManager pm = null;

        JetRptObject br = null;
        JetRptDataSource ds = null;
        int i, count;
        JetUResourceEntity en = null;
        // A whole-report walk starts at the root panel and uses its data source; otherwise the
        // walk covers only the parent query component and its data source, and the parent must be
        // a JetRptQueryComponent.
        if (isInit) { // check whole space
            JetRptReportPanel rp = (JetRptReportPanel) JetObject.getRoot(this);
            br = rp;
            ds = rp.getDataSource();
        } else { // check valid
            br = (JetRptQueryComponent) getParent();
            ds = ((JetRptQueryComponent) br).getDataSource();
        }
        // Used only for the material lookups of vector properties below; the other lookups use
        // this object's own source name.
        String srcName = ds.sNSourceName;
        // Counts are rebuilt here, so any removeMappingFld calls made before the walk are
        // forgotten.
        mappingFields.removeAllElements();
        mappingCounts.clear();
        securityCounts.clear();
        TreeIterater ti = new TreeIterater(br, false, isInit);
        Object o = null;
        while ((o = ti.next()) != null) {
            // In a whole-report walk, children of a query component belong to that component's own
            // data source and their branches are skipped, except sub links.
            if (isInit &&
                    (((JetObject) o).getParent() instanceof JetRptQueryComponent) &&
                    !(o instanceof JetRptSubLink)) {
                ti.skipBranch();
                continue;
            }
            JetObject ob = (JetObject) o;
            // Names the object has bound as primitives are upper-cased and counted.
            Vector prims = ob.getPrimByF();
            if (prims != null) {
                count = prims.size();
                for (i = 0; i < count; i++) {
                    addMappingField(((String) prims.elementAt(i)).toUpperCase());
                }
            }
            // get parameter name.
            JetProperty p, param = null;
            Hashtable props = ob.getProperties();
            // Evaluate all Properties which field might been bind
            Enumeration en1;
            for (en1 = props.keys(); en1.hasMoreElements(); ) {
                Object proName = en1.nextElement();
                p = (JetProperty) props.get(proName);
                // For a query component itself, only properties bound to another object are
                // considered.
                if ((ob instanceof JetRptQueryComponent) &&
                        !p.isChangeByOther()) {
                    continue;
                }
                // A bound property contributes the binding name; an empty name is logged but still
                // added as a mapping field.
                if (p.isChangeByOther()) {
                    String str = (String) p.getChangeByObject();
                    if (str.trim().equals("")) {
                        if (logger.isErrorEnabled()) {
                            logger.error("\"" + p.getName() + "\"" +
                                    " Property of " + ob.getPrefix() +
                                    "--" + ob.getInstName() +
                                    " has an invalid value which causes an invalid mapping name");
                        }
                    }
                    addMappingField(((String) p.getChangeByObject()).
                            toUpperCase());
                    continue;
                }
                if (p instanceof JetColumnable) {
                    String name = null;
                    // A single column name is added as written, without upper-casing, and skipped
                    // when empty.
                    if (p instanceof JetColumnName) {
                        name = p.toString();
                        if (name != null && name.length() != 0) {
                            addMappingField(name);
                        }
                    } else if (p instanceof JetVector) {
                        // Each entry of a vector property is upper-cased and added; when it names
                        // a parameter bound to another resource, that resource is added too and
                        // stored in paramsBuff if that table exists.
                        JetVector vp = (JetVector) p;
                        Vector names = (Vector) vp.get();
                        Object item = null;
                        String tmpStr = null;
                        count = names.size();
                        for (i = 0; i < count; i++) {
                            item = names.elementAt(i);
                            tmpStr = item.toString();
                            addMappingField(tmpStr.toUpperCase());
                            en = curUniverse.getMaterialByName(srcName,
                                    tmpStr.toUpperCase());
                            if (en instanceof JetUParameter) {
                                String p0 = ((JetUParameter) en).getBinding();
                                if (p0 != null) { // predefined parameter
                                    en = curUniverse.getMaterialByName(srcName,
                                            p0.toUpperCase());
                                    if (en != null) {
                                        addMappingField(en.getResourceName().
                                                toUpperCase());
                                        if (paramsBuff != null)
                                            paramsBuff.put(en.
                                                    getResourceName(),
                                                    (JetUDBTreeNode) en);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // evaluate query component
            if (ob instanceof JetRptDBField) {
                // A database field that resolves to a parameter is rejected with user error 200006
                // and the ENG_OBJ_MISMATCH message.
                JetRptDBField frml = (JetRptDBField) ob;
                en = curUniverse.getResourceByName(this.sNSourceName,
                        sNQueryName, frml.sNColumnName);
                if (en instanceof JetUParameter) {
                    String msg = "ENG_OBJ_MISMATCH";
                    String resName = en.getResourceName();
                    throw new UserException(200006,
                            new String[] {
                            JResource.getMessage(msg, resName)
                    }, null);
                }
            } else if (ob instanceof JetRptParameterField) {
                // The reverse case: a parameter field that resolves to a formula is rejected with
                // the same error.
                JetRptParameterField frml = (JetRptParameterField) ob;
                en = curUniverse.getResourceByName(this.sNSourceName,
                        sNQueryName, frml.sNParameter);
                if (en instanceof JetUFormula) {
                    String msg = "ENG_OBJ_MISMATCH";
                    String resName = en.getResourceName();
                    throw new UserException(200006,
                            new String[] {
                            JResource.getMessage(msg, resName)
                    }, null);
                }
            } else if (ob instanceof JetRptGroupPanel) { // group field and sort fields
                JetRptGroupPanel grp = (JetRptGroupPanel) ob;
                // adding group field for DE including 'Param' group field.
                if (!(grp instanceof JetRptReportPanel)) {
                    en = curUniverse.getResourceByName(this.sNSourceName,
                            sNQueryName, grp.sNGroupBy);
                    if (en != null && en instanceof JetUParameter) {
                        extraParams.addElement(grp.sNGroupBy);
                    }
                }
                // test sort before
                JetVector sotV = (JetVector) grp.nameToProperty("SortBy");
                // Sort fields are read for every group panel, but only the report panel's are
                // checked for parameters.
                Vector sorts = (Vector) sotV.get();
                if (ob instanceof JetRptReportPanel) {
                    for (i = 0; i < sorts.size(); i++) {
                        String tmpStr = sorts.elementAt(i).toString().
                                toUpperCase();
                        en = curUniverse.getResourceByName(this.sNSourceName,
                                sNQueryName, tmpStr);
                        if (en != null && en instanceof JetUParameter) {
                            extraParams.addElement(tmpStr);
                        }
                    }
                }
            } else if (ob instanceof JetRptSubReport) {
                JetRptSubReport sub = (JetRptSubReport) ob;
                String sn = sub.sourceName.get();
                String qn = sub.queryName.get();
                String sals = sub.security.get(); // security name
                JetUDatabase db = null;
                // A blank subreport source name selects the universe's default database.
                if (StringTools.nullOrAllSpaces(sn)) {
                    db = curUniverse.getDatabase();
                } else {
                    db = curUniverse.getDatabase(sn);
                }
                boolean pmExisted = false;
                JetPolicy policy = null;
                pm = null;
                try {
                    // Without a security context, a permission manager is built only when user
                    // name, security name and database are all present; with a context one is
                    // always built.
                    if (secCxt == null) {
                        if (!StringTools.nullOrAllSpaces(rptUserName) &&
                                !StringTools.nullOrAllSpaces(sals) &&
                                (db != null)) {
                            pm = new PermissionManager(db, rptUserName, sals,
                                    securityData);
                        }
                    } else {
                        pm = new PermissionManager(db, sals, secCxt);
                    }
                    if (pm != null && pm.isValidRLS()) {
                        policy = pm.getRLSPolicy();
                    }
                } catch (Exception secu) {
                }
                if (policy != null) {
                    // Parameters used by the subreport's row-level policy on its own query become
                    // mapping fields of this data source.
                    Vector rowSecuParams = RLSTools.getParamsInPolicy(db, qn,
                            policy);
                    count = rowSecuParams.size();
                    for (i = 0; i < count; i++) {
                        addMappingField((String) rowSecuParams.elementAt(i));
                    }
                }
            }
        }
        // row security of the main query
        JetPolicy policy = null;
        pm = null;
        // The main query's security always uses this object's names, even when the walk used the
        // root's data source.
        ds = this;
        srcName = ds.sNSourceName;
        JetUDatabase db = curUniverse.getDatabase(srcName);
        try {
            String sals = ds.secuName.get();
            if (secCxt == null) {
                if (!StringTools.nullOrAllSpaces(rptUserName) &&
                        !StringTools.nullOrAllSpaces(sals) && (db != null)) {
                    pm = new PermissionManager(db, rptUserName, sals,
                            securityData);
                }
            } else {
                pm = new PermissionManager(db, sals, secCxt);
            }
            if (pm != null && pm.isValidRLS()) {
                policy = pm.getRLSPolicy();
            }
        } catch (Exception secu) {
            // A failure is printed and the policy stays null, so the walk still completes.
            secu.printStackTrace();
        }
        if (policy != null) {
            // get parameters in row security
            Vector rowSecuParams = RLSTools.getParamsInPolicy(db, sNQueryName,
                    policy);
            count = rowSecuParams.size();
            for (i = 0; i < count; i++) {
                addMappingField((String) rowSecuParams.elementAt(i));
            }
        }
    }

    public void prepareDataSource() throws UserException {
         // The parameter table is discarded; only the rebuilt mapping fields and extra parameters
         // remain as state.
         prepareParameter();
    }
    /* --------------------------------------------------------------
    Function: add a child object
    -------------------------------------------------------------- */
    public JetObject add(JetObject o) {
        // Every object is appended, duplicates included; only record security, record security
        // store and virtual node objects get their parent set here.
        children.addElement(o);
        if (o instanceof JetRecordSecurity || o instanceof RcdSecuStore ||
                o instanceof JetRptVirtualNode) {
            o.setParent(this);
        }
        return o;
    }

    public JetObject remove(JetObject o) {
        // The parent is cleared even when the object was not a child, in which case null is
        // returned.
        o.setParent(null);
        if (children.removeElement(o)) {
            return o;
        }
        return null;
    }

    public void broadcast(JetObject obj, int broadcastCmd) {
    }

    /* --------------------------------------------------------------
    Function: get children vector
    -------------------------------------------------------------- */
    public Vector getChildren() {
        // The vector is copied so callers cannot change the child list, but the elements are the
        // same objects.
        return (Vector) this.children.clone();
    }

    public boolean hasRecSecInSubReport() {
        boolean res = false;
        JetRptSubReport submit = null;
        // Walks the whole report from its root and stops at the first subreport with a non-blank
        // security name.
        JetRptObject ob = (JetRptReportPanel) JetObject.getRoot(this);
        TreeIterater iterater = new TreeIterater(ob, false, false);
        JetObject jet = null;
        while ((jet = (JetObject) iterater.next()) != null) {
            if (jet instanceof JetRptSubReport) {
                JetRptSubReport jrp = (JetRptSubReport) jet;
                String security = jrp.security.get();
                if (!StringTools.nullOrAllSpaces(security)) {
                    res = true;
                    break;
                }
            }
        }
        return res;
    }

    /**
     * True when a function or security name is set, or when a child record security object is
     * non-empty. Empty record security children met before a non-empty one are removed from
     * children during the check; the loop index and bound are lowered when that happens.
     */
    public boolean hasRecSec() {
        boolean res = false;

        // striped security
        String f = functionName.get();
        // A non-blank function or security name answers true without inspecting children.
        if (f != null && f.trim().length() > 0) {
            return true;
        }
        // Permission Security
        String sn = secuName.get();
        if (sn != null && sn.trim().length() > 0) {
            return true;
        }

        int count = children.size();
        if (count > 0) {
            Object ob = null;
            for (int i = 0; i < count; i++) {
                ob = children.elementAt(i);
                if (ob instanceof JetRecordSecurity) {
                    if (!((JetRecordSecurity) ob).isEmpty()) {
                        res = true;
                        break;
                    }
                    children.remove(ob);
                    i--;
                    count--;
                }
            }
        }
        return res;
    }

    public boolean isBundled() {
        boolean res = false;
        // True when any child is a universe, that is when the universe is carried inside the
        // report.
        int count = children.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                Object ob = children.elementAt(i);
                if (ob instanceof JetUUniverse) {
                    res = true;
                    break;
                }
            }
        }
        return res;
    }

    public JetUUniverse getBindUniverse() {
        int size = children.size();
        // Searches from the end, so the most recently added universe wins; the record security
        // getters below do the same.
        for (int i = --size; i >= 0; i--) {
            JetObject ob = (JetObject) children.elementAt(i);
            if (ob instanceof JetUUniverse) {
                return (JetUUniverse) ob;
            }
        }
        return null;
    }

    public RcdSecuStore getRcdSecuStore() {
        int size = children.size();
        for (int i = --size; i >= 0; i--) {
            JetObject ob = (JetObject) children.elementAt(i);
            if (ob instanceof RcdSecuStore) {
                return (RcdSecuStore) ob;
            }
        }
        return null;
    }

    public JetRecordSecurity getRecordSecurity() {
        int size = children.size();
        for (int i = --size; i >= 0; i--) {
            JetObject ob = (JetObject) children.elementAt(i);
            if (ob instanceof JetRecordSecurity) {
                return (JetRecordSecurity) ob;
            }
        }
        return null;
    }

    public String getFunc() {
        return functionName.get();
    }

    public String getSecuName() {
        return secuName.get();
    }

    public JetRecordSecurity setRcdSecu(JetRecordSecurity nR) {
        // Replaces the current record security; a null or empty new one is not added, so passing
        // it just removes the old one. The old one, or null, is returned.
        JetRecordSecurity oRs = getRecordSecurity();
        if (oRs != null) {
            children.remove(oRs);
        }
        if (nR != null && !nR.isEmpty()) {
            children.add(nR);
            nR.setParent(this);
        }
        return oRs;
    }

    public RcdSecuStore setRcdSecuStore(RcdSecuStore rs) {
        // The store is kept only when non-empty, and its converted form becomes the record
        // security; a null or empty store also clears the record security.
        RcdSecuStore oRs = getRcdSecuStore();
        if (oRs != null) {
            children.remove(oRs);
        }
        if (rs != null && !rs.isEmpty()) {
            children.add(rs);
            rs.setParent(this);
            setRcdSecu(rs.convert());
        } else {
            setRcdSecu(null);
        }
        return oRs;
    }

    /**
     * Splits the security formula bytes across the eight formulaeParts, filling from the highest
     * index down in chunks of at most 4899 bytes. Example: a 10000-byte source puts bytes 0..4898
     * in part 7, 4899..9797 in part 6 and the last 202 bytes in part 5. Parts below the last one
     * written are cleared, and bytes beyond eight chunks are dropped.
     */
    public void setFormulae(byte[] src) {
        for (int j = 0; j < formulaeParts.length; j++) {
            formulaeParts[j].set((byte[]) null);
        }
        int objCount = formulaeParts.length;
        for (int i = --objCount; i >= 0; i--) {
            if (src.length <= 4899) {
                formulaeParts[i].set(src);
                break;
            }
            byte[] dst = new byte[4899];
            System.arraycopy(src, 0, dst, 0, 4899);
            formulaeParts[i].set(dst);
            dst = new byte[src.length - 4899];
            System.arraycopy(src, 4899, dst, 0, src.length - 4899);
            src = dst;
        }
    }

    /**
     * Reads from part 7 downward and stops at the first empty part, concatenating in that order,
     * so it rebuilds what setFormulae split. Example: parts 7, 6 and 5 of 4899, 4899 and 202 bytes
     * give 10000 bytes; null when part 7 is empty.
     */
    public byte[] getFormulae() {
        byte[] resulte = null;
        byte[] tmp = null;
        int count = formulaeParts.length;
        for (int i = --count; i >= 0; i--) {
            tmp = formulaeParts[i].get();
            if (tmp.length <= 0) {
                break;
            }
            if (resulte == null) {
                resulte = tmp;
            } else {
                byte[] o = new byte[resulte.length + tmp.length];
                System.arraycopy(resulte, 0, o, 0, resulte.length);
                System.arraycopy(tmp, 0, o, resulte.length, tmp.length);
                resulte = o;
            }
        }
        return resulte;
    }

    /**
     * release self
     */
    public void releaseSelf(JetUUniverse olduv) {
        // Empties every formula part and drops all children without clearing their parents, then
        // switches back to the given universe.
        int objCount = formulaeParts.length;
        for (int i = --objCount; i >= 0; i--) {
            formulaeParts[i].set((byte[]) null);
        }
        children.removeAllElements();
        curUniverse = olduv;
    }

    public void printTree() {
        TreeIterater ti = new TreeIterater(this, false);
        Object o = null;
        JetProperty p = null;
        while ((o = ti.next()) != null) {
            Hashtable props = ((JetObject) o).getProperties();
            for (Enumeration en = props.keys(); en.hasMoreElements(); ) {
                p = (JetProperty) props.get(en.nextElement());
            }
        }
    }
    public String getQueryName(JRObjectResult result) {
        // The result argument is ignored; the stored primitive name is returned, as in
        // getDataSourceName.
        return this.sNQueryName;
    }

    public String getDataSourceName(JRObjectResult result) {
        return this.sNSourceName;
    }
    // override super class method
    public void setPrimUnit(String name, String value) {
        int unknownProp = 0;
        // Unknown names are ignored; only the primitive strings change, never the editable
        // JetStrings.
        Integer type = (Integer) propIds.get(name);
        if (type == null) {
            return;
        }
        switch (type.intValue()) {
        case 81:
            sNQueryName = value;
            break;
        case 149:
            sNSourceName = value;
            break;
        default:
        }
        return;
    }

    public short writePrim(short lastID, HashVector intToIdMap,
                           DataOutput dout) throws IOException {
        // IDs are assigned on first use and reused after. Example: lastID 5 with an empty map
        // gives QueryName 5 and DataSourceName 6 and returns 7; with both keys present, 5 is
        // returned unchanged.
        Short pkgID = (Short) intToIdMap.get("QueryName");
        if (pkgID == null) {
            pkgID = new Short(lastID++);
            intToIdMap.put("QueryName", pkgID);
        }
        // QueryName is always written before DataSourceName, so readers can rely on that order.
        WriterTool.writePrimString(pkgID, false, sNQueryName, null, dout);
        pkgID = (Short) intToIdMap.get("DataSourceName");
        if (pkgID == null) {
            pkgID = new Short(lastID++);
            intToIdMap.put("DataSourceName", pkgID);
        }
        WriterTool.writePrimString(pkgID, false, sNSourceName, null, dout);
        return lastID;
    }
    // add members for HDS
     public void setHDSDS(JetRptHDSDataSource ds) {
         // The previous HDS data source is removed, clearing its parent, before the new one is
         // set; null only removes.
         if (hdsDataSource != null) {
             this.remove(hdsDataSource);
         }
         hdsDataSource = ds;
         if (hdsDataSource != null) {
             hdsDataSource.setParent(this);
             children.add(hdsDataSource);
        }
    }
    public void prepareHDSDS() {
        // Forgets the cached value and takes the first HDS data source among the children, setting
        // its parent; stays null when there is none.
        hdsDataSource = null;
        if (children != null || children.size() != 0) {

            for (int i = 0; i < children.size(); i++) {
                Object o = children.elementAt(i);
                if (o instanceof JetRptHDSDataSource) {
                    hdsDataSource = (JetRptHDSDataSource) o;
                    hdsDataSource.setParent(this);
                    break;
                }
            }
        }

    }

    public JetRptHDSDataSource getHDSDS() {
        // Scans the children only while nothing is cached, so a cached value is kept until
        // setHDSDS or prepareHDSDS replaces it.
        if (hdsDataSource == null) {
            prepareHDSDS();
        }
        return hdsDataSource;
    }

    /**
     *
     * @return A String which was set to the member variable formulaName of
     * hdsDataSource or NULL
     */
    public String getFormulaWhere() {
        // Returns the formula name property as a string, or null when no HDS data source exists.
        if (getHDSDS() != null) {
            return hdsDataSource.formulaName.toString();
        } else { // HDS has not been created
            return null;
        }
    }
    /* --------------------------------------------------------------
    Function: get query ACL
    return:given query's ACL
    -------------------------------------------------------------- */
    public JetAcl getAcl() {
        JetAcl aclobj = null;
        JetUAcl auacl = null;
        // Null when the database is missing, the security name is blank, or the database has no
        // ACL of that name.
        JetUDatabase db = curUniverse.getDatabase(sNSourceName);
        if (db == null) {
            return null;
        }
        String sn = secuName.get();
        if (sn == null || sn.trim().length() == 0) {
            return null;
        }
        auacl = db.getAclByResourceName(sn);
        if (auacl == null) {
            return null;
        }
        aclobj = auacl.getAcl();
        return aclobj;
    }
    /* --------------------------------------------------------------
    Function: get all formula wheres used in this data source
    return:a hashtable keyed by the formula where name
    -------------------------------------------------------------- */
    public Hashtable getFormulaWheres() {
        Hashtable allWheres = new Hashtable();
        if (getHDSDS() != null) {
            // if there is only one branch, use the HDS data source's formula name property
            if (hdsDataSource.getBranchs().size() == 1) {
                if (hdsDataSource.formulaName != null) {

                    String fw = hdsDataSource.formulaName.toString();
                    if (fw.length() > 0) {
                        allWheres.put(fw, hdsDataSource.getBranchs().elementAt(0));
                    }
                }
                return allWheres;
            }
            //use the branches' formula's, they can be different from each other
            else {
                // With several branches, the HDS data source's own formula table is returned as
                // is.
                return hdsDataSource.getFormulas();
            }

        }
        // Null means no HDS data source exists, unlike the empty map of a single branch with no
        // formula name.
        return null;
    }

    /* --------------------------------------------------------------
    Function: set security data
    return:ignore
    -------------------------------------------------------------- */
    public static void secSecData(SecurityData sd) {
        // Static, so the data applies to every instance built or walked afterwards.
        securityData = sd;
    }

    /* --------------------------------------------------------------
    Function: set security context
    return:ignore
    -------------------------------------------------------------- */
    public void setSecurityContext(SecurityContext sc) {
        secCxt = sc;
    }

    public boolean hasDisplayName() {
        // True when the columns child exists and has at least one column attribute.
        Vector colattrs = getAllColumnAttr();
        if (colattrs != null && colattrs.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public Vector getAllColumnAttr() {
        Vector rlt = null;
        JetRptColumns col = null;

        Vector veobj = new Vector();
        // Only the first JetRptColumns child counts; null when there is none.
        for (int i = 0; i < children.size(); i++) {
            if (children.elementAt(i) instanceof JetRptColumns) {
                col = (JetRptColumns) children.elementAt(i);
                break;
            }
        }
        if (col != null) {
            rlt = col.getChildren();
        }
        return rlt;
    }

    public String[][] getSortDispName() {
        // Each row is {resourceName, displayName} for a column whose sort flag is set, in column
        // order; an empty array when there is no columns child. The filter, drill and search
        // methods below do the same with their own flags.
        Vector veColumns = getAllColumnAttr();
        Vector veSort = new Vector();
        String rlt[][] = new String[0][];
        if (veColumns != null) {
            for (int i = 0; i < veColumns.size(); i++) {
                JetRptColAttr col = (JetRptColAttr) veColumns.elementAt(i);
                if (col.sort.get()) {
                    veSort.add(col);
                }
            }
            rlt = new String[veSort.size()][2];
            for (int i = 0; i < veSort.size(); i++) {
                rlt[i][0] = ( (JetRptColAttr) veSort.elementAt(i)).resourceName.
                        get();
                rlt[i][1] = ( (JetRptColAttr) veSort.elementAt(i)).displayName.
                        get();
            }
            return rlt;
        } else {
            return rlt;
        }
    }

    public String[][] getFilterDispName() {
        // Same shape as getSortDispName, selecting columns whose filter flag is set.
        Vector veColumns = getAllColumnAttr();
        Vector veFilter = new Vector();
        String rlt[][] = new String[0][];
        if (veColumns != null) {
            for (int i = 0; i < veColumns.size(); i++) {
                JetRptColAttr col = (JetRptColAttr) veColumns.elementAt(i);
                if (col.filter.get()) {
                    veFilter.add(col);
                }
            }
            rlt = new String[veFilter.size()][2];
            for (int i = 0; i < veFilter.size(); i++) {
                rlt[i][0] = ( (JetRptColAttr) veFilter.elementAt(i)).
                        resourceName.get();
                rlt[i][1] = ( (JetRptColAttr) veFilter.elementAt(i)).
                        displayName.get();
            }
            return rlt;
        } else {
            return rlt;
        }
    }

    public String[][] getDrillDispName() {
        // Same shape as getSortDispName, selecting columns whose drill flag is set.
        Vector veColumns = getAllColumnAttr();
        Vector veDrill = new Vector();
        String rlt[][] = new String[0][];
        if (veColumns != null) {
            for (int i = 0; i < veColumns.size(); i++) {
                JetRptColAttr col = (JetRptColAttr) veColumns.elementAt(i);
                if (col.drill.get()) {
                    veDrill.add(col);
                }
            }
            rlt = new String[veDrill.size()][2];
            for (int i = 0; i < veDrill.size(); i++) {
                rlt[i][0] = ( (JetRptColAttr) veDrill.elementAt(i)).
                        resourceName.get();
                rlt[i][1] = ( (JetRptColAttr) veDrill.elementAt(i)).displayName.
                        get();
            }
            return rlt;
        } else {
            return rlt;
        }
    }

    public String[][] getSearchDispName() {
        // Same shape as getSortDispName, selecting columns whose search flag is set.
        Vector veColumns = getAllColumnAttr();
        Vector veSearch = new Vector();
        String rlt[][] = new String[0][];
        if (veColumns != null) {
            for (int i = 0; i < veColumns.size(); i++) {
                JetRptColAttr col = (JetRptColAttr) veColumns.elementAt(i);
                if (col.search.get()) {
                    veSearch.add(col);
                }
            }
            rlt = new String[veSearch.size()][2];
            for (int i = 0; i < veSearch.size(); i++) {
                rlt[i][0] = ( (JetRptColAttr) veSearch.elementAt(i)).
                        resourceName.get();
                rlt[i][1] = ( (JetRptColAttr) veSearch.elementAt(i)).
                        displayName.get();
            }
            return rlt;
        } else {
            return rlt;
        }
    }

    public void setRptUserName(String userName) {
        // Used with securityData to build permission managers only while no security context is
        // set.
        this.rptUserName = userName;
    }
    public String getRptUserName() {
        return this.rptUserName;
    }
    public HashMap getIndecialMap() {
        // Returns the shared static map itself, so changes made by a caller affect all instances.
        return indexMap;
    }

    /*******************************************************************************
        This routine provides security related properties initialization.
     *******************************************************************************/
    private void initSecurityProps() {
        uQueryEditor = new JetCommand(this, "QueryEditor");
        rcdSecu = new JetCommand(this, "RecordSecurity");
        functionName = new JetColumnName(this, "Function");
        secuName = new JetString(this, "SecurityName");
        // Names Formulae0 to Formulae7 match the keys in indexMap.
        formulaeParts = new JetBytes[8];
        int i = formulaeParts.length;
        while (--i >= 0) {
            formulaeParts[i] = new JetBytes(this, "Formulae" + i);
        }
        // Each button stores the command ID allocated for its editor.
        uQueryEditor.set(EDIT_QUERY);
        rcdSecu.set(EDIT_RCDSECU);
        // Both security properties get edit flag 2, their own editor type, and are marked as not
        // changeable by other objects.
        functionName.setEditFlag(2);
        functionName.setEditorType(JetProperty.RECORDDB_EDITOR);
        functionName.setCanChangeByOthers(false);
        secuName.setEditFlag(2);
        secuName.setEditorType(JetProperty.SECURITY_EDITOR);
        secuName.setCanChangeByOthers(false);
    }
    /*******************************************************************************
        This routine provides query related properties initialization
     *******************************************************************************/
    private void initQueryProps() {
        // Query need to run
        uQueryName = new JetString(this, "QueryName");
        // Recreated on every call; the query name and source name JetStrings get the same edit
        // flag and the not-changeable-by-others mark as the security properties.
        sourceName = new JetString(this, "DataSourceName");
        uQueryName.setEditFlag(2);
        uQueryName.setEditorType(JetProperty.QUERY_EDITOR);
        uQueryName.setCanChangeByOthers(false);
        sourceName.setEditFlag(2);
        sourceName.setEditorType(JetProperty.DATASOURCE_EDITOR);
        sourceName.setCanChangeByOthers(false);
    }
     public HashVector getPropGrpsDesc() {
         // Property groups are shown only while the object is editable; otherwise null is
         // returned.
         return ((bEditable) ? propGroups : null);
     }
}
