/*
 * Extends the summary field descriptor with extra integer settings and an axis flag, and refines
 * equality and comparison to cover them.
 */
package jet.report.ide;

public class CTSpecialFldInfo extends CTSumFldInfo {
	public int type;
	public int breakBy;
	public int refer;
	public int function;
	public int referIndex;
	public boolean isX;

	public CTSpecialFldInfo(String field, String aggFunc, String label, int type, int breakBy, int refer, int function, boolean isX, int referIdx) {
		super(field, aggFunc, label);
		this.type = type;
		this.breakBy = breakBy;
		this.refer = refer;
		this.function = function;
		this.isX = isX;
		this.referIndex = referIdx;
	}

	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof CTSpecialFldInfo) {
			CTSpecialFldInfo target = (CTSpecialFldInfo) obj;
			// Two special fields are equal when their field names match ignoring case; the extra
			// settings play no part.
			result = this.relativeField.equalsIgnoreCase(target.relativeField);

		}
		return result;
	}

	public int compare(CTSumFldInfo obj) {
		// The argument must be a CTSpecialFldInfo, or this cast throws ClassCastException.
		CTSpecialFldInfo target = (CTSpecialFldInfo) obj;
		int refResult = super.compare(target);
		int result = 0;
		if (target.type != this.type || target.breakBy != this.breakBy || target.refer != this.refer || target.function != this.function || target.isX != this.isX || target.referIndex != this.referIndex)
			result = 1;
		// Gives -1 when the field differs, 0 or 1 when the base part matches and the extras match
		// or not, 2 when both differ and 3 when only the base part differs; for example same
		// field, other aggFunc and same extras gives 3.
		if (refResult < 0)
			result = refResult;
		else if (refResult > 0) {
			if (result == 1)
				result = 2;
			else
				result = 3;
		}
		return result;
	}

	public CTSumFldInfo duplicate() {
		return new CTSpecialFldInfo(relativeField, aggFunc, label, type, breakBy, refer, function, isX, referIndex);
	}

	public String toString() {
		return "CTSpecialFldInfo[" + aggFunc + ", " + relativeField + "," + label + "," + type + ", " + breakBy + ","
				+ refer + "," + function + ", " + isX + "," + referIndex + "]";
	}

}
