package com.mirevo.dataservice.enviroment;

/**
 * A unit of work for ThreadPool, which calls run() and then processException() on the same worker
 * thread.
 */
public abstract class TaskWork implements Runnable {
    /**
     * This list is not synchronized, so add and read exceptions from the thread that runs the
     * task.
     */
    private java.util.LinkedList exceptions = new java.util.LinkedList();

    /**
     * Detect whether there is enough resource to finish task.
     * If not enough, when other task finishing, current task will wait
     * Default to always true.
     */
    public boolean haveEnoughResource() { return true; }

    /**
     * Add a exception in running progress
     */
    public void addException(Exception e) {
      exceptions.add(e);
    }

    /**
     * Return the exception list
     */
    public java.util.List getExceptions() {
      // Returns the live list, not a copy, so callers see later additions.
      return exceptions;
    }

    /**
     * Process the collected exceptions; does nothing by default.
     */
    public void processException() {
      // Override for process exceptions
    }
}
