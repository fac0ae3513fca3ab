package jet.controls;

import java.util.Vector;

import jet.util.Containable;

/**
 * An interface indicates an object which contains a collection of JetObjects.
 *
 */

public interface JetContainable extends Containable {
  public JetObject add(JetObject obj);
  public JetObject remove(JetObject obj);
  /**
   * Implemented by objects that hold a collection of JetObjects.
   */
  public void broadcast(JetObject caller, int id);
  public Vector getChildren();
}
