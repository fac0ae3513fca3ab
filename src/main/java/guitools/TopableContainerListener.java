/*
 * Callbacks a TopableContainer fires on closing and on mode change.
 */
package guitools;

public interface TopableContainerListener
{
	public abstract void closing(TopableContainer src);
	public abstract void alwaysOnTopChanged(TopableContainer src, boolean newTop);
}
