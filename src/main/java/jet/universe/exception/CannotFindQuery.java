/*
 * Query-engine exception holding a query name, with its message formatted once from resource
 * CAT_70 using that name.
 */
package jet.universe.exception;

import jet.JResource;

public class CannotFindQuery extends Exception implements QueryEngineException
{
    private String queryName = null;
    
    public CannotFindQuery(String qry) {
        super(JResource.getMessage("CAT_70",qry));
        queryName = qry;
    }
    
    public String getQryName() {
        return this.queryName;
    }
}
