/*
 * Lets callers drive named controls by their string name: enabling them, reading or setting check
 * state, selecting, adding and removing list items, reading and writing text, and finding
 * reflected methods. Every method takes the control name first, so one implementation can serve
 * many controls. The getMethod variants locate a method by parameter types, by a Trigger or by
 * method name.
 */
package guitools.toolkit;

import java.lang.reflect.Method;

public interface Standrad
{
   public void          setEnabled(String name, boolean b);
   public void          setEnabledAll(boolean b);
   public boolean       isEnabled(String name);

   public void          setState(String name, boolean b);
   public boolean       getState(String name);

   public void          select(String name, int index);
   public void          select(String name, String item);
   public void          deselect(String name, int index);
   public void          deselect(String name, String item);
   public boolean       isIndexSelected(String name, int index);
   public int           getSelectedIndex(String name);
   public int[]         getSelectedIndexes(String name);
   public Object        getSelectedItem(String name);
   public Object[]      getSelectedItems(String name);
   public void          add(String name, Object obj);
   public void          insert(String name, Object item, int index);
   public void          remove(String name, Object obj);
   public void          remove(String name, int position);
   public void          removeAll(String name);
   public int           getItemCount(String name);

   public Method        getMethod(String name, Class[] paramtype);
   public Method        getMethod(String name, Trigger trigger);
   public Method        getMethod(String name, String methname);

   public void          setText(String name, String text);
   public String        getText(String name);
}
