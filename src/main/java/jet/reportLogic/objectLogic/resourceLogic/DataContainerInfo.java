/*
 * Models a tree of report data containers and gathers, for one node and optionally all its
 * descendants, the names and parameters their parsed resources use. Each node wraps a
 * JetRptDataContainer and an optional ParseResource. The public getters start from this node's
 * engine or fields, then recurse through the children, merging vectors with addUnique and
 * hashtables with putAll. Query parameters are read from the dataset's data source and query
 * through a parser made by ParseParametersForQueryFactory. A node marked inherit takes them from
 * its nearest non-inheriting ancestor, or from the dataset used by the topmost inheriting
 * container. Parent and child links are set separately, through setParent and addChild.
 */
package jet.reportLogic.objectLogic.resourceLogic;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.util.IParseParametersForQuery;
import jet.dataengine.util.ParseParametersForQueryFactory;
import jet.report.JetRptDataContainer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

public class DataContainerInfo {
    /**
     * Set only through setParent. The inherit walks in getQueryParameters and
     * getDirectQueryParameters climb these links, and a null parent ends the walk.
     */
    private DataContainerInfo parent;
    /**
     * Holds DataContainerInfo nodes, each added at most once through addChild's contains check;
     * every recursive collector casts the elements back.
     */
    private Vector children = new Vector();

    private JetRptDataSet dataSet;
    /**
     * When true, this node takes its query parameters from ancestors: examineQueryParameters
     * returns null for it, and the lookups walk up to the first non-inheriting parent.
     */
    protected boolean inherit = false;
    /**
     * The value -1 means no type is set, and examineQueryParameters then finds no parameters; any
     * other value is handed to the ParseResource built there.
     */
    protected int datasetType = -1;                      //data set type
    protected JetRptDataContainer container = null;

    /**
     * Source of this node's formula, field, parameter and return-value names. While it is null,
     * each getter starts this node's part from an empty collection.
     */
    protected ParseResource parseEngine = null;

    /**
     * Read by getMappingNames, getResourceNames and collectMappingNames, which copy its entries
     * into their own result vectors.
     */
    protected Vector mappingFlds = new Vector();
    /**
     * Read by getBlColumnNames and collectBlColumnNames, which copy its entries into their result.
     */
    protected Vector blColumnNames = new Vector();
    protected Vector namesInReturnValue = new Vector();
    protected Vector groupParams = new Vector();
    protected String uQueryName = null;
    protected String dataSourceName = null;
    protected String modelingName = null;

    //parameters used in query, examined from the query itself
    protected Hashtable queryParameters = null;

    Hashtable cachedParameters = null;
    Hashtable pendingParameters;

    /**
     * Only the container is set here; dataSet, datasetType, parent and parseEngine are filled in
     * later. Until dataSet and datasetType are set, no query parameters are found.
     */
    public DataContainerInfo(JetRptDataContainer container) {
        this.container = container;
    }



    /**
     * Fills the queryParameters cache from this node's own dataSet and inherit flag, in the mode
     * that returns a full ParseResource parameter buffer. The result can be null (inheriting node,
     * no dataset, parser failure or no parameters), and getQueryParameters then calls this again
     * on its next use.
     */
    protected void parseQueryParameters(String sqlWherePortion,
                                                   String sqlWherePortionName, String whereFilter) {
        queryParameters = examineQueryParameters(dataSet, inherit, sqlWherePortion, sqlWherePortionName,
                whereFilter,true);
    }

