/*
 * Abstract base for range grouping that keeps the interval, its type code, the start line, the
 * grouping-to-others flag and its group name as named property objects on this report object.
 * Numeric values are held as text and parsed on each read according to the stored type code. Both
 * equals overloads funnel into isEquals, which here checks only the range type and which
 * subclasses extend with their own fields.
 */
package jet.report.specialFuncImpl.grpByRange;

import java.math.BigDecimal;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.report.JetRptObject;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFunc.grpByRange.GroupByRange;

public abstract class JetRptGrpByRangeFunc extends JetRptObject implements GroupByRange {

	protected JetString interval;
	protected JetNumber intervalType;
	protected JetString otherGrpName;
	protected JetString grpStart;
	protected JetBoolean isGrpOther;

	/**
	 * Inherited properties are removed before the shared ones are registered; defaults are
	 * interval "0" of type -5, start "0" and group name "Others".
	 */
	JetRptGrpByRangeFunc() {
		removePropertiesAndGroups();
		interval = new JetString(this, "Interval", "0");
		otherGrpName = new JetString(this, "OtherGrpName", "Others");
		grpStart = new JetString(this, "GroupStart", "0");
		isGrpOther = new JetBoolean(this, "IsGroupingOther", false);
		intervalType = new JetNumber(this, "IntervalType", -5);
		interval.setCanChangeByOthers(false);
		otherGrpName.setCanChangeByOthers(false);
		grpStart.setCanChangeByOthers(false);
		isGrpOther.setCanChangeByOthers(false);
	}

	public Number getInterval() {
		return parseInterval(interval.get());
	}

	/**
	 * The start line is read with the interval's type too, so after setInterval with type 8 a
	 * start of "0" reads as Double 0.0; text that does not fit the type throws
	 * NumberFormatException.
	 */
	private Number parseInterval(String value) {
		switch (intervalType.get()) {
		case -6:
			return new Byte(value);
		case -5:
			return new Long(value);
		case 2:
		case 3:
			return new BigDecimal(value);
		case 4:
			return new Integer(value);
		case 5:
			return new Short(value);
		case 6:
		case 7:
			return new Float(value);
		case 8:
			return new Double(value);
		default:
			throw new NumberFormatException(value);
		}

	}

	public String getOthersGroupingName() {
		return otherGrpName.get();
	}

	public Number getStartLine() {
		return parseInterval(grpStart.get());
	}

	public boolean isGroupingToOthers() {
		return isGrpOther.get();
	}

	public int getFunctionType() {
		return 1;
	}

	/**
	 * String.valueOf writes null as "null", which fails when read back.
	 */
	public void setStartLine(Number nStartLine) {
		grpStart.set(String.valueOf(nStartLine));
	}

	/**
	 * Without a type the interval is treated as type -5 and parsed as Long.
	 */
	public void setInterval(java.lang.String charValue) {
		setInterval(charValue, -5);
	}

	public void setInterval(java.lang.String charValue, int type) {
		interval.set(charValue);
		intervalType.set(type);
	}

	public void setOtherGroupName(String charValue) {
		otherGrpName.set(charValue);
	}

	public void setIsGroupingOther(boolean bValue) {
		isGrpOther.set(bValue);
	}

	public boolean canBeBrowse() {
		return false;
	}

	/**
	 * Only function type 1, the value getFunctionType returns here, is compared further.
	 */
	public boolean equals(SpecialFunction instance) {
		if (instance != null && instance.getFunctionType() == 1) {
			return isEquals((GroupByRange) instance);
		}
		return false;
	}

	public boolean equals(Object instance) {
		if (instance != null && (instance instanceof GroupByRange)) {
			return isEquals((GroupByRange) instance);
		}
		return false;
	}

	/**
	 * Subclasses call this first and add their own field checks only when the range types match.
	 */
	protected boolean isEquals(GroupByRange instance) {
		if (instance.getGroupByRangeType() == this.getGroupByRangeType())
			return true;
		return false;
	}
}
