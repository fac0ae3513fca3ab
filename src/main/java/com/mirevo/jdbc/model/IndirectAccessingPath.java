/*
 * Accessing path that adds a parent path and a collect-result flag to the inherited data. Both the
 * binary and the XML forms write the inherited fields first and then these two. Unlike the value
 * path in Column, the parent path is stored with its class name, so read can recreate the right
 * subclass. Apart from that, the class only stores, serializes and copies these values.
 */
package com.mirevo.jdbc.model;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class IndirectAccessingPath extends RootAccessingPath {

    private AbstractAccessingPath parentPath;

    private boolean collectResult;

    /**
     * Order is inherited fields, flag, parent class name, parent data; parentPath must be
     * non-null.
     */
    public void write(ObjectOutput oStream) throws IOException {
        super.write(oStream);
        oStream.writeBoolean(collectResult);
        oStream.writeUTF(parentPath.getClass().getName());
        parentPath.write(oStream);
    }

    public Element getXMLNode(Document doc) {
        Element indirectAccPath = doc.createElement("IndirectAccessPath");
        writeXMLNode(indirectAccPath, doc);
        return indirectAccPath;
    }

    protected void writeXMLNode(Element currentNode, Document doc) {
        super.writeXMLNode(currentNode, doc);
        currentNode.setAttribute("isCollectionResult", collectResult + "");
        currentNode.appendChild(parentPath.getXMLNode(doc));
    }

    public void read(ObjectInput iStream, int version) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        super.read(iStream, version);

        collectResult = iStream.readBoolean();
        // The parent is created with its class's no-argument constructor before reading its own
        // fields.
        parentPath = (AbstractAccessingPath) Class.forName(iStream.readUTF()).newInstance();
        parentPath.read(iStream, version);
    }

    public void setXMLNode(Element elem) {
        if (Table.requireElement(elem, "IndirectAccessPath") != null)
            readXMLNode(elem);
    }

    protected void readXMLNode(Element currentNode) {
        super.readXMLNode(currentNode);

        NamedNodeMap map = currentNode.getAttributes();
        // Boolean(String) gives true only for "true" in any case, and false for anything else.
        collectResult = new Boolean(Table.getAttribute(map, "isCollectionResult")).booleanValue();
        parentPath = Table.getPath(currentNode);
    }

    public void setParentPath(AbstractAccessingPath path) {
        parentPath = path;
    }

    public AbstractAccessingPath getParentPath() {
        return parentPath;
    }


    public void setCollectResult(boolean b) {
        collectResult = b;
    }

    public boolean isCollectResult() {
        return collectResult;
    }


    /**
     * rightPath must be an IndirectAccessingPath, since the cast sits outside the try; the parent
     * is copied into a new object of its own class.
     */
    public void deepDup(AbstractAccessingPath rightPath) {
        super.deepDup(rightPath);
        ((IndirectAccessingPath) rightPath).collectResult = collectResult;
        if (parentPath != null) {
            try {
                ((IndirectAccessingPath) rightPath).parentPath = (AbstractAccessingPath) parentPath.getClass().newInstance();
                parentPath.deepDup(((IndirectAccessingPath) rightPath).parentPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