    /**
     * Examine query parameters from query name itself
     *
     */
    private Hashtable examineQueryParameters(JetRptDataSet dataSet,
                                                           boolean inherit, String sqlWherePortion, String sqlWherePortionName,
                                                           String whereFilter, boolean notDataSetMode) {
        // Returns null in any of these cases: the node inherits, datasetType is -1, there is no
        // dataset, the data source or query name is missing, the parser cannot be created, or the
        // query yields no parameter names. Although dataSet and inherit are arguments, the
        // universe comes from this node's container and datasetType from this node, even when
        // dataSet belongs to another container.
        Hashtable htParams = null;

        if (inherit) {
            return htParams;
        }

        JetUUniverse universe = JetRptReport.getReport(container).getReportset().getUniverse();

        Vector parameterNames = new Vector();

        if ((datasetType != -1) && (dataSet != null)) {
            //examine parameters
            String sqlWherePortionString = null;
            String sqlWherePortionName0 = null;
            String[] parameterNamesInQuery = null;

            String dataSourceName = dataSet.getDataSourceName();
            String queryName = dataSet.getQueryName();

            if ((dataSourceName == null) || (queryName == null)) {
                return htParams;
            }
            IParseParametersForQuery queryObject = null;

            try {
                queryObject = ParseParametersForQueryFactory.CreateParseParametersForQuery(universe, dataSourceName, queryName);
            }
            catch (DSException boe1) {
                // The parser could not be built, so the error is logged and the examination ends
                // with null.
                JRLog.error(3, 3215001, boe1);
                return htParams;
            }
            if (queryObject.isSQLQuery()) {
                // In the SQL, UDS and HDS branches a DSException is logged and leaves
                // parameterNamesInQuery null, which ends the method with null below. A query that
                // matches none of the four kinds has the same result.
                try {
                    if (sqlWherePortionName0 != null) //get sql query parameters
                        parameterNamesInQuery = queryObject.getParameterNamesInSqlQueryByWherePortionName(sqlWherePortionName0, whereFilter);

                    else
                        parameterNamesInQuery = queryObject.getParameterNamesInSqlQueryByWherePortionString(sqlWherePortionString, whereFilter);
                }
                catch (DSException boe1) {
                    JRLog.error(3, 3215002, boe1);
                }
            }
            else if (queryObject.isProcedureQuery())   //get procedure parameters
                parameterNamesInQuery = queryObject.getParameterNamesInProcedureQuery();
            else if (queryObject.isUDSQuery()) {
                try {
                    parameterNamesInQuery = queryObject.getParameterNamesInUDSQuery();
                }
                catch (DSException boe1) {
                    JRLog.error(3, 3215007, boe1);
                }

            }
            else if (queryObject.isHDSQuery()) {
                try {
                    parameterNamesInQuery = queryObject.getParameterNamesInHDSQuery();
                }
                catch (DSException boe1) {
                    JRLog.error(3, 3215007, boe1);
                }
            }

            if (parameterNamesInQuery == null) //no parameters
                return htParams;

            // Keeps the first occurrence of each name, in query order; for example A, B, A becomes
            // A, B. Names are compared exactly, so p1 and P1 would both stay.
            for (int i = 0; i < parameterNamesInQuery.length; i++) {
                if (!parameterNames.contains(parameterNamesInQuery[i]))//filter for duplication
                    parameterNames.addElement(parameterNamesInQuery[i]);
            }

            // This is the mode used by parseQueryParameters and getQueryParameters. A separate
            // ParseResource is built over just these names, and its parameter buffer is returned.
            // The local engine shadows the parseEngine field, which is not assigned here.
            if (notDataSetMode) {//just return parameters of query needed exactly
                ParseResource parseEngine = new ParseResource(universe, dataSourceName, queryName, parameterNames,
                        new Vector(), new Vector(), false, datasetType);
                parseEngine.initialize();

                htParams = parseEngine.getParamsBuff();
            }
            else {//just return parameters of query which are defined in dataSet
                // This is the mode used by getDirectQueryParameters. Only names that the dataset
                // resolves to a JetUParameter are kept, keyed in upper case with the parameter's
                // description as the value. For example, a query name p1 defined in the dataset
                // becomes key P1.
                htParams = new Hashtable();

                if (dataSet != null) {
                    for (int i = 0; i < parameterNames.size(); i++) {
                        Object param = dataSet.getResourceByName((String) parameterNames.elementAt(i));

                        if (param instanceof JetUParameter) {
                            htParams.put(((String) parameterNames.elementAt(i)).toUpperCase(),
                                    ((JetUParameter) param).getParamDesc());
                        }
                    }
                }
            }

            return htParams;
        }

        return htParams;
    }



