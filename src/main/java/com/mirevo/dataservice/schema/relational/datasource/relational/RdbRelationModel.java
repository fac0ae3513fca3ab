package com.mirevo.dataservice.schema.relational.datasource.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSRelationModel;
import com.mirevo.dataservice.api.schema.relational.datasource.JDataSourceSchema;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbSchema;
import com.mirevo.dataservice.schema.relational.RelationModel;

import jet.dataengine.api.DSException;

/**
 * This class is used to save the model info of physical table.
 *
 */
public class RdbRelationModel extends RelationModel implements JDSRelationModel {
    private boolean alias = false;
    private String tableName = "";
    private String nameInDs = "";
    private String catalogName = "";
    private String schemaName = "";

    public RdbRelationModel(String name) throws DSException {
        super(name);
    }//constructor method

    public void setAlias(boolean alias) {
        this.alias = alias;
    }

    public void setTableName(String tableName) {
          this.tableName = tableName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

  /**
   * Set original table name in data source.
   *
   * @param nameInDs name in the data source
   */
  public void setNameInDs(String nameInDs) {
       this.nameInDs = nameInDs;
  }

    /**
     * Get catalog name for this model
     *
     * @return catalog name of this model
     */
    public String getCatalogName() {
       return catalogName;
    }

    /**
     * Get schema name for this model
     *
     * @return schema name of this model
     */
    public String getSchemaName() {
       return schemaName;
    }

    /**
     * Returns the original table name in data source, quoted when needed.
     *
     * @return original table name in the data source
     */
    public String getNameInDs() throws DSException {
      JRdbSchema dataSchema = (JRdbSchema) getDataSchema();
      RdbConnection rdbConnection = null;
      rdbConnection = (RdbConnection) dataSchema.getDSConnection();
      // Quoting is decided by the connection of the owning schema, so this model must already
      // belong to a schema whose connection is an RdbConnection, or the casts fail.
      return rdbConnection.quotedWhenNeed(nameInDs);
    }

    public boolean isAlias() {
       return alias;
    }

    /**
     * @return the aliased table name when this model is an alias, otherwise the model name
     */
    public String getTableName() {
        // For a non-alias model the stored tableName is ignored and the model name is returned, so
        // setTableName only has an effect while alias is true.
        if (alias) {
            return tableName;
        }
        else {
            return getName();
        }
    }

    /**
     * Returns the qualify table name in data source.
     *
     * @return qualify table name in the data source
     */
    public String getQualifyNameInDs() throws DSException {
      RdbConnection rdbConnection = (RdbConnection) ((JRdbSchema) getDataSchema()).getDSConnection();
      StringBuffer buf = new StringBuffer();

      // An empty or null catalog is left out, along with its dot, so a table with only a schema
      // gives "schema.table" rather than ".schema.table".
      if (catalogName != null && catalogName.length() != 0) {
          buf.append(rdbConnection.quotedWhenNeed(catalogName));
          buf.append('.');
      }

      // Same rule for the schema part: with no catalog and no schema the result is just the quoted
      // table name.
      if (schemaName != null && schemaName.length() != 0) {
          buf.append(rdbConnection.quotedWhenNeed(schemaName));
          buf.append('.');
      }

      // getNameInDs() already quotes the name, so it passes through quotedWhenNeed a second time
      // here.
      buf.append(rdbConnection.quotedWhenNeed(getNameInDs()));

      return buf.toString();
    }

    /**
     * @return the connection used to access this table model
     */
    public JDSConnection getDSConnection() throws DSException {
        return ((JDataSourceSchema) super.getDataSchema()).getDSConnection();
    }

  public void dump() {
      super.dump();

      log.debug("isAlias: " + isAlias() + "");
      log.debug("tableName: " + getName() + "");
      // A failure to read the data source name is only printed, so dump() never throws and the
      // remaining fields are still logged.
      try {
          log.debug("NameInDs: " + getNameInDs() + "");
      }
      catch (DSException dse) {
          dse.printStackTrace();
      }
      log.debug("CatalogName: " + getCatalogName() + "");
      log.debug("SchemaName: " + getSchemaName() + "");
  }

  public String toString() {
      StringBuffer nameList = new StringBuffer();
      JAttribute[] attributes = getAttributes();
      // Each attribute is followed by ";", so two attributes give "a;b;" and a model with none
      // gives an empty string.
      for (JAttribute a : attributes) {
          nameList.append(a);
          nameList.append(";");
      }
      return nameList.toString();
  }

}//class
