package jet.formula;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbNumber;
import jet.connect.DbValue;

/**
 * Writes the display name of the record's group into the cell at colDesc. Other key types leave
 * that cell unchanged.
 */
public class SpecFormulaGroupName extends JetRptFormula {

    SpecFormulaInfo info;  //info is used to describe the specific grouping
    DbColDesc target;     //target column whose value decides the group name

    public SpecFormulaGroupName() { }

    public SpecFormulaGroupName(SpecFormulaInfo info) {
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

        DbValue fieldName = formulafunctions.rec.getCell(colDesc);   // cell receiving the group name
        DbValue rc = null; //used for target value
        try {
            rc = formulafunctions.rec.getCell(target);    //get the target column, that depends on the set by user.
        }
        catch (java.lang.ArrayIndexOutOfBoundsException e) {
            // Falls back to the upper-cased column name and caches the index found, as SpecFormula
            // does.
            DbValue tempc = formulafunctions.rec.getCell(target.getColName().toUpperCase());
            target.setColIndex(tempc.getColDesc().getColIndex());
            rc = formulafunctions.rec.getCell(target);
        }
        if (rc.isNull()) {   //the target is null, use the name of the other group
            ((DbChar) fieldName).set(info.getOtherGroupName());
            return;
        }
        switch (info.getType()) {
            case SpecFormulaInfo.STRING_INTERVALS: {
                SpecFormulaString string = (SpecFormulaString) info;
                ((DbChar) fieldName).set(formulafunctions.formulafunctions.specNameString((DbChar) rc, string));
                break;
            }
            case SpecFormulaInfo.DATETIME_INTERVALS: {
                SpecFormulaDateTime dt = (SpecFormulaDateTime) info;
                ((DbChar) fieldName).set(formulafunctions.formulafunctions.specNameDateTime((DbDateTime) rc, dt));
                break;
            }
            // Value-change groups are named by the target's own text form.
            case SpecFormulaInfo.VALUE_CHANGE:{
                ((DbChar) fieldName).set(rc.toString());
                break;
            }
            case SpecFormulaInfo.NUM_INTERVALS: {
                ((DbChar) fieldName).set(formulafunctions.formulafunctions.specNameNum((DbNumber) rc, (SpecFormulaNum) info));
                break;
            }
        }
    }
}
