/*
 * An XML data source schema that holds JFieldJoin relationships, an int execute level, a get flag,
 * and a cache of results keyed by string. holdResult stores an object under a key, getResult reads
 * it back, removeResult drops one entry, and clearHashResult empties the cache. Only the
 * relationship methods declare DSException.
 */
package com.mirevo.dataservice.api.schema.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.relational.JFieldJoin;
import com.mirevo.dataservice.api.schema.relational.datasource.JDataSourceSchema;

import jet.dataengine.api.DSException;

public abstract interface JXmlSchema
  extends JDataSourceSchema
{
  public abstract JFieldJoin[] getRelationShips()
    throws DSException;
  
  public abstract void setRalationShips(JFieldJoin[] relationShips)
    throws DSException;
  
  public abstract void addRalationShip(JFieldJoin relationShip)
    throws DSException;
  
  public abstract void delRalationShip(JFieldJoin relationShip)
    throws DSException;
  
  public abstract void setExecuteLevel(int level);
  
  public abstract int getExecuteLevel();
  
  public abstract boolean hasGet();
  
  public abstract void setGetFlag(boolean flag);
  
  /**
   * Returns Object, so callers must cast the result to whatever type was passed to holdResult
   * under the same key.
   */
  public abstract Object getResult(String key);
  
  public abstract void holdResult(String key, Object result);
  
  public abstract void removeResult(String key);
  
  public abstract void clearHashResult();
  
  /**
   * Two int codes, 0 and 1, declared next to the int execute level.
   */
  public static final int ALLMODEL = 0;
  public static final int ONLYNEED = 1;
}
