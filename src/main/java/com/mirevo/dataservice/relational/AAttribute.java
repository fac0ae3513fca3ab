/*
 * Holds the alias, encoding and read-only settings shared by JAttribute implementations.
 * getAttributeName and getDataType are left to subclasses; the alias and type-name getters here
 * call them.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.util.StringTools;

public abstract class AAttribute implements JAttribute {
  protected String aliasName;
  protected int fromEncodingType;
  /**
   * -1 means no target or use encoding has been set. fromEncodingType has no initializer, so it
   * starts at 0.
   */
  protected int toEncodingType = -1;
  protected int useEncodingType = -1;
  /**
   * Attributes start read-only and no setter here changes that; subclasses can assign the
   * protected field.
   */
  protected boolean readOnlyFlag = true;

  public String getAliasName() {
    // When StringTools.isEmptyStringWithTrim reports the alias as empty, the attribute name is
    // returned instead of the alias.
    if (StringTools.isEmptyStringWithTrim(aliasName)) {
      return getAttributeName();
    } else {
      return aliasName;
    }
  }

  public int getFromEncoding() {
    return fromEncodingType;
  }

  public int getToEncoding() {
    return toEncodingType;
  }

  public String getTypeName() {
    return Types.getDataTypeName(getDataType());
  }

  public int getUseEncodingType() {
    return useEncodingType;
  }

  public boolean isCaseSensitive() {
    return true;
  }

  public void setAliasName(String aliasName) {
    this.aliasName = aliasName;
  }

  public void setFromEncoding(int encodingType) {
    fromEncodingType = encodingType;
  }

  public void setToEncoding(int encodingType) {
    toEncodingType = encodingType;
  }

  public void setUseEncodingType(int useEncodingType) {
    this.useEncodingType = useEncodingType;
  }

  public boolean isReadOnly() {
    return readOnlyFlag;
  }
}
