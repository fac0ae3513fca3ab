package toolkit.db;

import jet.dataengine.util.DSLog;

/**
* This class implements timeout management for overriding run() method in Runnable interface.
* @see java.lang.Runnable
**/

public class TimeoutRunner {
  private int timeout = 0;
  private Runnable target = null;

  public TimeoutRunner(Runnable target, int timeout) {
    this.target = target;
    this.timeout = timeout;
  }

  /** Run this method instead of run(), which will be timeout managed. */
  public synchronized void go() {
    if (target != null) {
      if (timeout > 0) {
        Thread t = new Thread(target);
        t.start();
        try {
          // Returns early only if the target calls doNotify on this same instance, since wait and
          // notifyAll share this object's monitor.
          wait(timeout);
        }
        catch (InterruptedException ex) {
          DSLog.getDSLog(this.getClass().getName()).debug(ex.getMessage());
        }
        try {
          if (t.isAlive()) {
            // Thread.stop may throw on newer runtimes, so the Throwable is caught and only logged.
            t.stop();
          }
        }
        catch (Throwable ex) {
          DSLog.getDSLog(this.getClass().getName()).debug(ex.getMessage());
        }
      }
      else {
        target.run();
      }
    }
  }

  /** call this method in run() when it finishes work.*/
  public synchronized void doNotify() {
      // Only a timed run waits, so nothing is notified when timeout is not positive.
      if (timeout > 0) {
          notifyAll();
      }
  }

}