    /**
     * Returns the formula names of this container, and of its children if requested.
     */
    public Vector getFmlNames(boolean includeContainerInfo) {
        // Names from this node's engine are taken as returned, duplicates included. Only names
        // added from descendants are checked against what is already in the vector.
        Vector fmlNames = new Vector();
        if (parseEngine != null) {
            fmlNames = parseEngine.getFmlNames();
        }
        if (includeContainerInfo) {
            Vector children = getChildren();
            for (int i = 0; i < children.size(); i++) {
                DataContainerInfo info = (DataContainerInfo) children.elementAt(i);
                // Passes false so that descendants supply plain formula names; getFmlBlColNames
                // passes true to get their BL names instead.
                collectFmlNames(info, includeContainerInfo, fmlNames, false);
            }
        }
        return fmlNames;
    }

    /**
     * Walks depth-first, adding a node's names before its children's. flag picks getFmlBlNames
     * over getFmlNames. includeContainerInfo is true on every call here, because the public
     * getters call this only when it is true.
     */
    private void collectFmlNames(DataContainerInfo dataContainer, boolean includeContainerInfo, Vector fmlNames, boolean flag) {
        Vector tmpFmlNames = new Vector();
        if (dataContainer.parseEngine != null) {
            if (flag) {
                tmpFmlNames = dataContainer.parseEngine.getFmlBlNames();
            } else {
                tmpFmlNames = dataContainer.parseEngine.getFmlNames();
            }
            addUnique(fmlNames, tmpFmlNames);
        }
        if (includeContainerInfo) {
            Vector children = dataContainer.getChildren();
            for (int i = 0; i < children.size(); i++) {
                DataContainerInfo info = (DataContainerInfo) children.elementAt(i);
                collectFmlNames(info, includeContainerInfo, fmlNames, flag);
            }
        }
    }

    /**
     * Same traversal as getFmlNames, but every node, this one included, contributes its formula BL
     * names.
     */
    public Vector getFmlBlColNames(boolean includeContainerInfo) {
        Vector fmlBlNames = new Vector();
        if (parseEngine != null) {
            fmlBlNames = parseEngine.getFmlBlNames();
        }
        if (includeContainerInfo) {
            Vector children = getChildren();
            for (int i = 0; i < children.size(); i++) {
                DataContainerInfo info = (DataContainerInfo) children.elementAt(i);
                collectFmlNames(info, includeContainerInfo, fmlBlNames, true);
            }
        }
        return fmlBlNames;
    }

    /**
     * @param includeContainerInfo  if include container info
     * @return Vector, containing db field names
     */
    public Vector getDbFields(boolean includeContainerInfo) {
        Vector dbFieldsNames = new Vector();
        if (parseEngine != null) {
            dbFieldsNames = parseEngine.getHtDbFieldNames();
        }
        if (includeContainerInfo) {
            Vector children = getChildren();
            for (int i = 0; i < children.size(); i++) {
                DataContainerInfo info = (DataContainerInfo) children.elementAt(i);
                // false selects the plain database field names of each descendant;
                // getDbFieldBlColNames passes true.
                collectDbFields(info, includeContainerInfo, dbFieldsNames, false);
            }
        }
        return dbFieldsNames;
    }

    /**
     * Same pre-order walk as collectFmlNames: flag true takes getHtDbFieldBlNames and false takes
     * getHtDbFieldNames, and each new entry is appended once.
     */
    private void collectDbFields(DataContainerInfo dataContainer, boolean includeContainerInfo, Vector dbFieldsNames, boolean flag) {
        Vector tmpDbFields = new Vector();
        if (dataContainer.parseEngine != null) {
            if (flag) {
                tmpDbFields = dataContainer.parseEngine.getHtDbFieldBlNames();
            } else {
                tmpDbFields = dataContainer.parseEngine.getHtDbFieldNames();
            }

            addUnique(dbFieldsNames, tmpDbFields);
        }
        if (includeContainerInfo) {
            Vector children = dataContainer.getChildren();
            for (int i = 0; i < children.size(); i++) {
                DataContainerInfo info = (DataContainerInfo) children.elementAt(i);
                collectDbFields(info, includeContainerInfo, dbFieldsNames,flag);
            }
        }
    }


