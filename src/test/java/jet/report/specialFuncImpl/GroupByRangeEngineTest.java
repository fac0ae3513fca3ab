package jet.report.specialFuncImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;

import jet.bean.JREngine;
import jet.bean.JREngineRunReportTest;
import jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy;
import jet.report.specialFunc.grpByRange.GroupByRange;
import jet.report.specialFunc.grpByRange.NumbericIntervalGrpBy;
import jet.report.specialFunc.grpByRange.StringIntervalGrpBy;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.universe.JetUUniverse;

import org.junit.Test;

/**
 * R12: a group by range made by SpecialFunctionFactory, as the engine groups with it: the range
 * becomes the setting of a special column, whose formula gives each record its group key; a
 * report grouped by a range run through JREngine.
 */
public class GroupByRangeEngineTest {

	/** the texts of the pages of the sales report grouped by the range on the column */
	private static String run(String column, GroupByRange range) throws Exception {
		Connection conn = JREngineRunReportTest.salesDb();
		File dir = JREngineRunReportTest.tempDir("grprange");
		try {
			JetUUniverse u = JREngineRunReportTest.catalog(dir);
			JREngine engine = JREngineRunReportTest.engine(u, dir, "r.cls",
					JREngineRunReportTest.report(u, 1440, new GroupInfo(null, column, 0, range), "RegionTotal"));
			engine.runReport();
			assertEquals(JREngineRunReportTest.trace(engine.getThreadError()), null, engine.getThreadError());
			return JREngineRunReportTest.texts(engine.getCommunicator());
		} finally {
			JREngineRunReportTest.close(conn, dir);
		}
	}

	/**
	 * The sales (Apples 10, Pears 20, Plums 5, in this order) grouped by ranges: where the values
	 * stop increasing, by the first letter of the product, by intervals of 100.
	 */
	@Test(timeout = 120000)
	public void reportsGroupByRanges() throws Exception {
		// each group: its first REGION, the detail rows (PRODUCT, AMOUNT, Doubled), its sum
		assertEquals("Sales|East|Apples|10|20|Pears|20|40|30|West|Plums|5|10|5|35|",
				run("AMOUNT", SpecialFunctionFactory.createNumbericIntervalGrpBy(true, true, 0L, false, "Others")));
		assertEquals("Sales|East|Apples|10|20|10|East|Pears|20|40|Plums|5|10|25|35|",
				run("PRODUCT", SpecialFunctionFactory.createStringIntervalGrpBy(1L, false, "Others",
						StringIntervalGrpBy.STARTAT_FIRST, true, StringIntervalGrpBy.GROUPNAME_DEFAULT)));
		assertEquals("Sales|East|Apples|10|20|Pears|20|40|Plums|5|10|35|35|",
				run("AMOUNT", SpecialFunctionFactory.createNumbericIntervalGrpBy(false, false, 100L, false, "Others")));
	}

	@Test
	public void rangesOfTheSameSettingsAreEqual() {
		GroupByRange a = SpecialFunctionFactory.createNumbericIntervalGrpBy(false, false, 10L, true, "Others");
		GroupByRange b = SpecialFunctionFactory.createNumbericIntervalGrpBy(false, false, 10L, true, "Others");
		GroupByRange c = SpecialFunctionFactory.createNumbericIntervalGrpBy(false, false, 20L, true, "Others");
		assertTrue(a.equals(b));
		assertFalse(a.equals(c));
		assertEquals(10, a.getInterval().intValue());
		assertTrue(a.isGroupingToOthers());
	}

	/** number ranges of the same interval that start at another line, or from another kind of start, differ */
	@Test
	public void numberRangesStartingElsewhereDiffer() {
		GroupByRange a = SpecialFunctionFactory.createNumbericIntervalGrpBy(false, false, 10L, false, "Others");
		NumbericIntervalGrpBy b = (NumbericIntervalGrpBy) SpecialFunctionFactory.createNumbericIntervalGrpBy(false, false, 10L, false, "Others");
		b.setStartLine(new Long(5));
		assertFalse(a.equals(b));
		b.setStartLine(new Long(0));
		b.setStartType(NumbericIntervalGrpBy.STARTAT_DATAMIN);
		assertFalse(a.equals(b));
	}

	@Test
	public void dateRangeKeepsTheTimeZoneOffsetGiven() {
		DateTimeIntervalGrpBy d = (DateTimeIntervalGrpBy) SpecialFunctionFactory.createDateIntervalGrpBy(0L, 1L,
				DateTimeIntervalGrpBy.DATEUNIT_DAY, false, "Others", DateTimeIntervalGrpBy.DAYOFWEEK_SUNDAY, 480);
		assertFalse(d.isRuntimeTimezoneUsed());
		assertEquals(480, d.getTimeZoneOffset());
	}
}
