package jet.export.rtf.api;

/**
 * An object of an RTF document that can be emptied and used again.
 */
public interface BaseObj
{
	/**
	 * True when the object may be handed out again, as after clear().
	 */
	public boolean canBeReuse();

	/**
	 * Empties the object so that it can be used again.
	 */
	public void clear();
}
