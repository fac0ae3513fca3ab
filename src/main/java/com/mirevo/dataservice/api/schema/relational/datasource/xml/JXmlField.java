/*
 * An XML data field located by an XPath expression; isNPK and isNFK report whether it is a natural
 * primary or foreign key, and the two string constants give fixed names for those key fields.
 */
package com.mirevo.dataservice.api.schema.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;

public abstract interface JXmlField
  extends JDSDataField
{
  public static final String NPKName = "_N_P_K_";
  public static final String NFKName = "_N_F_K_";
  
  public abstract String getXPathExp();
  
  public abstract void setXPathExp(String xPathExp);
  
  public abstract boolean isNPK();
  
  public abstract boolean isNFK();
}
