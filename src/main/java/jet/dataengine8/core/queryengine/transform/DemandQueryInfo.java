/*
 * Describes a query that runs a caller-supplied SQL statement over a given relational connection,
 * and reports DEMAND_QUERY_INFO as its kind.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JavaFormula;

public class DemandQueryInfo extends AQueryInfo {

	private JRdbConnection connection;
	private String sqlStatement;

	/**
	 * Reachable only from subclasses or this package. It passes null as the security context to
	 * AQueryInfo, so getSecurityContext returns null for this kind.
	 */
	protected DemandQueryInfo(int rawDataId, JRdbConnection connection,
                              JavaFormula javaFormula, SpecialFields specialFields,
                              AttributeContainer container,
                              IExpression localConditionExp, IExpression localSortExp,
                              QueryOption options, DbValue[] zeroLengthDBType, boolean batchRun,
                              String sqlStatement, TimeZone timezone, FetchMessage fetchMessageA) {
        super(rawDataId, javaFormula, specialFields, container, null, localConditionExp,
                localSortExp, options, zeroLengthDBType, batchRun, timezone, fetchMessageA);
        
		this.connection = connection;

		this.sqlStatement = sqlStatement;
	}

	public int queryInfoType() {
		return DEMAND_QUERY_INFO;
	}

	/**
	 * Returns the connection passed to the constructor, which overrides the throwing base version.
	 */
	public JDSConnection getConnectionInfo() {
		return this.connection;
	}

	/**
	 * Returns the statement exactly as given to the constructor, including null if none was
	 * passed.
	 */
	public String getSqlStatement() {
		return this.sqlStatement;
	}
}
