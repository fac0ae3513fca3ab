/*
 * Implemented by database tree nodes that can produce their own copy.
 */
package jet.universe;

public interface JetUCloneable{
	JetUDBTreeNode copy();
}
