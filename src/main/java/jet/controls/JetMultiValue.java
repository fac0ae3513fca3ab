package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.Vector;

import jet.util.JStringToolKit;

/**
 * An ordered list of items, each an int with an on/off flag, such as the filter options of a
 * field. Its text form is "item,flag" per item (flag 1 or 0), the items separated by \007.
 */
public class JetMultiValue extends JetProperty {
    public JetMultiValue() {
        defaultValue = value = new Vector();
    }

    public JetMultiValue(JetObject owner, String name) {
        super(owner, name);
        defaultValue = value = new Vector();
    }

    private Vector items() {
        // While the property is null the default list is read.
        return (Vector) (isnull ? defaultValue : value);
    }

    /**
     * Adds the item, or sets the flag of an item already in the list.
     */
    public void addItem(int item, boolean on) {
        // old and v are separate copies, so the event's old value stays as it was and the default
        // list is never changed in place.
        Vector old = (Vector) items().clone();
        Vector v = (Vector) old.clone();
        int i = indexOf(v, item);
        if (i >= 0)
            v.setElementAt(new int[] { item, on ? 1 : 0 }, i);
        else
            v.addElement(new int[] { item, on ? 1 : 0 });
        setItems(old, v);
    }

    private static int indexOf(Vector v, int item) {
        for (int i = 0; i < v.size(); i++)
            if (((int[]) v.elementAt(i))[0] == item)
                return i;
        return -1;
    }

    private void setItems(Object old, Vector v) {
        value = v;
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, name, old, value));
        propertyChanged();
    }

    public void set(String s) {
        Vector v = new Vector();
        if (s != null && s.length() > 0) {
            String[] parts = JStringToolKit.splitString(s, "\007");
            for (int i = 0; i < parts.length; i++) {
                int c = parts[i].indexOf(',');
                // A non-integer item throws NumberFormatException. An item without a comma is on,
                // and any flag but "0" is on, so "3,x" gives 3 on.
                int item = Integer.parseInt(c < 0 ? parts[i] : parts[i].substring(0, c));
                boolean on = c < 0 || !parts[i].substring(c + 1).equals("0");
                v.addElement(new int[] { item, on ? 1 : 0 });
            }
        }
        // The event's old value is the stored value, even while the default was showing.
        setItems(value, v);
    }

    public String toString() {
        Vector v = items();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < v.size(); i++) {
            int[] it = (int[]) v.elementAt(i);
            if (i > 0)
                sb.append('\007');
            sb.append(it[0]).append(',').append(it[1]);
        }
        return sb.toString();
    }
}