    public Vector getEntityForDbFields(boolean includeContainerInfo) {
        Vector entityForDbFields = new Vector();
        if (parseEngine != null) {
            // Collects the engine's getHtDbFields entries rather than names, so merging with
            // descendants depends on how those entries compare under equals.
            entityForDbFields = parseEngine.getHtDbFields();
        }

        if (includeContainerInfo) {
            Vector children = getChildren();
            for (int i = 0; i < children.size(); i++) {
                DataContainerInfo info = (DataContainerInfo) children.elementAt(i);
                collectEntityDbFields(info, includeContainerInfo, entityForDbFields);
            }
        }
        return entityForDbFields;
    }


    private void collectEntityDbFields(DataContainerInfo dataContainerInfo,
                                       boolean includeContainerInfo, Vector entityForDbFields) {
        Vector tmpEntityForDbFields = new Vector();
        if (dataContainerInfo.parseEngine != null) {
            tmpEntityForDbFields = dataContainerInfo.parseEngine.getHtDbFields();
            addUnique(entityForDbFields, tmpEntityForDbFields);
        }


        if (includeContainerInfo) {
            Vector children = dataContainerInfo.getChildren();
            for (int i = 0; i < children.size(); i++) {
                DataContainerInfo info = (DataContainerInfo) children.elementAt(i);
                collectEntityDbFields(info, includeContainerInfo, entityForDbFields);
            }
        }
    }


    /**
     * Appends every element of source that target does not contain yet.
     *
     * @param target
     * @param source
     */
    private void addUnique(Vector target, Vector source) {
        // Order is kept: target's elements come first, then source's new ones in source order.
        // Each is checked with contains, so the cost grows with the product of the two sizes.
        // Example: target [a, b] and source [b, c, c] give [a, b, c].
        Object fml = null;
        for (int i = 0; i < source.size(); i++) {
            fml = source.get(i);
            if (!target.contains(fml)) {
                target.addElement(fml);
            }

        }
    }

    public Vector getParamNamesInReturnValue(boolean includeContainer) {
        Vector returnValues = new Vector();
        if (parseEngine != null) {
            // Reads the engine's returnValueParams field directly; entries from descendants are
            // added without duplicates.
            returnValues = parseEngine.returnValueParams;
        }

        if (includeContainer) {
            Vector children = getChildren();
            for (int i = 0; i < children.size(); i++) {
                DataContainerInfo info = (DataContainerInfo) children.elementAt(i);
                collectReturnValueParams(info, includeContainer, returnValues);
            }

        }

        return returnValues;
    }

    @SuppressWarnings("unchecked")
    private void collectReturnValueParams(DataContainerInfo info, boolean includeContainer, Vector returnValues) {
        Vector tmpReturnValues = new Vector();
        if (info.parseEngine != null) {
            tmpReturnValues = info.parseEngine.returnValueParams;
            addUnique(returnValues, tmpReturnValues);
        }
        if (includeContainer) {
            Vector children = info.getChildren();
            for (int i = 0; i < children.size(); i++) {
                DataContainerInfo containerInfo = (DataContainerInfo) children.elementAt(i);
                collectReturnValueParams(containerInfo, includeContainer, returnValues);
            }
        }
    }

    /**
     * Defaults to the root traversal, where query parameters come from full ParseResource buffers.
     */
    public Hashtable getParameters(boolean includeContainerInfo, boolean includeQueryParams) {
        return getParameters(includeContainerInfo, includeQueryParams, true);
    }

