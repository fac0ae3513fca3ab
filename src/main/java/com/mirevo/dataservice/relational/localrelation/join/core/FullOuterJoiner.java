/*
 * Produces a full outer join by running a left outer join, then adding each process row that was
 * left without a partner.
 */
package com.mirevo.dataservice.relational.localrelation.join.core;

import com.mirevo.dataservice.relational.localrelation.util.IntArrayList;
import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;
import com.mirevo.dataservice.relational.localrelation.util.cont.LocalRelationData;

import java.util.HashSet;

import jet.dataengine.api.DSException;

class FullOuterJoiner extends Joiner {

    FullOuterJoiner(final int columnType, final int outerMode) {
        super(columnType, outerMode);
    }

    /**
     * The rows of a left outer join, then each row of process that no row of standard matched,
     * with a null partner.
     */
    public void doJoin(final IndexLocalRelation standard, final int conditionType, final IndexLocalRelation process, final LocalRelationData result) throws DSException {
        new LeftOuterJoiner(this.typer.getDataType(), this.joinType).doJoin(standard, conditionType, process, result);
        // The last container of result.rContainer is read as the process row ids the left join
        // paired; copying them into a set makes each lookup below constant time.
        final IntArrayList matched = (IntArrayList) result.rContainer.get(result.rContainer.size() - 1);
        final HashSet found = new HashSet();
        for (int i = 0; i < matched.size(); i++) {
            found.add(new Integer(matched.get(i)));
        }
        // The left join moved the process cursor, so it is rewound before the rescan; the
        // Integer.MIN_VALUE id leaves the standard side of each added row empty.
        process.beforeFirst();
        while (process.next()) {
            if (!found.contains(new Integer(process.getCurrentRowID()))) {
                result.addNullPosition(-2147483648L, standard, process.getCurrentRowID(), process);
            }
        }
    }
}
