/*
 * Declares an operator input that refers to a collection of JMember objects rather than to a
 * single one. The collection can be replaced whole with setMember, or changed one member at a time
 * with addMember and removeMember.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import java.util.Collection;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JMember;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OperatorInput;

public abstract interface QualifiedMemberReference extends OperatorInput
{
  public abstract void setMember (Collection value) throws DSException;

  public abstract Collection getMember () throws DSException;

  public abstract void addMember (JMember member) throws DSException;

  public abstract void removeMember (JMember member) throws DSException;
}
