/*
 * Callback a RowDataPool calls once its relation fetch completes.
 */
package com.mirevo.dataservice.relational.swap;

public interface RowDataPoolListener {

   public void fetchDataCompleted();
   
}
