package jet.dataengine.api.query;

/**
 * This interface declares whether an object can still be changed.
 */
public interface JCanBeChange {

	/**
	 * Judges whether the option can be changed.
	 */
	public boolean canBeChange();
	/**
	 * Sets the option can't be changed.
	 */
	public void setCannotBeChange();
}
