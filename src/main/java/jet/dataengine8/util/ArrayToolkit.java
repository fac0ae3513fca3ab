/*
 * Shallow-copies any array, primitive or reference, by reflection; null yields null, and a
 * non-array argument makes Array.getLength throw.
 */
package jet.dataengine8.util;

import java.lang.reflect.Array;

public class ArrayToolkit
{
  public static Object duplicate(Object obj)
  {
    if (obj == null)
      return null;
    int len = Array.getLength(obj);
    Object ret = Array.newInstance(obj.getClass().getComponentType(), len);
    System.arraycopy(obj, 0, ret, 0, len);
    return ret;
  }
}
