package jet.formula;

/**
 * The symbol of a global variable, which also names the formula that declares it.
 */
public class GSymbolInfo extends SymbolInfo
{
    /**
     * The name of the formula whose declaration created this global; the setter can point it at
     * another formula.
     */
    private String declareFormula;

    public GSymbolInfo(String declareFormula)
    {
        this.declareFormula = declareFormula;
    }

    public String getDeclareFormula()
    {
        return declareFormula;
    }

    public void setDeclareFormula(String declareFormula)
    {
        this.declareFormula = declareFormula;
    }
}
