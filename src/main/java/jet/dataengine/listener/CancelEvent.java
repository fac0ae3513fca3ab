package jet.dataengine.listener;

/**
 * The Cancel event.
 */
public class CancelEvent extends Event {
	/**
	 * Constructor.
	 * 
	 * @param source The source of the event.
	 */
	public CancelEvent(Object source) {
		// Carries only its source; a cancel event holds no error.
		super(source);
	}
}
