package com.mirevo.dataservice.schema.relational.datasource.relational;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.JSchemaObjectTypedNameSpace;
import com.mirevo.dataservice.api.schema.relational.JFieldJoin;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbSchema;
import com.mirevo.dataservice.relational.datasource.ADataSourceSchema;

import java.util.List;

import jet.dataengine.api.DSException;

/**
 * This class implements a rdbSchema that collect relation models of this rdbSchema
 * and relationships between the relation models.
 *
 */
public class RdbSchema extends ADataSourceSchema implements JRdbSchema {

  public RdbSchema(String schemaName) throws DSException {
    super(schemaName, DataSchemaObjectType.RDBSCHEMA);
    addTypedNameSpace(DataSchemaObjectType.FIELDJOIN);
  }//constructor method

  /**
   * @return the typed name space containing the join condition
   */
  protected JSchemaObjectTypedNameSpace getFieldJoinContainer()
      throws DSException {
    return getTypedNameSpace(
            DataSchemaObjectType.FIELDJOIN);
  }//getFieldJoinContainer method

  /**
   * Return all join relationships between the relation models in the
   * relational data schema.
   *
   * @return an array of join definition elements
   */
  public JFieldJoin[] getRelationShips() throws DSException {
    return (JFieldJoin[]) getFieldJoinContainer().getAllContentElements(new JFieldJoin[0]);
  }

  /**
   * @param joins array of join definition elements
   */
  public void setRalationShips(JFieldJoin[] joins) throws DSException {
      // An empty array clears the field join namespace and returns, since there is no first join
      // to take the type from.
      if (joins.length == 0) {
        getFieldJoinContainer().removeAllContentElements();
        return;
      }

      // The namespace to clear is taken from the first join's type, so all joins in the array are
      // expected to share that type.
      getTypedNameSpace(joins[0].getSchemaObjectType()).removeAllContentElements();
      for (int i=0; i<joins.length; i++) {
          addRalationShip(joins[i]);
      }
  }//setRalationShips method

  public void addRalationShip(JFieldJoin fieldJoin) throws DSException {
      // Each join goes into the namespace for its own object type; the constructor creates only
      // the FIELDJOIN namespace.
      getTypedNameSpace(fieldJoin.getSchemaObjectType()).addContentElement(fieldJoin);
  }//addRalationShip method

  /**
   * Deletes a join relationship from the relational data schema.
   *
   * @param fieldJoin the field join to be deleted
   */
  public void delRalationShip(JFieldJoin fieldJoin) throws DSException {
      getTypedNameSpace(fieldJoin.getSchemaObjectType()).removeContentElement(fieldJoin);
  }//delRalationShip method

  /**
   * Imports meta data from the data source for the table/view names
   * given as the first element of the list.
   *
   */
  public void importMetaData(List list) throws DSException {
        RdbConnection rdbConnection =  (RdbConnection) getDSConnection();
        // Only the first list element is read, and it must be a String array of table or view
        // names; any other type fails the cast.
        String[] tableNames = (String[]) list.get(0);
        for (int i = 0; i < tableNames.length; i++) {
            // Models are added in the order the names are given, one data source lookup per name.
            addRelationModel(rdbConnection.getRecordModel(tableNames[i]));
        }
  }//importMetaData method

}//class
