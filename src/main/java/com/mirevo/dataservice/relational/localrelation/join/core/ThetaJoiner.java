/*
 * Inner join over a theta condition: each standard row with a non-null key is paired with every
 * process row that findObject reports.
 */
package com.mirevo.dataservice.relational.localrelation.join.core;

import com.mirevo.dataservice.relational.localrelation.index.page.RowIDChain;
import com.mirevo.dataservice.relational.localrelation.util.LRelationShip;
import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;
import com.mirevo.dataservice.relational.localrelation.util.cont.LocalRelationData;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;

class ThetaJoiner extends Joiner {

    ThetaJoiner(final int dataType, final int outerMode) {
        super(dataType, outerMode);
    }

    public void doJoin(final IndexLocalRelation rows, final int conditionType, final IndexLocalRelation lrows, final LocalRelationData data) throws DSException {
        if (this.cache == null) {
            this.cache = this.getAutoCache(rows.size());
        }

        long row = -1L;
        data.creatFilterTuple();

        final List positions = new ArrayList();
        while (rows.next()) {
            row = rows.getCurrentRowID();
            // The key is read from the view directly rather than through the typer.
            final Object leftValue = rows.getTargetObject();
            if (rows.wasNull()) {
                // Null keys go to Joiner.treatNull, which pairs the row with each row findNull
                // returns from lrows when joinType is 0, and otherwise adds nothing.
                this.treatNull(rows, lrows, data, row);
            }
            else {
                // The searched side is rewound for every driving row, so each search starts over.
                lrows.beforeFirst();
                while (lrows.findObject(leftValue, conditionType)) {
                    // Indexed hits add every row id in the chain; an all-equals condition ends the
                    // search after the first chain, while other conditions keep calling
                    // findObject.
                    if (lrows.hasIndexInDefaultCol()) {
                        for (RowIDChain indexKeys = lrows.getIndexPositions(); indexKeys != null; indexKeys = indexKeys.getNext()) {
                            positions.add(new Integer(indexKeys.getValue()));
                            data.addPosition(row, rows, indexKeys.getValue(), lrows);
                        }
                        if (LRelationShip.isAllEquals(conditionType)) {
                            break;
                        }
                    } else {
                        data.addPosition(row, rows, lrows.getCurrentRowID(), lrows);
                    }
                }
            }
        }
    }

}
