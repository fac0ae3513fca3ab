package jet.convert;

/**
 * An <code>EnumerationInfo</code> is a property.
 */
public abstract interface EnumerationInfo extends PropInfo {
    public abstract String getCurKey();
    /**
     * getValue maps a given object to an int, and intValue returns the current int.
     */
    public abstract int getValue(Object obj);
    public abstract int intValue();
}
