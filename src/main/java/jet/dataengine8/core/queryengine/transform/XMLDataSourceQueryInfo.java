/*
 * Holds the inputs of one query over an XML instance source. The schema, relation expression,
 * formula, special fields, options and bound values go to the AQueryInfo base. The instance
 * source, universe, data source name and query name stay here for callers to read back. The
 * private constructor fills the base fields and the instance source, and the public one chains to
 * it and then adds the three naming fields. There is no SQL text, so consumers must work from the
 * relation expression.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.datasource.xml.XMLInstanceSource;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JavaFormula;
import jet.universe.JetUUniverse;

public final class XMLDataSourceQueryInfo extends AQueryInfo {
	private XMLInstanceSource instanceSource;
	private JetUUniverse jetUniverse;
	private String dataSourceName;
	private String queryName;


	/**
	 * Passes null for the three base-constructor slots between attributeContainer and option, then
	 * sets the inherited queryExpression and relationalSchema directly once super returns.
	 */
	private XMLDataSourceQueryInfo(int id, JRelationalSchema schema, IRelationExpression relExpr, JavaFormula formula,
								   SpecialFields fields, AttributeContainer attributeContainer, QueryOption option,
	                               DbValue[] dbValues, boolean fetchAttributes, XMLInstanceSource source, TimeZone timeZone,
							FetchMessage fetchMessage) {
		super(id, formula, fields, attributeContainer, null, null, null, option, dbValues, fetchAttributes, timeZone, fetchMessage);

		queryExpression = relExpr;
		relationalSchema = schema;
		this.instanceSource = source;
	}

	public XMLDataSourceQueryInfo(int id, JRelationalSchema schema, IRelationExpression relExpr, JavaFormula formula,
								   SpecialFields fields, AttributeContainer attributeContainer, QueryOption option,
								   DbValue[] dbValues, boolean fetchAttributes, XMLInstanceSource source, TimeZone timeZone, JetUUniverse jetUniverse,
								   String dataSourceName, String queryName, FetchMessage fetchMessage) {
		this(id, schema, relExpr, formula, fields, attributeContainer, option, dbValues, fetchAttributes, source, timeZone, fetchMessage);
		this.jetUniverse = jetUniverse;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
	}

	@Override
	public int queryInfoType() {
		return 32768;
	}

	@Override
	public String getSqlStatement() {
		// Always null, because this query is described by its relation expression rather than by
		// SQL text.
		return null;
	}

	@Override
	public IRelationExpression getRelationExpression() {
		return queryExpression;
	}

	public XMLInstanceSource getInstanceSource() {
		return instanceSource;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}

	public JetUUniverse getUniverse() {
		return jetUniverse;
	}
}
