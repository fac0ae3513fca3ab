package jet.convert;

/**
 * A <code>StringInfo</code> is used to store the String property.
 * 存储String属性
 */
public abstract interface StringInfo extends PropInfo{
    /**
     * Returns String property.
     * 返回String属性
     * @return String property.
     */
    public String get();
}
