package jet.util;

import java.util.Hashtable;

/**
 * A user class that supplies the values of report parameters (named in the report's
 * ImportParamValues property): parameter name to value.
 */
public interface ImportParamValues
{
    /**
     * Returns a table that maps each of the given parameter names to its value.
     */
    public Hashtable promptValues(String[] paramNames);
}
