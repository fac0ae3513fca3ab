/*
 * Abstract row data set that adds a cursor position, a reference to a swap-backed row set and
 * abstract access to its record index list on top of ARIDRowDataSet.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.relational.swap.ASwapRowDataSet;
import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

public abstract class ACursorRowDataSet extends ARIDRowDataSet {

  /**
   * Holds -1 until a subclass moves it.
   */
  protected int posistion = -1;
  protected ASwapRowDataSet rds = null;

  public abstract IntList getRecords();

  public abstract void setRecords(IntList recs);

  public abstract int getStoreRecordIndex();

  /**
   * Reports the fixed type code 1280 for every subclass that does not override it.
   */
  public int getType() throws DSException {
    return 1280;
  }

}
