package com.mirevo.dataservice.enviroment.util;

/**
 * A simple non-reentrant mutual exclusion lock.
 * The lock is free to be acquired
 * by the first thread to invoke acquire.
 **/

public class Mutex {
  /**
   * Current status of lock; true if locked
   **/
  protected boolean isUse = false;

  /**
   * Main acquitision protocol. Loops while locked,
   * and otherwise takes lock.
   **/
  public void acquire() throws InterruptedException {
    // Fails at once for a thread that is already interrupted, before it competes for the monitor.
    if (Thread.interrupted()) throw new InterruptedException();
    synchronized(this) {
      try {
        while (isUse) wait();
        isUse = true;
      }
      catch (InterruptedException ex) {
        // Passes the wake-up on, so a release signal consumed by the interrupted thread still
        // reaches another waiter.
        notify();
        throw ex;
      }
    }
  }

  /**
   * Try to acquire for msecs milliseconds.
   * Returns true if acquired
   **/
  public boolean attempt(long msecs) throws InterruptedException {
    if (Thread.interrupted()) throw new InterruptedException();
    synchronized(this) {
      if (!isUse) {
        isUse = true;
        return true;
      }
      else if (msecs <= 0)
        return false;
      else {
        long waitT = msecs;
        long starT = System.currentTimeMillis();
        try {
          for (;;) {
            wait(waitT);
            if (!isUse) {
              isUse = true;
              return true;
            }
            else {
              // Subtracts the time already spent so spurious wake-ups do not extend the total
              // wait. For example, msecs 100 with 30 ms gone waits 70 more.
              waitT = msecs - (System.currentTimeMillis() - starT);
              if (waitT <= 0)
                return false;
            }
          }
        }
        catch (InterruptedException ex) {
          notify();
          throw ex;
        }
      }
    }
  }

  /**
   * Relase the lock.
   **/
  public void release() {
    synchronized(this) {
      // Releasing a lock that is not held does nothing, and the lock records no owner, so any
      // thread can release it.
      if (isUse) {
        isUse = false;
        notify();
      }
    }
  }
}
