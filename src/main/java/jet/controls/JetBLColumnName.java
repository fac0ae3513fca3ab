package jet.controls;

/**
 * A JetStringList which implements the JetBLColumnable interface.
 *
 */
public class JetBLColumnName extends JetStringList implements JetBLColumnable {
  /**
   * Constructs a <code>JetBLColumnName</code> property.
   */
  public JetBLColumnName(){
    // Every constructor selects the choice editor, and this class has no setter that switches to
    // the combo editor.
    setEditorType(JetProperty.CHOICE_EDITOR);
  }
  /**
   * Constructs a <code>JetBLColumnName</code> property, and specifies its name.
   *
   * @param parent the reference of a parent object.
   * @param name the name of this column.
   */
  public JetBLColumnName(JetObject parent, String name) {
    // The editor is set after super so that it overrides whatever the superclass constructor
    // chose.
    super(parent, name);
    setEditorType(JetProperty.CHOICE_EDITOR);
  }
  /**
   * Constructs a <code>JetBLColumnName</code> property, and specifies its name and value.
   *
   * @param parent the reference of a parent object.
   * @param name the name of this column.
   * @param value the value of a JetBLColumnName object.
   */
  public JetBLColumnName(JetObject parent, String name, String value) {
    super(parent, name, value);
    setEditorType(JetProperty.CHOICE_EDITOR);
  }
}
