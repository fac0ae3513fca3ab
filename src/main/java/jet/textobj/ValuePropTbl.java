package jet.textobj;

import java.util.Hashtable;

import jet.util.HashVector;

/**
 * Names for some values of a ValueProp, by the prop's keyword. "sl" (line spacing, in twips
 * with \slmult1): 240 single, 360 one and a half, 480 double.
 */
public class ValuePropTbl {
	private static Hashtable tables = new Hashtable();

	static {
		ValuePropTbl sl = new ValuePropTbl();
		sl.add(240, "Single");
		sl.add(360, "1.5 Lines");
		sl.add(480, "Double");
		tables.put("sl", sl);
	}

	/** value (Integer) to name, in the order added */
	HashVector entries = new HashVector();

	ValuePropTbl() {
	}

	void add(int value, String mappingName) {
		entries.put(new Integer(value), mappingName);
	}

	public static ValuePropTbl getValuePropTbl(String kwd) {
		return (ValuePropTbl) tables.get(kwd);
	}

	/** The name of the value, or null. */
	public String getMappingName(int value) {
		// A value without a name, such as 300 for sl, gives null.
		return (String) entries.get(new Integer(value));
	}

	/** The value of the name, or -1. */
	public int getValue(String mappingName) {
		// Searched in the order added; the first value with that name wins.
		for (int i = 0; i < entries.size(); i++) {
			Object key = entries.elementAt(i);
			if (entries.get(key).equals(mappingName))
				return ((Integer) key).intValue();
		}
		return -1;
	}
}
