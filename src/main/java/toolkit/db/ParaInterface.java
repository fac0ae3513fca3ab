package toolkit.db;

/** Describes a column or procedure parameter.
   */

public interface ParaInterface
{
  /**
   * Direction flags are distinct bits (1, 2, 4), so they can be combined with OR and tested with
   * AND.
   */
  public static final int ColumnIn = 0x1;
  public static final int ColumnInOut = 0x2;
  public static final int ColumnOut = 0x4;

  
  public String getName();
  
  public int getIndex();
  
  /** type for this parameter */
  public int getType();
  
  /** SQL type for this parameter */
  public int getSQLType();
  
  public int getLength();
  
  public int getRadix();
  
  /** String name of this parameter's SQL type. */
  public String getSQLTypeName();
  
  public String getValue();
  
  public void setValue(String value);
  
  public  boolean isINParameter();  
  public String getResourceName();
  public void setResourceName(String resourceName);
}
