/*
 * Computes range-group keys and names on one record. SpecFormula reads a target column and writes
 * the group key into its own column; SpecFormulaGroupName then reads that key column and writes a
 * name. The key must run before the name, since the name is derived from the key cell. A single
 * record model holds all seven columns. An environment formula is bound to that record so exec can
 * read and write its cells.
 */
package jet.formula;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.sql.Types;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbRecord;
import jet.connect.DbRecordModel;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;

import org.junit.Before;
import org.junit.Test;

/**
 * R12: group by range, as the engine computes it: SpecFormula writes the group key of each
 * record (number, string and date intervals) and SpecFormulaGroupName its name from the key (the
 * engine run of a grouped report is GroupByRangeEngineTest).
 */
public class SpecFormulaTest {

    private DbColDesc amount, numKey, name, strKey, grpName, when, dateKey;
    private DbRecord rec;
    /**
     * An anonymous JavaFormula serving only as the record environment; no formula is scheduled
     * through it, so schedule returns null.
     */
    private JavaFormula env;

    @Before
    public void setUp() {
        amount = new DbColDesc("AMOUNT", Types.DOUBLE, 15, 2, 1, false);
        numKey = new DbColDesc("NUMKEY", Types.DECIMAL, 15, 2, 1, false);
        name = new DbColDesc("NAME", Types.VARCHAR, 20, 0, 1, false);
        strKey = new DbColDesc("STRKEY", Types.VARCHAR, 20, 0, 1, false);
        grpName = new DbColDesc("GRPNAME", Types.VARCHAR, 40, 0, 1, false);
        when = new DbColDesc("WHEN", Types.TIMESTAMP, 20, 0, 1, false);
        dateKey = new DbColDesc("DATEKEY", Types.TIMESTAMP, 20, 0, 1, false);
        DbRecordModel model = new DbRecordModel(
                new DbColDesc[] { amount, numKey, name, strKey, grpName, when, dateKey }, null);
        rec = model.currentRecord;
        env = new JavaFormula() {
            public DbValue schedule(int a) {
                return null;
            }
        };
        env.setEnvironment(rec);
    }

    /**
     * Fills AMOUNT and NAME and clears their null flags, so the key formulas see real values.
     */
    private void set(double amt, String nm) {
        ((DbDouble) rec.getCell(amount)).set(amt);
        rec.getCell(amount).bNull = false;
        ((DbChar) rec.getCell(name)).set(nm);
        rec.getCell(name).bNull = false;
    }

    @Test
    public void numberIntervalsAndTheirNames() {
        SpecFormulaNum info = new SpecFormulaNum();
        info.setStartPoint(new BigDecimal("5"));
        info.setInterval(new BigDecimal("10"));
        // The same info object configures both the key and the name formula, so both agree on the
        // start and the interval.
        SpecFormula key = new SpecFormula(info);
        key.setColDesc(numKey);
        key.setTarget(amount);
        SpecFormulaGroupName gname = new SpecFormulaGroupName(info);
        gname.setColDesc(grpName);
        gname.setTarget(numKey);

        set(27, "x");
        key.exec(env);
        gname.exec(env);
        // Worked: with start 5 and interval 10, 27 falls in 25 to 35 (5 + 2 * 10), giving key 25
        // and name "25 - 35". compareTo is used because BigDecimal equals also compares scale.
        assertEquals(0, new BigDecimal("25").compareTo(((DbDecimal) rec.getCell(numKey)).get()));
        assertEquals("25 - 35", rec.getCell(grpName).toString());
        set(-3, "x");
        key.exec(env);
        // -3 lies in -5 to 5, so the key goes below zero to -5.
        assertEquals(0, new BigDecimal("-5").compareTo(((DbDecimal) rec.getCell(numKey)).get()));
    }

    @Test
    public void stringIntervalsTakeFirstOrLastCharactersAndFill() {
        SpecFormulaString info = new SpecFormulaString();
        info.setLength(3);
        info.setIntervalType(SpecFormulaString.FIRST);
        info.setStuff('_');
        info.setCaseSensitive(true);
        info.setConvertGroupName(SpecFormulaString.GROUPNAME_TOUPPERCASE);
        // The key is the first three characters, padded with _, and the name is upper-cased, so
        // hello gives key hel and name HEL.
        SpecFormula key = new SpecFormula(info);
        key.setColDesc(strKey);
        key.setTarget(name);
        SpecFormulaGroupName gname = new SpecFormulaGroupName(info);
        gname.setColDesc(grpName);
        gname.setTarget(strKey);

        set(0, "hello");
        key.exec(env);
        gname.exec(env);
        assertEquals("hel", rec.getCell(strKey).toString());
        assertEquals("HEL", rec.getCell(grpName).toString());
        set(0, "a");
        key.exec(env);
        // a is shorter than three characters, so it is filled at the end to a__.
        assertEquals("a__", rec.getCell(strKey).toString());
        info.setIntervalType(SpecFormulaString.LAST);
        key.exec(env);
        // Changing the interval type to LAST reaches the key already built, and the fill moves to
        // the front, giving __a.
        assertEquals("__a", rec.getCell(strKey).toString());
    }

    /**
     * Sets WHEN from a timestamp string, runs the key and then the name on it, and returns the
     * name cell's text.
     */
    private String dateGroup(SpecFormulaDateTime info, String timestamp) {
        ((DbTimestamp) rec.getCell(when)).set(java.sql.Timestamp.valueOf(timestamp));
        rec.getCell(when).bNull = false;
        SpecFormula key = new SpecFormula(info);
        key.setColDesc(dateKey);
        key.setTarget(when);
        key.exec(env);
        SpecFormulaGroupName gname = new SpecFormulaGroupName(info);
        gname.setColDesc(grpName);
        gname.setTarget(dateKey);
        gname.exec(env);
        return rec.getCell(grpName).toString();
    }

    @Test
    public void dateIntervalsStartAtTheirQuarterOrWeek() {
        SpecFormulaDateTime quarter = new SpecFormulaDateTime();
        quarter.setUnit(SpecFormulaDateTime.QUATER);
        quarter.setInterval(1);
        // A mid-May value falls in the quarter starting in April; the last day of March still
        // belongs to the quarter starting in January.
        assertEquals("2021-04", dateGroup(quarter, "2021-05-17 12:00:00"));
        assertEquals("2021-01", dateGroup(quarter, "2021-03-31 12:00:00"));

        SpecFormulaDateTime week = new SpecFormulaDateTime();
        week.setUnit(SpecFormulaDateTime.WEEK);
        week.setInterval(1);
        week.setFirstDayOfWeek(SpecFormulaDateTime.MONDAY);
        // With weeks starting on Monday, a Wednesday belongs to the week of the Monday two days
        // earlier, while a Monday just after midnight starts its own week.
        assertEquals("2021-05-17", dateGroup(week, "2021-05-19 08:00:00"));
        assertEquals("2021-05-24", dateGroup(week, "2021-05-24 00:30:00"));
    }
}
