package jet.report.specialFuncImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Types;

import jet.connect.DbColDesc;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbRecord;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.formula.JavaFormula;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaInfo;
import jet.report.specialFunc.grpByRange.GroupByRange;
import jet.report.specialFunc.grpByRange.NumbericIntervalGrpBy;
import jet.rptengine.JGroupInitializer;

import org.junit.Test;

/**
 * R12: a group by range made by SpecialFunctionFactory, as the engine groups with it: the range
 * becomes the setting of a special column, whose formula gives each record its group key.
 */
public class GroupByRangeEngineTest {

	@Test
	public void valueChangeRangeGroupsRecordsWhereTheTrendBreaks() {
		GroupByRange range = SpecialFunctionFactory.createNumbericIntervalGrpBy(true, true, 0L, false, "Others");
		assertEquals(GroupByRange.GRPBY_NUMBERINTERVAL, range.getGroupByRangeType());
		assertTrue(((NumbericIntervalGrpBy) range).isValueChangedInterval());

		SpecFormulaInfo info = JGroupInitializer.buildSpecFormulaInfo(range);
		DbColDesc amount = new DbColDesc("AMOUNT", Types.DOUBLE, 15, 2, 1, false);
		DbColDesc key = new DbColDesc("GRPKEY", Types.DECIMAL, 15, 0, 1, false);
		DbRecord rec = new DbRecordModel(new DbColDesc[] { amount, key }, null).currentRecord;
		JavaFormula env = new JavaFormula() {
			public DbValue schedule(int a) {
				return null;
			}
		};
		env.setEnvironment(rec);
		SpecFormula keyFormula = new SpecFormula(info);
		keyFormula.setColDesc(key);
		keyFormula.setTarget(amount);

		double[] values = { 5, 7, 9, 2, 4, 1 };
		long[] keys = { 0, 0, 0, 1, 1, 2 };
		for (int i = 0; i < values.length; i++) {
			((DbDouble) rec.getCell(amount)).set(values[i]);
			rec.getCell(amount).bNull = false;
			keyFormula.exec(env);
			assertEquals("record " + i, keys[i], ((DbNumber) rec.getCell(key)).longValue());
		}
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
}
