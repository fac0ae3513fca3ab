/*
 * Describes a catalog query whose connection comes from JNDI properties, plus where portion, where
 * and policy text. The policy string goes to UDCatQueryInfo as its SQL statement argument and is
 * also kept here, so getPolicyString and the inherited getSqlStatement return the same value. The
 * parent checks that the catalog object, data source name and query name are non-null.
 */
package jet.dataengine8.core.queryengine.transform;

import java.util.Properties;
import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

public class UDCatJNDIQueryInfo extends UDCatQueryInfo {
	/**
	 * Create a UDCatJNDIQueryInfo
	 * 
	 * @throws DSException
	 */
	public UDCatJNDIQueryInfo(int rowID, SpecialFields sf,
			AttributeContainer columns, SecurityContext ctx, IExpression where,
			IExpression dynTable, QueryOption option, DbValue[] bindValue,
			boolean startGroup, String[] aliases, JavaFormula formula,
			JetUUniverse catalogObj, String dataSourceName, String queryName,
			String wherePortionString, String whereString, String policyString,
			ParameterValueList paramList, TimeZone tz, FetchMessage fetchContext,
			Properties jndi) throws DSException {
		super(rowID, sf, columns, ctx, where, dynTable, option, bindValue,
				startGroup, aliases, formula, catalogObj, dataSourceName,
				queryName, policyString, paramList, tz, fetchContext);
		// Field initializers, such as jndi = null below, run after super returns and before this
		// line, so they do not overwrite the assignments here.
		this.jndi = jndi;
		this.wherePortionString = wherePortionString;
		this.whereString = whereString;
		this.policyString = policyString;
	}

	@Override
	public int queryInfoType() {
		// Constant code for this kind; the parent's constructor already reads it, which works
		// because the method uses no field.
		return 67256320;
	}

	/**
	 * Declared after the constructor but initialized before the constructor body runs; it stays
	 * null only if the caller passes null.
	 */
	private Properties jndi = null;
	private String wherePortionString;
	private String whereString;
	private String policyString;

	/**
	 * Returns policy string
	 */
	public String getPolicyString() {
		return policyString;
	}

	/**
	 * Returns where portion string
	 */
	public String getWherePortionString() {
		return wherePortionString;
	}

	/**
	 * Returns where string
	 */
	public String getWhereString() {
		return whereString;
	}

	/**
	 * Return jndi properties
	 */
	public Properties getJNDI() {
		return jndi;
	}
}
