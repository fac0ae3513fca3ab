/*
 * Callback told of a value change in a check list, with the affected object.
 */
package jet.cs.ui.schedule;

public interface CheckListSelectionListener
{
	public void checkListValueChanged(Object obj);
}
