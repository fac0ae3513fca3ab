/*
 * Descriptive strings about a resource adapter and the specification it follows, as returned by
 * JConnectionFactory.getMetaData. Every getter may throw DSException, and every value comes back
 * as a plain String.
 */
package jet.dataengine8.resource.api.resource;

import jet.dataengine.api.DSException;

public interface JResourceAdapterMetaData
{
    String getAdapterName()
            throws DSException;
    
    String getAdapterShortDescription()
            throws DSException;
    
    String getAdapterVendorName()
            throws DSException;
    
    String getAdapterVersion()
            throws DSException;
    
    String getSpecificationTitle()
            throws DSException;
    
    String getSpecificationVersion()
            throws DSException;
    
    String getSpecificationVendor()
            throws DSException;
    
    String getComplianceLevel()
            throws DSException;
    
    String getSpecVersion()
            throws DSException;
}
