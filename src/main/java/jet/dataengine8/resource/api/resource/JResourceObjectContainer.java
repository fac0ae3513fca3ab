/*
 * A resource object that is also a data-service container; it declares content types through
 * addContentType and answers canContain for a type or an object.
 */
package jet.dataengine8.resource.api.resource;

import com.mirevo.dataservice.api.JDataServiceObjectContainer;

public interface JResourceObjectContainer
        extends JResourceObject, JDataServiceObjectContainer
{
    boolean canContain(ResourceObjectType resourceObjectType);
    
    boolean canContain(JResourceObject jResourceObject);
    
    void addContentType(ResourceObjectType resourceObjectType);
}
