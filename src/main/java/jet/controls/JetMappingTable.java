/*
 * Keeps a Hashtable from names to Vectors of values as a property value. addMapping and
 * setMappingHash install the table and fire a PropertyChangeEvent carrying the old value.
 * set(String) parses the separator text form, and toString rebuilds it through getItemsVector.
 * Item order follows the Hashtable's key enumeration, not the order of insertion.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.util.JStringToolKit;

/**
 * A table from names to lists of values. Its text form holds one item per name, the items
 * separated by \007; an item is the name followed by its values, each after a \006.
 */
public class JetMappingTable extends JetProperty {
    static final String ITEM_SEPARATOR = "\007";
    static final String VALUE_SEPARATOR = "\006";

    public JetMappingTable() {
        defaultValue = value = new Hashtable();
    }

    public JetMappingTable(JetObject owner, String name) {
        super(owner, name);
        defaultValue = value = new Hashtable();
    }

    public void addMapping(String key, Vector values) {
        // getMappingHash returns the live table, so it is cloned before put; without the clone the
        // event's old value would already hold the new mapping.
        Hashtable old = (Hashtable) getMappingHash().clone();
        getMappingHash().put(key, values);
        changed(old);
    }

    public Hashtable getMappingHash() {
        if (value == null)
            value = new Hashtable();
        return (Hashtable) value;
    }

    public void setMappingHash(java.util.Map map) {
        // A Map that is not a Hashtable is copied into one; null goes on to become an empty table.
        setMappingHash(map == null || map instanceof Hashtable ? (Hashtable) map : new Hashtable(map));
    }

    public void setMappingHash(Hashtable table) {
        Object old = value;
        value = table == null ? new Hashtable() : table;
        changed(old);
    }

    private void changed(Object old) {
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, name, old, value));
        propertyChanged();
    }

    /**
     * The items of the text form, one a name.
     */
    public Vector getItemsVector() {
        Vector items = new Vector();
        Hashtable table = getMappingHash();
        for (Enumeration e = table.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            StringBuffer sb = new StringBuffer().append(key);
            Vector values = (Vector) table.get(key);
            // A null value list gives just the name; for example "A" with ["x","y"] gives
            // "A\006x\006y".
            for (int i = 0; values != null && i < values.size(); i++)
                sb.append(VALUE_SEPARATOR).append(values.elementAt(i));
            items.addElement(sb.toString());
        }
        return items;
    }

    public void set(String s) {
        Hashtable table = new Hashtable();
        if (s != null && s.length() > 0) {
            String[] items = JStringToolKit.splitString(s, ITEM_SEPARATOR);
            for (int i = 0; i < items.length; i++) {
                // The first part is the name and the rest are its values. A later item with the
                // same name replaces the earlier one in the table.
                String[] parts = JStringToolKit.splitString(items[i], VALUE_SEPARATOR);
                Vector values = new Vector(parts.length);
                for (int j = 1; j < parts.length; j++)
                    values.addElement(parts[j]);
                table.put(parts[0], values);
            }
        }
        setMappingHash(table);
    }

    public String toString() {
        Vector items = getItemsVector();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0)
                sb.append(ITEM_SEPARATOR);
            sb.append(items.elementAt(i));
        }
        return sb.toString();
    }

    public int getPropType() {
        return 14;
    }
}
