package jet.controls;

import jet.convert.ColumnNameInfo;

/**
 * A JetStringList which implements the JetColumnable interface and holds a
 * database column name.
 * <p>
 * The value is stored in upper case, while the name as it was given is kept
 * as the display name, which is returned by getDispName() and
 * toUnitString().
 * <p>
 * setEditable(boolean editable): the editable argument can be either true (the name
 * of a column can be edited by a user), or false (the name of a column cannot be
 * edited by a user). The default is false.
 */

public class JetColumnName
    extends JetStringList
    implements JetColumnable, ColumnNameInfo {

  /**
   * The name in its original case; the stored value is upper case.
   */
  private String dispName;
  /**
   * Constructs an empty <code>JetColumnName</code> property.
   */
  public JetColumnName(){
    setEditorType(JetProperty.CHOICE_EDITOR);
  }
  /**
   * Constructs a <code>JetColumnName</code> property, and specifies its name.
   *
   * @param parent the reference of a parent object.
   * @param name the name of this column.
   */
  public JetColumnName(JetObject parent, String name) {
    super(parent, name);
    setEditorType(JetProperty.CHOICE_EDITOR);
  }
  /**
   * Constructs a <code>JetColumnName</code> property, and specifies its name and value.
   *
   * @param parent the reference of a parent object.
   * @param name the name of this column.
   * @param value the value of a JetColumnName object.
   */
  public JetColumnName(JetObject parent, String name, String value) {
    super(parent, name, value);
    setEditorType(JetProperty.CHOICE_EDITOR);
  }

  void setValue(String value) {
    if(value != null){
      // For example, "orderId" is stored as "ORDERID" with the display name "orderId"; the
      // display name is set first, so the owner's listeners read the new one.
      dispName = value;
      super.setValue(value.toUpperCase());
    }else{
      // Null leaves dispName untouched, so it keeps the previous name.
      super.setValue(value);
    }
  }

  public String getDispName() {
    return dispName;
  }

  public void setDispName(String s) {
    dispName = s;
  }

  public String toUnitString() {
    // Returns an empty string rather than null when no display name is set.
    return dispName != null ? dispName : "";
  }
  /**
   * Enable the JetColumnName with customized value.
   */

  public void setEditable(boolean editable) {
    // true switches to the combo editor, false back to the choice editor.
    if(editable)
      setEditorType(JetProperty.COMBO_EDITOR);
    else
      setEditorType(JetProperty.CHOICE_EDITOR);
  }
}
