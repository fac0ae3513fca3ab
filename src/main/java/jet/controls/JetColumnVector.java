package jet.controls;

/**
 * A JetVector which implements the JetColumnable interface, used for a list
 * of column names.
 */

public class JetColumnVector extends JetVector implements JetColumnable {
  /**
   * Constructs a <code>JetColumnVector</code> property.
   */
  public JetColumnVector() {
    // Adds no behavior to JetVector. Implementing JetColumnable lets ColumnableMapping return it
    // as a column property.
    super();
  }
  /**
   * Constructs a <code>JetColumnVector</code> property and specifies
   * its name.
   *
   * @param parent the reference of a parent object.
   * @param name the name of this vector.
   */
  public JetColumnVector(JetObject parent, String name) {
    super(parent, name);
  }

}
