/*
 * An action trigger holding an indexed item list, with selection by index or string and ways to
 * edit the list.
 */
package guitools.toolkit;

public interface ChoiceTrigger extends ActionTrigger {
  void select(int index);
  void select(String item);
  int getSelectedIndex();
  void add(Object item);
  void insert(Object item, int index);
  void remove(Object item);
  void remove(int index);
  void removeAll();
  int getItemCount();
  void setCurrent(int index);
}
