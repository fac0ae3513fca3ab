/*
 * Date and time range grouping: on top of the shared range properties it keeps a date unit, first
 * day of week, a fixed offset and a flag to use the JVM's zone instead. Each is a named property
 * object locked against change by others. Equality adds these fields to the base type check, and
 * the description is built by SumrySpecKeyTool from the unit and the raw interval text.
 */
package jet.report.specialFuncImpl.grpByRange;

import java.util.HashMap;
import java.util.TimeZone;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.dataengine.api.DSException;
import jet.dataengine.api.SumrySpecKeyTool;
import jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy;
import jet.report.specialFunc.grpByRange.GroupByRange;

public class JetRptDateInterval extends JetRptGrpByRangeFunc implements DateTimeIntervalGrpBy {

	/**
	 * The default unit 13 is the one stringOfDateUnit labels "second(s)".
	 */
	private JetNumber dateUnit = new JetNumber(this, "DateUnit", 13);

	private JetNumber firstDayOfWeek = new JetNumber(this, "FirstDayOfWeek", 1);

	private JetNumber timeZoneOffset = new JetNumber(this, "TimeZoneOffset", 0);

	private JetBoolean useRuntimeTimeZone = new JetBoolean(this, "UseRuntimeTimeZone", false);

	public JetRptDateInterval() {
		super();
		dateUnit.setCanChangeByOthers(false);
		firstDayOfWeek.setCanChangeByOthers(false);
		timeZoneOffset.setCanChangeByOthers(false);
		useRuntimeTimeZone.setCanChangeByOthers(false);
		grpStart.set("0");
	}


	public int getIntervalUnit() {
		return dateUnit.intValue();
	}

	public int getGroupByRangeType() {
		return 3;
	}

	public String getInstancePrefix() {
		return "DateTimeIntervalGBR";
	}

	public void setDateUnit(int nValue) {
		dateUnit.set(nValue);
	}

	public int getFirstDayOfWeek() {
		return firstDayOfWeek.intValue();
	}

	/**
	 * With the runtime flag set the result is the default zone's raw offset in minutes, e.g.
	 * 19800000 ms / 60000 gives 330; raw offset does not include daylight saving.
	 */
	public int getTimeZoneOffset() {
		if (useRuntimeTimeZone.get()) {
			TimeZone tz = TimeZone.getDefault();
			return (tz.getRawOffset()) / (60 * 1000);
		} else {
			return timeZoneOffset.intValue();
		}
	}

	public boolean isRuntimeTimezoneUsed() {
		return useRuntimeTimeZone.get();
	}

	public void setFirstDayOfWeek(int nFirstDayOfWeek) {
		firstDayOfWeek.set(nFirstDayOfWeek);
	}

	public void setTimeZone(int nOffset) {
		timeZoneOffset.set(nOffset);
	}

	public void setRuntimeTimezoneUsed(boolean value) {
		useRuntimeTimeZone.set(value);
	}

	/**
	 * The offset is compared through getTimeZoneOffset, so the runtime flag itself is not
	 * compared: a runtime-zone range equals a fixed one whose offset matches the current JVM zone.
	 * The cast relies on a matching range type meaning a date range. The other-group name counts
	 * only when grouping to others.
	 */
	protected boolean isEquals(GroupByRange instance) {
		boolean b = super.isEquals(instance);
		if (b) {
			DateTimeIntervalGrpBy dgp = (DateTimeIntervalGrpBy) instance;
			b = b && dgp.getStartLine().equals(this.getStartLine());
			b = b && dgp.getInterval().equals(this.getInterval());
			b = b && dgp.getIntervalUnit() == this.getIntervalUnit();
			b = b && dgp.getFirstDayOfWeek() == this.getFirstDayOfWeek();
			b = b && dgp.getTimeZoneOffset() == this.getTimeZoneOffset();
			b = b && dgp.isGroupingToOthers() == this.isGroupingToOthers();
			if (b && dgp.isGroupingToOthers()) {
				b = dgp.getOthersGroupingName().equals(this.getOthersGroupingName());
			}
		}

		return b;
	}

	public String toString() {
		return getSimpleDescription();
	}

	/**
	 * The parameter shadows the field, so this labels any code passed in; unknown codes get a
	 * placeholder label.
	 */
	public String stringOfDateUnit(int dateUnit) {
		switch (dateUnit) {
		case 10:
			return "hour(s)".intern();
		case 12:
			return "minute(s)".intern();
		case 13:
			return "second(s)".intern();
		case 1:
			return "year(s)".intern();
		case 20:
			return "half-year(s)".intern();
		case 21:
			return "half-month(s)".intern();
		case 2:
			return "month(s)".intern();
		case 22:
			return "quarter(s)".intern();
		case 23:
			return ("bi-week(s)").intern();
		case 24:
			return ("week(s)").intern();
		case 5:
			return ("day(s)").intern();
		default:
			return ("<UNKOWN UNIT>").intern();
		}
	}

	/**
	 * A DSException from the description builder is rethrown unchecked, so toString can throw.
	 */
	public String getSimpleDescription() {
		try {
			return SumrySpecKeyTool.getDateDesc(dateUnit.intValue(), interval.get());
		} catch (DSException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Static and shared by every instance; the nine names get positions 0 to 8 in insertion order,
	 * TimeZoneOffset 0 through OtherGrpName 8, and getIndecialMap hands out this same map.
	 */
	private static final HashMap propertyIndex = new HashMap(9);
	static {
		int index = 0;
		propertyIndex.put("TimeZoneOffset", new Integer(index++));
		propertyIndex.put("GroupStart", new Integer(index++));
		propertyIndex.put("FirstDayOfWeek", new Integer(index++));
		propertyIndex.put("IsGroupingOther", new Integer(index++));
		propertyIndex.put("Interval", new Integer(index++));
		propertyIndex.put("UseRuntimeTimeZone", new Integer(index++));
		propertyIndex.put("DateUnit", new Integer(index++));
		propertyIndex.put("IntervalType", new Integer(index++));
		propertyIndex.put("OtherGrpName", new Integer(index++));
	}

	public HashMap getIndecialMap() {
		return propertyIndex;
	}
}
