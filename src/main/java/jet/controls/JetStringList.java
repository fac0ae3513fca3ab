package jet.controls;

import java.util.Vector;

import jet.convert.StringListInfo;

public class JetStringList extends JetString implements StringListInfo {
    Vector list;

    /**
     * 默认的构造函数
     */
    public JetStringList() {
        editorType = JetProperty.COMBO_EDITOR; // 属性编辑器类型
    }

    /**
     * 带有两个参数的构造函数, 且名字为 name
     * 
     * @param owner 该属性所属的对象
     * @param name 属性名
     */
    public JetStringList(JetObject owner, String name) {
        super(owner, name);
        editorType = JetProperty.COMBO_EDITOR; // 属性编辑器类型
    }

    /**
     * 带有三个参数的构造函数
     * 
     * @param owner 该属性所属的对象
     * @param name 属性名
     * @param defaultValueStr 默认字符串
     */
    public JetStringList(JetObject owner, String name, String defaultValueStr) {
        super(owner, name, defaultValueStr);
        editorType = JetProperty.COMBO_EDITOR; // 属性编辑器类型
    }

    /**
     * Changes only the fallback; get() shows it only while the current value is null.
     */
    public void setDefault(String def) {
        defaultValue = def;
    }

    public void setList(Vector alist) {
        list = alist;
    }

    public Vector getList() {
        return list;
    }

    /**
     * Returns the list rather than the parent's choice field, so setPropertyChoice has no effect
     * on what this returns.
     */
    public Vector getPropertyChoice() {
        return list;
    }
}
