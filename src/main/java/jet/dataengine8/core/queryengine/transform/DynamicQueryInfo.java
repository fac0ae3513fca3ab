/*
 * Abstract base for dynamic query info. It hands the shared query settings to AQueryInfo and also
 * keeps the mapping names and the parameter value list, which subclasses and callers can read
 * through getters.
 */
package jet.dataengine8.core.queryengine.transform;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;

public abstract class DynamicQueryInfo extends AQueryInfo {
	protected String[] mappingNames;
	/**
	 * Set to false by this constructor; being protected, it can be changed by subclasses.
	 */
	protected boolean hasBindInfo;
	protected ParameterValueList parValueList;

	protected DynamicQueryInfo(int type, SpecialFields specialFields, AttributeContainer container, SecurityContext sc, IExpression joinCondition, IExpression filterCondition,
			QueryOption returnOnce, DbValue[] parValue, boolean isBrowse, final String[] mappingNames, JavaFormula javaFormula,
			ParameterValueList prl, TimeZone l, FetchMessage fetchMessage) {
		super(type, javaFormula, specialFields,container, sc, joinCondition, filterCondition, returnOnce, parValue, isBrowse, l, fetchMessage);
		// A null array of mapping names or a null formula is only logged at debug level and stored
		// as given; construction still completes.
		if (mappingNames == null) {
			log.debug("mappingNames was null");
		}
		if (javaFormula == null) {
			log.debug("javaFormula was null");
		}
		this.mappingNames = mappingNames;
		this.parValueList = prl;
		hasBindInfo = false;
	}

	public ParameterValueList getParValueList() {
		return parValueList;
	}

	public String[] getMappingNames() {
		return mappingNames;
	}

	public boolean hasBindInfo() {
		return hasBindInfo;
	}

}
