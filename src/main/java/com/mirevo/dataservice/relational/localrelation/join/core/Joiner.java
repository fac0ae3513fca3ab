package com.mirevo.dataservice.relational.localrelation.join.core;

import com.mirevo.dataservice.relational.localrelation.join.data.DataTyper;
import com.mirevo.dataservice.relational.localrelation.util.LinearCache;
import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;
import com.mirevo.dataservice.relational.localrelation.util.cont.LocalRelationData;

import jet.dataengine.api.DSException;

/**
 * The abstract class of joiner which needs to be re-implemented according to the join type
 * (inner join, left join, right join, full outer join).
 *
 * Classes ThetaJoiner, LeftOuterJoiner, RightOuterJoiner and FullOuterJoiner implement the
 * doJoin method respectively according to the outer join type.
 */
public abstract class Joiner {

    protected static final String errID = "LR040";

    protected int joinType;

    protected LinearCache cache;
    protected DataTyper typer;

    /**
     * dataType selects the DataTyper that reads join values from a view; joinType controls how
     * treatNull handles null keys.
     */
    protected Joiner(final int dataType, final int joinType) {
        this.typer = DataTyper.getInstance(dataType);
        this.joinType = joinType;
    }

    /**
     * The switch values are join modes, not comparison codes. The aliasName argument is forwarded
     * as the joiner's join type.
     */
    public static Joiner getInstance(final int dataType, final int conditionType, final int aliasName) {
        switch (conditionType) {
            case 0:
                return new ThetaJoiner(dataType, aliasName);
            case 1:
                return new LeftOuterJoiner(dataType, aliasName);
            case 2:
                return new RightOuterJoiner(dataType, aliasName);
            case 3:
                return new FullOuterJoiner(dataType, aliasName);
            default:
                return null;
        }
    }

    /**
     * This method is applied for executing the join operation.
     *
     * @param outerData outer relation what is to provide data as a source
     * @param conditionType join condition type
     * @param innerData inner relation which maps with the methodology that one tuple of outer relation
     *                  to many tuples of inner relation after findObject method is invoked
     * @param result the result of the join operation
     * @throws DSException if the join fails
     */
    public abstract void doJoin(IndexLocalRelation outerData, int conditionType, IndexLocalRelation innerData, LocalRelationData result) throws DSException;

    /**
     * Pairs the driving row with the rows the cache holds for its key, the result rows an earlier
     * driving row of the same key made.
     */
    protected void copyPosition(final IndexLocalRelation rows, final LocalRelationData data, final long rowID) throws DSException {
        for (int i = this.cache.getStartPointer(); i <= this.cache.getEndPointer(); i++) {
            data.copyPosition(i, rowID, rows);
        }
    }

    /**
     * Cache capacity grows with the number of driving rows: up to 1000 rows gives 100 entries,
     * 5000 rows gives 500, and above 10000 rows it stays at 1000.
     */
    protected LinearCache getAutoCache(final int size) {
        if (size <= 1000) {
            return new LinearCache(100);
        }
        if (size <= 10000) {
            return new LinearCache(size / 10);
        }
        return new LinearCache(1000);
    }

    /**
     * For join type 0, a null key is paired with every row that findNull finds in process; for
     * other types nothing is added here, and subclasses override this.
     */
    protected void treatNull(IndexLocalRelation standard, IndexLocalRelation process, LocalRelationData result, long inputRowID) throws DSException {
        long currentRowID = -1L;
        if (this.joinType == 0) {
            while (process.findNull(this.typer.getDataType())) {
                result.addPosition(inputRowID, standard, process.getPosition(), process);
            }
        }
        else if (this.joinType == 1) {
        }
    }

}
