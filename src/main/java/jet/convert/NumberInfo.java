package jet.convert;

/**
 * A <code>NumberInfo</code> is used to store the Int property.
 * 存储int属性
 */
public abstract interface NumberInfo extends PropInfo {
    /**
     * Returns int property.
     * 返回int属性
     *
     * @return the Int property.
     */
    public abstract int get();
    /**
     * 与get()功能完全一样,值表示相对于此功能
     * @return int value
     */
    public abstract int getInt();
    
    /**
     * Number conversions named after java.lang.Number's.
     */
    public abstract int intValue();
    public abstract long longValue();
    public abstract float floatValue();
    public abstract double doubleValue();
}
