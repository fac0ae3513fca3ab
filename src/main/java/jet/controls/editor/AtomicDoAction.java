/*
 * Base class for a single step inside a grouped action. Subclasses perform their change in
 * doAtomicAction and report details in dump, and getAtomicDoActionObject returns the object the
 * step works on.
 */
package jet.controls.editor;

import jet.controls.JetObject;

/**
 * 原子级操作，不可再分割，必须被DoAction绑定在一起，对重复撤销、重做起着原子级的作用<br>
 */

public abstract class AtomicDoAction {

    protected JetObject actionObject = null; // 作用对象

    /**
     * 原子实体操作
     */
    public abstract void doAtomicAction();

    /**
     * 获取这个原子操作所操作的对象。
     * 
     * @return JetObject
     */
    public JetObject getAtomicDoActionObject() {
        return actionObject;
    }

    /**
     * 显示详细的操作信息
     */
    public abstract void dump();
}
