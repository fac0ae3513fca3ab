/*
 * Declares a table reference used in building a query: its name with or without a correlation
 * name, qualified-name and table-reference forms selected by an int and optionally a SQLMapInfo,
 * its column list, and self-join and outer-join flags.
 */
package toolkit.db;

import java.util.Vector;

import toolkit.db.api.SQLMapInfo;

public interface TableIntf {
  public String getTableName(boolean withCorrelation);

  public String getCorrelationName();

  public void setCorrelationName(String s);

  public String getQaulifiedName(int i);

  public String getQaulifiedName(int i, SQLMapInfo sqlminfo);

  public String getTableRef(int i);

  public String getTableRef(int i, SQLMapInfo sqlminfo);

  public Vector getColumnsVector();

  public Vector getColumnsVector(SQLMapInfo sqlminfo);

  public boolean isSelfJoined();

  public void setSelfJoined(boolean flag);

  public boolean isOuterJoined();

  public void setOuterJoined(boolean flag);
}
