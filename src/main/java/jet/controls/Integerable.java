package jet.controls;

/**
 * An interface indicates something capable of holding a int value.
 *
 */
public interface Integerable {

  /**
   * Returns an int type copy of this object.
   * @return      an int type copy of this object.
   */
  public int getInt();

  /**
   * Sets the value of this object with an integer.
   * @param i     the int value to set.
   */
  public void setInt(int i);
  
}
