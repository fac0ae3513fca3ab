/*
 * Represents a named column of a relation model that also serves as that column's attribute and
 * field mapping. Its type metadata (data type, precision, scale, length, case sensitivity,
 * currency, nullability and dependent fields) is read through the JFieldMapping given to
 * setFieldMapping, so that call must come before any of those getters. The matching setters refuse
 * changes, and the encoding, index and constant accessors return fixed defaults.
 */
package com.mirevo.dataservice.schema.relational;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JFieldMapping;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.schema.ASchemaObject;

import jet.dataengine.api.DSException;

public class DataField
    extends ASchemaObject
    implements JDataField, JAttribute, JFieldMapping {

  /**
   * Kind of mapping this object represents: 1 for a plain field, set in the constructor, whereas
   * Function starts at 2.
   */
  protected int fieldMappingType;
  /*for key property variants*/
  private boolean primaryKey = false;
  private boolean foreignKey = false;
  /**
   * Supplies every type metadata value this field reports; stays null until setFieldMapping is
   * called.
   */
  protected JFieldMapping fieldMapping;

  /**
   * A constructor that takes a single argument to set
   * name of the DataField.
   *
   * @param name String
   * @throws DSException
   */
  public DataField(String name) throws DSException {
    super(name, DataSchemaObjectType.DATAFIELD);
    // field mapping type of a plain data field
    fieldMappingType = 1;
  }

  /**
   * Casts the owning container, so it assumes the field is held by a relation model, as it is
   * inside a RelationModel's DATAFIELD namespace.
   */
  public JRelationModel getRecordModel() {
    return (JRelationModel) super.getContainer();
  }

  /**
   * Returns the primary key.
   *
   * @return boolean
   */
  public boolean isPrimaryKey() {
    return this.primaryKey;
  }

  /**
   * Returns the foreign key.
   *
   * @return boolean
   */
  public boolean isForeignKey() {
    return this.foreignKey;
  }

  /**
   * Sets the primary key.
   *
   * @param key boolean
   */
  public void setPrimaryKey(boolean key) {
    this.primaryKey = key;
  }

  /**
   * Sets the foreign key.
   *
   * @param f boolean
   */
  public void setForeignKey(boolean f) {
    this.foreignKey = f;
  }

  /**
   * Sets the DataDef FieldMapping for this DataField.
   *
   * @param fieldMapping JFieldMapping
   */
  public void setFieldMapping(JFieldMapping fieldMapping) {
    this.fieldMapping = fieldMapping;
  }

  /**
   * Gets the DataDef FieldMapping for this DataField.
   *
   * @return JFieldMapping INSTANCE
   */
  public JFieldMapping getFieldMapping() {
    return this.fieldMapping;
  }

  public int getDataType() {
    // Delegates to the mapping, so it throws NullPointerException if no mapping has been set.
    return this.getFieldMapping().getDataType();
  }

  public int getPrecision() {
    return this.getFieldMapping().getPrecision();
  }

  public int getScale() {
    return this.getFieldMapping().getScale();
  }

  public int getLength() {
    return this.getFieldMapping().getLength();
  }

  /**
   * Gets the DataDef FieldMapping type.
   *
   * @return int
   */
  public int getFieldMappingType() {
    return this.fieldMappingType;
  }

  public JDataField[] getDependentDataFields() {
    return this.getFieldMapping().getDependentDataFields();
  }

  public void setDataType(int datatType) {
    // Type metadata is read-only on the field itself; it has to be changed on the assigned field
    // mapping instead.
    throw new UnsupportedOperationException();
  }

  public void setPrecision(int precision) {
    throw new UnsupportedOperationException();
  }

  public void setScale(int scale) {
    throw new UnsupportedOperationException();
  }

  public void setLength(int length) {
    throw new UnsupportedOperationException();
  }

  public void setCaseSensitive(boolean isCase) {
    throw new UnsupportedOperationException();
  }

  public void setIsCurrency(boolean isCurrency) {
    throw new UnsupportedOperationException();
  }

  public void setIsNullable(int isNullable) {
    throw new UnsupportedOperationException();
  }

  public String getAttributeName() {
    // Turns the qualified name into an identifier without dots, so a qualified name such as
    // orders.id gives orders_id.
    return this.getQualifyName().replace('.', '_');
  }

  public void dump() {

    // The indent must be closed by the matching deIndent at the end, so that later log lines keep
    // their nesting.
    log.indent("DataField");
    super.dump();

    log.debug("fieldMappingType: " + this.getFieldMappingType());
    log.debug("isPrimaryKey: " + this.isPrimaryKey());
    log.debug("isForeignKey: " + this.isForeignKey());
    JAttribute attr = (JAttribute) this;
    log.debug("JAttribute:AttributeName: " + attr.getAttributeName());
    log.debug("JAttribute:DataType: " + attr.getDataType());
    log.debug("JAttribute:Length: " + attr.getLength());
    log.debug("JAttribute:Precision: " + attr.getPrecision());
    log.debug("JAttribute:Scale: " + attr.getScale());
    log.deIndent("DataField");
  }

  public boolean isCaseSensitive() {
    return this.getFieldMapping().isCaseSensitive();
  }

  public boolean isCurrency() {
    return this.getFieldMapping().isCurrency();
  }

  public int isNullable() {
    return this.getFieldMapping().isNullable();
  }

    public String getTypeName(){
        // Looks up the display name for the mapped data type code, so it also needs a field
        // mapping to be set.
        return Types.getDataTypeName(this.getDataType());
    }

    public boolean isReadOnly(){
        return false;
    }

    /**
     * Encoding, base type, field index and constant values are fixed here: the getters return 0,
     * false or null and the setters discard their arguments.
     */
    public int getFromEncoding() {
        return 0;
    }
    public void setFromEncoding(int encoding) {
    }
    public int getUseEncodingType() {
        return 0;
    }

    public void setUseEncodingType(int useEncodingType) {
    }

    public void setToEncoding(int encoding) {

    }
    public int getToEncoding() {
        return 0;
    }

    public int getBaseType(){
        return 0;
    }
    public void setBaseType(int baseType) {

    }

    public int getFieldIndex(){
        return 0;
    }
    public void setFieldIndex(int index) {

    }

    public boolean isConstant(){
        return false;
    }

    public Object getConstant(){
        return null;
    }
    public void setConstant(Object value){
    }
}
