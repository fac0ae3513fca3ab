package jet.convert;

/**
 * A <code>BooleanInfo</code> is used to store the Boolean property.
 * 存储Boolean属性
 */
public abstract interface BooleanInfo extends PropInfo {
    /**
     * Returns Boolean property.
     * 返回Boolean属性
     * @return Boolean property.
     */
    public abstract boolean get();

    /**
     * Returns 1,if this property is true; or 0, if this property is false.
     * 如果此属性是true则返回1，false则返回0
     * @return 1 - true; 0 - false
     */
    public abstract int getInt();
    
    /**
     * Named like java.lang.Boolean's accessor, beside get() and getInt().
     */
    public boolean booleanValue();
}
