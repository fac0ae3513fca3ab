package jet.controls;

/**
 * A JetVector which implements the JetBLColumnable interface.
 */

public class JetBLColumnVector extends JetVector implements JetBLColumnable {
    /**
     * Constructs a <code>JetBLColumnVector</code> property.
     */
    public JetBLColumnVector() {
        // Adds no behavior to JetVector. Implementing JetBLColumnable lets ColumnableMapping
        // return it as a BL column property.
        super();
    }

    /**
     * Constructs a <code>JetBLColumnVector</code> property and specifies
     * its name.
     *
     * @param parent the reference of a parent object.
     * @param name the name of this vector.
     */
    public JetBLColumnVector(JetObject parent, String name) {
        super(parent, name);
    }

}
