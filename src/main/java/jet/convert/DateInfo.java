package jet.convert;

/**
  *由于Date 类是不可改变的size型,所以此次就使用一个long值来存放.
 * A <code>DateInfo</code> is used to store the DateTime property.
 * 存储DateTime属性
 */
public abstract interface DateInfo extends PropInfo {
    /**
     * Returns the DateTime property.
     * 返回DateTime属性
     * @return DateTime property.
     */
    public long get();
}
