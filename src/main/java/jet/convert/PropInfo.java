package jet.convert;

public abstract interface PropInfo {
    /**
     * Returns PropertyName.
     * 返回属性名
     * @return Property name.
     */
    public String getName();

    public boolean isNull();
    /**
     * Returns int or String depend on it's type.
     * 依类型返回NumberProp int型值或StringProp String型值的相应字符串.
     *
     * @return int or Unit String.
     */
    public String toUnitString();
    /**
     * Name of the object that drives this property's value, and whether such an object is set.
     */
    public String getChangeByObjectName();
    public boolean isChangeByOther();
    /**
     *返回属性对用户界面表现的值.可以转化成该对象的toUnitString对象
     * @return String
     */
    public String getInspValue();
    public Object getValue();
    public String toString();
}
