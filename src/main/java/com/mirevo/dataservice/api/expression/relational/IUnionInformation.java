package com.mirevo.dataservice.api.expression.relational;

/**
 * CLEVEL constants are the values getCompatibleLevel returns; DISTINCT_BY_ITEM is a value for
 * getDistinctType.
 */
public interface IUnionInformation extends ILocalRelationInformation {
	/**level 1 compatibility*/
  static final public int CLEVEL1 = 1;
  /**level 2 compatibility*/
  static final public int CLEVEL2 = 2;
  /**level 3 compatibility*/
  static final public int CLEVEL3 = 3;
  /**level 4 compatibility*/
  static final public int CLEVEL4 = 4;

  /**Remove duplicates according to the metadata of two relations.*/
  static final public int DISTINCT_BY_ITEM = 1;

  /** Returns the compatiblilty level of this instance.*/
  public int getCompatibleLevel();

  /** Returns the method of this instance.*/
  public int getDistinctType();

}
