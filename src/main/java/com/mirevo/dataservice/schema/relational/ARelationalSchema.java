package com.mirevo.dataservice.schema.relational;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.JSchemaObjectTypedNameSpace;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;
import com.mirevo.dataservice.schema.ADataSchema;

import jet.dataengine.api.DSException;

/**
 * The abstract relational schema for:
 * data source and data structure.
 *
 */
public abstract class ARelationalSchema extends ADataSchema
                                        implements JRelationalSchema {

  /**
   * The constructor always registers a relation-model namespace, so getRelationModelContainer can
   * look it up without first checking that it exists.
   */
  public ARelationalSchema(String name, DataSchemaObjectType dsot)
      throws DSException {
    super(name, dsot);
    super.addTypedNameSpace(DataSchemaObjectType.RELATIONMODEL);
  }

  protected JSchemaObjectTypedNameSpace getRelationModelContainer()
      throws DSException {
    return super.getTypedNameSpace(DataSchemaObjectType.RELATIONMODEL);
  }
  /**
   * Gets all data definition objects of the DataSchema,
   * for example, relational model in relational schema.
   *
   * @return collection[] - the JRelationModel[] of
   *   the JRelationalSchema object.
   */
  public JRelationModel[] getRelationModels() throws DSException {
    // The empty array only carries the element type, so the result comes back as a
    // JRelationModel[] rather than Object[].
    return ( (JRelationModel[]) getRelationModelContainer().
            getAllContentElements(new JRelationModel[0]));
  }

  /**
   * Gets the DataDefObject for the JRelationalSchema
   * with the name.
   *
   * @param String name - the specfied name
   * @throws DSException
   *   when exception occurs.
   */
  public JRelationModel getRelationModel(String name)
      throws DSException {
    return ( (JRelationModel) getRelationModelContainer().getContentElement(
        name));
  }

  /**
   * Sets the DataDefObjects for the JRelationalSchema.
   *
   * @param JRelationModel[] collection - DataDefObjects array.
   * @throws DSException
   *   when exception occurs.
   */
  public void setRelationModels(JRelationModel[] collection)
      throws DSException {
    // An empty array returns at once and leaves the existing models in place; it does not clear
    // them.
    if (collection.length == 0) {
      return;
    }
    // The namespace to clear is chosen from the first element's type, so all elements are expected
    // to share that type.
    JSchemaObjectTypedNameSpace container = this.getTypedNameSpace(
        collection[0].getSchemaObjectType());
    // Existing content is removed before the new models are added, so the call replaces the set
    // instead of merging into it.
    container.removeAllContentElements();
    for (int i = 0; i < collection.length; i++) {
      this.addRelationModel(collection[i]);
    }
  }

  /**
   * Adds the new dataDefObj to the JRelationalSchema System.
   *
   * @param dataDefObj - the new DataDefObject.
   * @throws DSException
   *   when exception occurs.
   */
  public void addRelationModel(JRelationModel dataDefObj) throws
      DSException {
    // The target namespace comes from the model's own schema object type, not from a fixed
    // RELATIONMODEL lookup.
    JSchemaObjectTypedNameSpace container = this.getTypedNameSpace(
        dataDefObj.getSchemaObjectType());
    container.addContentElement(dataDefObj);
  }

  /**
   * Removes the dataDefObj from the JRelationalSchema.
   *
   * @param dataDefObj - the removed DataDefObject.
   * @throws DSException
   *   when exception occurs.
   */
  public void delRelationModel(JRelationModel dataDefObj) throws
      DSException {
    JSchemaObjectTypedNameSpace container = this.getTypedNameSpace(
        dataDefObj.getSchemaObjectType());
    container.removeContentElement(dataDefObj);
  }

  /**
   * Removes the relation model with the specified name.
   *
   * @param String name - the specified DataDefObject's name.
   * @throws DSException
   *   when exception occurs.
   */
  public void delRelationModel(String name) throws
      DSException {
    // Deleting by name looks the element up first and then removes that object.
    JSchemaObjectTypedNameSpace container = this.getTypedNameSpace(
        DataSchemaObjectType.RELATIONMODEL);
    container.removeContentElement( (JRelationModel) container.
                                   getContentElement(name));
  }
}
