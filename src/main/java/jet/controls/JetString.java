/*
 * Holds a string-valued property. Each setter stores the new value, records whether it is null,
 * and fires a PropertyChangeEvent with the old and new value, then a no-argument change
 * notification. get returns the default while the stored value is null. Database values are first
 * turned into text or null, and CHAR, VARCHAR and LONGVARCHAR are reported as the matching SQL
 * types.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.sql.Types;
import java.util.Vector;

import jet.connect.DbValue;
import jet.convert.StringInfo;

/**
 * 此类用来表示一个字符串属性
 */
public class JetString extends JetProperty implements StringInfo {
    private Vector propertyChoice = null; // 属性选择项

    /**
     * 默认的构造函数
     */
    public JetString() {
        // The value and the default both start as the empty string, so get returns "" rather than
        // null before any set.
        defaultValue = value = "";
    }

    /**
     * 带有两个参数的构造函数, 且名字为 name
     * 
     * @param owner 该属性所属的对象
     * @param name 属性名
     */
    public JetString(JetObject owner, String name) {
        super(owner, name);
        defaultValue = value = "";
    }

    /**
     * 带有三个参数的构造函数
     * 
     * @param owner 该属性所属的对象
     * @param name 属性名
     * @param defaultValuestr 默认字符串
     */
    public JetString(JetObject owner, String name, String defaultValuestr) {
        super(owner, name);
        defaultValue = value = defaultValuestr;
    }

    public void set(String s) {
        setValue(s);
    }

    public void set(DbValue param) {
        setValue(param);
    }

    void setValue(String s) {
        Object oldValue = value;

        value = s;
        // A null string marks the property null, and from then on get falls back to defaultValue.
        isnull = value == null;

        propertyChanged(new PropertyChangeEvent(this, name, oldValue, value));
        propertyChanged();
    }

    void setValue(DbValue s) {
        // A null DbValue, or one that reports SQL NULL, is stored as a null string; any other
        // DbValue is stored as its toString text.
        if (s != null && !s.isNull())
            setValue(s.toString());
        else
            setValue((String) null);
    }

    public String get() {
        // For example, with default "abc" a call to set((String) null) makes get() return "abc".
        return (String) (isnull ? defaultValue : value);
    }

    public String toString() {
        return get();
    }

    public int[] getMatchingSqlType() {
        return new int[] { Types.CHAR, Types.VARCHAR, Types.LONGVARCHAR };
    }

    public Vector getPropertyChoice() {
        return propertyChoice;
    }

    public void setPropertyChoice(Vector choice) {
        propertyChoice = choice;
    }
}
