/*
 * Looks up the group values and group names for a database field, using the record the field is
 * bound to and the group level of the section or table row that contains it. Both lookups read the
 * integer in the record's first cell and pass it, with the level, to the record model's groupable
 * object. They return null when the field has no record or the record has no model.
 */
package jet.datastream;

import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;

public class DSObjectTool {

    public static DbValue[] getGroupValuesFromSectionOrTable(DSDBField field) throws DSException {
        JRecord record = field.getRecord();
        if (null != record && null != record.getRecordModel()) {
            // Cell 0 must hold a DbInteger; its value and the level from groupLevelOf select the
            // group values that are peeked.
            return record.getRecordModel().getGroupable().peekGroupValues(((DbInteger) record.getCell(0)).value, groupLevelOf(field));
        } else {
            return null;
        }
    }

    public static String[] getGroupNamesFromSectionOrTable(DSDBField field) throws DSException {
        JRecord record = field.getRecord();
        if (null != record && null != record.getRecordModel()) {
            return record.getRecordModel().getGroupable().peekGroupNames(((DbInteger) record.getCell(0)).value, groupLevelOf(field));
        } else {
            return null;
        }
    }

    /**
     * Maps the field's parent to a group level. Listed section types give their own groupLevel, so
     * a type 513 section with groupLevel 2 gives 2. A type 262180 container gives its table row's
     * level, one less when the row's type is 16777217. Any other parent gives -1.
     */
    private static int groupLevelOf(DSDBField field) {
        DSContainer section = (DSContainer) field.getParent();
        switch (section.getObjectType()) {
            case 513:
            case 514:
            case 515:
            case 516:
            case 517:
            case 518:
            case 2561:
            case 2562:
            case 2563:
            case 2564:
                return ((DSSection) section).groupLevel;
            case 519:
                // this section type reports one level below its own group level
                return ((DSSection) section).groupLevel - 1;
            case 262180:
                // The parent of a type 262180 container must be a DSTableRow, or the cast throws
                // ClassCastException.
                int level = ((DSTableRow) section.getParent()).getGroupLevel();
                if (((DSTableRow) section.getParent()).getObjectType() == 16777217)
                    return level - 1;
                else
                    return level;
            default:
                return -1;
        }
    }
}
