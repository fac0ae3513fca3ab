/*
 * A first-in, first-out queue of tasks shared between threads, with every access guarded by one
 * private lock object. produce appends to the tail, and consume takes from the head. consume
 * blocks while the queue is empty and at least one producer is registered. Producers are counted
 * through addProducer, removeProducer and stopProduce; once the count reaches zero, blocked
 * consumers are woken, and on an empty queue they get null instead of waiting forever. The
 * consumers count lets produce skip the notify when no thread is waiting.
 */
package com.mirevo.dataservice.enviroment.util;

import java.util.LinkedList;
import java.util.List;

public class TaskQueue {
    private final LinkedList queue = new LinkedList();
    private final Object lock = new Object();
    private int producers = 0;
    private int consumers = 0;

    public void addProducer() {
        synchronized (this.lock) {
            this.producers++;
        }
    }

    public void removeProducer() {
        synchronized (this.lock) {
            this.producers--;
            this.lock.notifyAll();
        }
    }

    public void stopProduce() {
        synchronized (this.lock) {
            // Zeroing the count, rather than decrementing it, releases every blocked consumer at
            // once.
            this.producers = 0;
            this.lock.notifyAll();
        }
    }

    public void produce(Object task) {
        if (task == null)
            throw new IllegalArgumentException();

        synchronized (this.lock) {
            this.queue.addLast(task);
            if (this.consumers > 0) {
                // A single notify is enough because each call adds exactly one task.
                this.lock.notify();
            }
        }
    }

    public Object consume() throws InterruptedException {
        // Checks and clears the interrupt flag before the lock is taken.
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }

        synchronized (this.lock) {
            Object result = extract();
            if (result == null) {
                try {
                    this.consumers++;
                    // Looping guards against spurious wakeups. The loop also ends when producers
                    // drop to zero, so the extract below can still return null.
                    while ((this.queue.isEmpty()) && (this.producers > 0))
                        this.lock.wait();
                    this.consumers--;

                    result = extract();
                } catch (InterruptedException ex) {
                    // Keeps the waiting-consumer count balanced when the wait is interrupted.
                    this.consumers--;
                    throw ex;
                }
            }
            return result;
        }
    }

    public Object consume(long maxwait) throws InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }

        synchronized (this.lock) {
            Object result = extract();
            if (result == null) {
                try {
                    long waits = maxwait;
                    // When maxwait is zero or less, the loop never runs, so start is never read.
                    long start = maxwait <= 0L ? 0L : System.currentTimeMillis();
                    this.consumers++;

                    while ((this.queue.isEmpty()) && (this.producers > 0) && (waits > 0L)) {
                        this.lock.wait(waits);
                        // For example, with maxwait 1000 and a wake after 300 ms, waits becomes
                        // 700.
                        waits = maxwait - (System.currentTimeMillis() - start);
                    }
                    this.consumers--;

                    result = extract();
                } catch (InterruptedException ex) {
                    this.consumers--;
                    throw ex;
                }
            }
            return result;
        }
    }

    public List extractAll() {
        synchronized (this.lock) {
            // The copy is returned, so the caller owns a list that is independent of the queue.
            LinkedList result = new LinkedList(this.queue);
            this.queue.clear();
            return result;
        }
    }

    public void clear() {
        synchronized (this.lock) {
            this.queue.clear();
        }
    }

    public boolean isEmpty() {
        synchronized (this.lock) {
            return this.queue.isEmpty();
        }
    }

    public Object extract() {
        synchronized (this.lock) {
            return this.queue.isEmpty() ? null : this.queue.removeFirst();
        }
    }
}
