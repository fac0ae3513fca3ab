/*
 * Declares a holder for a single value of any type, which is read and replaced through getValue
 * and setValue.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import jet.dataengine.api.DSException;

public abstract interface Constant
{
  public abstract Object getValue () throws DSException;

  public abstract void setValue (Object value) throws DSException;
}
