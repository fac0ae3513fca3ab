package com.mirevo.dataservice.enviroment;

import java.util.Iterator;

/**
 * A fixed-size pool whose workers take TaskWork items from a shared TaskQueue until the pool is
 * interrupted or shut down.
 */
public class ThreadPool {

  // Variables for keeping ThreadPool state

  // Initial state
  private final int stateCreating = 0;
  // State after initialization
  private final int stateActive = 1;
  // State for stopping all threads
  private final int stateStopping = 2;
  // State after calling shutdown()
  private final int stateStopped = 3;
  // State now
  private int state = stateCreating;

  // Configuration information
  // maxThreads could be changed after ThreadPool initialized
  private int maxThreads;

  // The variable stores queued tasks in it
  private final com.mirevo.dataservice.enviroment.util.TaskQueue taskQueue =
         new com.mirevo.dataservice.enviroment.util.TaskQueue();
  // The variable stores all threads in the pool
  private final java.util.LinkedList workers = new java.util.LinkedList();

  // Number of threads waiting for resources
  private int waiting = 0;
  /**
   * Workers wait on this monitor until a task reports enough resources; the pool's own monitor is
   * used for the worker list and for shutdown.
   */
  private final Object lock = new Object();

  public ThreadPool (int maxThreads) {
    if (maxThreads < 1) {
      throw new IllegalArgumentException();
    }

    this.maxThreads = maxThreads;

    // Registers the pool as the single producer so that consume() blocks while the queue is empty
    // instead of returning null.
    taskQueue.addProducer();

    for (int i = 0; i < maxThreads; i++) {
      this.addWorker();
    }

    // After initializing, ThreadPool state changing to active
    state = stateActive;
  }

  /**
   * Change max number of threads that can be running.
   * Always throw exceptions when ThreadPool is not active.
   */
  public synchronized void setMaxNumOfThreads(int maxThreads) {
    if (maxThreads < 1) {
      throw new IllegalArgumentException();
    }
    this.checkState(stateActive);

    this.maxThreads = maxThreads;
  }

  /**
   * Return current maxThreads that can be running.
   * Always throw exceptions when ThreadPool is not active.
   */
  public synchronized int getMaxNumOfThreads() {
    this.checkState(stateActive);

    return maxThreads;
  }

  /**
   * Return current threads in the pool.
   */
  public synchronized int getCurrentNumOfThreads() { return workers.size(); }

  /**
   * Add a task to the pool.
   * Always throw exceptions when ThreadPool is not active.
   */
  public synchronized void execute(TaskWork work) {
    this.checkState(stateActive);

    // if actual threads' size won't match maxThreads, for example some threads was finished,
    // ThreadPool have to create new threads to adjust it
    if (workers.size() < maxThreads) {
      int tmp = workers.size();
      // Uses <= on purpose, so the pool ends up one worker above maxThreads; for example 3 workers
      // and maxThreads 5 gives 6 workers. finishWorker later trims the extra one.
      for (; tmp <= maxThreads; tmp++) {
        this.addWorker();
      }
    }
    taskQueue.produce(work);
  }

  /**
   * Interrupt all the threads in current pool.
   * Always throw exceptions when ThreadPool is not active.
   */
  public synchronized void interruptAll() {
    this.checkState(stateActive);
    // The state changes first, so any later call to execute or shutdown fails its checkState.
    state = stateStopping;

    // Releases workers blocked in consume(); any that are waiting on lock are woken by the
    // interrupt.
    taskQueue.stopProduce();
    for (Iterator i = workers.iterator(); i.hasNext();) {
      Worker worker = (Worker) i.next();
      worker.running = false;
      worker.interrupt();
    }
    taskQueue.clear();
    state = stateStopped;
  }

  /**
   * Shutdown current pool.
   * Always throw exceptions when ThreadPool is not active.
   */
  public synchronized void shutdown() throws InterruptedException {
    this.checkState(stateActive);
    state = stateStopping;
    // With maxThreads at 0, every worker that reaches finishWorker removes itself and lets its
    // thread end.
    maxThreads = 0;
    for (Iterator i = workers.iterator(); i.hasNext(); ) {
      ((Worker) i.next()).running = false;
    }
    taskQueue.stopProduce();
    // Wakes workers waiting for resources so they see running is false and exit.
    synchronized (lock) {
      lock.notifyAll();
    }

    // Each finishWorker call does a notify, so this loop wakes once per exiting worker until the
    // list is empty.
    while (!workers.isEmpty()) {
      wait();
    }
    state = stateStopped;
  }

  /**
   * Checking state
   * Throw an IllegalStateException
   */
  private void checkState (int state) {
    if (this.state != state) {
      throw new IllegalStateException();
    }
  }

  /**
   * Create a new thread in pool
   */
  private void addWorker() {
    Worker worker = new Worker();
    workers.add(worker);
    // Starts the thread only after it is in the list, so finishWorker can always find it to remove
    // it.
    worker.start();
  }

  /**
   * When the number of threads is more than maxThreads,
   * finished thread can be terminated naturally
   */
  private synchronized boolean finishWorker(Worker worker) {
    // Only workers above the limit retire; the others return to the loop in run().
    boolean finishThis = workers.size() > maxThreads;
    if (finishThis) {
      workers.remove(worker);
    }
    notify();
    return finishThis;
  }

 /**
  * A worker is responsible for server a task.
  */
  private class Worker extends Thread {

    volatile boolean running = false;

    @Override
    public void run() {
      running = true;

      // Do while worker is running
      while (running) {
        try {
          TaskWork work = (TaskWork) taskQueue.consume();
          // A null task means the queue has no producers left, which happens after stopProduce.
          if ((work == null) || !running) {
            return;
          }

          // Pause the thread when the resource is not enough
          synchronized (lock) {
            waiting++;
            // The running check lets interruptAll or shutdown release a worker that is stuck
            // waiting for resources.
            while (running && !work.haveEnoughResource()) {
              lock.wait();
            }
            waiting--;
          }
          if (!running) {
            return;
          }
          // Do the work; a failure of the task is handed to processException with the others
          try {
            work.run();
          }
          catch (RuntimeException ex) {
            work.addException(ex);
          }
          work.processException();
          work = null;
        }
        catch (InterruptedException ex) {
          // Handled by the finally block
        }
        catch (RuntimeException ex) {
          // Handled by the finally block
        }
        finally {
          // Wake a thread waiting for resources, and call finishWorker function
          synchronized (lock) {
            // Hands the chance to proceed to one waiting worker after a task ends or fails,
            // because resources may have been freed.
            if (waiting > 0)
              lock.notify();
          }
          if (finishWorker(this)) {
            return;
          }
        }
      }
    }

    private Worker() {
    }
  }
}
