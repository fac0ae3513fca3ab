/*
 * Declares a single no-argument callback, refRefresh, for implementers.
 */
package jet.universe;

public interface IReferenceListener {
	public void refRefresh();
}
