/*
 * Numeric range grouping: adds a start type plus value-changed and increased flags to the shared
 * range properties, each locked against change by others. The factory fills these in after the
 * shared settings. Equality compares interval, start and flags on top of the base type check, and
 * the description is built by SumrySpecKeyTool from the flags and the raw interval text.
 */
package jet.report.specialFuncImpl.grpByRange;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.dataengine.api.SumrySpecKeyTool;
import jet.report.specialFunc.grpByRange.GroupByRange;
import jet.report.specialFunc.grpByRange.NumbericIntervalGrpBy;

public class JetRptNumberInterval extends JetRptGrpByRangeFunc implements NumbericIntervalGrpBy {

	/**
	 * Default 0, the same start type the factory always passes for numeric ranges.
	 */
	protected JetNumber startType = new JetNumber(this, "StartType", 0);

	protected JetBoolean isValueChanged = new JetBoolean(this, "ValueChanged", false);

	protected JetBoolean isIncreased = new JetBoolean(this, "Increased", false);

	public JetRptNumberInterval() {
		startType.setCanChangeByOthers(false);
		isValueChanged.setCanChangeByOthers(false);
		isIncreased.setCanChangeByOthers(false);
	}

	public int getStartLineType() {
		return startType.intValue();
	}

	public int getGroupByRangeType() {
		return 2;
	}
	

	public String getInstancePrefix() {
		return "NumberIntervalGBR";
	}

	public void setStartType(int nValue) {
		startType.set(nValue);
	}

	public boolean isIncreasedInterval() {
		return isIncreased.booleanValue();
	}

	public boolean isValueChangedInterval() {
		return isValueChanged.booleanValue();
	}

	public void setIsIncreasedInterval(boolean bValue) {
		isIncreased.set(bValue);
	}

	public void setIsValueChangedInterval(boolean bValue) {
		isValueChanged.set(bValue);
	}

	/**
	 * The start line and startType are compared too, so ranges that differ only in where they
	 * start are not equal.
	 */
	protected boolean isEquals(GroupByRange instance) {
		boolean b = super.isEquals(instance);
		if (b) {
			NumbericIntervalGrpBy bgp = (NumbericIntervalGrpBy) instance;
			// Intervals are compared as parsed objects, so Long 5 and Double 5.0 differ even
			// though the values match.
			b = b && bgp.getInterval().equals(this.getInterval());
			b = b && bgp.getStartLine().equals(this.getStartLine());
			b = b && bgp.getStartLineType() == this.getStartLineType();
			b = b && bgp.isValueChangedInterval() == this.isValueChangedInterval();
			// The increase direction is compared only when both are in value-changed mode;
			// otherwise it is ignored.
			if (b && bgp.isValueChangedInterval()) {
				b = bgp.isIncreasedInterval() == this.isIncreasedInterval();
			}
			b = b && bgp.isGroupingToOthers() == this.isGroupingToOthers();
			if (b && bgp.isGroupingToOthers()) {
				b = bgp.getOthersGroupingName().equals(this.getOthersGroupingName());
			}
		}
		return b;
	}

	public String toString() {
		return getSimpleDescription();
	}

	/**
	 * The raw interval text is passed, not the parsed number, so "5" and "05" can describe
	 * differently.
	 */
	public String getSimpleDescription() {
		return SumrySpecKeyTool.getNumberDesc(isValueChanged.get(), isIncreased.get(), interval.get());
	}

	/**
	 * Static and shared by every instance; the eight names get positions 0 to 7 in insertion
	 * order, StartType 0 through OtherGrpName 7.
	 */
	private static final HashMap propertyIndex = new HashMap(8);
	static {
		int index = 0;
		propertyIndex.put("StartType", new Integer(index++));
		propertyIndex.put("GroupStart", new Integer(index++));
		propertyIndex.put("IsGroupingOther", new Integer(index++));
		propertyIndex.put("Interval", new Integer(index++));
		propertyIndex.put("ValueChanged", new Integer(index++));
		propertyIndex.put("Increased", new Integer(index++));
		propertyIndex.put("IntervalType", new Integer(index++));
		propertyIndex.put("OtherGrpName", new Integer(index++));
	}

	public HashMap getIndecialMap() {
		return propertyIndex;
	}
}
