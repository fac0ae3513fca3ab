/*
 * Extends IVar into an ordered collection: nodes are appended with addNode, counted by size and
 * fetched by index through getNode, which may throw FilterException.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;

/**
 * @Help 代表一个变量list
 */
public interface IVarList extends IVar {
   public void addNode(IVar node);
   
   public Object getNode(int index)throws FilterException;
   
   public int size();
}
