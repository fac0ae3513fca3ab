package jet.datastream;

/**
 * The template of a field result (object types with bit 0x100).
 */
public class DSFieldTemplate extends DSTemplate {

	/**
	 * Adds nothing to DSTemplate; objectType is passed on unchanged.
	 */
	public DSFieldTemplate(int objectType) {
		super(objectType);
	}
}
