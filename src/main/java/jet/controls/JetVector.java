/*
 * Holds a list-of-strings property in a Vector that can be edited element by element or replaced
 * as a whole. toString joins the elements with the 0x07 control character, and set(String) splits
 * on the same character, so toString output can rebuild the list. print joins with "|" instead.
 * equal handles null and empty values first, then compares the joined strings.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.Vector;

import jet.convert.VectorInfo;
import jet.util.JStringToolKit;

/**
 * 此类用来表示一个向量属性
 */
public class JetVector extends JetProperty implements VectorInfo {
    public JetVector() {
        // The value and the default start as separate empty Vectors, so editing one leaves the
        // other untouched.
        value = new Vector(3);
        defaultValue = new Vector(3);
    }

    public JetVector(JetObject owner, String name) {
        super(owner, name);
        value = new Vector(3);
        defaultValue = new Vector(3);
    }

    public void add(String val) {
        ((Vector) value).addElement(val);
        // Only add clears the null flag. remove and clear leave it unchanged, so emptying the list
        // by removal does not mark the property null.
        isnull = false;
    }

    public void remove(String val) {
        ((Vector) value).removeElement(val);
    }

    public void clear() {
        ((Vector) value).removeAllElements();
    }

    public String toString() {
        Vector v = (Vector) value;
        String vals = "";
        for (int i = 0, j = v.size(); i < j; i++) {
            vals += v.elementAt(i);
            // The separator goes only between elements: ["a","b"] gives a, 0x07, b with no
            // trailing separator.
            if (i != j - 1)
              vals +=""+(char)0x07;
        }
        return vals;
    }

    public String print() {
        Vector v = (Vector) value;
        String vals = "";
        for (int i = 0, j = v.size(); i < j; i++) {
            vals += v.elementAt(i);
            if (i != j - 1)
                vals += "|";
        }
        return vals;
    }

    /**
     * Stores the given Vector itself (null as a new empty one) and fires no change event; null or
     * empty marks the property null.
     */
    public void set(Vector vector) {
        // Both null and an empty Vector mark the property null.
        isnull = (vector == null || vector.size() == 0);
        value = vector == null ? new Vector(3) : vector;
    }

    public void set(String vectorString) {
        // The old contents are copied before the shared Vector is emptied in place, so the event's
        // old value is a snapshot and not the same object as the new one.
        Vector old = (Vector) ((Vector) value).clone();
        Vector v = (Vector) value;

        v.removeAllElements();

        // An empty string leaves the list empty and does not change the null flag.
        if (vectorString.length() > 0) {
            String[] strs = JStringToolKit.splitString(vectorString,""+ (char)0x07);
            for (int j = 0; j < strs.length; j++)
                v.addElement(strs[j]);
            isnull = false;
        }

        propertyChanged(new PropertyChangeEvent(this, name, old, value));
        propertyChanged();
    }

    public Vector get() {
        return (Vector) value;
    }

    public int[] toIntArray() {
        Vector v = (Vector) value;
        int[] ivector = new int[v.size()];

        if (ivector.length == 0)
            return ivector;

        for (int i = 0; i < ivector.length; i++) {
            String str = (String) v.elementAt(i);
            try {
                // Long.decode accepts decimal, 0x or # hex, and leading-zero octal. Text it
                // rejects is parsed as a double and truncated, so "3.9" gives 3. If neither form
                // accepts the text, NumberFormatException escapes this method.
                ivector[i] = Long.decode(str).intValue();
            } catch (NumberFormatException nfe) {
                ivector[i] = Double.valueOf(str).intValue();
            }
        }
        return ivector;
    }

    public String[] toStringArray() {
        Vector v = (Vector) value;
        String[] svector = new String[v.size()];

        if (svector.length == 0)
            return svector;

        for (int i = 0; i < svector.length; i++) {
            svector[i] = (String) v.elementAt(i);
        }
        return svector;
    }

    protected Object getV() {
        // A property flagged null is compared by its default instead of its value.
        return isnull ? defaultValue : value;
    }

    /**
     * 如果两个属性相等则返回真。
     * 
     * @param v
     *            需要进行比较的属性。
     * @return 如果相同返回真，不同返回假
     */
    public boolean equal(JetProperty v) {
        Object v1 = getV();
        Object v2 = v.getV();
        boolean result;
        boolean d = v1 == null && v2 == null;

        // 都为空，判断相等
        if (d)
            return true;

        // 如果两个对象都为向量且长度为0，则判断相等
        if (v1 instanceof Vector && ((Vector) v1).isEmpty() && v2 instanceof Vector && ((Vector) v2).isEmpty())
            return true;

        // 其他情况，只要有一个为空，则判断为不相等
        if (v1 == null || v2 == null)
            return false;

        // Values that are not empty are compared through each property's own toString, so the
        // other property's text format decides the result.
        result = toString().equals(v.toString());

        return result;
    }
}
