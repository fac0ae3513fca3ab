package jet.controls;

import java.beans.PropertyChangeEvent;
import java.sql.Types;
import java.util.Vector;

import jet.convert.BooleanInfo;

/**
 * This is the primitive boolean type of the JetProperties. It
 * provides a false value as its default value from the very
 * beginning.
 *
 */
public class JetBoolean extends JetProperty implements Integerable, BooleanInfo {
  /**
   * A single static Vector shared by all instances and returned directly by getPropertyChoice.
   */
  static Vector propertyChoices = new Vector(2);
  static {
    propertyChoices.addElement("true");
    propertyChoices.addElement("false");
  }
  /**
   * Constructs a <code>JetBoolean</code> property.
   */
  public JetBoolean() {
    setEditorType(JetProperty.CHOICE_EDITOR);
  }
  /**
   * Constructs a <code>JetBoolean</code> property and specifies a name.
   *
   * @param parent the reference of a parent object.
   * @param name the name of this property.
   */
  public JetBoolean(JetObject parent, String name){
    super(parent, name);
    value = new Boolean( false );
    defaultValue = new Boolean( false );
    setEditorType(JetProperty.CHOICE_EDITOR);
  }
  /**
   * Constructs a JetBoolean object with a user-specified boolean value.
   *
   * @param parent the reference of a parent object.
   * @param name the name of this property.
   * @param value boolean value
   */

  public JetBoolean(JetObject parent, String name, boolean value) {
    this(parent, name);
    setEditorType(JetProperty.CHOICE_EDITOR);

    if(defaultValue == null) {
      setValue(false);
    }else{
      setValue( value );
    }
  }
  /**
   * Sets this object to the specified value.
   *
   * @param value the new boolean value to be set.
   */
  public void set(boolean value) {
    setValue(value);
  }

  public void set(String value) {
    // Only "true" or "1" count as true; anything else, including "TRUE", becomes false. A null
    // string throws NullPointerException.
    setValue(value.equals("true") || value.equals("1"));
  }

  private void setValue(boolean value) {
    Object oldValue = this.value;
    this.value = new Boolean (value);

    // Any set clears the null flag, then fires the detailed event before the generic change
    // notice.
    isnull = false;
    propertyChanged(new PropertyChangeEvent(this, name, oldValue, this.value));
    propertyChanged();
  }
  /**
   * Returns the boolean value
   *
   * @return boolean value
   */
  public boolean get() {
    // While null, the default value is reported instead.
    return (isnull ? ((Boolean) defaultValue).booleanValue() :
                    ((Boolean) value).booleanValue());
  }

  public boolean booleanValue() {
    return get();
  }

  public String toString() {
    if (isnull)
      return defaultValue.toString();
    else
      return value.toString();
  }

  public int getInt() {
    // A null property yields 0 even if the default is true, unlike get().
    return isnull || !booleanValue() ? 0 : 1;
  }

  public void setInt(int i) {
    // Any nonzero value, such as -1 or 2, becomes true.
    setValue(i != 0);
  }

  public Vector getPropertyChoice() {
    return propertyChoices;
  }

  public int[] getMatchingSqlType(){
    return new int[] {Types.BIT};
  }
}
