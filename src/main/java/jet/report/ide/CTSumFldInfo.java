/*
 * Describes a summary field by its field name, aggregate function and optional label, with
 * equality by field name and a three-way comparison of all three.
 */
package jet.report.ide;

public class CTSumFldInfo {
	public String relativeField;
	public String aggFunc;
	public String label;

	public CTSumFldInfo(String field, String aggFunc) {
		this.relativeField = field;
		this.aggFunc = aggFunc;
	}

	public CTSumFldInfo(String field, String aggFunc, String label) {
		this.relativeField = field;
		this.aggFunc = aggFunc;
		this.label = label;
	}

	public boolean equals(Object obj) {
		boolean result = false;
		// Excludes CTSpecialFldInfo, so a plain summary field never equals a special one.
		if (obj instanceof CTSumFldInfo && !(obj instanceof CTSpecialFldInfo)) {
			CTSumFldInfo target = (CTSumFldInfo) obj;
			result = this.relativeField.equalsIgnoreCase(target.relativeField);
		}
		return result;
	}

	public int compare(CTSumFldInfo target) {
		int result = -1;
		if (target.relativeField.equalsIgnoreCase(this.relativeField)) {
			result = 0;
			// Field and aggregate names compare ignoring case but labels exactly; a null target
			// label counts as a difference and gives 1.
			if (!target.aggFunc.equalsIgnoreCase(this.aggFunc) || target.label == null || !target.label.equals(this.label))
				result = 1;
		}
		return result;
	}

	public CTSumFldInfo duplicate() {
		return new CTSumFldInfo(relativeField, aggFunc, label);
	}

	public String toString() {
		return "CTSumFldInfo[" + aggFunc + ", " + relativeField + "," + label + "]";
	}

}
