/*
 * Holds the inputs of one query run and leaves the query kind and its SQL text to subclasses. The
 * constructor fixes the raw data id, formula, special fields, attribute container, security
 * context, local condition and sort expressions, options, batch flag, time zone and fetch message,
 * and final getters expose them. Three settings stay writable after construction: the data source
 * time zone name, the JDBC drivers configuration and the fetch message. Each subclass names its
 * kind by returning one of the integer codes declared here from queryInfoType. It also supplies
 * getSqlStatement and, where it has a connection, getConnectionInfo.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.util.SFT;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;

public abstract class AQueryInfo {

    protected final int rawDataId;
    protected final SpecialFields specialFields;
    protected final AttributeContainer container;
    protected final SecurityContext securityContext;
    protected final IExpression localConditionExp;
    protected final IExpression localSortExp;
    protected final QueryOption options;
    protected final JavaFormula javaFormula;
    /**
     * Created for each instance from the runtime class name, so log output carries the concrete
     * subclass name rather than AQueryInfo.
     */
    protected DSLog log = DSLog.getDSLog(getClass().getName());
    private final boolean batchRunA;

    /**
     * Kind codes returned by queryInfoType. For example, DemandQueryInfo returns DEMAND_QUERY_INFO
     * and ConstantformulaQueryInfo returns CONSTANTFORMULA_QUERY_INFO, so callers can branch on
     * the kind without instanceof checks.
     */
    public final static int DEMAND_QUERY_INFO = 4096;
    public final static int DATASOURCE_QUERY_INFO = 8192;
    public final static int UDCONNECT_BUILD_QUERY_INFO = 1130496;
    public final static int UDCONNECT_QUERY_INFO = 2179072;
    public final static int UDJNDI_QUERY_INFO = 134299648;

    public final static int UDCAT_QUERY_INFO = 147456;
    public final static int JREXTERNALRUNNER_QUERY_INFO = 1196032;
    public final static int UDCAT_CONNECT_BUILDER_QUERY_INFO = 2244608;
    public final static int UDCAT_CONNECT_QUERY_INFO = 4341760;
    public final static int UDCAT_JNDI_QUERY_INFO = 67256320;
    public final static int CONSTANTFORMULA_QUERY_INFO = 278528;
    public final static int UDRESULTSET_QUERY_INFO = 540672;
    public final static int NORMAL_QUERY_INFO = 1056768;
    public final static int PROCEDURE_QUERY_INFO = 2105344;
    public final static int IMPORT_SQL_FILE_QUERY_INFO = 4202496;
    public final static int XML_DATA_SOURCE_QUERY_INFO = 32768;

    public final static int RESULTSET_QUERY_INFO = 81920;
    public final static int USER_DEFINE_DATA_SOURCE_QUERY_INFO = 8396800;
    public final static int OOJDBC_QUERY_INFO = 16785408;

    protected IRelationExpression queryExpression;
    protected JRelationalSchema relationalSchema;
    /**
     * Chosen once in the constructor and returned by getConstantFormulaValues; it is the caller's
     * array unless that was null or empty.
     */
    private final DbValue[] ZERO_DBVALUE_ARRAY;
    /**
     * A time zone name kept apart from the TimeZone object below; it stays null until
     * setDataSourceTimeZone is called.
     */
    private String dataSourceTimeZone;
    /**
     * Set only by the constructor; there is no setter, so it keeps whatever zone, possibly null,
     * the subclass passed up.
     */
    private TimeZone timeZone = null;
    private JdbcDriversConfig jdbcDriversConfig;
    private FetchMessage fetchMessageA;
    //jreport dynamic query info
    public static final int JREPORT_DYNAMIC_QUERY_INFO = 33562624;

    protected AQueryInfo(int rawDataId, JavaFormula javaFormula, SpecialFields specialFields, AttributeContainer container, SecurityContext securityContext,
                         IExpression localConditionExp, IExpression localSortExp, QueryOption options, DbValue[] zeroLengthDBType, boolean batchRun,
                         TimeZone timeZone, FetchMessage fetchMessage) {
        this.rawDataId = rawDataId;
        this.javaFormula = javaFormula;
        this.specialFields = specialFields;
        this.container = container;
        this.securityContext = securityContext;
        this.localConditionExp = localConditionExp;
        this.options = options;
        this.batchRunA = batchRun;
        this.localSortExp = localSortExp;
        // A null or zero-length argument falls back to the shared SFT.ZERO_DBVALUE_ARRAY. For
        // example, passing new DbValue[0] stores the SFT array, while a one-element array is
        // stored as given.
        if (zeroLengthDBType == null || zeroLengthDBType.length == 0) {
            this.ZERO_DBVALUE_ARRAY = SFT.ZERO_DBVALUE_ARRAY;
        } else {
            this.ZERO_DBVALUE_ARRAY = zeroLengthDBType;
        }
        this.timeZone = timeZone;
        this.fetchMessageA = fetchMessage;
    }

    public final int getRawDataId() {
        return this.rawDataId;
    }

    public final SpecialFields getSpecialFields() {
        return this.specialFields;
    }

    public final SecurityContext getSecurityContext() {
        return this.securityContext;
    }

    public final boolean isBatchRun() {
        return this.batchRunA;
    }

    public final IExpression getLocalConditionsExpression() {
        return this.localConditionExp;
    }

    public final IExpression getLocalSortExpression() {
        return this.localSortExp;
    }

    public final QueryOption getOptions() {
        return this.options;
    }

    /**
     * Implemented by every concrete subclass to return exactly one of the kind codes above.
     */
    public abstract int queryInfoType();


    public final AttributeContainer getAttributeContainer() {
        return this.container;
    }

    /**
     * Throws unless overridden, so callers must only request a connection from kinds that supply
     * one, such as DataSourceQueryInfo and DemandQueryInfo.
     */
    public JDSConnection getConnectionInfo() {
        throw new RuntimeException();
    }

    public final JavaFormula getJavaFormula() {
        return this.javaFormula;
    }

    public abstract String getSqlStatement();

    public IRelationExpression getRelationExpression() {
        return this.queryExpression;
    }

    /**
     * Returns the array picked in the constructor, either the caller's non-empty array or the SFT
     * fallback.
     */
    public DbValue[] getConstantFormulaValues() {
        return this.ZERO_DBVALUE_ARRAY;
    }

    public JRelationalSchema getRelationalSchema() {
        return this.relationalSchema;
    }

    public String getDataSourceTimeZone() {
        return dataSourceTimeZone;
    }

    public void setDataSourceTimeZone(String dataSourceTimeZone) {
        this.dataSourceTimeZone = dataSourceTimeZone;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    /**
     * The body only stores the value, but the declared DSException still forces callers to handle
     * it.
     */
    public void setJdbcDriversConfig(JdbcDriversConfig jdbcDriversConfig) throws DSException {
        this.jdbcDriversConfig = jdbcDriversConfig;
    }

    public JdbcDriversConfig getjdbcDriversConfig() {
        return this.jdbcDriversConfig;
    }

    public FetchMessage getFetchMessage() {
        return fetchMessageA;
    }

    /**
     * Replaces the fetch message given to the constructor; getFetchMessage then returns the new
     * one.
     */
    public void setFetchMessage(FetchMessage fetchMessageA) {
        this.fetchMessageA = fetchMessageA;
    }

}
