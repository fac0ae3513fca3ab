package jet.controls;

import java.beans.PropertyChangeEvent;

/**
 * This is the primitive JetCommand type of the JetProperties.
 *
 */
public class JetCommand extends JetProperty {
  private Object data;
  /**
   * Shared by all instances and unsynchronized. Ids start at 0 and rise by one per call.
   */
  private static int commandCounter = 0;

  /**
   * Constructs a <code>JetCommand</code> property.
   */
  public JetCommand() {
    editorType = JetProperty.COMMAND_EDITOR;
    // Commands opt out of being changed by other properties.
    setCanChangeByOthers(false);
  }
  /**
   * Constructs a <code>JetCommand</code> property and specifies a name.
   *
   * @param parent the reference of a parent object.
   * @param name the name of this property.
   */
  public JetCommand(JetObject parent, String name){
    super(parent, name);
    editorType = JetProperty.COMMAND_EDITOR;
    setCanChangeByOthers(false);
  }

  /**
   * String input is ignored; only the int setter changes the value.
   */
  public void set(String value) {

  }

  public void set(int value) {
    setValue(value);
  }

  public void setValue(int value) {
    Object oldValue = this.value;
    this.value = new Integer (value);

    isnull = false;
    // Fires only the detailed event, without the generic propertyChanged() notice.
    propertyChanged(new PropertyChangeEvent(this, name, oldValue, this.value));
  }

  public int get() {
    return (isnull ? ((Number) defaultValue).intValue() :
                    ((Number) value).intValue());
  }

  public void setData(Object data) {
    this.data = data;
  }

  public Object getData() {
    return this.data;
  }

  public static int allocCommand() {
    return commandCounter++;
  }

  public String toString() {
    // Always empty, so a command has no displayable value.
    return "";
  }

  public String toUnitString() {
    return "";
  }

}
