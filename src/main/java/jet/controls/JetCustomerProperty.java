/*
 * Holds an arbitrary object value plus the class name of a bean property editor, and turns both
 * into a byte array and back with Java object streams. toByteArray writes the editor name, then a
 * null flag, then the value; setByteArray reads them back in that same order, so the two methods
 * must change together. getEditor builds the editor reflectively from the stored class name, and
 * the string accessors go through the value's own toString.
 */
package jet.controls;

import com.mirevo.util.JRLog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Types;

import jet.convert.CustomerPropInfo;

/**
 * JetCustomerProperty is a subclass for JetProperty, which is designed for
 * time-saving and coding reduction when you add your customer-defined property.
 * <p>
 * 
 * @see jet.controls.JetProperty
 */
public class JetCustomerProperty extends JetProperty implements BytedProperty,
CustomerPropInfo {
   /**
    * Constructs an empty CustomerProperty.
    */
   public JetCustomerProperty() {
   }
   /**
    * Constructs a CustomerProperty with the specified owner and name.
    */
   public JetCustomerProperty(JetObject owner, String name) {
      super(owner, name);
   }
   
   public void set(String svalue) {
      this.value = svalue;
   }
   
   public String get() {
      // A null value reads as the empty string; otherwise the result is whatever the stored
      // object's toString returns.
      return value == null ? "" : value.toString();
   }
   
   public String toString() {
      return get();
   }
   
   public int[] getMatchingSqlType() {
      int[] ret = new int[1];
      // Only Types.OTHER is reported, since the stored value can be any object.
      ret[0] = Types.OTHER;
      return ret;
   }
   
   public byte[] toByteArray() {
      try {
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         ObjectOutputStream o = new ObjectOutputStream(baos);
         // writeUTF cannot take null, so a missing editor name is written as "" and setByteArray
         // reads back "" rather than null.
         o.writeUTF(editorClassName == null ? "" : editorClassName);
         // The flag comes before the value so the reader knows whether an object follows in the
         // stream.
         boolean b = value == null;
         o.writeBoolean(b);
         if ( ! b) {
            // writeObject needs a Serializable value; if it is not, the IOException is caught
            // below.
            o.writeObject(value);
         }
         o.close();
         return baos.toByteArray();
      }
      catch (IOException e) {
         JRLog.trace(6, 6200000, e);
         // On failure an empty array is returned, not null.
         return new byte[0];
      }
   }
   
   public void setByteArray(byte[] b) {
      try {
         ByteArrayInputStream bais = new ByteArrayInputStream(b);
         ObjectInputStream i = new ObjectInputStream(bais);
         editorClassName = i.readUTF();
         boolean bnull = i.readBoolean();
         if( ! bnull) {
            // When the flag says null, the current value is left as it was rather than cleared.
            value = i.readObject();
         }
         i.close();
      }
      catch (Exception e) {
         // Any failure, such as an empty or truncated array or an unknown class, is only logged,
         // and editorClassName may already have been replaced by then.
         JRLog.trace(6, 6200000, e);
      }
   }
   
   public void setValue(Object value) {
      this.value = value;
   }
   
   public Object getValue() {
      return value;
   }
   
   public Object getObject() {
      return value;
   }
   
   public PropertyEditor getEditor() {
      try {
         // newInstance needs a public no-argument constructor; a null or unknown name, or a class
         // that is not a PropertyEditor, ends in the catch and returns null.
         return (PropertyEditor) Class.forName(editorClassName).newInstance();
      }
      catch (Exception e) {
         JRLog.trace(6, 6200000, e);
      }
      return null;
   }
   
   public void setEditor(String editorClassName) {
      String old = this.editorClassName;
      this.editorClassName = editorClassName;
      // Listeners see the editor class name change, reported under this property's name.
      propertyChanged(
         new PropertyChangeEvent(this, name, old, this.editorClassName));
   }
   
   String editorClassName;
}
