/*
 * An action trigger that also carries an on or off state.
 */
package guitools.toolkit;

public interface StateTrigger extends ActionTrigger
{
   public void            setState(boolean b);
   public boolean         getState();    
}
