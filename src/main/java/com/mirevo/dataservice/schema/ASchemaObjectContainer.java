/*
 * Keeps named schema objects and can group them by type into typed namespaces, each a child
 * element that holds objects of one DataSchemaObjectType. Once the container accepts namespace
 * objects, addContentElement puts an object into the namespace for its type when one exists.
 * removeContentElement takes an object out of that namespace when the namespace holds its name;
 * otherwise both methods fall back to the plain container. getTypedNameSpace is the shared lookup
 * behind every routing and per-namespace method.
 */
package com.mirevo.dataservice.schema;

import com.mirevo.dataservice.ATypedObjectContainer;
import com.mirevo.dataservice.api.JDataServiceObject;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.JSchemaObject;
import com.mirevo.dataservice.api.schema.JSchemaObjectContainer;
import com.mirevo.dataservice.api.schema.JSchemaObjectTypedNameSpace;
import com.mirevo.dataservice.schema.relational.DupleDSONameException;
import com.mirevo.dataservice.schema.relational.NoSuchDSOElementException;

import jet.dataengine.api.DSException;

public abstract class ASchemaObjectContainer extends ATypedObjectContainer implements JSchemaObjectContainer {

    private String comment = null;

    public ASchemaObjectContainer(String name, DataSchemaObjectType schemaObjectType) throws DSException {
        super(name, schemaObjectType);
    }

    public DataSchemaObjectType getSchemaObjectType() {
        return (DataSchemaObjectType) super.getTypedObjectType();
    }

    public boolean canContain(DataSchemaObjectType schemaObjectType) {
        return super.canContain(schemaObjectType);
    }

    public boolean canContain(JSchemaObject schemaObject) {
        return canContain(schemaObject.getSchemaObjectType());
    }

