/*
 * Told when a named process starts and when it ends.
 */
package guitools.toolkit;

public interface StatusListener
{
   public void startProcess(String process);
   public void endProcess(String process);
}
