/*
 * String range grouping: adds a start type, an ignore-case flag and a group-name format index to
 * the shared range properties, each locked against change by others. Case sensitivity is stored
 * only as its inverse, with getCaseSensitive and setCaseSensitive flipping it. Equality checks
 * these fields on top of the base type check, choosing how to compare the other-group name from
 * the format index, and the description comes from SumrySpecKeyTool.
 */
package jet.report.specialFuncImpl.grpByRange;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.dataengine.api.SumrySpecKeyTool;
import jet.report.specialFunc.grpByRange.GroupByRange;
import jet.report.specialFunc.grpByRange.StringIntervalGrpBy;

public class JetRptStringInterval extends JetRptGrpByRangeFunc implements StringIntervalGrpBy {

	protected JetNumber startType = new JetNumber(this, "StartType", 1);

	/**
	 * True means comparisons ignore case; the case-sensitive accessors below read and write the
	 * opposite value.
	 */
	protected JetBoolean ingoreCase = new JetBoolean(this, "IngoreCase", false);

	/**
	 * Default 1; in isEquals only format 1 compares the other-group name with case.
	 */
	protected JetNumber grpNameFmtIndex = new JetNumber(this, "GroupNameFormat", 1);

	public JetRptStringInterval() {
		startType.setCanChangeByOthers(false);
		ingoreCase.setCanChangeByOthers(false);
		grpNameFmtIndex.setCanChangeByOthers(false);
	}

	public int getStartLineType() {
		return startType.intValue();
	}

	public boolean isIngoreSubstringCase() {
		return this.ingoreCase.get();
	}

	public boolean getCaseSensitive() {
		return !ingoreCase.get();
	}

	public int getGroupByRangeType() {
		return 1;
	}

	public String getInstancePrefix() {
		return "StringIntervalGBR";
	}

	public void setStartType(int nValue) {
		startType.set(nValue);
	}

	public void setIsCompareIngoreCase(boolean bCompareIngoreCase) {
		ingoreCase.set(bCompareIngoreCase);
	}

	public void setCaseSensitive(boolean bCaseSensitivie) {
		ingoreCase.set(!bCaseSensitivie);
	}

	public int getFormatOfGrpName() {
		return grpNameFmtIndex.intValue();
	}

	public void setFormatOfGrpName(int nIndex) {
		grpNameFmtIndex.set(nIndex);
	}

	/**
	 * The start line is not compared here, unlike the numeric range, so ranges differing only in
	 * start line are equal.
	 */
	protected boolean isEquals(GroupByRange instance) {
		boolean b = super.isEquals(instance);
		if (b) {
			StringIntervalGrpBy bgp = (StringIntervalGrpBy) instance;
			b = b && bgp.getStartLineType() == this.getStartLineType();
			b = b && bgp.getInterval().equals(this.getInterval());
			b = b && bgp.isIngoreSubstringCase() == this.isIngoreSubstringCase();
			b = b && bgp.getFormatOfGrpName() == this.getFormatOfGrpName();
			b = b && bgp.isGroupingToOthers() == this.isGroupingToOthers();
			if (b && bgp.isGroupingToOthers()) {
				// The formats already matched above; under format 1 "Others" and "OTHERS" differ,
				// under any other format they are equal.
				if (grpNameFmtIndex.intValue() == 1) {
					b = bgp.getOthersGroupingName().equals(this.getOthersGroupingName());
				} else {
					b = bgp.getOthersGroupingName().equalsIgnoreCase(
							this.getOthersGroupingName());
				}
			}
		}
		return b;
	}

	public String toString() {
		return getSimpleDescription();
	}

	/**
	 * Built from the start type and the raw interval text only.
	 */
	public String getSimpleDescription() {
		return SumrySpecKeyTool.getStringDesc(startType.intValue(), interval.get());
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
		propertyIndex.put("IngoreCase", new Integer(index++));
		propertyIndex.put("IsGroupingOther", new Integer(index++));
		propertyIndex.put("Interval", new Integer(index++));
		propertyIndex.put("GroupNameFormat", new Integer(index++));
		propertyIndex.put("IntervalType", new Integer(index++));
		propertyIndex.put("OtherGrpName", new Integer(index++));
	}

	public HashMap getIndecialMap() {
		return propertyIndex;
	}
}
