/*
 * Callback receiving the new status each time a TabButton is clicked.
 */
package guitools.toolkit;

public interface TabListener{
	public void tabChanged( int type );
}
