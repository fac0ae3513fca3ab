/*
 * Carries a query runner alongside the attribute-resolved SQL, reusing UDCatQueryInfo's state with
 * no catalog, data source, query name or parameter values. DynamicQueryInfoToolkit builds it for
 * code 1797, and consumers fetch the runner through getExternalObj.
 */
package jet.dataengine8.core.queryengine.transform;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.datasource.JRExternalQueryRunner;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;

/**
 * Transform query info for dynamic query with query runner.
 */
public class JRExternalRunnerQueryInfo extends UDCatQueryInfo {

    private final JRExternalQueryRunner queryRunner;

    public JRExternalRunnerQueryInfo(int rawDataId, SpecialFields specialFields, AttributeContainer attributeContainer, SecurityContext context, IExpression localConditionExp, IExpression localSortExp, QueryOption option
            , DbValue[] values, boolean batch, String[] formulas, JavaFormula formula, JRExternalQueryRunner queryRunner, String attrSql, TimeZone timeZone, FetchMessage fetchMessage) throws DSException {
        // The SQL goes into the slot that the catalog variant uses for description SQL. A null
        // runner is rejected only after the superclass constructor has already run.
        super(rawDataId, specialFields, attributeContainer,context,localConditionExp, localSortExp, option,values, batch, formulas, formula, null, null, null, attrSql, null, timeZone, fetchMessage);
        if (queryRunner==null) throw new IllegalArgumentException("JRExternalQueryRunner waw null");
        this.queryRunner = queryRunner;
    }

    public int queryInfoType() {
        return 1196032;
    }
    public JRExternalQueryRunner getExternalObj(){
        return queryRunner;
    }
}
