/*
 * Single-method contract for actions that carry out a removal step.
 */
package jet.reportLogic.action;

public interface Removable
{
   public void remove();
}
