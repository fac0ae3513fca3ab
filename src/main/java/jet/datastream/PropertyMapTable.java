package jet.datastream;

/**
 * Maps the short keys that result streams use for property names to the names. The names are
 * the product's own hidden text: a key maps to a stable token made from it, the same for every
 * caller, so a name written through a key and read back through it meets.
 */
public class PropertyMapTable {

	private PropertyMapTable() {
	}

	/**
	 * Key 12 gives "P12" and key -3 gives "P-3", so distinct keys never share a name.
	 */
	public static String getPropertyName(short key) {
		return "P" + key;
	}
}
