/*
 * Defines a connection contract: callers read its metadata and spec, create a JQuery, run it
 * through execute, then close it.
 */
package jet.dataengine8.resource.api.resource;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JQuery;

public interface JConnection
{
    void close()
            throws DSException;
    
    JConnectionMetaData getMetaData()
            throws DSException;
    
    JConnectionSpec getConnectionSpec();
    
    JQuery createQuery();
    
    boolean execute(JQuery jQuery)
            throws DSException;
}
