/*
 * Accessing path whose first call targets a named handler class, either as a static call on that
 * class or on a handler object supplied at run time, and then continues through the inherited next
 * chain. It adds the handler class name, the static flag and, for non-static handlers, a construct
 * path to both the binary and the XML forms, writing them before the inherited data. The handler
 * object itself is kept only in memory and is not saved, read or duplicated, so it has to be set
 * again after loading.
 */
package com.mirevo.jdbc.model;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.InvocationTargetException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class DirectAccessingPath extends RootAccessingPath {

    /**
     * Class name loaded with Class.forName by exec when the handler is static.
     */
    private String handler;

    private boolean staticHandle;

    /**
     * Written and read only when staticHandle is false, so it must be non-null for a non-static
     * handler before write or getXMLNode.
     */
    private AbstractAccessingPath constructPath;

    private Object handleInstance;

    /**
     * Handler name, flag and the optional construct path come first, then the inherited fields;
     * read consumes the same order.
     */
    public void write(ObjectOutput oStream) throws IOException {
        oStream.writeUTF(handler);
        oStream.writeBoolean(staticHandle);
        if (!staticHandle)
            constructPath.write(oStream);
        super.write(oStream);
    }


    public Element getXMLNode(Document doc) {
        Element node = doc.createElement("DirectAccessPath");
        writeXMLNode(node, doc);
        return node;
    }

    protected void writeXMLNode(Element currentNode, Document doc) {
        currentNode.setAttribute("HandleClass", handler);
        currentNode.setAttribute("bStatic", staticHandle + "");
        if (!staticHandle)
            currentNode.appendChild(constructPath.getXMLNode(doc));
        super.writeXMLNode(currentNode, doc);
    }

    /**
     * The construct path is always read into a plain AbstractAccessingPath, since write stores no
     * class name for it.
     */
    public void read(ObjectInput iStream, int version) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        handler = iStream.readUTF();
        staticHandle = iStream.readBoolean();
        if (!staticHandle) {
            constructPath = new AbstractAccessingPath();
            constructPath.read(iStream, version);
        }
        super.read(iStream, version);
    }

    public void setXMLNode(Element elem) {
        if (Table.requireElement(elem, "DirectAccessPath") != null)
            readXMLNode(elem);
    }

    protected void readXMLNode(Element currentNode) {
        NamedNodeMap map = currentNode.getAttributes();
        handler = Table.getAttribute(map, "HandleClass");

        // The value is parsed only when present; Boolean(String) gives true only for "true" in any
        // case.
        String strStatic = Table.getOptionalAttribute(map, "bStatic", true);
        if (strStatic != null)
            staticHandle = new Boolean(strStatic).booleanValue();
        else staticHandle = true; // default it to true when the attribute is missing

        if (!staticHandle)
            constructPath = Table.getPath(currentNode);
        super.readXMLNode(currentNode);
    }

    public void setHandler(String string) {
        handler = string;
    }

    public String getHandler() {
        return handler;
    }

    public void setStaticHandler(boolean b) {
        staticHandle = b;
    }

    public boolean isStaticHandle() {
        return staticHandle;
    }

    public void setConstructPath(AbstractAccessingPath object) {
        constructPath = object;
    }


    public AbstractAccessingPath setConstructPath() {
        return constructPath;
    }

    /**
     * A static handler runs the method on the loaded class with a null target. A non-static
     * handler with an instance runs it on that instance. Without one obj stays null, and a
     * following link then fails on null.getClass().
     */
    public Object exec() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, ClassNotFoundException {
        Object obj = null;
        if (staticHandle)
            obj = exec(Class.forName(handler), null);
        else if (handleInstance != null)
            obj = exec(handleInstance);

        if (next != null)
            obj = next.deepExec(obj);
        return obj;
    }

    /**
     * Call setStaticHandler(false) first; with a static handler this throws RuntimeException.
     */
    public void setHandleInstance(Object instance) {
        if (!staticHandle)
            handleInstance = instance;
        else throw new RuntimeException("Not Support!");
    }


    /**
     * rightPath must be a DirectAccessingPath or the cast throws outside the try. The construct
     * path is copied into a new object of its own class; handleInstance is not copied.
     */
    public void deepDup(AbstractAccessingPath rightPath) {
        super.deepDup(rightPath);
        ((DirectAccessingPath) rightPath).handler = handler;
        ((DirectAccessingPath) rightPath).staticHandle = staticHandle;
        if (constructPath != null) {
            try {
                ((DirectAccessingPath) rightPath).constructPath = (AbstractAccessingPath) constructPath.getClass().newInstance();
                constructPath.deepDup((((DirectAccessingPath) rightPath).constructPath));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