    public void addContentType(DataSchemaObjectType dataSchemaObjectType) {
        contentTypeSet.add(dataSchemaObjectType);
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    /**
     * First tries the namespace whose name is derived from the type; for example, a type named
     * Table gives SchemaObjectTypedNameSpace_Table. Failing that, it scans all elements for any
     * namespace that accepts the type, which finds namespaces named differently, such as those
     * from the three-argument SchemaObjectTypedNameSpace constructor. Returns null when nothing
     * matches.
     */
    protected JSchemaObjectTypedNameSpace getTypedNameSpace(DataSchemaObjectType contentType) {
        String typedNameSpaceName = SchemaObjectTypedNameSpace.getTypedNameSpaceNameFor(contentType);
        JSchemaObjectTypedNameSpace result = (JSchemaObjectTypedNameSpace) getContentElement(typedNameSpaceName);

        if (result != null) {
            return result;
        }

        JSchemaObject[] schemaObjects = (JSchemaObject[]) getAllContentElements(new JSchemaObject[0]);

        for (int i = 0; i < schemaObjects.length; ++i) {
            JSchemaObject schemaObject = schemaObjects[i];

            if (DataSchemaObjectType.SCHEMAOBJECTTYPEDNAMESPACE.isTypeOfMine(schemaObject.getSchemaObjectType())) {
                JSchemaObjectTypedNameSpace typedNameSpace = (JSchemaObjectTypedNameSpace) schemaObject;

                if (typedNameSpace.canContain(contentType)) {
                    return typedNameSpace;
                }
            }
        }
        return null;
    }

    /**
     * Lets the container hold namespaces if it could not yet, then creates one for contentType and
     * refuses a second with the same name. Existing elements whose type is exactly contentType,
     * compared by identity, are also added to the new namespace; they are not removed from this
     * container's own elements.
     */
    public void addTypedNameSpace(DataSchemaObjectType contentType) throws DSException {
        if (!canContain(DataSchemaObjectType.SCHEMAOBJECTTYPEDNAMESPACE)) {
            addContentType(DataSchemaObjectType.SCHEMAOBJECTTYPEDNAMESPACE);
        }

        JSchemaObjectTypedNameSpace typedNameSpace = new SchemaObjectTypedNameSpace(contentType);

        if (contains(typedNameSpace.getName())) {
            throw new DupleDSONameException();
        }

        JSchemaObject[] schemaObjects = (JSchemaObject[]) getAllContentElements(new JSchemaObject[0]);

        for (int i = 0; i < schemaObjects.length; ++i) {
            if (schemaObjects[i].getTypedObjectType() == contentType) {
                typedNameSpace.addContentElement(schemaObjects[i]);
            }
        }
        addContentElement(typedNameSpace);
    }

    /**
     * Routing into a namespace is tried only when this container accepts namespace objects;
     * without a namespace for the object's type, the object is stored directly.
     */
    public void addContentElement(JSchemaObject schemaObject) throws DSException {
        DataSchemaObjectType schemaObjectType = schemaObject.getSchemaObjectType();

        if (canContain(DataSchemaObjectType.SCHEMAOBJECTTYPEDNAMESPACE)) {
            JSchemaObjectTypedNameSpace typedNameSpace = getTypedNameSpace(schemaObjectType);

            if (typedNameSpace != null) {
                typedNameSpace.addContentElement(schemaObject);
                return;
            }
        }
        super.addContentElement(schemaObject);
    }

    /**
     * Returns the argument itself, not what the container removed.
     */
    public JDataServiceObject removeContentElement(JSchemaObject schemaObject) throws DSException {
        DataSchemaObjectType schemaObjectType = schemaObject.getSchemaObjectType();
        JSchemaObjectTypedNameSpace typedNameSpace = getTypedNameSpace(schemaObjectType);

        if (typedNameSpace != null && typedNameSpace.contains(schemaObject.getName())) {
            removeContentElementInTypedNameSpace(schemaObject);
        } else {
            super.removeContentElement(schemaObject);
        }
        return schemaObject;
    }

    /**
     * Throws NoSuchDSOElementException when there is no namespace for the object's type or that
     * namespace holds no element of that name.
     */
    public JDataServiceObject removeContentElementInTypedNameSpace(JSchemaObject schemaObject) throws DSException {
        DataSchemaObjectType schemaObjectType = schemaObject.getSchemaObjectType();
        JSchemaObjectTypedNameSpace typedNameSpace = getTypedNameSpace(schemaObjectType);

        if (typedNameSpace == null) {
            throw new NoSuchDSOElementException();
        }

        if (!typedNameSpace.contains(schemaObject.getName())) {
            throw new NoSuchDSOElementException();
        }
        typedNameSpace.removeContentElement(schemaObject);
        return schemaObject;
    }

    /**
     * Returns null without any change when contentType is not among this container's content
     * types. Otherwise it drops the type first, then looks up the namespace, which must exist, and
     * removes it via removeContentElement.
     */
    public JSchemaObjectTypedNameSpace removeTypedNameSpace(DataSchemaObjectType contentType) throws DSException {
        if (!canContain(contentType)) {
            return null;
        }
        contentTypeSet.remove(contentType);

        JSchemaObjectTypedNameSpace nameSpace = getTypedNameSpace(contentType);

        return (JSchemaObjectTypedNameSpace) removeContentElement(nameSpace);
    }

    /**
     * These per-namespace methods dereference the lookup directly, so a namespace for contentType
     * must exist or a NullPointerException follows.
     */
    public JDataServiceObject getContentElementInTypedNameSpace(DataSchemaObjectType contentType, String contentElementName) {
        return getTypedNameSpace(contentType).getContentElement(contentElementName);
    }

    public void removeAllContentElementsInTypedNameSpace(DataSchemaObjectType contentType) throws DSException {
        getTypedNameSpace(contentType).removeAllContentElements();
    }

    public JDataServiceObject[] getAllContentElementsInTypedNameSpace(DataSchemaObjectType contentType) {
        return getTypedNameSpace(contentType).getAllContentElements();
    }

    public JDataServiceObject[] getAllContentElementsInTypedNameSpace(DataSchemaObjectType contentType, JSchemaObject[] result) {
        return getTypedNameSpace(contentType).getAllContentElements(result);
    }

    public void setAllContentElementsInTypedNameSpace(DataSchemaObjectType contentType, JSchemaObject[] contentElements) throws DSException {
        getTypedNameSpace(contentType).setAllContentElements(contentElements);
    }

    public int sizeInTypedNameSpace(DataSchemaObjectType contentType) {
        return getTypedNameSpace(contentType).size();
    }

    public void dump() {
        super.dump();
    }

}
