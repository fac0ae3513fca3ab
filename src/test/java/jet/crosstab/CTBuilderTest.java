package jet.crosstab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Types;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDouble;
import jet.connect.DbRecord;
import jet.connect.DbRecordModel;
import jet.util.DbRecordable;

import org.junit.Test;

/**
 * A crosstab built from records: the column and row header trees hold each value once, in
 * order, and the cell groups hold the sums of the records where a column and a row meet, the
 * roots giving the totals.
 */
public class CTBuilderTest {

	private static CTHdrDef hdr(final String field) {
		return new CTHdrDef() {
			public String getFldName() {
				return field;
			}

			public String getSortFldName() {
				return field;
			}

			public Object getTotalDesc() {
				return "Total";
			}

			public int getOrder() {
				return 0;
			}
		};
	}

	/** Sums the AMOUNT column (index 2) into value 0 of each group. */
	private static class SumAggregater implements CTAggregater {
		public void aggregate(CTGroup group, DbRecordable record) {
			double add = ((DbDouble) record.getValue(2)).doubleValue();
			Object v = group.valAt(0);
			group.setValAt(0, new Double((v == null ? 0 : ((Double) v).doubleValue()) + add));
		}

		public void finish(CTGroup group) {
		}
	}

	private static class Def implements CTCrossTabDef {
		CTHdrDef[] cols = { hdr("REGION") }, rows = { hdr("YEAR") };

		public CTHdrDef[] getColDefs() {
			return cols;
		}

		public CTHdrDef[] getRowDefs() {
			return rows;
		}

		public CTAggDef[] getAggDefs() {
			return new CTAggDef[1];
		}

		public CTAggregater getAggregater() {
			return new SumAggregater();
		}

		public int whenAggregate() {
			return 0;
		}

		public Object getXTotalDesc() {
			return "Total";
		}

		public Object getYTotalDesc() {
			return "Total";
		}
	}

	@Test
	public void recordsMakeHeadersAndTotals() {
		CTCrossTab ct = new CTCrossTab(new Def());
		CTBuilder b = ct.getBuilder();
		b.setMeasureNum(1);
		b.init();
		b.setAggNum(1);
		b.getXRoot().setHdrRMIndex(new int[] { 0 });
		b.getXRoot().setHdrSortRMIndex(new int[] { -1 });
		b.getXRoot().setColBindValueRMIndex(new int[][][] { { { -1 } }, { { -1 } } });
		b.getXRoot().setColDefaultValues(new Object[][][] { { { new Integer(0) } }, { { new Integer(0) } } });
		b.getYRoot().setHdrRMIndex(new int[] { 1 });
		b.getYRoot().setHdrSortRMIndex(new int[] { -1 });
		b.getYRoot().setRowBindValueRMIndex(new int[2][1][0]);
		b.getYRoot().setRowDefaultValues(new Object[2][1][0]);

		DbColDesc region = new DbColDesc("REGION", Types.VARCHAR, 10, 0, 1, false);
		DbColDesc year = new DbColDesc("YEAR", Types.VARCHAR, 4, 0, 1, false);
		DbColDesc amount = new DbColDesc("AMOUNT", Types.DOUBLE, 15, 2, 1, false);
		DbRecord rec = new DbRecordModel(new DbColDesc[] { region, year, amount }, null).currentRecord;
		String[][] data = { { "West", "2020", "10" }, { "East", "2020", "5" }, { "West", "2021", "7" },
				{ "West", "2020", "1" } };
		for (int i = 0; i < data.length; i++) {
			((DbChar) rec.getCell(0)).set(data[i][0]);
			((DbChar) rec.getCell(1)).set(data[i][1]);
			((DbDouble) rec.getCell(2)).set(Double.parseDouble(data[i][2]));
			for (int c = 0; c < 3; c++)
				rec.getCell(c).bNull = false;
			b.addRecord(rec);
		}
		b.finish();

		CTRoot x = ct.getXRoot(), y = ct.getYRoot();
		assertEquals(2, x.getChildrenSize());
		assertEquals("East", x.childAt(0).getKeys()[0].toString());
		assertEquals("West", x.childAt(1).getKeys()[0].toString());
		assertEquals(2, y.getChildrenSize());

		CTNode west = x.childAt(1), y2020 = y.childAt(0), y2021 = y.childAt(1);
		assertEquals(11.0, ((Double) ct.getValue(west, y2020, 0)).doubleValue(), 0.0);
		assertEquals(7.0, ((Double) ct.getValue(west, y2021, 0)).doubleValue(), 0.0);
		assertEquals(18.0, ((Double) ct.getValue(west, y, 0)).doubleValue(), 0.0);
		assertEquals(16.0, ((Double) ct.getValue(x, y2020, 0)).doubleValue(), 0.0);
		assertEquals(23.0, ((Double) ct.getValue(x, y, 0)).doubleValue(), 0.0);
		assertNull(ct.getGroup(x.childAt(0), y2021));
	}
}
