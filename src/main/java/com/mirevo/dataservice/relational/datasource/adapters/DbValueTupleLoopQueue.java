/*
 * Fixed-size circular FIFO buffer of result-set tuples that keeps one array slot empty, so head
 * equal to tail means empty and tail one step behind head means full. add and remove move the two
 * cursors forward modulo the array length. Running counts of added and removed items let
 * removeToIndex and get address entries by absolute position counted across the queue's lifetime.
 */
package com.mirevo.dataservice.relational.datasource.adapters;

import com.mirevo.dataservice.relational.TupleDbValue4ResultSet;

import jet.dataengine.api.DSException;

public class DbValueTupleLoopQueue {

	private int head = 0;

	private int tail = 0;

	private TupleDbValue4ResultSet items[];

	private int capacity = 0;

	private int totalAdded = 0, removedCount = 0;

	/**
	 * Allocates one spare slot: a queue built with 3 gets a 4-slot array and holds at most 3
	 * tuples.
	 */
	public DbValueTupleLoopQueue(int capacity) {
		this.capacity = capacity + 1;
		items = new TupleDbValue4ResultSet[this.capacity];
	}

	public void add(TupleDbValue4ResultSet elem) throws DSException {
		if ((tail + 1) % capacity == head) {
			throw new DSException(2134);
		}
		items[tail] = elem;
		tail = (tail + 1) % capacity;
		++totalAdded;
	}

	public void print() {
		int iter = head;
		String ret = "RET: ";
		for (int i = 0; i < size(); i++) {
			ret += items[iter] + ", ";
			iter = (iter + 1) % capacity;
		}
	}

	public TupleDbValue4ResultSet remove() throws DSException {
		if (tail == head) {
			throw new DSException(2134);
		}
		TupleDbValue4ResultSet item = items[head];
		head = (head + 1) % capacity;
		++removedCount;
		return item;
	}

	public int size() {
		// Adding the length before the modulo keeps the result non-negative once tail has wrapped:
		// with 4 slots, head 3 and tail 1 give (1 - 3 + 4) % 4 = 2.
		return ((tail - head) + items.length) % items.length;
	}

	public TupleDbValue4ResultSet getNext() throws DSException {
		if (tail == head) {
			throw new DSException(2134);
		}
		return items[head];
	}

	/**
	 * Removes entries until removedCount reaches index; an index at or below removedCount removes
	 * nothing because the loop count is not positive.
	 */
	public void removeToIndex(int index) throws DSException {
		if (index > totalAdded) {
			throw new DSException(2134);
		}
		int iterNum = index - removedCount;
		for (int i = 0; i < iterNum; i++) {
			remove();
		}
	}

	public void close() {
		int len = items.length;
		for (int i = 0; i < len; i++) {
			items[i] = null;
		}
	}

	public TupleDbValue4ResultSet get(int index) {
		if ((index > totalAdded) || (index < removedCount)) {
			throw new IndexOutOfBoundsException();
		}
		return items[(index - 1) % capacity];
	}

}
