/*
 * A relational field with an int SQL type code, a field index, and an expression string; whether
 * the expression is used is a separate boolean with its own setter, so the text and the flag are
 * set through different calls.
 */
package com.mirevo.dataservice.api.schema.relational.datasource.relational;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;

public abstract interface JRdbDataField
  extends JDSDataField
{
  public abstract int getSqlDataType();
  
  public abstract void setSqlDataType(int sqlType);
  
  public abstract void setExpression(String expression);
  
  public abstract String getExpression();
  
  public abstract void setUseExpression(boolean use);
  
  public abstract boolean useExpression();
  
  public abstract int getFieldIndex();
}
