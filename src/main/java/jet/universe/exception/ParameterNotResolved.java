/*
 * Query-engine exception holding a parameter name, with its message formatted at construction from
 * resource CAT_92 using that name.
 */
package jet.universe.exception;

import jet.JResource;

public class ParameterNotResolved extends Exception implements QueryEngineException
{
    private String parameterName;
    
    public ParameterNotResolved(String parameterName) {
        super(JResource.getMessage("CAT_92",parameterName));
        this.parameterName = parameterName;
    }
    
    public String getParameterName() {
        return this.parameterName;
    }
}