    public Hashtable getParameters(boolean includeContainerInfo, boolean includeQueryParams, boolean needRootQueryTraversal) {
        // Key collisions are settled by order: this node's buffer, then descendants in pre-order,
        // then query parameters. Each later put replaces an earlier value for the same key.
        Hashtable parsedParam = new Hashtable();
        if (parseEngine != null) {
            parsedParam = parseEngine.getParamsBuff();
        }
        if (includeContainerInfo) {
            Vector children = getChildren();
            for (int i = 0; i < children.size(); i++) {
                DataContainerInfo info = (DataContainerInfo) children.elementAt(i);
                collectParams(info, includeContainerInfo, parsedParam);
            }

        }
        if (includeQueryParams) {
            Hashtable queryParams = null;
            // The root traversal collects into a fresh table of ParseResource-built values. The
            // direct variant writes dataset-defined descriptions, keyed in upper case, straight
            // into parsedParam.
            if (needRootQueryTraversal) {
                queryParams = getQueryParameters(this, includeContainerInfo, new Hashtable(), true);
            } else {
                queryParams = getDirectQueryParameters(this, includeContainerInfo, parsedParam, true);
            }
            // In the direct case queryParams is parsedParam itself, so this only puts its own
            // entries back. In the root case it lets query parameters override same-key entries
            // gathered above.
            putAll(parsedParam, queryParams);
        }
        return parsedParam;
    }

    /**
     * Resolves where the query parameters come from. With checkParentHierachy set and an
     * inheriting node, the loop climbs while nodes inherit. For example, if C inherits from B, B
     * inherits from A, and A does not inherit, then root ends as B and A's cached parameters are
     * used. If B has no parent, tmpDataContainer ends null and the dataset used by B's container
     * is examined instead. Children are visited with checkParentHierachy false, so an inheriting
     * child adds nothing of its own.
     */
    public Hashtable getQueryParameters(DataContainerInfo dataContainerInfo, boolean includeContainer, Hashtable tmpQueryParams, boolean checkParentHierachy) {
        DataContainerInfo tmpDataContainer = dataContainerInfo;
        DataContainerInfo root = null;
        if (checkParentHierachy) {
            boolean needInherited = dataContainerInfo.inherit;
            while (needInherited && tmpDataContainer != null) {
                root = tmpDataContainer;
                tmpDataContainer = tmpDataContainer.getParent();
                needInherited = tmpDataContainer != null && tmpDataContainer.inherit;
            }
        }
        if (tmpDataContainer != null) {
            // This is a lazy cache per node. A null result is not remembered, so such a node is
            // examined again on each call.
            if (tmpDataContainer.queryParameters == null) {
                tmpDataContainer.parseQueryParameters(null, null, null);
            }
            Hashtable queryParams = tmpDataContainer.queryParameters;
            if (queryParams != null) {
                putAll(tmpQueryParams, queryParams);
            }
        } else if (root != null) {
            JetRptDataContainer container = root.container;
            // Runs on this object, not on root, so the universe and datasetType are this node's
            // while the dataset is the one used by root's container. inherit is passed as false so
            // that the examination goes ahead.
            Hashtable queryParams = examineQueryParameters((JetRptDataSet) ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(container), false, null, null, null, true);
            if (queryParams != null) {
                putAll(tmpQueryParams, queryParams);
            }
        }
        if (includeContainer) {
            // Recurses through the children of the node passed in, not through those of the
            // ancestor the parameters came from.
            Vector children = dataContainerInfo.getChildren();
            for (int i = 0; i < children.size(); i++) {
                DataContainerInfo info = (DataContainerInfo) children.elementAt(i);
                getQueryParameters(info, includeContainer, tmpQueryParams, false);
            }

        }
        return tmpQueryParams;
    }


