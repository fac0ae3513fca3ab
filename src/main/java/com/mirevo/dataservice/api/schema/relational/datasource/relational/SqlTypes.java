/*
 * Converts column type codes from java.sql.Types to the engine's own codes and back, and passes
 * nullability codes through unchanged in both directions; each method throws RuntimeException for
 * any code it does not list.
 */
package com.mirevo.dataservice.api.schema.relational.datasource.relational;

public class SqlTypes
{
  // Maps a java.sql.Types code to the engine's internal type code.
  public static int sqlTypeToType(int type)
  {
    // Several SQL codes fold into one engine code: CHAR (1), VARCHAR (12) and LONGVARCHAR (-1) all
    // give 12, REAL (7) gives 8, BOOLEAN (16) gives -7, NUMERIC (2) gives 3, and ARRAY (2003)
    // gives 2004 like BLOB.
    switch (type)
    {
    case -1: 
    case 1: 
    case 12: 
      return 12;
    case -7: 
    case 16: 
      return -7;
    case 93: 
      return 93;
    case 3: 
    case 2: 
      return 3;
    case 6: 
      return 6;
    case 4: 
      return 4;
    case -6: 
      return -6;
    case -5: 
      return -5;
    case 92: 
      return 92;
    case -4: 
    case 2004: 
      return 2004;
    case 91: 
      return 91;
    // OTHER (1111) and JAVA_OBJECT (2000) share one engine code, and REF (2006) gets a separate
    // one; neither of these results is a java.sql.Types value.
    case 1111: 
    case 2000: 
      return 2147483645;
    case 2005: 
      return 2005;
    case 2006: 
      return 2147483646;
    case 5: 
      return 5;
    case 0: 
      return 0;
    case 8: 
    case 7: 
      return 8;
    case -2: 
    case -3: 
      return -2;
    case 2003: 
      return 2004;
    }
    throw new RuntimeException("Invalid data type convertion");
  }
  
  // Maps an internal type code back to a java.sql.Types code.
  public static int typeToSqlType(int type)
  {
    // Accepts every code that sqlTypeToType can return, but the round trip is not exact: BIT (-7)
    // returns as BOOLEAN (16), BINARY (-2) as VARBINARY (-3), CHAR (1) as VARCHAR (12), and REAL
    // (7) as DOUBLE (8).
    switch (type)
    {
    case 12: 
      return 12;
    case -7: 
      return 16;
    case 3: 
      return 3;
    case 6: 
      return 6;
    case 4: 
      return 4;
    case -6: 
      return -6;
    case -5: 
      return -5;
    case 91: 
      return 91;
    case 93: 
      return 93;
    case 92: 
      return 92;
    case 2004: 
      return 2004;
    case 2147483645: 
      return 1111;
    case 2005: 
      return 2005;
    case 2147483646: 
      return 2006;
    case 5: 
      return 5;
    case 0: 
      return 0;
    case 8: 
      return 8;
    case -2: 
      return -3;
    }
    throw new RuntimeException("Invalid data type convertion");
  }
  
  /**
   * Keeps the ResultSetMetaData nullability codes 0 (no nulls), 1 (nullable) and 2 (unknown) as
   * they are; any other value throws.
   */
  public static int sqlIsNullableToType(int nullable)
  {
    switch (nullable)
    {
    case 0: 
      return 0;
    case 1: 
      return 1;
    case 2: 
      return 2;
    }
    throw new RuntimeException("Invalid column state convertion");
  }
  
  /**
   * Same identity mapping in the opposite direction, with the same three accepted values.
   */
  public static int typeIsNullableToSql(int nullable)
  {
    switch (nullable)
    {
    case 0: 
      return 0;
    case 1: 
      return 1;
    case 2: 
      return 2;
    }
    throw new RuntimeException("Invalid column state convertion");
  }
}
