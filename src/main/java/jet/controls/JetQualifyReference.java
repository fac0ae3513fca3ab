/*
 * A JetReference whose names resolve through owner.nameToObject rather than by walking containers.
 * A pending name from set is resolved lazily the first time toString or getQualifyName runs.
 */
package jet.controls;

public class JetQualifyReference extends JetReference
{
  public JetQualifyReference()
  {
  }
  public JetQualifyReference( JetObject o, String s)
  {
    super(o, s);
  }

  /**
   * Needs a non-null owner. It links through JetReference.setObject, so no change event fires
   * here.
   */
  public boolean setInstanceName(String newName)
  {
      JetObject obj = owner.nameToObject(newName);
      if(obj != null)
      {
          setObject(obj);
          return true;
      }
      return false;
  }

  public String toString()
  {
      if(pendingInstName != null && value == null)
      {
          // The pending name is dropped even when the lookup fails, so later calls return null
          // without retrying.
          setInstanceName(pendingInstName);
          pendingInstName = null;
      }
      return value == null ? null : ((JetObject)value).getInstName();
  }

  public String getQualifyName()
  {
     if(pendingInstName != null && value == null)
      {
          setInstanceName(pendingInstName);
          pendingInstName = null;
      }
      return value == null ? null : ((JetObject)value).getQualifyName();
  }
}
