/*
 * Left outer join in which every standard row reaches the result, paired with each process row
 * that findObject matches, or else with no process row. Result ranges are cached per key value, so
 * a repeated key copies the earlier rows instead of searching process again.
 */
package com.mirevo.dataservice.relational.localrelation.join.core;

import com.mirevo.dataservice.relational.localrelation.index.page.RowIDChain;
import com.mirevo.dataservice.relational.localrelation.util.LRelationShip;
import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;
import com.mirevo.dataservice.relational.localrelation.util.cont.LocalRelationData;

import jet.dataengine.api.DSException;

class LeftOuterJoiner extends Joiner {

    LeftOuterJoiner(final int dataType, final int outerMode) {
        super(dataType, outerMode);
    }

    public void doJoin(final IndexLocalRelation standard, final int conditionType, final IndexLocalRelation process, final LocalRelationData data) throws DSException {
        if (this.cache == null) {
            // Cache capacity follows the standard size: up to 1000 rows gives 100, up to 10000
            // gives a tenth (5000 rows give 500), and above that 1000.
            this.cache = this.getAutoCache(standard.size());
        }

        long rowID = -1L;
        int index = -1;

        data.creatFilterTuple();

        standard.beforeFirst();
        process.beforeFirst();
        while (standard.next()) {
            rowID = standard.getCurrentRowID();
            final Object value = this.typer.getTargetObject(standard);
            if (standard.wasNull()) {
                this.treatNull(standard, process, data, rowID);
            }
            else if (this.cache.contains(value)) {
                // Copies result positions from the cached start to end pointers; if the last copy
                // found nothing, the row gets an empty partner.
                this.copyPosition(standard, data, rowID);
                if (!data.wasFind()) {
                    data.addNullPosition(rowID, standard, -2147483648L, process);
                }
            }
            else {
                int firstIndex = -1;
                boolean found = false;

                while (process.findObject(value, conditionType)) {
                    // firstIndex is the result size before the first match; with 10 rows already
                    // present and three matches, the key caches the range 10 to 12.
                    if (firstIndex < 0) {
                        firstIndex = data.size();
                    }

                    // With an index, each hit yields a RowIDChain of process row ids, and all of
                    // them are added; an all-equals condition stops after the first chain.
                    if (process.hasIndexInDefaultCol()) {
                        RowIDChain indexPositions = process.getIndexPositions();
                        while (indexPositions != null) {
                            {
                                long row = indexPositions.getValue();
                                data.addPosition(rowID, standard, row, process);
                                found |= data.wasFind();
                            }
                            indexPositions = indexPositions.getNext();
                        }
                        index = data.size() - 1;

                        if (LRelationShip.isAllEquals(conditionType)) {
                            break;
                        }
                    } else {
                        data.addPosition(rowID, standard, process.getCurrentRowID(), process);
                        found |= data.wasFind();
                        index = data.size() - 1;
                    }
                }
                // found stays false unless some addPosition reported wasFind; only then is the
                // empty-partner row added.
                if (!found) {
                    data.addNullPosition(rowID, standard, -2147483648L, process);
                    index = data.size() - 1;
                }
                // Keys with no findObject hit are not cached, so they are searched again the next
                // time they appear.
                if (firstIndex >= 0) {
                    this.cache.addKey(value, firstIndex, index);
                }
            }
        }

        this.cache.close();
    }

    public void treatNull(final IndexLocalRelation rows, final IndexLocalRelation lrows, final LocalRelationData data, final long row) throws DSException {
        data.addNullPosition(row, rows, -2147483648L, lrows);
    }

}
