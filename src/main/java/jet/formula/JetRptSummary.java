package jet.formula;

import jet.exception.FormulaSyntaxErrorException;

/**
 * A summary of a report: an aggregate function (Sum, Count, Average...) of a field or formula,
 * grouped by a group of the report ("0" is the whole report), with an optional special grouping
 * function. Parsing builds its aggregations instead of a syntax tree.
 */
public class JetRptSummary extends JetRptFormula
{
    protected String function;
    protected String field;
    protected String groupby;
    protected String specFunc;

    public JetRptSummary()
    {
    }

    public void setExpression(String function, String field, String groupby)
    {
        setExpression(function, field, groupby, null);
    }

    public void setExpression(String function, String field, String groupby, String specFunc)
    {
        this.function = function;
        this.field = field;
        this.groupby = groupby;
        this.specFunc = specFunc;
        // The text is built from the parts; for example Sum, AMOUNT and "0" give Sum(@"AMOUNT",
        // 0).
        this.expression.set(function + "(@\"" + field + "\", " + groupby + ")");
    }

    public String getFunction()
    {
        return function;
    }

    public String getField()
    {
        return field;
    }

    public String getGroupBy()
    {
        return groupby;
    }

    /**
     * Maps the function to its aggregations; an unknown function is a syntax error.
     */
    public void parseFormula(FormulatoJava converter) throws FormulaSyntaxErrorException
    {
        if (function == null)
            throw new FormulaSyntaxErrorException(getName(), "no summary function");
        // The field counts as a formula only when the container has a formula of that name;
        // otherwise it is a DB field.
        boolean onFml = container != null && container.getFormula(field) != null;
        Aggregation[] aggs;
        try {
            aggs = Aggregation.mapCode(function, field, groupby, onFml, specFunc);
        } catch (NullPointerException e) {
            formulainfo.parseOK = false;
            throw new FormulaSyntaxErrorException(getName(), "unknown summary function " + function);
        }
        // Only the first aggregation is kept as the reference, and its description is the
        // summary's.
        formulainfo.aggdesc = aggs[0].getAggDesc();
        formulainfo.refAggregation.removeAllElements();
        formulainfo.refAggregation.addElement(aggs[0]);
        if (onFml)
            formulainfo.addRefFormula(field, field);
        else
            formulainfo.addRefDbField(field, field);
        int code = formulainfo.aggdesc.aggCode;
        // Count and distinct count give integers; every other function gives a number.
        int type = (code == Aggregation.CNT || code == Aggregation.DCNT) ? DataType.INTEGER : DataType.NUMBER;
        // The type is built anew and marked SUM, so isSumFormula is true after this parse.
        formulainfo.formulatype = new SymbolInfo(getName(), getExpression(), type, -1, SymbolInfo.FMLFLD, -1, SymbolInfo.SUM);
        formulainfo.parseOK = true;
    }
}
