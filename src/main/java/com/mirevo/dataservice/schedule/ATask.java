/*
 * Runs a unit of work once and tracks its lifecycle from Created through Processing to Success,
 * Error or Cancelled, and finally Closed. execute starts doTask either inline or on a new thread
 * named after the task. run then records Success or Error, wakes threads blocked in getResult and
 * notifies query listeners, plus error listeners on failure. close calls cancel on running work,
 * calls the subclass's onClose and always ends in Closed.
 */
package com.mirevo.dataservice.schedule;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.listener.JQueryListener;
import jet.dataengine.listener.QueryEvent;
import jet.dataengine.util.DSLog;
import jet.util.ThreadErrorListener;

public abstract class ATask implements JListenerContainer, JCancelListener, Runnable {
    protected final DSLog log = DSLog.getDSLog(this.getClass().getName());

    protected final String taskName;

    /**
     * Volatile because the is* checks read it without a lock from both the caller's and the
     * worker's threads.
     */
    protected volatile int state = TaskState.Created;
    /**
     * When true, execute runs the work inline on the caller's thread, and getResult refuses to
     * wait for an unfinished task.
     */
    protected boolean isSingleThread;
    protected Thread thread = null;

    /**
     * Error listeners get the failing thread and the error; they are skipped while this is null.
     */
    protected Vector errorListenerContainer;
    protected final List queryListenerContainer = new LinkedList();

    protected Throwable exception;

    /**
     * Guards state changes and is the monitor that getResult waits on and the send methods notify.
     */
    protected final Object eventLock = new Object();
    protected QueryEvent queryEvent;
    protected CancelEvent cancelEvent;

    protected ATask(String taskName) {
        this.taskName = taskName;
    }

    public final void execute()
            throws DSException {
        synchronized (eventLock) {
            checkClose();
            if (isEnd()) {
                return;
            }
            if (isProcessing()) {
                return;
            }

            // Set before starting, so a repeated or concurrent execute returns at the checks above
            // instead of running the work twice.
            state = TaskState.Processing;

            if (isSingleThread) {
                // Runs while eventLock is held; the completion handlers re-enter the lock, which
                // Java monitors allow.
                run();
            } else {
                thread = new Thread(this, taskName);
                thread.start();
            }
        }
    }

    public final void run() {
        try {
            doTask();
            // If the task ended or was closed while doTask ran, no event is sent, so the first
            // final state stands. Only Exception is caught; other Throwables escape run.
            if (!isEnd() && !isClosed()) {
                onComplete();
            }
        } catch (Exception ex) {
            if (!isEnd() && !isClosed()) {
                onError(ex);
            }
        }
    }

    protected abstract void doTask() throws DSException;

    /**
     * Each handler sets the state and event under eventLock and sends the event while still
     * holding it, so listeners run with that lock held.
     */
    protected void onComplete() {
        synchronized (eventLock) {
            state = TaskState.Success;
            queryEvent = new QueryEvent(this);

            sendCompleteEvent();
        }
    }

    protected void onError(Throwable ex) {
        synchronized (eventLock) {
            state = TaskState.Error;
            exception = ex;
            queryEvent = new QueryEvent(this, ex);

            sendErrorEvent();
        }
    }

    protected void onCancel(CancelEvent event) {
        synchronized (eventLock) {
            state = TaskState.Cancelled;
            cancelEvent = event;
            queryEvent = new QueryEvent(this);

            sendCancelEvent();
        }
    }

    /**
     * A listener added after the task ended is given the recorded event at once, so it cannot miss
     * the outcome.
     */
    public final void addListener(JQueryListener listener) {
        synchronized (queryListenerContainer) {
            queryListenerContainer.add(listener);

            if (isError()) {
                listener.error(queryEvent);
            }
            if (isSuccess()) {
                listener.complete(queryEvent);
            }
            if (isCanceled()) {
                listener.cancel(queryEvent);
            }
        }
    }

    public final void removeListener(JQueryListener listener) {
        synchronized (queryListenerContainer) {
            queryListenerContainer.remove(listener);
        }
    }

