package jet.controls;

import java.beans.PropertyChangeEvent;
import java.sql.Types;

import jet.convert.BytesInfo;

import org.apache.commons.codec.binary.Base64;

/**
 * An abstraction of a generic binary array type.
 */
public class JetBytes extends JetProperty  implements BytedProperty, BytesInfo {
  /**
   * Constructs a <code>JetBytes</code> property.
   */
  public JetBytes() {
    super();
  }
 /**
  * Constructs a <code>JetBytes</code> property and specifies a name.
  *
  * @param parent the reference of a parent object.
  * @param name the name of this property.
  */
  public JetBytes(JetObject parent, String name) {
    super(parent, name);
    value = new byte[0];
    defaultValue = new byte[0];
  }
 /**
  * Constructs a <code>JetBytes</code> property with a default value.
  *
  * @param parent the reference of a parent object.
  * @param name the name of this property.
  * @param defaultValue the init value.
  */
  public JetBytes(JetObject parent, String name, byte[] defaultValue) {
    super(parent, name);
    // A null default becomes an empty array. The caller's array is stored, not copied, so later
    // edits to it show through.
    this.defaultValue = (defaultValue == null? new byte[0]: defaultValue);
    setValue((byte[])this.defaultValue);
  }

  /**
   * Sets a new value to this property.
   *
   * @param b the value to set.
   */
  public void set(byte[] b) {
    setValue(b);
  }

  public void set(String s) {
    // The string form is Base64. A null string marks the property null.
    setValue(s==null ? null : Base64.decodeBase64(s.getBytes()));
  }

  private void setValue(byte[] b) {
    Object oldValue = this.value;
    // For null, value becomes an empty array but isnull is set, so get() returns the default.
    isnull = b == null;
    this.value = isnull ? new byte[0] : b;

    propertyChanged(new PropertyChangeEvent(this, name, oldValue, this.value));
    propertyChanged();
  }

 /**
  * Returns the value of this property, or the default value when it is null.
  */
  public byte[] get() {
    // Returns the stored array itself.
    return (byte[]) (isnull? defaultValue : value);
  }

  public byte[] toByteArray(){
    return get();
  }

  public void setByteArray(byte[] b){
    setValue(b);
  }

  public String toString(){
    // Encodes value rather than get(), so a null property prints as an empty string.
    return new String(Base64.encodeBase64((byte[])value));
  }

  public int[] getMatchingSqlType() {
    return new int[] {Types.LONGVARBINARY};
  }

}
