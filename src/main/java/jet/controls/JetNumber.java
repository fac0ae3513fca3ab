package jet.controls;

import java.beans.PropertyChangeEvent;
import java.sql.Types;

import jet.convert.NumberInfo;

/**
 * This is the primitive number type of the JetProperties. Its value is an Integer unless it was
 * set from a long, float or double; the default value is 0.
 */
public class JetNumber extends JetProperty implements Integerable, NumberInfo {
    /**
     * Constructs a <code>JetNumber</code> property.
     */
    public JetNumber() {
        defaultValue = value = new Integer(0);
    }

    /**
     * Constructs a <code>JetNumber</code> property and specifies a name.
     *
     * @param owner the reference of a parent object.
     * @param name the name of this property.
     */
    public JetNumber(JetObject owner, String name) {
        super(owner, name);
        defaultValue = value = new Integer(0);
    }

    /**
     * Constructs a <code>JetNumber</code> property with a default value.
     *
     * @param owner the reference of a parent object.
     * @param name the name of this property.
     * @param defaultValue the default value.
     */
    public JetNumber(JetObject owner, String name, int defaultValue) {
        super(owner, name);
        this.defaultValue = value = new Integer(defaultValue);
    }

    public void set(int i) {
        setValue(new Integer(i));
    }

    public void set(long l) {
        setValue(new Long(l));
    }

    public void set(float f) {
        setValue(new Float(f));
    }

    public void set(double d) {
        setValue(new Double(d));
    }

    /**
     * A string with a decimal point or an exponent is kept as a Double, any other as an Integer
     * (a Long when it does not fit). Null or an empty string gives 0.
     */
    public void set(String s) {
        // A string of whitespace only counts as empty, so the value becomes 0, not null.
        if (s == null || s.trim().length() == 0) {
            setValue(new Integer(0));
            return;
        }
        s = s.trim();
        // Tested before parsing as a long, so "1e3" becomes the Double 1000.0; "0x10" or "1,000"
        // throws NumberFormatException.
        if (s.indexOf('.') >= 0 || s.indexOf('e') >= 0 || s.indexOf('E') >= 0) {
            setValue(new Double(s));
        } else {
            long l = Long.parseLong(s);
            // 3000000000 is above Integer.MAX_VALUE and is kept as a Long; get() then truncates it
            // to -1294967296.
            if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE)
                setValue(new Integer((int) l));
            else
                setValue(new Long(l));
        }
    }

    public void setValue(int i) {
        set(i);
    }

    /**
     * Strings go through set(String) so they are stored as numbers; any other object is handed to
     * the superclass.
     */
    public void setObject(Object o) {
        if (o instanceof String)
            set((String) o);
        else
            super.setObject(o);
    }

    /**
     * Every setter ends here: the property stops being null and listeners get the old and new
     * values.
     */
    private void setValue(Number n) {
        Object oldValue = value;
        value = n;
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, name, oldValue, value));
        propertyChanged();
    }

    private Number getNumber() {
        // A value that is not a Number is parsed from its text, and a NumberFormatException
        // reaches the caller.
        Object o = isnull ? defaultValue : value;
        if (o instanceof Number)
            return (Number) o;
        if (o == null)
            return new Integer(0);
        return new Double(o.toString());
    }

    public int get() {
        return getNumber().intValue();
    }

    /**
     * The stored value, with no conversion by a subclass.
     */
    public int getInt() {
        return getNumber().intValue();
    }

    /**
     * Stores the value as it is, with no conversion by a subclass.
     */
    public void setInt(int i) {
        setValue(new Integer(i));
    }

    public int intValue() {
        return getNumber().intValue();
    }

    public long longValue() {
        return getNumber().longValue();
    }

    public float floatValue() {
        return getNumber().floatValue();
    }

    public double doubleValue() {
        return getNumber().doubleValue();
    }

    public String toString() {
        return getNumber().toString();
    }

    public int[] getMatchingSqlType() {
        return new int[] { Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT, Types.FLOAT,
                Types.REAL, Types.DOUBLE, Types.NUMERIC, Types.DECIMAL };
    }
}