    protected void sendErrorEvent() {
        synchronized (eventLock) {
            eventLock.notifyAll();
        }
        synchronized (queryListenerContainer) {
            for (Iterator iterator = queryListenerContainer.iterator();
                 iterator.hasNext(); ) {
                JQueryListener listener = (JQueryListener) iterator.next();

                listener.error(queryEvent);
            }
        }
        // The worker thread is reported when one was started; otherwise it is the thread sending
        // the event.
        if (errorListenerContainer != null) {
            Thread thread = this.thread == null
                    ? Thread.currentThread() : this.thread;

            for (Iterator iterator = errorListenerContainer.iterator();
                 iterator.hasNext(); ) {
                ThreadErrorListener listener = (ThreadErrorListener) iterator.next();

                listener.ThreadException(thread, queryEvent.getError());
            }
        }
    }

    protected void sendCompleteEvent() {
        synchronized (eventLock) {
            eventLock.notifyAll();
        }
        synchronized (queryListenerContainer) {
            for (Iterator iterator = queryListenerContainer.iterator();
                 iterator.hasNext(); ) {
                JQueryListener listener = (JQueryListener) iterator.next();

                listener.complete(queryEvent);
            }
        }
    }

    protected void sendCancelEvent() {
        synchronized (eventLock) {
            eventLock.notifyAll();
        }
        synchronized (queryListenerContainer) {
            for (Iterator iterator = queryListenerContainer.iterator();
                 iterator.hasNext(); ) {
                JQueryListener listener = (JQueryListener) iterator.next();

                listener.cancel(queryEvent);
            }
        }
    }

    /**
     * Blocks until Success, checking Error, Cancelled, Closed and single-thread mode in that order
     * on each pass. For example, a caller arriving while the worker runs waits, is woken by the
     * notifyAll in sendCompleteEvent, finds Success and returns getCrroectResult. In single-thread
     * mode nothing would wake the caller, so it throws instead of waiting.
     */
    public final Object getResult() throws DSException {
        synchronized (eventLock) {
            while (!isSuccess()) {
                if (isError()) {
                    throw exception == null ?
                            new DSException(1085) : new DSException(1085, exception);
                }
                if (isCanceled()) {
                    throw new DSException(1086);
                }
                if (isClosed()) {
                    throw new DSException(1087);
                }
                if (isSingleThread) {
                    throw new DSException(1088);
                }
                try {
                    eventLock.wait();
                } catch (InterruptedException ex) {
                    onError(ex);
                    throw new DSException(1089);
                }
            }
            return getCrroectResult();
        }
    }

    protected abstract Object getCrroectResult() throws DSException;

    public final boolean isCreated() {
        return state == TaskState.Created;
    }

    public final boolean isReady() {
        return state == TaskState.Ready;
    }

    public final boolean isProcessing() {
        return state == TaskState.Processing;
    }

    public final boolean isEnd() {
        return isSuccess() || isCanceled() || isError();
    }

    public final boolean isSuccess() {
        return state == TaskState.Success;
    }

    public final boolean isCanceled() {
        return state == TaskState.Cancelled;
    }

    public final boolean isError() {
        return state == TaskState.Error;
    }

    public final boolean isClosed() {
        return state == TaskState.Closed;
    }

    /**
     * Not done under eventLock. cancel is called only while Processing, and the finally block
     * makes the task Closed even if cancel or onClose throws, so a later close returns at once.
     */
    public void close() throws DSException {
        if (isClosed()) {
            return;
        }
        try {
            if (isProcessing()) {
                cancel(new CancelEvent(this));
            }
            onClose();
        } finally {
            state = TaskState.Closed;
        }
    }

    protected abstract void onClose() throws DSException;

    protected void checkClose() throws DSException {
        if (isClosed()) {
            throw new DSException(1090);
        }
    }

    /**
     * Only compared for equality, so the values need only be distinct.
     */
    protected interface TaskState {
        int Created = 0;
        int Ready = 1;
        int Processing = 2;
        int Success = 3;
        int Cancelled = 4;
        int Error = 5;
        int Closed = 6;
    }

}