    /**
     * Same ancestor walk as getQueryParameters, but nothing is cached. Each examination keeps only
     * the parameters the dataset defines, keyed in upper case with their descriptions.
     */
    public Hashtable getDirectQueryParameters(DataContainerInfo dataContainerInfo, boolean includeContainer, Hashtable tmpQueryParams, boolean checkParentHierachy) {
        DataContainerInfo tmpDataContainer = dataContainerInfo;
        DataContainerInfo root = null;
        if (checkParentHierachy) {
            boolean needInherited = dataContainerInfo.inherit;
            while (needInherited && tmpDataContainer != null) {
                root = tmpDataContainer;
                tmpDataContainer = tmpDataContainer.getParent();
                needInherited = tmpDataContainer != null && tmpDataContainer.inherit;
            }
        }
        if (tmpDataContainer != null) {
            Hashtable queryParams = null;
            // Runs on the resolved node with its own dataset and inherit flag. After a walk that
            // flag is false; for a child visited without the walk, an inheriting node yields null
            // here.
            queryParams = tmpDataContainer.examineQueryParameters(tmpDataContainer.dataSet, tmpDataContainer.inherit, null, null, null,false);
            if (queryParams != null) {
                putAll(tmpQueryParams, queryParams);
            }
        } else if (root != null) {
            JetRptDataContainer container = root.container;
            Hashtable queryParams = examineQueryParameters((JetRptDataSet) ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(container), false, null, null, null, false);
            if (queryParams != null) {
                putAll(tmpQueryParams, queryParams);
            }
        }

        if (includeContainer) {
            Vector children = dataContainerInfo.getChildren();
            for (int i = 0; i < children.size(); i++) {
                DataContainerInfo info = (DataContainerInfo) children.elementAt(i);
                getDirectQueryParameters(info, includeContainer, tmpQueryParams, false);
            }
        }
        return tmpQueryParams;
    }


    /**
     * Merges each descendant's parameter buffer into parsedParam in pre-order; a later node's
     * value replaces an earlier one for the same key.
     */
    private void collectParams(DataContainerInfo info, boolean includeContainerInfo, Hashtable parsedParam) {
        Hashtable tmpParams = new Hashtable();
        if (info.parseEngine != null) {
            tmpParams = info.parseEngine.getParamsBuff();
            putAll(parsedParam, tmpParams);
        }
        if (includeContainerInfo) {
            Vector children = info.getChildren();
            for (int i = 0; i < children.size(); i++) {
                DataContainerInfo dataContainerInfo = (DataContainerInfo) children.elementAt(i);
                collectParams(dataContainerInfo, includeContainerInfo, parsedParam);
            }
        }
    }


    /**
     * Copies every entry of tmpParams into parsedParam in place, replacing the existing value for
     * any equal key.
     */
    private void putAll(Hashtable parsedParam, Hashtable tmpParams) {
        for (Object key : tmpParams.keySet()) {
            parsedParam.put(key, tmpParams.get(key));
        }
    }

    public Vector getMappingNames(boolean includeContainerInfo) {
        // A copy of mappingFlds; when includeContainerInfo is true, the children's mappings are
        // added to the copy, not to this container's own field.
        Vector mappings = new Vector();
        addUnique(mappings, mappingFlds);
        if (includeContainerInfo) {
            Vector children = getChildren();
            for (int i = 0; i < children.size(); i++) {
                DataContainerInfo info = (DataContainerInfo) children.elementAt(i);
                collectMappingNames(info, includeContainerInfo, mappings);
            }
        }
        return mappings;
    }

    /**
     * Pre-order over the subtree, adding each node's mappingFlds entries that are not yet present.
     */
    private void collectMappingNames(DataContainerInfo info, boolean includeContainerInfo, Vector mappings) {
        addUnique(mappings, info.mappingFlds);

        if (includeContainerInfo) {
            Vector children = info.getChildren();
            for (int i = 0; i < children.size(); i++) {
                DataContainerInfo dataContainerInfo = (DataContainerInfo) children.elementAt(i);
                collectMappingNames(dataContainerInfo, includeContainerInfo, mappings);
            }
        }
    }


    public Vector getBlColumnNames(boolean includeContainerInfo) {
        // Like getMappingNames, this adds to a copy of the blColumnNames field.
        Vector mappings = new Vector();
        addUnique(mappings, blColumnNames);


        if (includeContainerInfo) {
            Vector children = getChildren();
            for (int i = 0; i < children.size(); i++) {
                DataContainerInfo info = (DataContainerInfo) children.elementAt(i);
                collectBlColumnNames(info, includeContainerInfo, mappings);
            }
        }
        return mappings;
    }

