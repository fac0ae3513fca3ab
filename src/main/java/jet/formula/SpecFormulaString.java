/*
 * Holds string grouping settings: how group names are case-converted, an interval type, a length
 * and a pad character that defaults to a space, reported under type code 1.
 */
package jet.formula;

public class SpecFormulaString extends SpecFormulaInterval {
	public static final int GROUPNAME_DEFAULT = 1;
	public static final int GROUPNAME_TOUPPERCASE = 2;
	public static final int GROUPNAME_TOLOWERCASE = 3;
	public static final int FIRST = 1;
	public static final int LAST = 2;

	public int getType() {
		return 1;
	}

	private int convertGroupName;

	public int getConvertGroupName() {
		return convertGroupName;
	}

	public void setConvertGroupName(int convert) {
		convertGroupName = convert;
	}

	private int intervalType;

	private int length;

	private char stuff = ' ';

	/**
	 * The ignore-case pair and the case-sensitive pair read and write one field, as inverses of
	 * each other.
	 */
	public boolean isIgnorCase() {
		return !caseSensitive;
	}

	public void setIgnorCase(boolean ignore) {
		caseSensitive = !ignore;
	}

	/**
	 * Defaults to false, so isIgnorCase starts as true.
	 */
	private boolean caseSensitive;

	public boolean getCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive1) {
		caseSensitive = caseSensitive1;
	}

	public char getStuff() {
		return stuff;
	}

	public void setStuff(char stuff) {
		this.stuff = stuff;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getIntervalType() {
		return intervalType;
	}

	public void setIntervalType(int intervalType) {
		this.intervalType = intervalType;
	}
}
