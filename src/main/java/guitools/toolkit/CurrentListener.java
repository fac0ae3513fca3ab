/*
 * Callback told whether an action trigger is current, with the trigger passed along.
 */
package guitools.toolkit;

public interface CurrentListener {
  void currentState(boolean currentStatus, ActionTrigger t);

}
