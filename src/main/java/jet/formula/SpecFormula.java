/*
 * Computes the grouping key of a report record. It reads the target column's cell and writes a key
 * into this formula's own column. The key comes from the helper in formulafunctions and depends on
 * the grouping kind: string intervals, date-time intervals, numeric intervals or value change. A
 * null target makes the key null. For value-change grouping, a unit value of one in the target's
 * numeric type and a clone of the target cell are created on first use and kept across records, so
 * info and target must be set before exec runs.
 */
package jet.formula;

import java.math.BigDecimal;
import java.sql.Types;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

/**
 * This class is used to calculate the specific group key of a report record
 *
 */

public class SpecFormula extends JetRptFormula {

    SpecFormulaInfo info;  //info is used to describe the specific grouping

    DbColDesc target;    //target is used to point out which column is the specific group column

    /**
     * One, in the target's numeric type. It is built lazily by initCloneOne.
     */
    DbNumber unitValue;
    DbNumber cellCopy;   //used to make a duplicate of the target cell for the value change calculation.

    public SpecFormula() { }

    public SpecFormula(SpecFormulaInfo info) {
        this.info = info;
    }

    public DbColDesc getColDesc() {
        return colDesc;
    }

    public void setColDesc(DbColDesc colDesc) {
        this.colDesc = colDesc;
    }
    public void setTarget(DbColDesc target) {
        this.target = target;
    }

    public void exec(JavaFormula formulafunctions) {

        DbValue value = formulafunctions.rec.getCell(colDesc);   // cell receiving the result
        DbValue rc = null; //used for target value
        try {
            rc = formulafunctions.rec.getCell(target);    //get the target column, that depends on the set by user.
        }
        catch (java.lang.ArrayIndexOutOfBoundsException e) {
            // Falls back to a lookup by the upper-cased column name and stores the found index in
            // target, so later records resolve directly.
            DbValue tempc = formulafunctions.rec.getCell(target.getColName().toUpperCase());
            target.setColIndex(tempc.getColDesc().getColIndex());
            rc = formulafunctions.rec.getCell(target);
        }
        if (rc.isNull()) {   //the target is null, set the final value null
            value.bNull = true;
            return;
        }
        // A type code not listed here leaves the result cell unchanged.
        switch (info.getType()) {
            case SpecFormulaInfo.STRING_INTERVALS: {
                SpecFormulaString string = (SpecFormulaString) info;
                // Marks the result column as case-insensitive before the key is stored.
                if (string.isIgnorCase())
                    value.getColDesc().setIgnoreCase(true);
                ((DbChar) value).set(
                   formulafunctions.formulafunctions.specKeyString((DbChar) rc, string));
                break;
            }
            case SpecFormulaInfo.DATETIME_INTERVALS: {
                ((DbDateTime) value).set(
                   formulafunctions.formulafunctions.specKeyDateTime((DbDateTime) rc,
                                          (SpecFormulaDateTime) info));
                break;
            }
            case SpecFormulaInfo.VALUE_CHANGE: {
                // For SQL types outside the integer, decimal and floating groups, unitValue stays
                // null, so this is retried on each record.
                if (unitValue == null)
                      initCloneOne(rc);
                if (cellCopy == null) {
                    // Cloned once from the first record's target cell. The same copy is passed to
                    // every later call.
                    cellCopy = (DbNumber) ((formulafunctions.rec.getCell(rc.getColDesc())).clone());
                }
                value.set(formulafunctions.formulafunctions.specKeyValueChange((DbNumber) rc, unitValue, (SpecFormulaValueChange) info, formulafunctions.rec, cellCopy));
                break;
            }
            case SpecFormulaInfo.NUM_INTERVALS: {
                value.set(formulafunctions.formulafunctions.specKeyNum((DbNumber) rc, (SpecFormulaNum) info));
                break;
            }
        }
    }

    /**
     * Picks a one of matching type: an integer type gets DbBigInt 1, NUMERIC or DECIMAL gets
     * DbDecimal 1, and REAL, FLOAT or DOUBLE gets DbDouble 1.0.
     */
    private void initCloneOne(DbValue t) {
        switch (t.getSqlType()) {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:{
                unitValue = new DbBigInt(1L);
                break;
            }
            case Types.NUMERIC:
            case Types.DECIMAL: {
                unitValue = new DbDecimal();
                ((DbDecimal) unitValue).set(new BigDecimal(1.0));
                break;
            }
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE: {
                unitValue = new DbDouble(1.0);
                break;
            }
        }
    }

    /**
     * Widens a numeric SQL type to the key type for value-change grouping. For example, SMALLINT
     * gives BIGINT, DECIMAL gives NUMERIC and REAL gives DOUBLE. Any other type gives 0.
     */
    public static int getKeyTypeValChan(int sqltype) {
        int type = 0;
        switch (sqltype) {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT: {
                type = Types.BIGINT;
                break;
            }
            case Types.NUMERIC:
            case Types.DECIMAL: {
                type = Types.NUMERIC;
                break;
            }
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE: {
                type = Types.DOUBLE;
                break;
            }
        }
        return type;
     }

    public boolean isValueChange() {
        return info.getType() == SpecFormulaInfo.VALUE_CHANGE;
    }

}