    /**
     * Pre-order over the subtree, adding each node's blColumnNames entries that are not yet
     * present.
     */
    private void collectBlColumnNames(DataContainerInfo info, boolean includeContainerInfo, Vector mappings) {
        addUnique(mappings, info.blColumnNames);

        if (includeContainerInfo) {
            Vector children = info.getChildren();
            for (int i = 0; i < children.size(); i++) {
                DataContainerInfo dataContainerInfo = (DataContainerInfo) children.elementAt(i);
                collectBlColumnNames(dataContainerInfo, includeContainerInfo, mappings);
            }
        }
    }

    /**
     * BL counterpart of getDbFields: this node's getHtDbFieldBlNames, then the descendants' BL
     * names through collectDbFields with flag true.
     */
    public Vector getDbFieldBlColNames(boolean includeContainerInfo) {
        Vector dbFieldsNames = new Vector();
        if (parseEngine != null) {
            dbFieldsNames = parseEngine.getHtDbFieldBlNames();
        }
        if (includeContainerInfo) {
            Vector children = getChildren();
            for (int i = 0; i < children.size(); i++) {
                DataContainerInfo info = (DataContainerInfo) children.elementAt(i);
                collectDbFields(info, includeContainerInfo, dbFieldsNames, true);
            }
        }
        return dbFieldsNames;
    }


    /**
     * Result order is formula names, then database field names, then parameter keys (query
     * parameters included, by root traversal), each added once. The keys follow the hashtable's
     * enumeration order. For example, formulas [F1], fields [D1, F1] and parameters {P1} give [F1,
     * D1, P1].
     */
    public Vector getAllResourcNames(boolean includeContainerInfo) {
        Vector allResourceNames = new Vector();
        Vector fmlNames = getFmlNames(includeContainerInfo);
        Vector dbFields = getDbFields(includeContainerInfo);

        addUnique(allResourceNames, fmlNames);
        addUnique(allResourceNames, dbFields);

        Hashtable allParams = getParameters(includeContainerInfo, true);

        Enumeration enumeration = allParams.keys();
        Object key = null;
        while (enumeration.hasMoreElements()) {
            key = enumeration.nextElement();
            if (!allResourceNames.contains(key)) {
                allResourceNames.add(key);
            }
        }

        return allResourceNames;
    }


    public Vector getChildren() {
        return children;
    }

    /**
     * Duplicates are skipped by contains. The child's parent link is not set here: setParent is a
     * separate call, and the upward walks for inheriting nodes depend on it.
     */
    protected void addChild(DataContainerInfo child) {
        if (!children.contains(child)) {
            children.addElement(child);
        }
    }

    public JetRptDataSet getDataSet() {
        return dataSet;
    }

    protected void setDataSet(JetRptDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public boolean isInheritData() {
        return inherit;
    }

    public DataContainerInfo getParent() {
        return parent;
    }

    protected void setParent(DataContainerInfo parent) {
        this.parent = parent;
    }

    public Vector getResourceNames(boolean includeContainerInfo) {
        // This container's mappings, followed, when includeContainerInfo is true, by those of its
        // children.
        Vector mappings = new Vector();
        addUnique(mappings, mappingFlds);
        if (includeContainerInfo) {
            Vector children = getChildren();
            for (int i = 0; i < children.size(); i++) {
                DataContainerInfo info = (DataContainerInfo) children.elementAt(i);
                // Each child's call returns its whole subtree already merged, and addUnique then
                // drops names seen earlier. For example, this node [m1] with a child subtree [m2,
                // m1] gives [m1, m2].
                addUnique(mappings, info.getResourceNames(includeContainerInfo));
            }
        }
        return mappings;
    }

    public JetRptDataContainer getDataContainer() {
        return this.container;
    }


}
