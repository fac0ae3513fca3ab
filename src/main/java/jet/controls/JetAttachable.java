package jet.controls;

/**
 * An interface indicates something capable of holding a reference to
 * another JetObject.
 *
 */
public interface JetAttachable {
  /**
   * Sets a reference object.
   * @param obj a reference object
   */
  public void setRefObj(JetObject obj);
  /**
   * Gets the reference object.
   */
  public JetObject getRefObj();
}
