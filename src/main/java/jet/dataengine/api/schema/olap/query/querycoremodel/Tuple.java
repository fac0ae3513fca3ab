/*
 * Declares a named tuple of JMember objects that belongs to an EdgeView. Its members can be set as
 * a whole collection or added and removed one at a time, and getOwner returns the owning edge.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import java.util.Collection;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JMember;

public abstract interface Tuple extends NamedObject
{
  public abstract void setMember (Collection value) throws DSException;

  public abstract Collection getMember () throws DSException;

  public abstract void addMember (JMember member) throws DSException;

  public abstract void removeMember (JMember member) throws DSException;

  public abstract EdgeView getOwner () throws DSException;
}
