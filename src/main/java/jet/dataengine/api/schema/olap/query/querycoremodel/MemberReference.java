/*
 * Declares an operator input that points to a single JMember from OLAP metadata, which is set and
 * read through setMember and getMember.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JMember;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OperatorInput;

public abstract interface MemberReference extends OperatorInput
{
  public abstract void setMember (JMember value) throws DSException;

  public abstract JMember getMember () throws DSException;
}
