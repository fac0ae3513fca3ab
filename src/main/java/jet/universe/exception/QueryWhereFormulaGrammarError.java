/*
 * Query-engine exception holding a query name, with its message formatted from resource CAT_78
 * once at construction.
 */
package jet.universe.exception;

import jet.JResource;

public class QueryWhereFormulaGrammarError extends Exception implements QueryEngineException
{
    private String queryName;
    
    public QueryWhereFormulaGrammarError(String name) {
        super(JResource.getMessage("CAT_78",name));
        this.queryName = name;
    }
    
    public String getQueryName() {
        return this.queryName;
    }
}
