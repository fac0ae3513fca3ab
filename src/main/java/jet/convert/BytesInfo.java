package jet.convert;

/**
 * A <code>BytesInfo</code> is used to store the Bytes property.
 * 存储Bytes属性
 */
public abstract interface BytesInfo extends PropInfo {
    /**
     * Returns Bytes property.
     * 返回Bytes属性.
     * @return Bytes property.
     */
    public abstract byte[] get();

    /**
     * Offered beside get(). The interface does not say whether either returns a copy.
     */
    public byte[] toByteArray();
}
