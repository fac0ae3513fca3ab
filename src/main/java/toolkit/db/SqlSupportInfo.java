package toolkit.db;

/**
 * What a database's JDBC driver supports in writing names and procedure calls.
 */
public interface SqlSupportInfo {
  public String getQualifierSeparator();

  public String getExtraNameChar();

  public String getExtraKeywords();

  public String getQuoteChar();

  /**
   * Whether a procedure call may name its catalog; the schema is asked separately.
   */
  public boolean supportsCatalogsInProcedureCalls();

  public boolean supportsSchemasInProcedureCalls();
}
