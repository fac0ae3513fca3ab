/*
 * Derives a dimension member from a date, time or timestamp column by running a special formula on
 * each row value. The constructor builds a private two-cell record, binds cell 0 as the formula's
 * target and cell 1 as its column, and keeps both cells. getDimensionValue writes the row's
 * millisecond value into cell 0, runs the formula, and wraps the millisecond value read from cell
 * 1 in a MirevoDate, MirevoTime or MirevoTimeStamp. Those cells are reused by every call, so one
 * instance must not serve two rows at once.
 */
package jet.dataengine8.olap.core;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationAccessor;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaInfo;

public class SpecialMemberGenerator extends DimensionMemberGenerator {
    private JavaFormulaImpl formulaEnvironment = new JavaFormulaImpl();

    private SpecFormula specFormula = null;

    private DbDateTime inputCell = null;

    private DbDateTime outputCell = null;

    public final SpecFormulaInfo specFormulaInfo;

    public SpecialMemberGenerator(int colIndex, int colType,
            SpecFormulaInfo specFormulaInfo) {
        super(colIndex, colType);
        this.specFormulaInfo = specFormulaInfo;

        DbColDesc[] colDescs = new DbColDesc[2];

        for (int i = 0, len = colDescs.length; i < len; i++) {
            // Both cells take the column's SQL type, so DbValue.makeDbValue gives them the same
            // kind; the DbDateTime casts below depend on that kind.
            colDescs[i] = new DbColDesc("", Types.typeToSQLType(colType),
                    0, 0, 2);
            colDescs[i].setColIndex(i);
        }

        Record record = new SpecialRecord(colDescs);
        specFormula = new SpecFormula(specFormulaInfo);
        formulaEnvironment.setEnvironment(record);
        specFormula.setTarget(colDescs[0]);
        specFormula.setColDesc(colDescs[1]);

        inputCell = (DbDateTime) record.getCell(colDescs[0]);
        outputCell = (DbDateTime) record.getCell(colDescs[1]);
    }

    /**
     * A null date, time or timestamp in the row gives a null member without running the
     * formula.
     */
    public Object getDimensionValue(JRelationAccessor ras) throws DSException {
        Object rt = null;
        switch (colType) {
        case java.sql.Types.DATE:
            // The getter runs twice, once to test for null and once for the value.
            if (ras.getDate(colIndex) == null) {
                return null;
            }
            inputCell.set(ras.getDate(colIndex).getTime());
            break;
        case java.sql.Types.TIME:
            if (ras.getTime(colIndex) == null) {
                return null;
            }
            inputCell.set(ras.getTime(colIndex).getTime());
            break;
        case java.sql.Types.TIMESTAMP:
            if (ras.getTimestamp(colIndex) == null) {
                return null;
            }
            inputCell.set(ras.getTimestamp(colIndex).getTime());
            break;
        default:
            throw new DSException(3014, new String[] {
                    "" + colIndex, "" + colType });
        }
        // Runs after the input cell is set and before the output cell is read, since both cells
        // belong to the record given to the formula environment.
        specFormula.exec(formulaEnvironment);
        switch (colType) {
        case java.sql.Types.DATE:
            rt = new MirevoDate(outputCell.get());
            break;
        case java.sql.Types.TIME:
            rt = new MirevoTime(outputCell.get());
            break;
        case java.sql.Types.TIMESTAMP:
            rt = new MirevoTimeStamp(outputCell.get());
            break;
        default:
            throw new DSException(3015, new String[] {
                    "" + colIndex, "" + colType });
        }

        return rt;
    }

    /**
     * This generator never reports the other member, even when it returns null.
     */
    public boolean wasOther() {
        return false;
    }
}
