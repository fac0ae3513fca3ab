/*
 * Describes a query whose values come from constant formulas rather than from SQL. It keeps the
 * formula names alongside the state held by DynamicQueryInfo, reports CONSTANTFORMULA_QUERY_INFO
 * as its kind and has no SQL statement.
 */
package jet.dataengine8.core.queryengine.transform;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;

public class ConstantformulaQueryInfo extends DynamicQueryInfo {

    private String[] formulaNames;

    public ConstantformulaQueryInfo(int rawDataId, SpecialFields specialFields, AttributeContainer container, SecurityContext securityContext,
                                    IExpression localConditionExp, IExpression localSortExp, QueryOption options, DbValue[] zeroLengthDBType, boolean batchRun,
                                    String[] mappingNames, JavaFormula javaFormula, String[] formulaNames, FetchMessage fetchMessageA) {

        // Passes null for the two arguments between javaFormula and fetchMessageA; this kind has
        // no values of its own for them.
        super(rawDataId, specialFields, container, securityContext, localConditionExp, localSortExp, options, zeroLengthDBType, batchRun,
                mappingNames, javaFormula, null, null, fetchMessageA);
        // Checked only when the JVM runs with assertions enabled. Otherwise a null array is
        // stored, and getFormulaNames later returns null.
        assert formulaNames != null : "constant formula names are null";
        this.formulaNames = formulaNames;
    }

    public int queryInfoType() {
        return CONSTANTFORMULA_QUERY_INFO;
    }

    public String[] getFormulaNames() {
        return this.formulaNames;
    }

    /**
     * Always null, so callers must check queryInfoType before using the SQL text.
     */
    public String getSqlStatement() {
        return null;
    }

}
