/*
 * Query-engine exception recording a query and a field name, with its message built at
 * construction from resource CAT_72.
 */
package jet.universe.exception;

import jet.JResource;

public class FldNotFoundInQuery extends Exception implements QueryEngineException {
    private String query;
    private String field;
    
    public FldNotFoundInQuery(String query,String field) {
        // The field goes first and the query second in the message arguments.
        super(JResource.getMessage("CAT_72",new Object[] {field,query}));
        this.query = query;
        this.field = field;
    }
    
    public String getQuery() {
        return this.query;
    }
    
    public String getField() {
        return this.field;
    }
}
