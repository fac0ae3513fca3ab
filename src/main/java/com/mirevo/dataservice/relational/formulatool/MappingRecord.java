/*
 * Presents a source record extended with extra columns as a read-only Record. The constructor lays
 * the source cells first and appends one fresh DbValue per additional column descriptor. Lookups
 * go by position, by descriptor or by case-insensitive column name; every cursor, refresh, update,
 * size, value-array and getValue method throws UnsupportedOperationException.
 */
package com.mirevo.dataservice.relational.formulatool;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.DbValueable;

public class MappingRecord implements Record {
    /**
     * Holds the source cells at indices 0 to n-1 and the added cells after them; for a 3-column
     * source with 2 additions, the added cells sit at 3 and 4.
     */
    protected final DbValue[] values;

    public MappingRecord(Record srcRecordanun, DbColDesc[] additionColDescs) {
        DbValue[] srcValues = srcRecordanun.getValueArray();
        values = new DbValue[srcValues.length + additionColDescs.length];

        // Copies references, so the source's DbValue objects are shared with this record rather
        // than duplicated.
        for (int i = 0; i < srcValues.length; i++) {
            values[i] = srcValues[i];
        }
        for (int i = 0; i < additionColDescs.length; i++) {
            values[srcValues.length + i] = DbValue.makeDbValue(additionColDescs[i]);
        }
    }
    
    @Override
    public void setRecordIndex(int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getRecordIndex() {
        throw new UnsupportedOperationException();
    }

    @Override
    public DbValue getCell(int i) {
        return values[i];
    }

    @Override
    public DbValue getCell(DbColDesc dcd) {
        // A column index of -1 means the descriptor is unresolved; it is looked up by name and
        // cached on the descriptor, so once found, later calls skip the search. An unknown name
        // caches -1 and the array access then throws ArrayIndexOutOfBoundsException.
        int index = dcd.getColIndex();
        if (index == -1) {
            index = indexOfCell(dcd.getColName());
            dcd.setColIndex(index);
        }
        return values[index];
    }

    @Override
    public DbValue[] getValueArray() {
        throw new UnsupportedOperationException();
    }

    @Override
    public DbValue getCell(String string) {
        // Throws ArrayIndexOutOfBoundsException when no column has that name, because indexOfCell
        // returns -1.
        return values[indexOfCell(string)];
    }

    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int indexOfCell(String string) {
        // Linear, case-insensitive scan returning the first match, so a source column shadows an
        // added column with the same name; for example, source 'ID' and addition 'id' both match
        // 'Id', and index 0 is returned.
        int clength = values.length;
        for (int i = 0; i < clength; i++) {
            if (values[i].getColDesc().getColName().equalsIgnoreCase(string)) {
                return i;
            }
        }
        return (-1);
    }

    @Override
    public void refresh(boolean bln) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void refresh(int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void refresh(String string) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void refresh(DbColDesc dcd) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void update() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void update(int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void update(String string) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void update(DbColDesc dcd) {
        throw new UnsupportedOperationException();
    }

    @Override
    public DbValueable getValue(int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public DbValueable getValue(String string) {
        throw new UnsupportedOperationException();
    }
}
