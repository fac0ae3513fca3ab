package jet.controls;

import java.awt.Event;
import java.sql.Types;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.ReportEnv;
import jet.util.HashVector;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

/**
 * Base of every report and catalog object. An object has an instance name, a parent container,
 * and its properties by name: each <code>JetProperty</code> registers itself here through
 * appendToPropManager when it is built. The root of a tree (a <code>JetRootable</code>) keeps the
 * naming table that maps instance names to the objects of the tree.
 */
public class JetObject
{
    /**
     * Set while report names are being upgraded: the naming system is then rebuilt without
     * renaming objects that share a name, so the upgrade can give the new names itself.
     */
    public static boolean UPDATENAME = false;

    /**
     * The location of the XML schema the object was read with; null for binary or text files.
     */
    public String schemaLocation = null;

    protected boolean bEditable = false;
    protected boolean bAfterInited = false;

    String instName = null;
    JetContainable parent = null;
    protected Hashtable properties = new Hashtable();
    HashVector propertyGroups = new HashVector(3);
    Vector referencers = null;
    IntKeyHashtable changByF = null;
    Object template = null;

    public JetObject()
    {
    }

    /**
     * Called by the JetProperty constructors: the property is reached by its name from now on.
     */
    public void appendToPropManager(String name, JetProperty property)
    {
        // A second property of the same name replaces the first; a null name or property is
        // ignored.
        if (name != null && property != null)
            properties.put(name, property);
    }

    public void addProperty(JetProperty property)
    {
        // An owner already set is kept, so the property is shared with that object rather than
        // moved.
        if (property.owner == null)
            property.owner = this;
        appendToPropManager(property.getName(), property);
    }

    public Hashtable getProperties()
    {
        return properties;
    }

    public JetProperty nameToProperty(String name)
    {
        if (name == null)
            return null;
        return (JetProperty) properties.get(name);
    }

    /**
     * A new table of the properties that can be edited, by name; the internal and forbidden ones
     * are left out.
     */
    public Hashtable getEditalbeJetProp()
    {
        Hashtable table = new Hashtable();
        for (Enumeration e = properties.keys(); e.hasMoreElements();)
        {
            Object key = e.nextElement();
            JetProperty p = (JetProperty) properties.get(key);
            int flag = p.getEditFlag();
            // The table is new, but the properties in it are the same objects.
            if (flag != JetProperty.INTERNAL && flag != JetProperty.EDIT_FORBIDDEN)
                table.put(key, p);
        }
        return table;
    }

    /**
     * Takes the property of that name out of the object and out of its groups.
     */
    public void remove(String propName)
    {
        properties.remove(propName);
        // Groups list names, so the name is dropped from each; a group left empty stays.
        for (int i = 0; i < propertyGroups.size(); i++)
            ((Vector) propertyGroups.objAt(i)).removeElement(propName);
    }

    public void removePropertiesAndGroups()
    {
        properties.clear();
        propertyGroups.clear();
    }

    /**
     * The groups of the property sheet: group name to a Vector of property names, in the order
     * the groups were added.
     */
    public HashVector getPropertyGroups()
    {
        return propertyGroups;
    }

    /**
     * A copy of a table of property groups (group name to Vector of property names) whose name
     * lists can be changed without changing the source.
     */
    public static HashVector duplicatePropGrpsDesc(HashVector groups)
    {
        // Only the name lists are cloned; the names themselves, and values that are not Vectors,
        // are shared.
        HashVector copy = new HashVector(groups.size() + 1);
        for (int i = 0; i < groups.size(); i++)
        {
            Object key = groups.elementAt(i);
            Object names = groups.get(key);
            copy.put(key, names instanceof Vector ? ((Vector) names).clone() : names);
        }
        return copy;
    }

    public void addPropertyGroup(String groupName)
    {
        if (!propertyGroups.containsKey(groupName))
            propertyGroups.put(groupName, new Vector());
    }

