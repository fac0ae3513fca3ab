/*
 * Defines a fixed tree of resource object types as static constants built on AObjectType.
 * ResourceObject is the root. ResourceObjectContainer, RelationDefinitionExpression and
 * FilterDefinitionExpression sit under the root, Query and Connection sit under the container, and
 * RelationQuery sits under Query.
 */
package jet.dataengine8.resource.api.resource;

import com.mirevo.dataservice.api.AObjectType;

public class ResourceObjectType extends AObjectType
{

    protected ResourceObjectType(String name)
    {
        super(name);
    }

    protected ResourceObjectType(String name, ResourceObjectType parent,
            boolean isFinal)
    {
        super(name, parent, isFinal);
    }

    protected ResourceObjectType(String name, ResourceObjectType parent)
    {
        super(name, parent);
    }

    /**
     * Delegates to AObjectType but narrows the argument to ResourceObjectType.
     */
    public boolean isTypeOfMine(ResourceObjectType typeA)
    {

        return super.isTypeOfMine(typeA);
    }

    /**
     * Static constants initialize in textual order, so each parent must be declared above its
     * child; otherwise the child would receive null as its parent.
     */
    public static final ResourceObjectType RESOURCEOBJECT = new ResourceObjectType(
            "ResourceObject", null, true);

    public static final ResourceObjectType RESOURCEOBJECTCONTAINER = new ResourceObjectType(
            "ResourceObjectContainer", RESOURCEOBJECT);

    public static final ResourceObjectType QUERY = new ResourceObjectType(
            "Query", RESOURCEOBJECTCONTAINER, true);

    public static final ResourceObjectType RELATIONQUERY = new ResourceObjectType(
            "RelationQuery", QUERY);

    public static final ResourceObjectType RELATIONDEFINITIONEXPRESSION = new ResourceObjectType(
            "RelationDefinitionExpression", RESOURCEOBJECT);

    public static final ResourceObjectType FILTERDEFINITIONEXPRESSION = new ResourceObjectType(
            "FilterDefinitionExpression", RESOURCEOBJECT);

    public static final ResourceObjectType CONNECTION = new ResourceObjectType(
            "Connection", RESOURCEOBJECTCONTAINER);
}
