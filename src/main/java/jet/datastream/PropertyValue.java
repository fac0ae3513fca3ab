package jet.datastream;

import jet.util.JStringToolKit;
import jet.util.Propertiable;

/**
 * A property of a template read from a result stream, or of a result (then its value comes from
 * the record). Like a report object's property it may be changed by a formula ("other"), by a
 * format or by a block variable; the names of those are kept in the same \007-separated form
 * that JetProperty.saveFullChangeBy writes.
 */
public class PropertyValue implements Propertiable {

	/** The property's tag in the stream. */
	public short tag;

	Object value;
	Object changeByOther;
	Object changeByFmtt;
	Object changeByBL;
	String unitValue;

	public PropertyValue() {
	}

	/**
	 * A formula change, when set, wins over the stored value.
	 */
	public Object getObject() {
		if (changeByOther != null)
			return changeByOther;
		return value;
	}

	/**
	 * Precedence is format, then block variable, then formula, then the stored value.
	 */
	public Object getUnifiedObject() {
		if (changeByFmtt != null)
			return changeByFmtt;
		if (changeByBL != null)
			return changeByBL;
		return getObject();
	}

	public Object getNormalObject() {
		return value;
	}

	public void setObject(Object o) {
		value = o;
	}

	/**
	 * Sets the value from its text: an Integer, Boolean or Double value keeps its type.
	 */
	public void set(String text) {
		// A null text clears the value whatever type it had.
		if (text == null) {
			value = null;
			return;
		}
		try {
			// The current value's type decides the parse. Boolean.valueOf never throws, and any
			// text but "true" (in any case) gives false.
			if (value instanceof Integer)
				value = new Integer(text.trim());
			else if (value instanceof Boolean)
				value = Boolean.valueOf(text.trim());
			else if (value instanceof Double)
				value = new Double(text.trim());
			else
				value = text;
		} catch (NumberFormatException e) {
			// Text that does not parse replaces the value as a String. For example, Integer 5 set
			// to "abc" becomes "abc", and getPropType turns from 5 to 6.
			value = text;
		}
	}

	/**
	 * The kind of the value, in the codes of JetProperty.getPropType: 1 boolean, 2 colour,
	 * 5 number, 6 string, 9 vector, 0 other.
	 */
	public int getPropType() {
		if (value instanceof Boolean)
			return 1;
		if (value instanceof java.awt.Color)
			return 2;
		if (value instanceof Number)
			return 5;
		if (value instanceof String)
			return 6;
		if (value instanceof java.util.Vector)
			return 9;
		return 0;
	}

	public void setChangeByObject(Object obj) {
		changeByOther = obj;
	}

	/**
	 * The form loadFullChangeBy reads.
	 */
	public String saveFullChangeBy() {
		StringBuffer sb = new StringBuffer();
		sb.append(changeByOther == null ? "" : changeByOther.toString()).append('\007');
		sb.append(changeByFmtt == null ? "" : changeByFmtt.toString()).append('\007');
		sb.append(changeByBL == null ? "" : changeByBL.toString());
		// The count and unit part are written only when some change is set. Otherwise the form is
		// just the three fields.
		if (changeByOther != null || changeByFmtt != null || changeByBL != null) {
			String unit = toUnitString();
			// n counts the separators inside the unit string so the reader can rejoin its pieces.
			// A unit "a\007b" is written as "\0071\007a\007b".
			int n = 0;
			for (int i = 0; i < unit.length(); i++)
				if (unit.charAt(i) == '\007')
					n++;
			sb.append('\007').append(n).append('\007').append(unit);
		}
		return sb.toString();
	}

	public boolean isChangeByOther() {
		return changeByOther != null;
	}

	public boolean isChagneByFmtt() {
		return changeByFmtt != null;
	}

	public boolean isChangeByBL() {
		return changeByBL != null;
	}

	public Object getChangeByObject() {
		return changeByOther;
	}

	public Object getChangeByFmtt() {
		return changeByFmtt;
	}

	public Object getChangeByBL() {
		return changeByBL;
	}

	public String getChangeByFmttName() {
		// changeByFmtt is only ever assigned a String here, in loadFullChangeBy, so the cast
		// holds.
		return (String) changeByFmtt;
	}

	/**
	 * Reads the form JetProperty.saveFullChangeBy writes: other, format, block variable, then the
	 * count of separators in the unit string and the unit string. A single field is the name of
	 * the formula alone.
	 */
	public void loadFullChangeBy(String s) {
		String[] parts = JStringToolKit.splitString(s, '\007');
		// A lone field is the formula name. An empty one leaves every change unset.
		if (parts.length == 1) {
			if (parts[0].length() > 0)
				changeByOther = parts[0];
			return;
		}
		if (parts[0].length() > 0)
			changeByOther = parts[0];
		if (parts.length > 1 && parts[1].length() > 0)
			changeByFmtt = parts[1];
		if (parts.length > 2 && parts[2].length() > 0)
			changeByBL = parts[2];
		if (parts.length > 3) {
			// parts[3] must be a number, and at least count + 1 pieces must follow. Otherwise this
			// throws.
			int count = Integer.parseInt(parts[3]);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < count; i++)
				sb.append(parts[4 + i]).append("\007");
			sb.append(parts[4 + count]);
			unitValue = sb.toString();
		}
	}

	public String toUnitString() {
		// With no unit string loaded, the value's text is used; a null value gives "null".
		return unitValue != null ? unitValue : String.valueOf(value);
	}

	public String toString() {
		Object o = getObject();
		return o == null ? "" : o.toString();
	}
}
