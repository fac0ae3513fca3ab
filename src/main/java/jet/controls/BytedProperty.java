package jet.controls;

/**
 * An interface indicates something has a byte array.
 */
public interface BytedProperty {
  /**
   * Converts the binary value to byte array. This method should not
   * return <code>null</code>.
   *
   * @return the value.
   */
  public byte[] toByteArray();

  /**
   * Converts a byte array to the binary value of BytedProperty.
   *
   * @param b the byte array.
   */
  public void setByteArray(byte[] b);
  
}