    public void addPropertyToGroup(String propName, String groupName)
    {
        addPropertyGroup(groupName);
        Vector names = (Vector) propertyGroups.get(groupName);
        // A name is listed once per group, though it may appear in several groups.
        if (!names.contains(propName))
            names.addElement(propName);
    }

    /**
     * The group of that name, listing its property names; null when there is no such group.
     */
    public JetPropertyGroup getPropertyGroup(String groupName)
    {
        Vector names = (Vector) propertyGroups.get(groupName);
        if (names == null)
            return null;
        return new JetPropertyGroup(groupName, names);
    }

    /**
     * Property index map of the binary form. Subclasses add their names after the entries of
     * their superclass; the base has none.
     */
    public HashMap getIndecialMap()
    {
        return new HashMap();
    }

    /**
     * Property ids driven by a formula, to the formula's name.
     */
    public IntKeyHashtable getChangByF()
    {
        return changByF;
    }

    public void addPrimByF(String formulaName, int propId)
    {
        if (changByF == null)
            changByF = new IntKeyHashtable();
        // One formula per property id; a later call replaces the earlier one.
        changByF.put(propId, formulaName);
    }

    /**
     * The names of the formulas that drive primitive properties; null when there are none.
     */
    public Vector getPrimByF()
    {
        if (changByF == null || changByF.size() == 0)
            return null;
        Vector names = new Vector();
        IntVector ids = changByF.keys();
        for (int i = 0; i < ids.size(); i++)
        {
            String name = (String) changByF.get(ids.elementAt(i));
            // Empty names are skipped, and a formula driving several properties is listed once.
            if (name != null && name.length() > 0 && !names.contains(name))
                names.addElement(name);
        }
        return names;
    }

    /**
     * Called after the named property changed; subclasses copy the value into their primitive
     * fields here.
     */
    public void toPrimitive(String propName)
    {
    }

    /**
     * Property change events (id -1000) and others go up the tree until an object handles them.
     */
    public boolean handleEvent(Event evt)
    {
        // The walk ends at the root or at a parent that is not a JetObject; false means no object
        // handled the event.
        if (parent instanceof JetObject)
            return ((JetObject) parent).handleEvent(evt);
        return false;
    }

    public void setEditable()
    {
        bEditable = true;
    }

    public boolean isEditable()
    {
        return bEditable;
    }

    /**
     * Marks the object initialised and resolves the names its reference lists were given while
     * loading.
     */
    public void afterInit()
    {
        bAfterInited = true;
        // The flag is set before references are resolved, so code they call sees the object as
        // initialised.
        for (Enumeration e = properties.elements(); e.hasMoreElements();)
        {
            Object p = e.nextElement();
            if (p instanceof JetReferences)
                ((JetReferences) p).setReference();
        }
    }

    public boolean isAfterInit()
    {
        return bAfterInited;
    }

    /**
     * Initialises this object and everything below it, as afterNewTree does for a whole tree.
     */
    public void afterInitInternal()
    {
        afterNewTree(this);
    }

    /**
     * Initialises a tree that was just built or loaded: every object, parents before children.
     */
    public static void afterNewTree(JetObject root)
    {
        if (root == null)
            return;
        // Parent first, then the children depth first; a child that is not a JetObject is skipped
        // with everything below it.
        root.afterInit();
        Vector children = root.getChildren();
        if (children != null)
        {
            for (int i = 0; i < children.size(); i++)
            {
                Object o = children.elementAt(i);
                if (o instanceof JetObject)
                    afterNewTree((JetObject) o);
            }
        }
    }

    public JetContainable getParent()
    {
        return parent;
    }

    /**
     * Sets the parent, and enters the names of this object and its children in the naming table
     * of the new root.
     */
    public void setParent(JetContainable container)
    {
        parent = container;
        // table.put replaces any object already entered under the same name; names entered under
        // the old root are left there.
        if (container != null)
        {
            JetObject root = getRoot(this);
            if (root instanceof JetRootable)
            {
                Hashtable table = ((JetRootable) root).getNamingTable();
                if (table != null)
                    enterNames(this, table);
            }
        }
    }

