/*
 * Describes one reflective method call and links such calls into a chain through next, so deepExec
 * feeds each call's result to the next link. Each link keeps a method name and parallel
 * per-parameter arrays (types, names, argument values, dynamic flags, related columns). Dynamic
 * parameters can be listed with getParameterDescs and filled back with setParameters, both walking
 * the whole chain. The chain is saved and loaded in two forms, a binary stream (write/read) and a
 * DOM element (getXMLNode/setXMLNode), and each form nests the next link recursively.
 */
package com.mirevo.jdbc.model;

import com.mirevo.jdbc.util.DataTools;
import com.mirevo.jdbc.util.TypeTools;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import jet.connect.DbValue;
import jet.log.JRLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AbstractAccessingPath implements ModelObject {

    private static JRLogger logger = JRLogger.getLogger(AbstractAccessingPath.class.getName());

    /**
     * Following link of the chain; deepExec, write, read, deepDup, the XML methods and the
     * parameter methods all recurse into it, and null ends the chain.
     */
    protected AbstractAccessingPath next;

    private String methodName;

    /**
     * parameterNames, parameterTypes, defaultValues, dynDefines and relatedColumns are indexed by
     * parameter position; write, getParameterDescs and writeXMLNode loop to parameterNames.length
     * and index the others with it, so they must be at least that long (only relatedColumns may be
     * null).
     */
    private String[] parameterNames;

    private Class[] parameterTypes;

    /**
     * Passed unchanged as the argument array to Method.invoke by exec; setParameters overwrites
     * the entries of dynamic parameters.
     */
    private Object[] defaultValues;

    private String[] relatedColumns;

    /**
     * A true entry makes that parameter appear in getParameterDescs and be replaced by
     * setParameters.
     */
    private boolean[] dynDefines;

    /**
     * Neither written nor read by the stream or XML methods; it is only stored and returned
     * through its setter and getter.
     */
    private transient Object tempResult;

    /**
     * Resolved by the first getMethod or exec call and reused after that; setDefaultValues is the
     * only setter that clears it.
     */
    private Method cachedMethod;

    /**
     * Set from read or setVersion and used only by exec for the special reader call.
     */
    private int version;
    protected final static String tag = "AbstractAccessPath";

    /**
     * Writes the method name, a short parameter count, then for each parameter its type name,
     * name, value object, dynamic flag and related column, then a flag and, when a next link
     * exists, its class name followed by its own data; read must consume exactly this order.
     */
    public void write(ObjectOutput oStream) throws IOException {
        oStream.writeUTF(methodName);
        int size = parameterNames != null ? parameterNames.length : 0;
        oStream.writeShort(size);
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                oStream.writeUTF(TypeTools.getParamType(parameterTypes[i]));
                oStream.writeUTF(parameterNames[i]);
                oStream.writeObject(defaultValues[i]);
                oStream.writeBoolean(dynDefines[i]);
                // A missing related column is written as an empty string, so after read the entry
                // is "" rather than null.
                oStream.writeUTF(relatedColumns == null ? "" : relatedColumns[i] != null ? relatedColumns[i] : "");
            }
        }
        boolean hasNext = next != null;
        oStream.writeBoolean(hasNext);
        if (hasNext) {
            // The class name lets read recreate the link's actual subclass before asking it to
            // read its own fields.
            oStream.writeUTF(next.getClass().getName());
            next.write(oStream);
        }
    }

    /**
     * Mirrors write step by step. With a count of 0 the parameter arrays are not reassigned, so
     * they keep their earlier values (null on a new instance).
     */
    public void read(ObjectInput iStream, int version) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        this.version = version;
        methodName = iStream.readUTF();
        short size = iStream.readShort();
        if (size != 0) {
            parameterTypes = new Class[size];
            parameterNames = new String[size];
            defaultValues = new Object[size];
            dynDefines = new boolean[size];
            relatedColumns = new String[size];
            for (int i = 0; i < size; i++) {
                parameterTypes[i] = TypeTools.getClass(iStream.readUTF());
                parameterNames[i] = iStream.readUTF();
                defaultValues[i] = iStream.readObject();
                dynDefines[i] = iStream.readBoolean();
                relatedColumns[i] = iStream.readUTF();
            }
        }
        boolean hasNext = iStream.readBoolean();
        if (hasNext) {
            // The next link is built with its class's no-argument constructor and reads with the
            // same version.
            next = (AbstractAccessingPath) Class.forName(iStream.readUTF()).newInstance();
            next.read(iStream, version);
        }
    }

    public void setNextPath(AbstractAccessingPath path) {
        this.next = path;
    }

    public AbstractAccessingPath getNextPath() {
        return next;
    }

    public void setMethod(String method) {
        this.methodName = method;
    }

    public String getMethod() {
        return methodName;
    }

    public void setParameterNames(String[] Names) {
        this.parameterNames = Names;
    }

    public String[] getParameterNames() {
        return parameterNames;
    }

    public void setParameterTypes(Class[] types) {
        this.parameterTypes = types;
    }

    public Class[] getParameterTypes() {
        return parameterTypes;
    }

    /**
     * Clears the cached Method, so the next exec or getMethod looks it up again.
     */
    public void setDefaultValues(Object[] values) {
        this.defaultValues = values;
        cachedMethod = null;
    }

    public Object[] getDefaultValues() {
        return defaultValues;
    }

    public void setRelatedColumns(String[] relatedColumns) {
        this.relatedColumns = relatedColumns;
    }

    public String[] getRelatedColumns() {
        return relatedColumns;
    }

    public void setDynDefines(boolean[] defines) {
        this.dynDefines = defines;
    }

    public boolean[] getDynDefines() {
        return dynDefines;
    }

    /**
     * clazz is consulted only when nothing is cached; after that the same Method is returned
     * whatever class is passed.
     */
    public Method getMethod(Class clazz) throws NoSuchMethodException {
        if (cachedMethod == null) {
            cachedMethod = clazz.getMethod(methodName, parameterTypes);
        }
        return cachedMethod;
    }

    /**
     * Resolves the method as getMethod does and invokes it on obj with defaultValues as the
     * arguments; obj may be null when the resolved method is static.
     */
    public final Object exec(Class clazz, Object obj) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        if (cachedMethod == null) {
            cachedMethod = clazz.getMethod(methodName, parameterTypes);
        }
        // For readXML on com.mirevo.jdbc.xml.XMLReader, the stored version is first pushed through
        // setVersion(int). It is skipped when version is 0, negative or 65537; for example version
        // 3 leads to setVersion(3) and then readXML.
        if (methodName.equals("readXML") && clazz.getName().equals("com.mirevo.jdbc.xml.XMLReader")) {
            if (version != 65537 && version > 0) {
                Method method = clazz.getMethod("setVersion", new Class[]{Integer.TYPE});
                method.invoke(obj, new Object[]{new Integer(version)});
            }
        }
        return cachedMethod.invoke(obj, defaultValues);
    }

    /**
     * Uses the runtime class of obj, so a null obj throws NullPointerException here.
     */
    public Object exec(Object obj) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        return exec(obj.getClass(), obj);
    }

    /**
     * For a chain a -> b the result is b applied to the result of a applied to obj; each link
     * looks up its method on the class of the value it receives.
     */
    public Object deepExec(Object obj) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Object rst = exec(obj);
        if (next != null) {
            rst = next.deepExec(rst);
        }
        return rst;
    }

    /**
     * Copies this chain into rightPath with fresh arrays holding the same elements; version,
     * tempResult and cachedMethod are not copied. The next link is created from the same class and
     * filled recursively, and any failure there is only printed.
     */
    public void deepDup(AbstractAccessingPath rightPath) {
        rightPath.methodName = methodName;
        rightPath.parameterNames = parameterNames == null ? null : new String[parameterNames.length];
        if (parameterNames != null)
            System.arraycopy(parameterNames, 0, rightPath.parameterNames, 0, parameterNames.length);
        rightPath.parameterTypes = parameterTypes == null ? null : new Class[parameterTypes.length];
        if (parameterTypes != null)
            System.arraycopy(parameterTypes, 0, rightPath.parameterTypes, 0, parameterTypes.length);
        rightPath.defaultValues = defaultValues == null ? null : new Object[defaultValues.length];
        if (defaultValues != null)
            System.arraycopy(defaultValues, 0, rightPath.defaultValues, 0, defaultValues.length);
        rightPath.relatedColumns = relatedColumns == null ? null : new String[relatedColumns.length];
        if (relatedColumns != null)
            System.arraycopy(relatedColumns, 0, rightPath.relatedColumns, 0, relatedColumns.length);
        rightPath.dynDefines = dynDefines == null ? null : new boolean[dynDefines.length];
        if (dynDefines != null)
            System.arraycopy(dynDefines, 0, rightPath.dynDefines, 0, dynDefines.length);
        if (next != null) {
            try {
                rightPath.next = (AbstractAccessingPath) next.getClass().newInstance();
                next.deepDup(rightPath.next);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setTempResult(Object obj) {
        tempResult = obj;
    }

    public Object getTempResult() {
        return tempResult;
    }

    /**
     * Appends one ParameterDesc per dynamic parameter, in position order, with its type mapped to
     * an SQL type code, then lets the next link append its own, so the vector lists the whole
     * chain front to back.
     */
    public void getParameterDescs(Vector parameterDescs) {
        int size = parameterNames != null ? parameterNames.length : 0;
        for (int i = 0; i < size; i++) {
            if (dynDefines[i])
                parameterDescs.addElement(new ParameterDesc(parameterNames[i], TypeTools.mapClassToSQLType(parameterTypes[i]), defaultValues[i]));
        }
        if (next != null) next.getParameterDescs(parameterDescs);
    }

    /**
     * Consumes the descriptors that getParameterDescs produced, link by link in the same order.
     */
    public void setParameters(Vector parameters) {
        int size = parameterNames != null ? parameterNames.length : 0;
        for (int i = 0; i < size; i++) {
            if (dynDefines[i]) {
                // Finds the first element equal to a probe built from this parameter's name and
                // removes it, so a name repeated across links takes a separate entry each time.
                // With no match index is -1 and elementAt throws.
                int index = parameters.indexOf(new ParameterDesc(parameterNames[i], -1, null));
                ParameterDesc parameterDesc = (ParameterDesc) parameters.elementAt(index);
                parameters.removeElementAt(index);
                try {
                    // The descriptor value is cast to DbValue and converted to the parameter type;
                    // any exception, including a failed cast, is printed and the old value stays.
                    defaultValues[i] = DataTools.getParamValue(parameterTypes[i], (DbValue)parameterDesc.defaultValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (next != null) next.setParameters(parameters);
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    /**
     * The element is named by tag; subclasses use their own element name and extend writeXMLNode.
     */
    public Element getXMLNode(Document doc) {
        Element path = doc.createElement(tag);
        writeXMLNode(path, doc);
        return path;
    }

    /**
     * Sets ExeMethod, adds one Parameter child per parameter and nests the next link's element
     * last.
     */
    protected void writeXMLNode(Element currentNode, Document doc) {

        currentNode.setAttribute("ExeMethod", methodName);

        if (parameterNames != null) {
            for (int i = 0; i < parameterNames.length; i++) {
                Element elem = doc.createElement("Parameter");
                elem.setAttribute("Type", TypeTools.getParamType(parameterTypes[i]));
                elem.setAttribute("Name", parameterNames[i]);
                // String concatenation turns a null value into the text "null".
                elem.setAttribute("DefaultValue", defaultValues[i] + "");
                elem.setAttribute("isDynamic", dynDefines[i] + "");
                if (relatedColumns != null && relatedColumns[i] != null)
                    elem.setAttribute("RelatedColumns", relatedColumns[i]);
                // The position is stored as text so readXMLNode can place each parameter by index,
                // not by child order.
                elem.appendChild(doc.createTextNode(i + ""));
                currentNode.appendChild(elem);
            }
        }

        if (next != null)
            currentNode.appendChild(next.getXMLNode(doc));
    }

    /**
     * Reads only when Table.requireElement accepts the element for tag; otherwise the fields stay
     * unchanged.
     */
    public void setXMLNode(Element path) {
        if (Table.requireElement(path, tag) != null)
            readXMLNode(path);
    }

    protected void readXMLNode(Element currentNode) {
        methodName = Table.getAttribute(currentNode.getAttributes(), "ExeMethod");

        Vector list = new Vector();
        // Only direct Parameter children are collected, so parameters inside a nested link's
        // element are left for that link.
        for (Node child = currentNode.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE && "Parameter".equals(child.getNodeName()))
                list.addElement(child);
        }
        int length = list.size();
        if (length > 0) {
            parameterNames = new String[length];
            dynDefines = new boolean[length];
            parameterTypes = new Class[length];
            defaultValues = new Object[length];
            relatedColumns = new String[length];

            for (int i = 0; i < length; i++) {
                Node nextNode = (Node) list.elementAt(i);
                // The text gives the slot; it must lie between 0 and length - 1, and a repeated
                // index leaves another slot null.
                int index = Integer.parseInt(nextNode.getFirstChild().getNodeValue());
                NamedNodeMap attributes = nextNode.getAttributes();

                try {
                    // When the type cannot be resolved the slot stays null and the error is only
                    // logged; the value below is then converted with a null type.
                    parameterTypes[index] = TypeTools.getClass(Table.getAttribute(attributes, "Type"));
                } catch (ClassNotFoundException e) {
                    if (logger.isErrorEnabled()) {
                        logger.error("", e);
                    }
                }

                parameterNames[index] = Table.getAttribute(attributes, "Name");

                try {
                    defaultValues[index] = DataTools.getParamValue(parameterTypes[index], Table.getAttribute(attributes, "DefaultValue"));
                } catch (InstantiationException e) {
                    if (logger.isErrorEnabled()) {
                        logger.error("", e);
                    }
                } catch (IllegalAccessException e) {
                    if (logger.isErrorEnabled()) {
                        logger.error("", e);
                    }
                }

                // Boolean(String) yields true only for "true" in any case; any other text or null
                // gives false.
                dynDefines[index] = new Boolean(Table.getAttribute(attributes, "isDynamic")).booleanValue();
                if (attributes.getNamedItem("RelatedColumns") != null)
                    relatedColumns[index] = Table.getAttribute(attributes, "RelatedColumns");
            }
        }

        // Table.getPath builds the next link from this element.
        next = Table.getPath(currentNode);
    }

}
