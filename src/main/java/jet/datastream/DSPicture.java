package jet.datastream;

/**
 * The result of an image object.
 */
public class DSPicture extends JRVisiableResult {

	public DSPicture() {
	}

	public Object clone() {
		return dup(new DSPicture());
	}

	public DSPicture dup(DSPicture result) {
		super.dup(result);
		return result;
	}
}
