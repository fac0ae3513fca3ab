/*
 * An ordered list of IVar nodes used as a list operand, such as the right side of NOT IN, with
 * bounds-checked access by index and a bracketed string form.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarList;

import java.util.ArrayList;

import jet.dataengine.api.expression.ConditionException;

/**
 * Expression List /such as:[1,2,3]
 *
 *
 */
public class VarListImpl extends AVar implements IVarList {
	/**
	 * A raw list kept in addNode order; getNode returns Object, so callers cast each element, as
	 * NotInImpl does to IVarNode.
	 */
	private ArrayList nodes = new ArrayList();
	private String name;

	public VarListImpl(String name) {
		this.name = name;
	}

	public void clear() {
		nodes.clear();
	}

	public void addNode(IVar variable) {
		nodes.add(variable);
	}

	public Object getNode(int i) throws FilterException {
		// Valid indexes run from 0 to size-1: with 3 nodes, index 3 fails because 3 > 2, and an
		// empty list rejects every index with code 5856.
		if ((i < 0) || (i > nodes.size() - 1)) {
			throw new FilterException(5856, new String[] { "index out of bounds" });
		} else {
			return nodes.get(i);
		}
	}

	public int size() {
		return nodes.size();
	}

	public int FilterType() {
		return 1077936529;
	}

	public String getName() {
		return name;
	}

	public String toExpString() throws ConditionException {
		StringBuffer buffer = new StringBuffer();
		if (nodes.size() == 0) {
			// An empty list prints [null Value]; otherwise each element keeps a trailing comma, so
			// nodes 1 and 2 give [[1],[2],].
			return "[null Value]";
		} else {
			buffer.append("[");
			for (int i = 0; i < nodes.size(); i++) {
				buffer.append(((IVar) nodes.get(i)).toExpString());
				buffer.append(",");
			}
			buffer.append("]");
			return buffer.toString();
		}
	}
}
