/*
 * Turns a JDynamicQuery into the AQueryInfo subclass that matches the integer type code of its
 * data description, and sets the row limit that goes with that code. createDynamicQueryInfo
 * switches on the code. For some codes it first resolves SQL against the attribute values into
 * attributeSql or extraSql, then calls a private builder that reads that field together with state
 * from the QueryTransform. Every builder passes the same run context from the transform plus its
 * own source details, and most take a time zone from the connection of the catalog database named
 * by the data source name. The switch reads the type from the query, but the builders and the
 * where-portion reads use the transform's data description, so that description must be set on the
 * transform before the call.
 */
package jet.dataengine8.core.queryengine.transform;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JetRptFormula;
import jet.universe.JetUFileQuery;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;

class DynamicQueryInfoToolkit {
    /**
     * Attribute-resolved SQL. createDynamicQueryInfo writes it just before each builder that reads
     * it (codes 257796, 2232076, 1797 and 139011), and it keeps its value until the next such
     * call.
     */
    private String attributeSql;
    /**
     * Attribute-resolved where portion, or null when the description's where portion is blank. It
     * is written just before the builders for codes 1959688, 3933963 and 1840903, which pass it
     * along with the raw where and policy strings.
     */
    private String extraSql;

    /**
     * use to create query info for dynamic query. need set the data description to transform object first.
     */
    public AQueryInfo createDynamicQueryInfo(JDynamicQuery query, AttributeContainer attrs, QueryTransform transform) throws DSException {
        // Each arm returns a new info object. Arms that fill attributeSql or extraSql must do so
        // before the builder call, because the builder reads the field rather than an argument. An
        // unlisted code raises IllegalArgumentException.
        switch (query.getDataDescription().getType()) {
            case 1:
                return createUDResultSetQueryInfo(query, transform);
            case 2818:
                return createCatQueryInfo(query, transform);
            case 257796:
                attributeSql=solveQueriableSql(query, attrs);
                return createConnectionBuildQueryInfo(query, transform);
            case 1959688:
                // The where portion comes from the transform's description rather than the
                // query's, and a blank one leaves extraSql null.
                extraSql=solveWherePortion(transform.getDataDescription().getWherePortionString(), query, attrs);
                return createCatConnectionBuildQueryInfo(query, transform);
            case 3933963:
                extraSql = solveWherePortion(transform.getDataDescription().getWherePortionString(), query, attrs);
                // Code 3933963 resolves a where portion like the catalog-connection codes, but
                // setMaxRows does not list it, so it falls to the no-limit branch there.
                return getCatJndiQueryInfo(query, transform);
            case 2232076:
                attributeSql=solveQueriableSql(query, attrs);
                return getJndiBuildQueryInfo(query, transform);
            case 6:
                // Code 6 resolves no SQL; the names of the description's constant formulas are
                // passed instead.
                return createConstantFormulaQueryInfo(query, transform);
            case 132864:
                return createResultSetQueryInfo(query, transform);
            case 1840903:
                extraSql=solveWherePortion(transform.getDataDescription().getWherePortionString(), query, attrs);
                return createCatConnectionQueryInfo(query, transform);
            case 1797:
                // Code 1797 is the only code in this switch whose SQL comes from the named catalog
                // queriable rather than from the description, so an unsupported queriable kind
                // fails inside getQueriableSql.
                attributeSql=solveQueriableSql(query, attrs);
                return createExternalRunnerQueryInfo(query, transform);
            case 139011:
                attributeSql=solveQueriableSql(query, attrs);
                return createConnectionQueryInfo(query, transform);
            default:
                throw new IllegalArgumentException("Unknow JDynamicQuery type in DataDescription");
        }
    }

