package jet.textobj;

/**
 * An int property. Its value is kept in the unit of the RTF keyword (mostly twips) and shown
 * divided by the adjustment factor; a value table gives names to some values.
 */
public class ValueProp extends Prop {
	ValuePropTbl valueTbl = null;
	int adjFactor = 1;

	public ValueProp(String name, String description, int inspType, int updateControl, int adjFactor) {
		super(name, description, 4, inspType, updateControl);
		setAdjFactor(adjFactor);
	}

	public ValueProp(String name, String description, int inspType, int updateControl, int defaultValue,
			int adjFactor) {
		// Type code 4 marks an int prop.
		super(name, description, 4, inspType, updateControl, new Integer(defaultValue));
		setAdjFactor(adjFactor);
	}

	public ValueProp(String name, String description, int inspType, int updateControl, ValuePropTbl valueTbl,
			int defaultValue) {
		// With a value table the adjustment factor stays 1.
		super(name, description, 4, inspType, updateControl, new Integer(defaultValue));
		this.valueTbl = valueTbl;
	}

	/**
	 * For example, a factor of 20 shows 1440 stored as 72.
	 */
	private void setAdjFactor(int adjFactor) {
		// A factor of 0 would divide by zero when the value is shown; it means no scaling.
		this.adjFactor = adjFactor == 0 ? 1 : adjFactor;
	}

	public int getAdjFactor() {
		return adjFactor;
	}

	public ValuePropTbl getValueTbl() {
		return valueTbl;
	}

	/** The value of a name of the value table, or -1. */
	public int getOrgValue(String stringValue) {
		if (valueTbl == null)
			return -1;
		return valueTbl.getValue(stringValue);
	}
}
