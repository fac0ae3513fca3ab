/*
 * Query-engine exception holding a formula name, with its message built from resource CAT_74 at
 * construction.
 */
package jet.universe.exception;

import jet.JResource;

public class FormulaHasGrammarError extends Exception implements QueryEngineException
{
    private String formulaName;
    
    public FormulaHasGrammarError(String frmlname) {
        super(JResource.getMessage("CAT_74",frmlname));
        this.formulaName = frmlname;
    }
    
    public String getFormulaName() {
        return this.formulaName;
    }
    
    /**
     * Returns the bare message, so printing the exception omits the class name.
     */
    public String toString() {
        return getMessage();
    }
}
