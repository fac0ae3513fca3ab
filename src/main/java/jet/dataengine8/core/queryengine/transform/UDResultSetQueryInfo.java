/*
 * Wraps a JRHierarchicalDataset as the row source of a query that has no SQL text. The common
 * arguments go to DynamicQueryInfo with null for the parameter list and time zone, and
 * getHDSResultSet returns the dataset.
 */
package jet.dataengine8.core.queryengine.transform;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.datasource.JRHierarchicalDataset;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;

public class UDResultSetQueryInfo extends DynamicQueryInfo {
	private JRHierarchicalDataset hdsResultSet;

	/**
	 * Create a UDResultSetQueryInfo
	 * 
	 */
	public UDResultSetQueryInfo(int rowID, SpecialFields sf,
			AttributeContainer columns, SecurityContext ctx, IExpression where,
			IExpression dynTable, QueryOption option, DbValue[] bindValue,
			boolean startGroup, String[] aliases, JavaFormula formula,
			JRHierarchicalDataset resultSet, FetchMessage fetchContext) {

		// The two nulls fill the parameter list and time zone slots, since this constructor takes
		// neither.
		super(rowID, sf, columns, ctx, where, dynTable, option, bindValue, startGroup, aliases, formula, null, null, fetchContext);

		// Checked only with assertions enabled.
		assert (resultSet != null) : "HDSResultSet is null";

		this.hdsResultSet = resultSet;
	}

	public JRHierarchicalDataset getHDSResultSet() {
		return this.hdsResultSet;
	}

	public int queryInfoType()
	{
		return 540672;
	}

	public String getSqlStatement() {
		// Always null, because the rows come from the dataset.
		return null;
	}
}
