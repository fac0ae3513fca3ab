/*
 * Defines a factory that yields JConnection objects, with defaults or from a JConnectionSpec built
 * by createConnectionSpec, plus adapter metadata.
 */
package jet.dataengine8.resource.api.resource;

import jet.dataengine.api.DSException;

public interface JConnectionFactory
{
    JConnection getConnection()
            throws DSException;
    
    JConnection getConnection(JConnectionSpec jConnectionSpec)
            throws DSException;
    
    JConnectionSpec createConnectionSpec()
            throws DSException;
    
    JResourceAdapterMetaData getMetaData()
            throws DSException;
}
