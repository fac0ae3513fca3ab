/*
 * Read-only version and provider details returned by JConnection.getMetaData.
 */
package jet.dataengine8.resource.api.resource;

public interface JConnectionMetaData
{
    String getVersion();
    
    int getMajorVersion();
    
    int getMinorVersion();
    
    String getProviderName();
    
    String getProviderVersion();
}
