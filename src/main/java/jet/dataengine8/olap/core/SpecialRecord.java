/*
 * Builds a parent-less record whose cells are made from the column descriptors, each placed at its
 * descriptor's column index.
 */
package jet.dataengine8.olap.core;

import jet.connect.DbColDesc;
import jet.connect.DbRecord;
import jet.connect.DbValue;

class SpecialRecord extends DbRecord {
    public SpecialRecord(DbColDesc[] v) {
        super(null);
        cells = new DbValue[v.length];
        for (int i = 0, len = v.length; i < len; i++) {
            cells[v[i].getColIndex()] = DbValue.makeDbValue(v[i]);
        }
    }
}
