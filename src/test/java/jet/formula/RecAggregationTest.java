package jet.formula;

import static org.junit.Assert.assertEquals;

import java.sql.Types;

import jet.connect.DbBit;
import jet.connect.DbColDesc;
import jet.connect.DbDouble;
import jet.connect.DbRecord;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.util.DbValueComparer;

import org.junit.Test;

/**
 * The group filters on the records of the minimum or maximum of a column, as JGroupInitializer
 * makes them.
 */
public class RecAggregationTest {

    /**
     * a filter (AMOUNT > 100 on the records of the minimum, of the maximum; no record passes it)
     * reset after a group that meets it answers from the next group's records alone, and gives
     * the same answer when read twice, as a field evaluated more than once reads it
     */
    @Test
    public void resetStartsTheNextGroupAfresh() {
        DbColDesc amount = new DbColDesc("AMOUNT", Types.DOUBLE, 15, 2, 1, false);
        DbRecord rec = new DbRecordModel(new DbColDesc[] { amount }, null).currentRecord;
        DbValueComparer c = new DbValueComparer();
        c.columnName = "AMOUNT";
        c.operator = DbValueComparer.GREAT;
        c.value = DbValue.makeDbValue(amount);
        c.value.setValue("100");
        String[] symbols = { "RECMIN", "RECMAX", "RECNOTSATISFY" };
        for (int s = 0; s < symbols.length; s++) {
            Aggregation a = RecAggregation.mapCode(symbols[s], "AMOUNT", "G", false, c, true, false)[0];
            double[][] groups = { { 150, 300 }, { 50, 80 } };
            for (int g = 0; g < groups.length; g++) {
                for (int i = 0; i < groups[g].length; i++) {
                    rec.setRecordIndex(i);
                    ((DbDouble) rec.getCell(0)).set(groups[g][i]);
                    rec.getCell(0).bNull = false;
                    a.exec(rec);
                }
                boolean met = (g == 0) != (s == 2);
                assertEquals(symbols[s], met, ((DbBit) a.getValue()).get());
                assertEquals(symbols[s], met, ((DbBit) a.getValue()).get());
                a.reset();
            }
        }
    }
}
