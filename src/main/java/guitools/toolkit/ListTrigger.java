package guitools.toolkit;

/**
 * A choice trigger that can hold several selected items, like a multiple selection list.
 */
public interface ListTrigger extends ChoiceTrigger {
  void deselect(int index);
  void deselect(String item);
  boolean isIndexSelected(int index);
  /**
   * Can return several indexes, since more than one item may be selected.
   */
  int[] getSelectedIndexes();
}
