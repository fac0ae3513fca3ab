package toolkit.db;

import java.util.Vector;

/**
 * A stored procedure of a database: its catalog, schema and name, and its parameters
 * (ProcParaInfo) in the order of the call.
 */
public class ProcInfo {
  private String catalog;
  private String schema;
  private String name;
  private Vector parameters;

  public ProcInfo(String catalog, String schema, String name, Vector parameters) {
    this.catalog = catalog;
    this.schema = schema;
    this.name = name;
    // A null list becomes an empty one, so getParameters never returns null; a given list is kept,
    // not copied.
    this.parameters = parameters == null ? new Vector() : parameters;
  }

  public String getCatalog() {
    return catalog;
  }

  public String getSchema() {
    return schema;
  }

  public String getName() {
    return name;
  }

  public Vector getParameters() {
    return parameters;
  }
}
