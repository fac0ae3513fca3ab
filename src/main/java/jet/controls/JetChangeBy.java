/*
 * A property holding an arbitrary object, which can be set from a string or from any object; each
 * change fires one PropertyChangeEvent carrying the old and new values.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;

public class JetChangeBy extends JetProperty {

    JetProperty sourceProperty;

    public JetChangeBy() {
        super();
    }

    /**
     * Sets owner and name directly and, when parent is non-null, registers itself with parent
     * under name.
     */
    public JetChangeBy(JetObject parent, String name, JetProperty sourceProperty) {
        this.owner = parent;
        this.name = name;
        this.sourceProperty = sourceProperty;
        if (parent != null) {
          parent.appendToPropManager(name, this);
        }
    }

    public void set(String value) {
        setObject(value);
    }

    public void setObject(Object value) {
        Object oldValue = this.value;
        this.value = value;
        isnull = (value == null);
        propertyChanged(new PropertyChangeEvent(this, name, oldValue, this.value));
    }

    /**
     * Gives null rather than a string while the value is null.
     */
    public String toString() {
      return isnull ? null : value.toString();
    }
}
