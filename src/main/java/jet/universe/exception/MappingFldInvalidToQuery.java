/*
 * Query-engine exception recording a query, a mapping field and a reason; its text is computed on
 * each call rather than passed to the superclass.
 */
package jet.universe.exception;

import jet.JResource;

public class MappingFldInvalidToQuery extends Exception implements QueryEngineException
{
    private String queryName;
    private String mappingFldName;
    private String reason;
    
    public MappingFldInvalidToQuery(String query,String fldName,String reason) {
        this.queryName      = query;
        this.mappingFldName = fldName;
        this.reason         = reason;
        
    }
    
    public String getQryName() {
        return this.queryName;
    }
    
    /**
     * Delegates to toString, so both return the same text.
     */
    public String getMessage() {
        return toString();        
    }
    
    public String getMappingFldName() {
        return this.mappingFldName;
    }
    
    public String toString() {
        // Field and query are wrapped in double quotes before formatting, so field A and query Q
        // become "A" and "Q"; the reason is passed unquoted.
        return JResource.getMessage("CAT_77",new Object[] {'"' + mappingFldName + '"','"' + queryName + '"',reason});
    }
}
