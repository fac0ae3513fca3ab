/*
 * Serves as the base for security entries that keep child objects in a vector and set themselves
 * as each child's parent. add skips a child already present by equals, while add1 appends
 * unconditionally and is used when building copies. deepDupWithoutCopyProperties copies the object
 * tree recursively and records each original-to-copy pair in both tables. setProp gives subclasses
 * a setter that will not overwrite a filled value with a blank one.
 */
package jet.rcdsecurity;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;

public abstract class JetSecuContainer extends JetObject implements JetContainable {
    /**
     * When cachedClass is still null, the class is resolved through classForName. It is null here
     * because this initializer runs before any assignment to it.
     */
    private static JRLogger logger = JRLogger.getLogger(
            (JetSecuContainer.cachedClass == null ?
                    (JetSecuContainer.cachedClass = classForName("jet.rcdsecurity.JetSecuContainer")) : JetSecuContainer.cachedClass).
                    getName());

    Vector children = new Vector(1);

    public JetObject add(JetObject child) {
        if (!children.contains(child)) {
            children.addElement(child);
            child.setParent(this);
        }
        return child;
    }

    public JetObject add1(JetObject child) {

        children.addElement(child);
        child.setParent(this);

        return child;
    }

    public JetObject remove(JetObject child) {
        // Returns null when the child was not present, and the parent link is then left untouched.
        JetObject obj = children.removeElement(child) ? child : null;
        if (obj != null)
            child.setParent(null);
        return obj;
    }

    public void removeAll() {
        // Walks from the end because each remove shrinks the vector; a forward loop would skip
        // elements.
        for (int i = children.size() - 1; i > -1; i--) {
            remove((JetObject) children.elementAt(i));
        }
    }

    /**
     * Required by the JetContainable interface; does nothing here.
     *
     * @param child
     * @param operationType
     */
    public void broadcast(JetObject child, int operationType) {
    }

    public Vector getChildren() {
        return children;
    }

    public boolean canBeBrowse() {
        return false;
    }

    protected boolean setProp(JetString js, String value) {
        String old = js.get();
        boolean bChanged = false;
        //if we don't have a value
        if ((old == null) || (old.trim().length() == 0)) {
            js.set(value);
            bChanged = true;
            //if this value is useful, we will use this value
        } else if ((value != null) && (value.trim().length() > 0)) {
            js.set(value);
            bChanged = true;
        }
        return bChanged;
    }

    public JetObject deepDupWithoutCopyProperties(Hashtable hTable, Hashtable reverseTable, boolean subinsxy, boolean needCopySlot) {
        Vector children;
        JetObject ret = null;

        try {
            // The copy is built with the no-argument constructor, so every subclass needs one.
            ret = (JetObject) getClass().newInstance();

            // copy the instance name when requested
            if (needCopySlot)
                ret.setInstName(getInstName());

            ret.setEditable();

            if (subinsxy)
                ret.setTemplate(getTemplate());

            // Both tables get this pair before any child is copied, so a parent's pair is always
            // recorded ahead of its children's.
            hTable.put(this, ret);
            reverseTable.put(ret, this);

            if (this instanceof JetContainable) {
                children = getChildren();
                for (int i = 0; i < children.size(); i++) {
                    JetObject child = (JetObject) children.elementAt(i);
                    ((JetSecuContainer) ret).add1(child.deepDupWithoutCopyProperties(hTable, reverseTable, subinsxy, needCopySlot));
                }
            }
        } catch (Exception e) {
            // A failure is only logged; the caller then gets null or a partly filled copy.
            if (logger.isErrorEnabled()) {
                logger.error("", e);
            }
        }
        return ret;
    }

    static Class cachedClass;

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
