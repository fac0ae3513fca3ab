package jet.datastream;

/**
 * A label of a map area: a copy of an area field, which clone() gives (see DSAreaDBField).
 */
public class DSAreaLabel extends DSAreaDBField {

	/**
	 * Adds no state; it differs from an area field only by its type.
	 */
	public DSAreaLabel() {
	}
}