    /**
     * Builds the info for code 2232076, passing the description's JNDI name with attributeSql and
     * the mapping-name bind infos. The time zone is taken from the connection of the catalog
     * database named by the data source name.
     */
    private AQueryInfo getJndiBuildQueryInfo(JDynamicQuery query, QueryTransform transform) throws DSException {
        return new UDJNDIBuildQueryInfo(transform.getRawDataId(), transform.getSpecialFields(), transform.getAttributeContainer(), transform.getSecurityContext(),
                transform.getLocalConditionExp(), transform.getLocalSortExp(), transform.getQueryOption(), transform.getConstantFormulaValues(), transform.isBatchRun(), query.getMappingNames(), transform.getJavaFormula(),
                transform.getDataDescription().getCatalog(), transform.getDataDescription().getDataSourceName(), transform.getDataDescription().getQueryName(), transform.getDataDescription().getJNDI(),
                attributeSql, transform.getDataDescription().getMappingNameBindInfos(),query.getParameterValues(),QueryTransform.getTimeZone(transform.getDataDescription().getCatalog().
                getDatabase(transform.getDataDescription().getDataSourceName()).getConnection()), transform.getFetchMessage());
    }
    /**
     * Builds the info for code 3933963, passing extraSql together with the raw where and policy
     * strings and, last, the JNDI name, so both the resolved and the unresolved where parts reach
     * the info.
     */
    private AQueryInfo getCatJndiQueryInfo(JDynamicQuery query, QueryTransform transform) throws DSException {
        return new UDCatJNDIQueryInfo(transform.getRawDataId(), transform.getSpecialFields(), transform.getAttributeContainer(), transform.getSecurityContext(),
                transform.getLocalConditionExp(), transform.getLocalSortExp(), transform.getQueryOption(), transform.getConstantFormulaValues(), transform.isBatchRun(), query.getMappingNames(), transform.getJavaFormula(),
                transform.getDataDescription().getCatalog(), transform.getDataDescription().getDataSourceName(), transform.getDataDescription().getQueryName(), extraSql,
                transform.getDataDescription().getWhereString(),transform.getDataDescription().getPolicyString(),query.getParameterValues(),
                QueryTransform.getTimeZone(transform.getDataDescription().getCatalog().getDatabase(transform.getDataDescription().getDataSourceName()).getConnection()), transform.getFetchMessage(),
                transform.getDataDescription().getJNDI());
    }
    /**
     * set max rows limitation
     */
    public void setMaxRows(QueryOption option, JDynamicQuery query, DataDescription des) throws DSException {
        // For the six listed codes the limit comes from the named queriable in des. A stored value
        // below 1 means no limit and becomes -1, so 0 gives -1 and 500 gives 500. Code 6 is capped
        // at one row, and every other code, including 1, 2818, 2232076 and 3933963, gets -1.
        if (query.getDataDescription().getType() == 132864 ||
                query.getDataDescription().getType() == 139011 ||
                query.getDataDescription().getType() == 257796 ||
                query.getDataDescription().getType() == 1797 ||
                query.getDataDescription().getType() == 1840903 ||
                query.getDataDescription().getType() == 1959688 ) {
            // The type is read from the query, but the catalog, data source and query name for the
            // lookup all come from des.
            JetUQueriable queriable = des.getCatalog().getQueriableByResourceName(des.getDataSourceName(),des.getQueryName());
            option.setMaxRows(queriable.getMaxRows()<1?-1:queriable.getMaxRows());
        }
        else if (query.getDataDescription().getType()==6)
            option.setMaxRows(1);
        else
        option.setMaxRows(-1);
    }
    public void setUserDefineSQLStatement(JDynamicQuery query, AttributeContainer attrs) throws DSException {

    }
    /**
     * These types carry their SQL in the description itself. The other types take it from the
     * named queriable in the catalog, and the result is then resolved against the attributes.
     */
    private String solveQueriableSql(JDynamicQuery query, AttributeContainer attrs) throws DSException {
        if (query.getDataDescription().getType()==257796 || query.getDataDescription().getType()==139011
                || query.getDataDescription().getType()==2232076)
            return QueryTransform.solveSQL(query, attrs, query.getDataDescription().getSql());
        else{
            // Among the calls in createDynamicQueryInfo, only code 1797 reaches this branch; the
            // three codes above use the description's own SQL.
            String dataSourceName = query.getDataDescription().getDataSourceName();
            JetUQueriable queriable = query.getDataDescription().getCatalog().getQueriableByResourceName(dataSourceName,query.getDataDescription().getQueryName());
            return QueryTransform.solveSQL(query, attrs, getQueriableSql(queriable, query.getDataDescription().getType()));
        }
    }
    /**
     * Returns the SQL text stored on the queriable for a catalog-backed code. Codes whose SQL
     * lives in the description throw IllegalStateException, because solveQueriableSql handles them
     * before calling this method. Code 1 throws UnsupportedOperationException, and any other
     * unlisted code hits the default.
     */
    private String getQueriableSql(JetUQueriable jetUQueriable, int type) throws DSException {
        String sql = null;
            switch (type) {
                case 6:
                case 2818:
                case 132864:
                case 139011:
                case 257796:
                    throw new IllegalStateException("can not run to here, internal error");
                case 1:
                    throw new UnsupportedOperationException("Unsupported query type");
                case 1797:
                    // Code 1797 accepts plain queries and file queries; a procedure leaves sql
                    // null and is rejected after the switch.
                    if (jetUQueriable instanceof JetUQuery)
                      sql = getQuerySql(jetUQueriable);
                    else if (jetUQueriable instanceof JetUFileQuery)
                      sql = getFileQuerySql(jetUQueriable);
                    break;
                case 1840903:
                case 1959688:
                    // The two where-portion codes also accept stored procedures.
                    if (jetUQueriable instanceof JetUQuery)
                      sql = getQuerySql(jetUQueriable);
                    else if (jetUQueriable instanceof JetUFileQuery)
                      sql = getFileQuerySql(jetUQueriable);
                      else if (jetUQueriable instanceof JetUProcedure)
                      sql = getProcedureSql(jetUQueriable);
                    break;
                default:
                    throw new IllegalStateException("unsupport jetUQueriable type to get sql string: " + jetUQueriable.getClass().getName());
            }
            // A null sql, whether no branch matched or the queriable returned null, becomes an
            // IllegalArgumentException naming the queriable's class.
            if (sql == null)
                throw new IllegalArgumentException("Unsupported jetUQueriable type: " + jetUQueriable.getClass().getName());
            return sql;
    }
    /**
     * This cast and the two below rely on the instanceof check made in getQueriableSql before each
     * call.
     */
    private String getProcedureSql(JetUQueriable queriable) {
        return ((JetUProcedure)queriable).getSQLString();
    }
    private String getFileQuerySql(JetUQueriable queriable) {
        return ((JetUFileQuery)queriable).getSQLString();
    }
    private String getQuerySql(JetUQueriable queriable) {
        return ((JetUQuery)queriable).getPsqlQuery().getSQL();
    }
    /**
     * Builds the info for code 1840903, passing the description's connection object together with
     * extraSql and the raw where and policy strings.
     */
    private AQueryInfo createCatConnectionQueryInfo(JDynamicQuery query, QueryTransform transform) throws DSException {
        return new UDCatConnectionQueryInfo(transform.getRawDataId(), transform.getSpecialFields(), transform.getAttributeContainer(), transform.getSecurityContext(),
        transform.getLocalConditionExp(), transform.getLocalSortExp(), transform.getQueryOption(), transform.getConstantFormulaValues(),transform.isBatchRun(), query.getMappingNames(),
        transform.getJavaFormula(),transform.getDataDescription().getConnection(), transform.getDataDescription().getCatalog(), transform.getDataDescription().getDataSourceName(),
        transform.getDataDescription().getQueryName(), extraSql, transform.getDataDescription().getWhereString(),transform.getDataDescription().getPolicyString(),query.getParameterValues(),QueryTransform.getTimeZone(transform.getDataDescription().
        getCatalog().getDatabase(transform.getDataDescription().getDataSourceName()).getConnection()), transform.getFetchMessage());
    }
    /**
     * Blank or whitespace-only input returns null, so the info receives null rather than an empty
     * clause. Any other text is resolved against the attributes the same way queriable SQL is.
     */
    private String solveWherePortion(String s, JDynamicQuery query, AttributeContainer attrs) throws DSException {
        if(StringTools.isEmptyStringWithTrim(s)){
            return  null;
        }else{
            return QueryTransform.solveSQL(query, attrs, s);
        }
    }
    /**
     * Builds the info for code 1959688. It is like the connection variant, but it passes driver,
     * URL, user name and password instead of a connection object.
     */
    private AQueryInfo createCatConnectionBuildQueryInfo(JDynamicQuery query, QueryTransform transform) throws DSException {
        return new UDCatConnectionBuildQueryInfo(transform.getRawDataId(), transform.getSpecialFields(), transform.getAttributeContainer(), transform.getSecurityContext(),
        transform.getLocalConditionExp(), transform.getLocalSortExp(), transform.getQueryOption(), transform.getConstantFormulaValues(),transform.isBatchRun(),query.getMappingNames(),
        transform.getJavaFormula(),transform.getDataDescription().getDriver(), transform.getDataDescription().getURL(), transform.getDataDescription().getUsername(),
        transform.getDataDescription().getPassword(), transform.getDataDescription().getCatalog(), transform.getDataDescription().getDataSourceName(),transform.getDataDescription().getQueryName(),
        extraSql, transform.getDataDescription().getWhereString(),transform.getDataDescription().getPolicyString(),query.getParameterValues(),QueryTransform.getTimeZone(transform.getDataDescription().
        getCatalog().getDatabase(transform.getDataDescription().getDataSourceName()).getConnection()),transform.getFetchMessage());
    }
    /**
     * Builds the info for code 2818, passing null for the query name and the description SQL
     * exactly as stored. No attribute resolution is applied, because this arm never calls
     * solveQueriableSql.
     */
    private AQueryInfo createCatQueryInfo(JDynamicQuery query, QueryTransform transform) throws DSException {
        return new UDCatQueryInfo(transform.getRawDataId(), transform.getSpecialFields(), transform.getAttributeContainer(), transform.getSecurityContext(),
        transform.getLocalConditionExp(), transform.getLocalSortExp(), transform.getQueryOption(), transform.getConstantFormulaValues(),transform.isBatchRun(), query.getMappingNames(),
        transform.getJavaFormula(),transform.getDataDescription().getCatalog(), transform.getDataDescription().getDataSourceName(), null,
        transform.getDataDescription().getSql(), query.getParameterValues(), QueryTransform.getTimeZone(transform.getDataDescription().getCatalog().getDatabase(transform.getDataDescription().getDataSourceName())
        .getConnection()),transform.getFetchMessage());
    }
    /**
     * Builds the info for code 257796 from driver, URL and credentials, plus attributeSql and the
     * mapping-name bind infos.
     */
    private AQueryInfo createConnectionBuildQueryInfo(JDynamicQuery query, QueryTransform transform) throws DSException {
        return new UDConnectionBuildQueryInfo(transform.getRawDataId(), transform.getSpecialFields(), transform.getAttributeContainer(), transform.getSecurityContext(),
        transform.getLocalConditionExp(), transform.getLocalSortExp(), transform.getQueryOption(), transform.getConstantFormulaValues(),transform.isBatchRun(), query.getMappingNames(),
        transform.getJavaFormula(),transform.getDataDescription().getCatalog(), transform.getDataDescription().getDataSourceName(),transform.getDataDescription().getQueryName(),
        transform.getDataDescription().getDriver(), transform.getDataDescription().getURL(), transform.getDataDescription().getUsername(), transform.getDataDescription().getPassword(),
        attributeSql,transform.getDataDescription().getMappingNameBindInfos(),query.getParameterValues(),QueryTransform.getTimeZone(transform.getDataDescription().getCatalog().getDatabase(transform.getDataDescription().
        getDataSourceName()).getConnection()), transform.getFetchMessage());
    }
    /**
     * Builds the info for code 139011 from the same inputs as the build variant, with a connection
     * object in place of driver, URL and credentials.
     */
    private AQueryInfo createConnectionQueryInfo(JDynamicQuery query, QueryTransform transform) throws DSException {
        return new UDConnectionQueryInfo(transform.getRawDataId(), transform.getSpecialFields(), transform.getAttributeContainer(), transform.getSecurityContext(),
        transform.getLocalConditionExp(), transform.getLocalSortExp(), transform.getQueryOption(), transform.getConstantFormulaValues(),transform.isBatchRun(), query.getMappingNames(),
        transform.getJavaFormula(), transform.getDataDescription().getCatalog(), transform.getDataDescription().getDataSourceName(),transform.getDataDescription().getQueryName(), 
        transform.getDataDescription().getConnection(), attributeSql,transform.getDataDescription().getMappingNameBindInfos(),query.getParameterValues(),
        QueryTransform.getTimeZone(transform.getDataDescription().getCatalog().getDatabase(transform.getDataDescription().getDataSourceName()).getConnection()), transform.getFetchMessage());
    }
    /**
     * Builds the info for code 132864 around the description's result set. No SQL is resolved for
     * this code, but the catalog lookup for the time zone still runs.
     */
    private AQueryInfo createResultSetQueryInfo(JDynamicQuery query, QueryTransform transform) throws DSException {
        return new ResultSetQueryInfo(transform.getRawDataId(), transform.getSpecialFields(), transform.getAttributeContainer(), transform.getSecurityContext(),
        transform.getLocalConditionExp(), transform.getLocalSortExp(), transform.getQueryOption(), transform.getConstantFormulaValues(),transform.isBatchRun(), query.getMappingNames(),
        transform.getJavaFormula(),transform.getDataDescription().getCatalog(), transform.getDataDescription().getDataSourceName(), transform.getDataDescription().getQueryName(),
        transform.getDataDescription().getResultSet(),transform.getDataDescription().getMappingNameBindInfos(),query.getParameterValues(),QueryTransform.getTimeZone(transform.getDataDescription().
        getCatalog().getDatabase(transform.getDataDescription().getDataSourceName()).getConnection()), transform.getFetchMessage());
    }
    /**
     * Builds the info for code 6 from only the shared context and the constant formula names; no
     * catalog or time zone is involved.
     */
    private AQueryInfo createConstantFormulaQueryInfo(JDynamicQuery query, QueryTransform transform) throws DSException {
        return new ConstantformulaQueryInfo(transform.getRawDataId(), transform.getSpecialFields(), transform.getAttributeContainer(), transform.getSecurityContext(),
        transform.getLocalConditionExp(), transform.getLocalSortExp(), transform.getQueryOption(), transform.getConstantFormulaValues(),transform.isBatchRun(), query.getMappingNames(),
        transform.getJavaFormula(),getConstantFormulaNames(transform.getDataDescription()), transform.getFetchMessage());
    }
    /**
     * Builds the info for code 1 from getHdsResultSet(), needing neither a catalog nor a time
     * zone.
     */
    private AQueryInfo createUDResultSetQueryInfo(JDynamicQuery query, QueryTransform transform) throws DSException {
        return new UDResultSetQueryInfo(transform.getRawDataId(), transform.getSpecialFields(), transform.getAttributeContainer(), transform.getSecurityContext(),
        transform.getLocalConditionExp(), transform.getLocalSortExp(), transform.getQueryOption(), transform.getConstantFormulaValues(),transform.isBatchRun(), query.getMappingNames(),
        transform.getJavaFormula(), transform.getDataDescription().getHdsResultSet(),transform.getFetchMessage());
    }
    /**
     * Builds the info for code 1797 around the description's query runner and attributeSql. The
     * time zone still comes from the catalog database, even though the info itself receives no
     * catalog.
     */
    private AQueryInfo createExternalRunnerQueryInfo(JDynamicQuery query, QueryTransform transform) throws DSException {
        return new JRExternalRunnerQueryInfo(transform.getRawDataId(), transform.getSpecialFields(), transform.getAttributeContainer(), transform.getSecurityContext(),
        transform.getLocalConditionExp(), transform.getLocalSortExp(), transform.getQueryOption(), transform.getConstantFormulaValues(),transform.isBatchRun(), query.getMappingNames(),
        transform.getJavaFormula(),transform.getDataDescription().getQueryRunner(), attributeSql,QueryTransform.getTimeZone(transform.getDataDescription().getCatalog().getDatabase(transform.getDataDescription()
        .getDataSourceName()).getConnection()), transform.getFetchMessage());
    }
    /**
     * Returns the formula names in array order. A null array raises IllegalArgumentException,
     * while an empty array yields an empty result.
     */
    private String[] getConstantFormulaNames(DataDescription des) throws DSException {
        JetRptFormula[] formulas = des.getConstantFormulas();
        if (formulas==null) throw new IllegalArgumentException("get Constant Formulas from dataDescription was null");
        String esExpArr[] = new String[formulas.length];
        for (int i=0;i<esExpArr.length;i++)
            esExpArr[i] = formulas[i].getName();
        return esExpArr;
    }

}
