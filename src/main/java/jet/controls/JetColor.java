package jet.controls;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.sql.Types;

import jet.convert.ColorInfo;
import jet.util.MiscTools;

/**
 * JetColor is a subclass of JetProperty.
 */
public class JetColor extends JetProperty implements ColorInfo {
  /**
   * When false, setting null never clears a color once one is stored.
   */
  boolean nullEnabled = true;
  /**
   * Constructs a <code>JetColor</code> object.
   */
  public JetColor(){ }

  /**
   * Constructs a <code>JetColor</code> object and specifies its
   * name and default Color value is Color.lightGray.
   *
   * @param parent the reference of a parent object.
   * @param name the name of this object.
   */
  public JetColor(JetObject parent, String name) {
    this(parent, name, Color.lightGray, false);
  }

  public JetColor(JetObject parent, String name, Color defaultValue) {
    this(parent, name, defaultValue, false);
  }


  public JetColor(JetObject parent, String name, Color defaultValue,
                  boolean nullEnabled) {
    super(parent,name);
    // The stored default is always lightGray; the color argument only becomes the initial value.
    this.defaultValue = Color.lightGray;
    this.nullEnabled = nullEnabled;
    setValue(defaultValue);
    editorType = JetProperty.COLOR_EDITOR;
  }

  public boolean isNullEnabled() {
    return nullEnabled;
  }

  public void set(Color c) {
    setValue(c);
  }

  public void set(String name) {
    setValue(name);
  }

  public Color get() {
    return (Color)(isnull ? defaultValue : value);
  }

  /**
   * Returns a String object repesenting the value of this object.
   */
  public String toString() {
    return MiscTools.mapColorToString(get());
  }

  void setValue(Color color) {
    Object oldValue = value;
    // A null color is stored when nulls are enabled. Otherwise it is ignored if a value exists, or
    // replaced by the default on the first set.
    if(color == null){
      if(!nullEnabled){
        if(value != null)
          return;
        color = (Color)defaultValue;
      }
    }
    this.value = color;

    // isnull is cleared even when null is stored, so get() then returns null rather than the
    // default.
    isnull = false;
    propertyChanged(new PropertyChangeEvent(this, name, oldValue, this.value));
    propertyChanged();
  }

  void setValue(String name) {
    try{
      setValue(MiscTools._mapStringToColor(name));
    }catch(NumberFormatException e){
      setValue((Color)defaultValue);
      String sDefault = defaultValue==null? "Transparent" :
                                         defaultValue.toString();
      JRLog.error(2, 2200015,
                        new String[]{name,sDefault });
    }
  }

  public int[] getMatchingSqlType() {
      return new int[] {Types.CHAR, Types.VARCHAR};
  }


}
