/*
 * Reads and sets an activated flag; the setter also returns a boolean.
 */
package guitools.toolkit;

public interface ActivatedListener {
	
	boolean setActivated(boolean b);
	
    boolean isActivated();	
}
