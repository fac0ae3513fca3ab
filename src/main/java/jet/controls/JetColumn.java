package jet.controls;

/**
 * The abstract class of JetColumn objects.
 *
 */
public abstract class JetColumn extends JetObject {
  /**
   * Constructs a <code>JetColumn</code> property.
   */
  public JetColumn() { super(); }
  /**
   * Returns column name with a qualified table name
   */
  public abstract String getFullName(boolean addTableName);
}
