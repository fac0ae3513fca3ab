/*
 * Holds one typed value for the OLAP code: an integer type code, the value as an Object, and long
 * and double caches that the numeric getters read. The set overloads fill all three together, and
 * type code 0 or a null Object marks the value as null. Getters return zero for a null value.
 * Otherwise they pass through checkConvertible, which only refuses a change to or from the boolean
 * code -7, so a number can be read at another width through plain Java casts.
 */
package jet.dataengine8.olap.util;

import com.mirevo.api.datatypes.Types;

import jet.dataengine.util.DSLog;
import jet.dataengine8.util.JBoolean;

public final class DataValue {
	private final DSLog log = DSLog.getDSLog(this.getClass().getName());
    //Used when a null DataValue is needed
    public static final DataValue NullDataValue = new DataValue(0, (long)0);

    /**
     * Type code 0 marks the value as null in every set overload, and NullDataValue is built with
     * it, so its numeric getters all return zero.
     */
    private int dataType = 0;
    private double doubleValue = 0;
    private long longValue = 0;
    private Object value = null;
    private boolean nullFlag = true;//true means the value is null.

    /**
     * Stores the flag as a Long of 1 or 0, so getBoolean later takes its Number branch: create(-7,
     * true) reads back as true because 1 != 0.
     */
    public final static DataValue create(int dataType, boolean b) {
        return new DataValue(dataType, b?(long)1:(long)0);
    }

    public DataValue(int dataType, Object value) {
        set(dataType, value);
    }

    public DataValue(int dataType, long value) {
        set(dataType, value);
    }

    public DataValue(int dataType, double value) {
        set(dataType, value);
    }

    public void set(int dataType, Object value) {
        this.dataType = dataType;
        // On a null result the long and double caches keep whatever an earlier set wrote; the
        // numeric getters return zero before reading them.
        this.nullFlag = (dataType == 0) || (value == null);
        this.value = value;
        if (!nullFlag) {
            // These numeric codes fill the primitive caches. Any other type fills them only when
            // the value is a Number, and otherwise leaves long and double at 0. A value under one
            // of these codes that is not a Number throws ClassCastException.
            switch (dataType) {
            case -6:
            case -5:
            case 4:
            case 5:
            case 6:
            case 8:
                this.longValue = ((Number) value).longValue();
                this.doubleValue = ((Number) value).doubleValue();
                break;
            default:
                if (value instanceof Number) {
                    this.longValue = ((Number) value).longValue();
                    this.doubleValue = ((Number) value).doubleValue();
                } else {
                    this.longValue = (long)0;
                    this.doubleValue = 0;
                }
                break;
            }
        }
    }

    public void set(int dataType, boolean value) {
        this.dataType = dataType;
        this.longValue = (long)0;
        this.doubleValue = 0;
        // The flag is stored as a Boolean, which getBoolean reads back directly.
        this.value = value?Boolean.TRUE:Boolean.FALSE;
        this.nullFlag = (dataType == 0);
    }

    public void set(int dataType, long value) {
        this.dataType = dataType;
        this.longValue = value;
        this.doubleValue = value;
        this.value = new Long(value);
        this.nullFlag = (dataType == 0);
    }

    public void set(int dataType, double value) {
        this.dataType = dataType;
        // The long cache truncates toward zero: 2.9 gives 2 and -2.9 gives -2, while getDouble
        // still returns the full value.
        this.longValue = (long)value;
        this.doubleValue = value;
        this.value = new Double(value);
        this.nullFlag = (dataType == 0);
    }

    public int getDataType() {
        return dataType;
    }

    public Object getObject() {
        return value;
    }

    /**
     * Unlike getObject(), returns null for a null value and checks the requested type, but still
     * hands back the stored Object unconverted.
     */
    public Object getObject(int dataType) {
        if (nullFlag)
            return null;

        checkConvertible(this.dataType, dataType);
        return value;
    }

    public byte getByte() {
        if (nullFlag)
            return 0;

        checkConvertible(this.dataType, -6);
        // Narrowing is a plain cast of the long cache, so a long 300 read here wraps to 44.
        return (byte)longValue;
    }

    public short getShort() {
        if (nullFlag)
            return 0;

        checkConvertible(this.dataType, 5);
        return (short)longValue;
    }

    public int getInt() {
        if (nullFlag)
            return 0;

        checkConvertible(this.dataType, 4);
        // A value set as double 3.7 under code 8 passes the check and returns 3, the truncated
        // long cache.
        return (int)longValue;
    }

    public long getLong() {
        if (nullFlag)
            return (long)0;

        checkConvertible(this.dataType, -5);
        return longValue;
    }

    public float getFloat() {
        if (nullFlag)
            return .0f;

        checkConvertible(this.dataType, 6);
        return (float)doubleValue;
    }

    public double getDouble() {
        if (nullFlag)
            return .0;

        checkConvertible(this.dataType, 8);
        return doubleValue;
    }

    public boolean getBoolean() {
        // Reads the stored Object directly: a Boolean is returned as is, a Number is true when its
        // long value is non-zero, and anything else is cast to JBoolean.
        checkConvertible(this.dataType, -7);
        if (value instanceof Boolean)
            return ((Boolean)value).booleanValue();
        if (value instanceof Number)
            return ((Number)value).longValue() != 0;
        return((JBoolean)value).booleanValue();
    }

    public void dump(int indent) {
        for (int i = 0; i < indent; ++i)
            this.log.indent("DataValue");

        this.log.debug("type: " + Types.getDataTypeName(this.dataType));
        // The numeric codes print the matching cache; any other code prints the stored Object
        // through string concatenation.
        switch (this.dataType) {
        case -6:
        case -5:
        case 4:
        case 5:
            this.log.debug("value: " + this.longValue);
            break;
        case 6:
        case 8:
            this.log.debug("value: " + this.doubleValue);
            break;
        default:
            this.log.debug("value: " + this.value);
            for (int i = 0; i < indent; ++i)
                this.log.deIndent("DataValue");
        }
    }

    public boolean isNull() {
        return this.nullFlag || this.dataType == 0;
    }

    // conversions to or from boolean (-7) between different types are not allowed
    private void checkConvertible(int from, int to) {
        // Same-code reads always pass; between different codes only a boolean on either side
        // fails, so a code 4 value read through getDouble passes while getBoolean on it throws.
        if (from != to)
            if ((to == -7) || (from == -7))
                throw new RuntimeException("cannot convert " + Types.getDataTypeName(from) + " type to " + Types.getDataTypeName(to) + " type");
    }
}
