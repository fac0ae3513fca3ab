package jet.datastream;

/**
 * A special field: page number, print date and the other values the engine gives.
 */
public class DSSystemField extends DSDBField {

	public DSSystemField() {
	}

	public Object clone() {
		return dup(new DSSystemField());
	}

	/**
	 * It has no fields of its own, so the copy is all DSDBField's.
	 */
	public DSSystemField dup(DSSystemField result) {
		super.dup(result);
		return result;
	}
}
