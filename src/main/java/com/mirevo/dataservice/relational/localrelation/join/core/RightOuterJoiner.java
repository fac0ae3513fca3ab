/*
 * Right outer join that mirrors the left one: process rows drive the loop and standard is
 * searched, so every process row reaches the result, either matched or with an empty partner.
 * Repeated key values reuse cached result ranges.
 */
package com.mirevo.dataservice.relational.localrelation.join.core;

import com.mirevo.dataservice.relational.localrelation.index.page.RowIDChain;
import com.mirevo.dataservice.relational.localrelation.util.LRelationShip;
import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;
import com.mirevo.dataservice.relational.localrelation.util.cont.LocalRelationData;

import jet.dataengine.api.DSException;

class RightOuterJoiner extends Joiner {

    RightOuterJoiner(final int dataType, final int outerMode) {
        super(dataType, outerMode);
    }

    public void doJoin(final IndexLocalRelation standard, final int conditionType, final IndexLocalRelation process, final LocalRelationData data) throws DSException {
        if (this.cache == null) {
            // The cache is sized from standard, the searched side, with the same thresholds as the
            // left joiner.
            this.cache = this.getAutoCache(standard.size());
        }

        long rowID = -1L;
        int index = -1;

        process.beforeFirst();
        standard.beforeFirst();
        // changePositions runs before any row is added and before the filter tuple is made.
        data.changePositions();
        data.creatFilterTuple();

        while (process.next()) {
            rowID = process.getCurrentRowID();
            final Object value = this.typer.getTargetObject(process);
            // Null process keys go to treatNull, which adds the row without a partner.
            if (process.wasNull()) {
                this.treatNull(standard, process, data, rowID);
            }
            else if (this.cache.contains(value)) {
                this.copyPosition(process, data, rowID);
                if (!data.wasFind()) {
                    data.addNullPosition(rowID, standard, -2147483648L, process);
                }
            }
            else {
                int firstIndex = -1;
                boolean found = false;

                // Each hit appends pairs with the process row first; firstIndex and index bound
                // the range later cached for this key, so 4 rows present and two hits cache 4 to
                // 5.
                while (standard.findObject(value, conditionType)) {
                    if (firstIndex < 0) {
                        firstIndex = data.size();
                    }

                    // An indexed standard column yields a chain of row ids per hit; an all-equals
                    // condition stops after the first chain.
                    if (standard.hasIndexInDefaultCol()) {
                        RowIDChain indexKeys = standard.getIndexPositions();
                        while (indexKeys != null) {
                            final long leftRowID = indexKeys.getValue();
                            data.addPosition(rowID, process, leftRowID, standard);
                            found |= data.wasFind();
                            indexKeys = indexKeys.getNext();
                        }
                        index = data.size() -1;

                        if (LRelationShip.isAllEquals(conditionType)) {
                            break;
                        }
                    } else {
                        data.addPosition(rowID, process, standard.getCurrentRowID(), standard);
                        found |= data.wasFind();
                        index = data.size() - 1;
                    }
                }
                // If no pair was kept, the process row is still written once with an empty
                // partner, and when there were hits that row closes the cached range.
                if (!found) {
                    data.addNullPosition(rowID, standard, -2147483648L, process);
                    index = data.size() - 1;
                }
                if (firstIndex >= 0) {
                    this.cache.addKey(value, firstIndex, index);
                }
            }
        }

        this.cache.close();
    }

    public void treatNull(final IndexLocalRelation rows, final IndexLocalRelation standard, final LocalRelationData data, final long row) throws DSException {
        data.addNullPosition(row, rows, -2147483648L, standard);
    }

}
