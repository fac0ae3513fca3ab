/*
 * An XML relation model located by an XPath expression that can be flagged as relative. It may
 * also carry a natural structure, whose primary and foreign keys are returned as JXmlField
 * objects.
 */
package com.mirevo.dataservice.api.schema.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSRelationModel;

public abstract interface JXmlRelationModel
  extends JDSRelationModel
{
  public abstract String getXPathExp();
  
  public abstract void setXPathExp(String xPathExp);
  
  public abstract boolean hasNatureStructure();
  
  public abstract void setHasNatureSturcture(boolean hasNatureStructure);
  
  public abstract JXmlField getNaturePrimaryKey();
  
  public abstract JXmlField getNatureForeignKey();
  
  public abstract void setRelative(boolean relative);
  
  public abstract boolean isRelative();
}
