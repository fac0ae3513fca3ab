package com.mirevo.dataservice.schema.relational;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JFieldMapping;
import com.mirevo.dataservice.api.schema.relational.JFunction;
import com.mirevo.dataservice.schema.ASchemaObject;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExtendFunction;

/**
 * An implementation of <code>JFunction</code>.
 * Function can be present by three types of syntax:
 * reserved words, extend funtion and literial syntax.
 *
 */
public abstract class Function
    extends ASchemaObject
    implements JFunction, JFieldMapping {

  // field mapping type of a function
  protected int fieldMappingType = 2;
  /*for functionSyntaxType property*/
  private int functionSyntaxType;
  private String extendFunctionName;
  private String literalExtendFunction;
  /*fields for fieldMapping*/
  private JDataField[] dependentDataFields;
  private int dataType;
  private int precision;
  private int scale;
  private int length;
  private IExtendFunction extendFunction;
  private boolean caseSensitive;
  private boolean currency;
  private int nullable;

  /**
   * Unlike DataField, a Function holds its own type attributes, and all of them can be set.
   */
  public Function(String name) throws DSException {
    super(name, DataSchemaObjectType.FUNCTION);
  }

  /**
   * Sets the DataDef function for this FieldMappingType.
   *
   * @param type int
   *     in JFunction.RESERVERDWORD,JFunction.EXTENDEDFUNCTION,
   *     JFunction.LITERALEXTENDEDFUNCTION
   */
  public void setFunctionSyntaxType(int type) {
    this.functionSyntaxType = type;
  }

  /**
   * Gets the DataDef function for this FieldMappingType.
   *
   * @return int
   *     in JFunction.RESERVERDWORD,JFunction.EXTENDEDFUNCTION,
   *     JFunction.LITERALEXTENDEDFUNCTION
   */
  public int getFunctionSyntaxType() {
    return this.functionSyntaxType;
  }

  /**
   * Sets the extend function Name.
   * The extend function Name means the function for retrive Extend Engine.
   *
   * @param name String
   */
  public void setExtendFunctionName(String name) {
    this.extendFunctionName = name;
  }

  /**
   * Gets the extend function Name.
   * The extend function Name means the function for retrive Extend Engine.
   *
   * @return String
   */
  public String getExtendFunctionName() {
    return this.extendFunctionName;
  }

  public void setLiteralExtendFunction(String literal) {
    this.literalExtendFunction = literal;
  }

  public String getLiteralExtendFunction() {
    return this.literalExtendFunction;
  }

  public int getFieldMappingType() {
    return this.fieldMappingType;
  }

  /**
   * This may be null until set; dump checks for that.
   */
  public JDataField[] getDependentDataFields() {
    return this.dependentDataFields;
  }

  public int getDataType() {
    return this.dataType;
  }

  public int getPrecision() {
    return this.precision;
  }

  public int getScale() {
    return this.scale;
  }

  public int getLength() {
    return this.length;
  }

  /**
   * Sets the DataDef Field DataType for this Function.
   *
   * @param datatType int
   */
  public void setDataType(int datatType) {
    this.dataType = datatType;
  }

  /**
   * Sets the DataDef Field Precision for this Function.
   *
   * @param precision int
   */
  public void setPrecision(int precision) {
    this.precision = precision;
  }

  /**
   * Sets the DataDef Field Scale for this Function.
   *
   * @param scale int
   */
  public void setScale(int scale) {
    this.scale = scale;
  }

  /**
   * Sets the DataDef Field Length for this Function.
   *
   * @param length int
   */
  public void setLength(int length) {
    this.length = length;
  }

  /**
   * Sets instance of the underlying/extend function.
   *
   * @param extend IExtendFunction
   */
  public void setExtendFunction(IExtendFunction extend) {
    this.extendFunction = extend;
  }

  /**
   * Gets instance of the underlying/extend function.
   *
   * @return IExtendFunction
   */
  public IExtendFunction getExtendFunction() {
    return this.extendFunction;
  }

  public void setCaseSensitive(boolean isCase) {
    this.caseSensitive = isCase;
  }

  public boolean isCaseSensitive() {
    return this.caseSensitive;
  }

  public void setIsCurrency(boolean isCurrency) {
    this.currency = isCurrency;
  }

  public boolean isCurrency() {
    return this.currency;
  }

  public void setIsNullable(int isNullable) {
    this.nullable = isNullable;
  }

  public int isNullable() {
    return this.nullable;
  }

  public void dump() {

    log.indent("Function");
    super.dump();

    log.debug("fieldMappingType: " + this.getFieldMappingType());
    // Every line after the first uses the label "fieldMappingType", so the logged labels do not
    // match the values they show.
    log.debug("fieldMappingType: " + this.getFunctionSyntaxType());
    log.debug("fieldMappingType: " + this.getExtendFunctionName());
    log.debug("fieldMappingType: " + this.getExtendFunction());
    log.debug("fieldMappingType: " + this.getDataType());
    log.debug("fieldMappingType: " + this.getPrecision());
    log.debug("fieldMappingType: " + this.getScale());
    log.debug("fieldMappingType: " + this.getLength());

    JDataField[] dependents = this.getDependentDataFields();
    if (dependents != null) {
      // Each name is written as "[name],", so two fields give "[a],[b]," with a trailing comma.
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < dependents.length; i++) {
        String name = dependents[i].getName();
        buffer.append("[");
        buffer.append(name);
        buffer.append("],");
      }
      log.debug("DependentDataFields: " + buffer);
    }
  }
}
