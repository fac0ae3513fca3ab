/*
 * Holds a style value as a string plus a numeric value type, and checks and normalizes the string
 * whenever either is set. Most entry points first turn a style type into a value type with
 * styleValueType. normalizeValue then applies the rule for that value type: it coerces booleans,
 * checks colours and numbers, and converts pixel sizes.
 */
package jet.report.paragraph.build;

import java.awt.Color;

import jet.report.paragraph.com.NStyleValue;
import jet.util.ValueToUnit;

public class ParaStyleValue implements NStyleValue {
	private String stringValue = null;
	private int valueType = 0;

	public ParaStyleValue(String sValue, int valueType) {
		this.stringValue = sValue;
		this.valueType = valueType;
		normalizeValue(sValue);
	}

	public ParaStyleValue(String sValue, int styleType, int valueType) {
		this.stringValue = sValue;
		// The third argument goes through styleValueType as a style type; for example 4 becomes
		// 9000.
		this.valueType = styleValueType(valueType);
		normalizeValue(sValue);
	}

	// Validates the string for the current value type and stores its normalized form.
	private void normalizeValue(String sValue) {

		// For 9001, "true" or "1" becomes "true" and anything else becomes "false". Types 9002 and
		// 9003 keep the string unchanged. Type 9004 is reached only through the two-argument
		// constructor, because styleValueType never returns it.
		if (valueType == 9001) {
			stringValue = new Boolean((sValue.equals("true") || sValue.equals("1"))).toString();
		} else if (valueType == 9000) {
			if (sValue.equals("Transparent")) {
				stringValue = sValue;
			} else {
				// Throws on a malformed color value.
				Color dummyColor = new Color(Integer.decode(sValue).intValue());
				stringValue = sValue;
			}
		} else if (valueType == 4) {
			// Throws on a malformed number.
			float dummyInt = Float.parseFloat(sValue);
			stringValue = sValue;
		} else if (valueType == 9004) {
			float dummy = Float.parseFloat(sValue);
			// The pixel figure is converted to units and stored as a float string, so "12" becomes
			// the converted value with a decimal part.
			dummy = ValueToUnit.convertPixelToUnit(dummy);
			stringValue = "" + dummy;

		}

	}

	public int getValueType() {
		return valueType;
	}

	/**
	 * Index 0 holds the value type as an Integer and index 1 holds the string.
	 */
	public Object[] getValue() {
		Object[] rtn = new Object[2];
		rtn[1] = stringValue;
		rtn[0] = new Integer(valueType);
		return rtn;
	}

	/**
	 * The first argument is taken as a style type, not as a value type.
	 */
	public void setValue(int valueType, String sValue) {
		this.stringValue = sValue;
		this.valueType = styleValueType(valueType);
		normalizeValue(stringValue);
	}

	public void setValue(int styleType, String sValue, int valueType) {
		this.stringValue = sValue;
		this.valueType = styleValueType(styleType);
		normalizeValue(stringValue);
	}

	public String getStringValue() {
		return stringValue;
	}

	public boolean equal(NStyleValue value) {
		int retVal = 0;
		if (value.getValueType() == getValueType()) {
			retVal++;
		}
		// Strings are compared ignoring case, so "TRANSPARENT" equals "Transparent" when the types
		// also match; value must not be null.
		if (stringValue.toLowerCase().compareTo(value.getStringValue().toLowerCase()) == 0) {
			retVal++;
		}
		if (retVal == 2) {
			return true;
		}
		return false;
	}

	/**
	 * For example, style types 4 through 7 are colour-checked (9000), 3 is numeric (4), and any
	 * unlisted type, -1 included, is boolean (9001).
	 */
	public int styleValueType(int styleType) {
		switch (styleType) {
		case 0:
			return 9003;
		case 3:
			return 4;
		case 4:
		case 5:
		case 6:
		case 7:
			return 9000;
		case 9:
		case 11:
		case 12:
		case 13:
			return 9002;
		default:
			return 9001;
		}

	}

	@Override
	public String toString() {
		return stringValue;
	}

}
