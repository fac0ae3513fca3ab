/*
 * Declares the identity accessors that query-model nodes share: a name, a qualified name and an
 * id, plus a dump method that takes an int.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

public abstract interface NamedObject
{
  public abstract String getQualifyName ();

  public abstract void setQualifyName (String qualifyName);

  public abstract String getName ();

  public abstract void setName (String name);

  public abstract String getId ();

  public abstract void setId (String id);

  public abstract void dump (int i);
}