    public void setParentDirectly(JetContainable container)
    {
        // The naming table is not touched: the object's names are not entered under the new root.
        parent = container;
    }

    /**
     * The children of a container; null for an object that holds none.
     */
    public Vector getChildren()
    {
        return null;
    }

    public static JetObject getRoot(JetObject obj)
    {
        if (obj == null)
            return null;
        JetObject o = obj;
        // A parent that is not a JetObject ends the walk as if this object were the root.
        while (o.getParent() instanceof JetObject)
            o = (JetObject) o.getParent();
        return o;
    }

    /**
     * The prefix of generated instance names; the class name without its package.
     */
    public String getInstancePrefix()
    {
        String name = getClass().getName();
        // "a.b.Chart" gives "Chart", so generated names look like "Chart1".
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public String getPrefix()
    {
        return getInstancePrefix();
    }

    /**
     * The instance name; an object that has none gets a new name unique in its tree: the instance
     * prefix followed by the next count of that prefix.
     */
    public String getInstName()
    {
        // Reading the name may create one and enter it in the naming table, so this getter changes
        // state.
        if (instName == null)
            instName = createInstName();
        return instName;
    }

    public String getInstNameDirectly()
    {
        return instName;
    }

    public void setInstNameDirectly(String name)
    {
        instName = name;
    }

    /**
     * Renames the object, keeping the naming table of its root up to date.
     */
    public void setInstName(String name)
    {
        String old = instName;
        instName = name;
        Hashtable table = getRootNamingTable();
        if (table != null)
        {
            // The old name is removed only while it still maps to this object, so another object
            // that took it keeps it.
            if (old != null && table.get(old) == this)
                table.remove(old);
            if (name != null)
                table.put(name, this);
        }
    }

    /**
     * The names of the containers from the root down to this object, joined by dots.
     */
    public String getQualifyName()
    {
        // Each level calls getInstName, so containers without a name get one while the qualified
        // name is built.
        if (parent instanceof JetObject)
            return ((JetObject) parent).getQualifyName() + "." + getInstName();
        return getInstName();
    }

    private Hashtable getRootNamingTable()
    {
        JetObject root = getRoot(this);
        if (root instanceof JetRootable)
            return ((JetRootable) root).getNamingTable();
        return null;
    }

    private String createInstName()
    {
        String prefix = getInstancePrefix();
        JetObject root = getRoot(this);
        Hashtable table = null;
        Hashtable counts = null;
        if (root instanceof JetRootable)
        {
            table = ((JetRootable) root).getNamingTable();
            counts = ((JetRootable) root).getNamingCount();
        }
        int count = 0;
        if (counts != null)
        {
            Integer c = (Integer) counts.get(prefix);
            if (c != null)
                count = c.intValue();
        }
        String name;
        // Counting resumes from the count stored for the prefix. A name is taken if it is in the
        // table or anywhere in the tree, as the table may be null or lack names set directly. With
        // 2 stored for "Chart", "Chart3" is tried first.
        do
        {
            count++;
            name = prefix + count;
        }
        while ((table != null && table.get(name) != null) || isNameUsed(root, name));
        // The count stored is the one used, so later names start past it even if lower numbers are
        // free again.
        if (counts != null)
            counts.put(prefix, new Integer(count));
        if (table != null)
            table.put(name, this);
        return name;
    }

    /**
     * Walks the whole tree, once for every name tried.
     */
    private static boolean isNameUsed(JetObject obj, String name)
    {
        if (obj == null)
            return false;
        if (name.equals(obj.instName))
            return true;
        Vector children = obj.getChildren();
        if (children != null)
        {
            for (int i = 0; i < children.size(); i++)
            {
                Object o = children.elementAt(i);
                if (o instanceof JetObject && isNameUsed((JetObject) o, name))
                    return true;
            }
        }
        return false;
    }

    private static void enterNames(JetObject obj, Hashtable table)
    {
        if (obj.instName != null)
            table.put(obj.instName, obj);
        Vector children = obj.getChildren();
        if (children != null)
        {
            for (int i = 0; i < children.size(); i++)
            {
                Object o = children.elementAt(i);
                if (o instanceof JetObject)
                    enterNames((JetObject) o, table);
            }
        }
    }

    /**
     * Finds the object of that instance name in this object's tree.
     */
    public JetObject nameToObject(String name)
    {
        if (name == null)
            return null;
        JetObject root = getRoot(this);
        Hashtable table = getRootNamingTable();
        // The table is tried first; a miss falls back to a walk of the whole tree, as names set
        // directly may not be in it.
        if (table != null)
        {
            Object o = table.get(name);
            if (o != null)
                return (JetObject) o;
        }
        return findByName(root, name);
    }

    private static JetObject findByName(JetObject obj, String name)
    {
        if (name.equals(obj.instName))
            return obj;
        Vector children = obj.getChildren();
        if (children != null)
        {
            for (int i = 0; i < children.size(); i++)
            {
                Object o = children.elementAt(i);
                if (o instanceof JetObject)
                {
                    JetObject found = findByName((JetObject) o, name);
                    if (found != null)
                        return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds the naming table of a root object from the names in its tree.
     */
    public void createNamingSystem()
    {
        createNamingSystem(false);
    }

    /**
     * Builds the naming table of a root object. With rename set, an object whose name is already
     * taken by another object of the tree gets a new unique name (not while names are upgraded).
     */
    public void createNamingSystem(boolean rename)
    {
        buildNamingSystem(rename && !UPDATENAME, false);
    }

    /**
     * The naming system of files older than version 65553, whose names were not case sensitive:
     * names that differ only in case are made unique.
     */
    public void createNamingSystemB()
    {
        buildNamingSystem(!UPDATENAME, true);
    }

    private void buildNamingSystem(boolean rename, boolean ignoreCase)
    {
        if (!(this instanceof JetRootable))
            return;
        JetRootable root = (JetRootable) this;
        // A fresh table replaces the old one, but existing counts are kept so new names continue
        // from them.
        Hashtable table = new Hashtable();
        root.setNamingTable(table);
        if (root.getNamingCount() == null)
            root.setNamingCount(new Hashtable());
        Vector pending = new Vector();
        Hashtable used = new Hashtable();
        collectNames(this, table, used, pending, rename, ignoreCase);
        // the objects without a name, or with a taken one, are named once all names are known
        for (int i = 0; i < pending.size(); i++)
        {
            JetObject o = (JetObject) pending.elementAt(i);
            // Clearing the name makes getInstName create one; by then the table holds every kept
            // name, so the new name clashes with none of them.
            o.instName = null;
            String name = o.getInstName();
            used.put(ignoreCase ? name.toUpperCase() : name, o);
        }
    }

    private static void collectNames(JetObject obj, Hashtable table, Hashtable used, Vector pending,
            boolean rename, boolean ignoreCase)
    {
        String name = obj.instName;
        if (name == null)
            pending.addElement(obj);
        else
        {
            // With ignoreCase, "Label1" and "LABEL1" collide, and with rename set the one met
            // later in tree order is renamed.
            String key = ignoreCase ? name.toUpperCase() : name;
            // Without rename a duplicate keeps its name, and the table keeps the first object met
            // under that name.
            if (rename && used.get(key) != null)
                pending.addElement(obj);
            else
            {
                used.put(key, obj);
                if (table.get(name) == null)
                    table.put(name, obj);
            }
        }
        Vector children = obj.getChildren();
        if (children != null)
        {
            for (int i = 0; i < children.size(); i++)
            {
                Object o = children.elementAt(i);
                if (o instanceof JetObject)
                    collectNames((JetObject) o, table, used, pending, rename, ignoreCase);
            }
        }
    }

    public void addReferencer(JetObject obj)
    {
        if (referencers == null)
            referencers = new Vector(2);
        // A referencer is listed once, however many references it holds.
        if (!referencers.contains(obj))
            referencers.addElement(obj);
    }

    public void removeReferencer(JetObject obj)
    {
        if (referencers != null)
            referencers.removeElement(obj);
    }

    /**
     * The objects that refer to this one through a reference property.
     */
    public Vector getRefObjects()
    {
        // Never returns null; the list returned is the live one, not a copy.
        if (referencers == null)
            referencers = new Vector(2);
        return referencers;
    }

    public Object getTemplate()
    {
        return template;
    }

    public void setTemplate(Object template)
    {
        this.template = template;
    }

    /**
     * Called before the object leaves its tree: its names and those of its children leave the
     * naming table of the root, and it stops being a referencer of the objects it refers to.
     */
    public void beforeRemoved()
    {
        Vector children = getChildren();
        if (children != null)
        {
            for (int i = 0; i < children.size(); i++)
            {
                Object o = children.elementAt(i);
                if (o instanceof JetObject)
                    ((JetObject) o).beforeRemoved();
            }
        }
        for (Enumeration e = properties.elements(); e.hasMoreElements();)
        {
            JetProperty p = (JetProperty) e.nextElement();
            // Each object this one refers to drops it from its referencers.
            if (p instanceof JetReference && p.value != null)
                ((JetObject) p.value).removeReferencer(this);
        }
        Hashtable table = getRootNamingTable();
        // The name is removed only while the table still maps it to this object.
        if (table != null && instName != null && table.get(instName) == this)
            table.remove(instName);
    }

    /**
     * Takes the object out of its parent.
     */
    public void delete()
    {
        if (parent != null)
        {
            // beforeRemoved runs while the parent is still set, since it reaches the naming table
            // through the root.
            beforeRemoved();
            parent.remove(this);
        }
    }

    /**
     * Frees what the object holds: its properties, groups and referencers.
     */
    public void destory()
    {
        // The object stays in its parent and in the naming table.
        properties.clear();
        propertyGroups.clear();
        if (referencers != null)
            referencers.removeAllElements();
        changByF = null;
        template = null;
    }

    /**
     * Frees the object and the whole tree below it.
     */
    public void fullDestory()
    {
        Vector children = getChildren();
        if (children != null)
        {
            for (int i = 0; i < children.size(); i++)
            {
                Object o = children.elementAt(i);
                if (o instanceof JetObject)
                    ((JetObject) o).fullDestory();
            }
        }
        destory();
    }

    /**
     * Whether the licence key of the object differs from the one it was saved with.
     */
    public boolean isKeyChanged()
    {
        return ReportEnv.isKeyChanged();
    }

    /**
     * A copy of this object with its properties, without children and without name.
     */
    public JetObject dup()
    {
        JetObject ret = newInstance();
        ret.setEditable();
        copyProperties(ret, this);
        return ret;
    }

    /**
     * A copy of the whole tree below this object, with new names.
     */
    public JetObject deepDup()
    {
        return deepDup(false);
    }

    /**
     * A copy of the whole tree below this object that keeps the instance names.
     */
    public JetObject deepDupWithName()
    {
        return deepDup(true);
    }

    private JetObject deepDup(boolean withName)
    {
        Hashtable dupes = new Hashtable();
        Hashtable origins = new Hashtable();
        // The whole tree is built before any property is copied, so every copy exists when
        // references are redirected.
        JetObject ret = deepDupWithoutCopyProperties(dupes, origins, false, withName);
        for (Enumeration e = dupes.keys(); e.hasMoreElements();)
        {
            JetObject src = (JetObject) e.nextElement();
            JetObject dst = (JetObject) dupes.get(src);
            copyProperties(dst, src);
            // references to objects of the copied tree point at their copies
            for (Enumeration p = dst.properties.elements(); p.hasMoreElements();)
            {
                Object prop = p.nextElement();
                if (prop instanceof JetReference)
                {
                    JetReference ref = (JetReference) prop;
                    // A reference to an object outside the copied tree keeps pointing at that
                    // object.
                    Object target = ref.value == null ? null : dupes.get(ref.value);
                    if (target != null)
                    {
                        ((JetObject) ref.value).removeReferencer(dst);
                        ref.value = null;
                        ref.setObject(target);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Copies the tree below this object without the property values. dupes maps each source
     * object to its copy and origins each copy to its source; withName keeps the instance
     * names, and withTemplate the template of each object.
     */
    public JetObject deepDupWithoutCopyProperties(Hashtable dupes, Hashtable origins,
            boolean withTemplate, boolean withName)
    {
        JetObject ret = newInstance();
        // Without withName the copies get names only when getInstName is first called on them.
        if (withName)
            ret.instName = instName;
        ret.setEditable();
        if (withTemplate)
            ret.setTemplate(getTemplate());
        dupes.put(this, ret);
        origins.put(ret, this);
        Vector children = getChildren();
        // Children are copied only when the copy is a container; otherwise they are dropped.
        if (children != null && ret instanceof JetContainable)
        {
            for (int i = 0; i < children.size(); i++)
            {
                Object o = children.elementAt(i);
                if (o instanceof JetObject)
                    ((JetContainable) ret).add(((JetObject) o).deepDupWithoutCopyProperties(dupes,
                            origins, withTemplate, withName));
            }
        }
        return ret;
    }

    /**
     * Needs an accessible no-argument constructor; otherwise IllegalStateException is thrown.
     */
    private JetObject newInstance()
    {
        try
        {
            return (JetObject) getClass().newInstance();
        }
        catch (InstantiationException e)
        {
            throw new IllegalStateException(e.toString());
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * Copies the values of the properties of source into the properties of the same names of
     * target, change-by settings included.
     */
    public static void copyProperties(JetObject target, JetObject source)
    {
        for (Enumeration e = source.properties.keys(); e.hasMoreElements();)
        {
            String name = (String) e.nextElement();
            JetProperty sp = (JetProperty) source.properties.get(name);
            JetProperty dp = target.nameToProperty(name);
            // Properties missing from the target, or the same object on both sides, are skipped.
            if (dp == null || dp == sp)
                continue;
            dp.value = copyValue(sp.value);
            dp.isnull = sp.isnull;
            dp.changeByOtherValue = sp.changeByOtherValue;
            dp.changeByFmttValue = sp.changeByFmttValue;
            dp.changeByBLValue = sp.changeByBLValue;
            // The change-by values are copied only when both properties have them.
            if (sp.changeBy != null && dp.changeBy != null)
            {
                dp.changeBy.value = sp.changeBy.value;
                dp.changeBy.isnull = sp.changeBy.isnull;
            }
            if (sp instanceof JetReference && dp instanceof JetReference)
            {
                ((JetReference) dp).pendingInstName = ((JetReference) sp).pendingInstName;
                // The referred object gains the target as a referencer.
                if (dp.value != null)
                    ((JetObject) dp.value).addReferencer(target);
            }
            // Runs for each property after its value is in place, so subclasses can update their
            // fields from it.
            target.toPrimitive(name);
        }
    }

    /**
     * Vectors, Hashtables and arrays are cloned one level deep; their elements and every other
     * value are shared.
     */
    private static Object copyValue(Object v)
    {
        if (v instanceof Vector)
            return ((Vector) v).clone();
        if (v instanceof Hashtable)
            return ((Hashtable) v).clone();
        if (v instanceof Object[])
            return ((Object[]) v).clone();
        if (v instanceof byte[])
            return ((byte[]) v).clone();
        return v;
    }

    /**
     * Whether a value of that SQL type is written in quotes in SQL text.
     */
    public static boolean isNeedQuotes(int sqlType)
    {
        // Numeric, boolean and all other types give false.
        switch (sqlType)
        {
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
            return true;
        default:
            return false;
        }
    }
}
