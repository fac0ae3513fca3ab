package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.schema.relational.JFunction;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

/**
 * Adds nothing to RDBQueryInfo but its own queryInfoType code. All state is held by the
 * superclass.
 */
public class ImportSqlQueryInfo extends RDBQueryInfo {
    /**
     * Initializes a new instance of a query info declaring all
     * mandatory fields
     *
     * @param rawDataId         The raw data's identifier
     * @param specialFields     The special fields of the query
     * @param attributeConainer A container within attribute values for the attributes of a query
     * @param securityContext   The security context
     * @param localConditionExp The local filter expression
     * @param localSortExp      The local sort expression
     * @param batch             If the query will be running in batch mode
     * @param jRdbConnection    The <code>JRdbConnection</code> representing the database
     *                          connection originator
     * @param dataSourceName    The data source name
     * @param formula           The formulas
     */
    protected ImportSqlQueryInfo(int rawDataId, SpecialFields specialFields, AttributeContainer attributeConainer, SecurityContext securityContext, IExpression localConditionExp, IExpression localSortExp, QueryOption queryOption, DbValue[] constantFormulaValues, boolean batch, JRdbConnection jRdbConnection, String dataSourceName, JFunction[] relationProvider, JavaFormula formula, String[] mappingNames, String SQLString, RdbRelationModel[] relationModel, String wherePortion, JetUUniverse universe, String policy, ResourceContainer container, TimeZone timeZone, FetchMessage fetchMsg) {
        // Forwards every argument unchanged and in the same order. This list must stay in step
        // with the RDBQueryInfo constructor.
        super(rawDataId, specialFields, attributeConainer, securityContext, localConditionExp, localSortExp, queryOption, constantFormulaValues, batch, jRdbConnection, dataSourceName, relationProvider, formula, mappingNames, SQLString, relationModel, wherePortion, universe, policy, container, timeZone, fetchMsg);
    }

    /**
     * The code that identifies this query info kind. It differs from the codes of the other query
     * info classes shown.
     */
    public int queryInfoType() {
        return 4202496;
    }
}
