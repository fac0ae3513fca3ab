package jet.controls;

import java.beans.PropertyChangeEvent;

/**
 * An event which indicates that a property change has been made by other properties.
 */
public class ChangeByOtherEvent extends PropertyChangeEvent {
  /**
   * Stays zero unless the five-argument constructor is used.
   */
  private int changeFlags;

  /**
   * Constructs a <code>ChangeByOtherEvent</code> object.
   *
   * @param source      the object on which the Event initially occurred.
   * @param propertyName     the name of the property that has changed.
   * @param oldValue    the old value of the property.
   * @param newValue    the new value of the property.
   */
  public ChangeByOtherEvent(Object source, String propertyName,
                   Object oldValue, Object newValue) {
    super(source, propertyName, oldValue, newValue);
  }

  /**
   * Same as the four-argument constructor, but also records change flags for this event.
   */
  public ChangeByOtherEvent(Object source, String propertyName,
                   Object oldValue, Object newValue, int changeFlags) {
    super(source, propertyName, oldValue, newValue);
    this.changeFlags = changeFlags;
  }
}
