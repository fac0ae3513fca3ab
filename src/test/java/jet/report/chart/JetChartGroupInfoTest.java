/*
 * Builds a specified-order GroupInfo from rows of name, operator and operands, sets it as a
 * chart's category group, and reads the ranges back as one string. The cases check that each range
 * keeps its own operands, including a first range that has none.
 */
package jet.report.chart;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import jet.dataengine.groupengine.RangGroupBreaker;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;

import org.junit.Test;

/**
 * A chart's category group set from a group info and read back.
 */
public class JetChartGroupInfoTest {

	/** the specified group info (sort type -1) of the ranges given, each a name, operator and operands */
	private static GroupInfo specified(Object[][] ranges) {
		Vector specs = new Vector();
		for (int i = 0; i < ranges.length; i++) {
			Vector operands = new Vector();
			// Operands start at index 2 of each row, e.g. {"Low", BETWEEN, "0", "10"} gives the
			// operands [0, 10].
			for (int j = 2; j < ranges[i].length; j++)
				operands.add(ranges[i][j]);
			specs.add(new SpecifieldDesc((String) ranges[i][0], ((Integer) ranges[i][1]).intValue(), operands));
		}
		// Others names the option that holds the ranges; the ranges are attached to it on the next
		// line.
		SpecifieldOption option = new SpecifieldOption("Others");
		option.setSpecifieldDescs(specs);
		GroupInfo info = new GroupInfo(null, "REGION", -1);
		info.setSpecOption(option);
		return info;
	}

	/** name:operands of each range of the chart's category group */
	private static String ranges(GroupInfo info) {
		JetRptChartPlatform chart = new JetRptChartPlatform();
		chart.setEditable();
		// The group info goes through the chart's category group and is read back from there, so
		// the string reflects what the chart holds.
		chart.categoryGroupInfo.setGroupInfo(info);
		Vector specs = chart.categoryGroupInfo.getGroupInfo().getSpecOption().getSpecifieldDescs();
		String s = "";
		for (int i = 0; i < specs.size(); i++) {
			SpecifieldDesc desc = (SpecifieldDesc) specs.get(i);
			// Each range is written as name, a colon, the Vector's printed form and a space, e.g.
			// "Low:[0, 10] ".
			s += desc.getGroupName() + ":" + desc.getOperands() + " ";
		}
		return s;
	}

	@Test
	public void specifiedGroupKeepsItsRanges() {
		assertEquals("East:[East] Low:[0, 10] ", ranges(specified(new Object[][] {
				{ "East", new Integer(RangGroupBreaker.EQUAL), "East" },
				{ "Low", new Integer(RangGroupBreaker.BETWEEN), "0", "10" } })));
	}

	@Test
	public void rangeWithNoOperandsKeepsTheOthersOperands() {
		// The empty range must print as None:[] and must not show the operands of the range after
		// it.
		assertEquals("None:[] East:[East] ", ranges(specified(new Object[][] {
				{ "None", new Integer(RangGroupBreaker.IN) },
				{ "East", new Integer(RangGroupBreaker.EQUAL), "East" } })));
	}
}
