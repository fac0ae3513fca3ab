/*
 * Describes a relational database connection: driver, user and password strings, catalog and
 * schema name lists, the number of parts in a qualified table name, quote and extra name
 * characters, keyword text, the product name and version, and date, time and timestamp format
 * strings. getRecordModel returns a relation model for a given name. Catalog, schema and record
 * model lookups may throw DSException, while the plain getters and setters cannot.
 */
package com.mirevo.dataservice.api.schema.relational.datasource.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;

import jet.dataengine.api.DSException;

public abstract interface JRdbConnection
  extends JDSConnection
{
  public abstract String getDriver();
  
  public abstract void setDriver(String driver);
  
  public abstract String getUser();
  
  public abstract void setUser(String user);
  
  public abstract String getPassword();
  
  public abstract void setPassword(String password);
  
  public abstract String[] getCatalogNames()
    throws DSException;
  
  public abstract String[] getSchemaNames()
    throws DSException;
  
  /**
   * Takes an int part count; DB1PARTNAME to DB3PARTNAME below share its type, and is1PartName to
   * is3PartName match them by name.
   */
  public abstract void setDBQualifyNameType(int nameType);
  
  public abstract boolean is3PartName();
  
  public abstract boolean is2PartName();
  
  public abstract boolean is1PartName();
  
  public abstract JRelationModel getRecordModel(String name)
    throws DSException;
  
  public abstract String getExtraNameChar();
  
  public abstract String getQuoteChar();
  
  public abstract String getExtraKeyWords();
  
  public abstract String getDatabaseName();
  
  public abstract String getDatabaseVersion();
  
  public abstract String getTimeFormatString();
  
  public abstract void setTimeFormatString(String format);
  
  public abstract void setDateFormatString(String format);
  
  public abstract String getDateFormatString();
  
  public abstract String getTimeStampFormatString();
  
  public abstract void setTimeStampFormatString(String format);
  
  public abstract void setCurrentCatalog(String catalog);
  
  public abstract String getCurrentCatalog();
  
  /**
   * Name-part codes 1, 2 and 3, equal to the part counts they are named for.
   */
  public static final int DB1PARTNAME = 1;
  public static final int DB2PARTNAME = 2;
  public static final int DB3PARTNAME = 3;
}
