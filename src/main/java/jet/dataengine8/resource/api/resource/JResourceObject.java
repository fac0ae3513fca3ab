/*
 * A typed object that reports its resource category as a ResourceObjectType.
 */
package jet.dataengine8.resource.api.resource;

import com.mirevo.dataservice.api.JTypedObject;

public interface JResourceObject
        extends JTypedObject
{
    ResourceObjectType getQueryObjectType();
}
