/*
 * Presents the measure members of a measure view as a cursor with one VARCHAR column,
 * MeasureColumn, which holds the current member's name. The constructor takes a sort direction and
 * a member filter from the view's first dimension step manager. It builds coordinateArray as the
 * visiting order of indices into measureMembers, then narrows that order with the filter.
 * Navigation moves position over coordinateArray, and getValue maps position through
 * coordinateArray to a member name. The inherited typed getters reach getValue through the
 * accessor set up here.
 */
package jet.dataengine8.olap.cursor;

import com.mirevo.dataservice.util.IntList;
import jet.dataengine8.util.OneDimensionIntArrayList;

import java.sql.Types;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.MeasureMember;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.dataengine.api.schema.olap.cursor.DimensionCursor;
import jet.dataengine.api.schema.olap.enumerations.SortType;
import jet.dataengine.api.schema.olap.query.dimensionfilters.MemberListFilter;
import jet.dataengine.api.schema.olap.query.dimensionsorts.DimensionSort;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStepManager;
import jet.dataengine8.olap.query.querycoremodel.MeasureViewImpl;
import jet.dataengine8.olap.util.DataValue;
import jet.dataengine8.util.ArraysUtil;

public class MeasureCursorImpl extends DimensionCursorImpl implements
        DimensionCursor {

    /**
     * Members in the view's own order; coordinateArray stores indices into this array, so its
     * order must stay fixed after construction.
     */
    MeasureMember[] measureMembers;

    public MeasureCursorImpl(CubeCursorImpl cubeOwner,
                             EdgeCursorImpl edgeCursorImpl, MeasureViewImpl measureViewImpl)
            throws DSException {

        measureMembers = measureViewImpl.getMeasureMembers();

        this.cubeOwner = cubeOwner;
        this.edgeOwner = edgeCursorImpl;

        // One column only; its name matches the check in getValue(String), and valid column
        // indexes end at the count taken on the next line.
        this.rowDataMetaData = new CubeRowDataMetaData("MeasureColumn", "MeasureColumn",
                Types.VARCHAR, 0, 0);
        this.numOfAttribute = this.rowDataMetaData.getColumnCount();
        // Routes the typed getters of RowDataAccessorSupport back to this cursor, so getString(1)
        // or getString("MeasureColumn") ends in getValue and yields the current measure name.
        this.accessor = new RowDataAccessorSupport.Accessor() {
            public DataValue getDataValue(int columnIndex) throws DSException {
                return MeasureCursorImpl.this.getValue(columnIndex);
            }

            public DataValue getDataValue(String columnName) throws DSException {
                return MeasureCursorImpl.this.getValue(columnName);
            }
        };

        Collection dimensionStepManagerList = measureViewImpl
                .getDimensionStepManager();

        SortType st = null;
        MemberListFilter memberListFilter = null;

        // Only the first step manager is read; within it, a later sort step overrides an earlier
        // one, and a later member list filter overrides an earlier one.
        if (dimensionStepManagerList.size() > 0) {
            DimensionStepManager dimensionStepManager = null;
            Iterator it = dimensionStepManagerList.iterator();
            if (it.hasNext()) {
                dimensionStepManager = (DimensionStepManager) it.next();
            }

            List dss = dimensionStepManager.getDimensionStep();
            int dssize = dss.size();
            for (int i = 0; i < dssize; i++) {

                Object ds = dss.get(i);

                if (ds instanceof DimensionSort) {
                    st = ((DimensionSort) ds).getDirection();
                } else if (ds instanceof MemberListFilter) {
                    memberListFilter = (MemberListFilter) ds;
                }
            }
        }

        // With no sort step, the view's order is used, but st is still passed to applyFilter as
        // null so the filter's own order can win there.
        coordinateArray = buildCoordinateArray(st == null ? SortType.NORMAL
                : st);

        applyFilter(memberListFilter, st);

    }

    /**
     * Identity order for NORMAL, name order through the TreeMap otherwise, reversed for
     * DESCENDING. For names Sales, Cost and Profit, ascending gives 1, 2, 0 and DESCENDING gives
     * 0, 2, 1.
     */
    int[] buildCoordinateArray(SortType st) {

        int[] coordinateApply = new int[measureMembers.length];

        if (st == SortType.NORMAL) {
            for (int i = 0, m = coordinateApply.length; i < m; i++) {
                coordinateApply[i] = i;
            }
            return coordinateApply;
        }

        TreeMap map = new TreeMap();
        for (int i = 0, m = coordinateApply.length; i < m; i++) {
            map.put(measureMembers[i].getName(), new Integer(i));
        }

        int index = 0;
        for (Iterator it = map.keySet().iterator(); it.hasNext(); ) {
            Object name = it.next();
            coordinateApply[index++] = ((Integer) map.get(name)).intValue();
        }
        map.clear();

        if (st == SortType.DESCENDING) {
            ArraysUtil.reverse(coordinateApply);
        }
        return coordinateApply;
    }

    /**
     * Keeps only the members named in the filter; with no filter, coordinateArray is unchanged.
     * With no sort step, the result follows the filter list's order; with a sort step, it follows
     * the sorted coordinateArray. For members Sales, Cost, Profit and filter Sales, Profit, no
     * sort gives 0, 2 and ascending gives 2, 0. Filter names that match no member are dropped.
     */
    private void applyFilter(MemberListFilter memberListFilter, SortType st)
            throws DSException {
        if (memberListFilter == null)
            return;

        Object v = null;
        List mlfmv = memberListFilter.getMemberList().getMember();
        IntList mlacoordinateIndex = new OneDimensionIntArrayList();
        int size1 = 0;
        if (st == null) {
            size1 = mlfmv.size();
            for (int i = 0; i < size1; i++) {
                v = mlfmv.get(i);
                for (int j = 0, len = coordinateArray.length; j < len; j++) {
                    if (isEquals(v, measureMembers[coordinateArray[j]]
                            .getName(), Types.VARCHAR)) {
                        mlacoordinateIndex.add(coordinateArray[j]);
                        break;
                    }
                }
            }
        } else {

            for (int i = 0, m = coordinateArray.length; i < m; i++) {
                String name = measureMembers[coordinateArray[i]].getName();
                int size = mlfmv.size();
                for (int j = 0; j < size; j++) {
                    if (isEquals(name, mlfmv.get(j), Types.VARCHAR)) {
                        mlacoordinateIndex.add(coordinateArray[i]);
                        break;
                    }
                }
            }
        }

        coordinateArray = mlacoordinateIndex.getIntArray();
    }

    int getCurrentCoordinate() {
        return coordinateArray[position];
    }

    int[] getCoordinateArray() {
        return coordinateArray;
    }

    int getDimensionIndex() {
        return Integer.MAX_VALUE;
    }

    /**
     * Returns the one-based place of a member index in the visiting order, or Integer.MIN_VALUE if
     * the filter removed it; for coordinateArray 2, 0, index 0 gives 2.
     */
    int coordinatePosition(int memberPosition) {
        for (int i = 0, m = coordinateArray.length; i < m; i++) {
            if (memberPosition == coordinateArray[i]) {
                return i + 1;
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Each call overwrites and returns the same inherited dataValue object, so a result the caller
     * kept from an earlier call changes too.
     */
    public DataValue getValue(int columnIndex) throws DSException {
        checkIsClose();

        validColumnIndex(columnIndex);
        // The column index is only validated; any valid index yields the current member's name.
        dataValue.set(Types.VARCHAR, measureMembers[coordinateArray[position]]
                .getName());
        return dataValue;
    }

    public DataValue getValue(String columnName) throws DSException {
        checkIsClose();

        if (columnName.equals("MeasureColumn"))
            return getValue(1);
        throw new OLAPException(3070, new String[] { columnName });
    }

    public void toTotal() throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean isTotal() throws DSException {
        return false;
    }

    /**
     * At the last entry it returns false without moving, so position stays on a readable entry.
     */
    public boolean next() throws DSException {
        checkIsClose();

        if (isTotal()) {
            throw new OLAPException(3071);
        }
        if (position >= (coordinateArray.length - 1))
            return false;
        position++;
        return true;
    }

    public void beforeFirst() throws DSException {
        checkIsClose();

        position = -1;
    }

    public void afterLast() throws DSException {
        checkIsClose();
        position = coordinateArray.length;
    }

    public boolean first() throws DSException {
        checkIsClose();
        position = 0;
        return isPositioned();
    }

    public boolean last() throws DSException {
        checkIsClose();
        position = coordinateArray.length - 1;
        return isPositioned();
    }

    /**
     * From the first entry or before it, position is parked at -1 and false is returned.
     */
    public boolean previous() throws DSException {
        checkIsClose();

        if (isTotal()) {
            throw new OLAPException(3072);
        }
        if (position <= 0) {
            beforeFirst();
            return false;
        }
        position--;
        return true;
    }

    /**
     * Overshoot is clamped to -1 or to coordinateArray.length; from position 1 with length 3,
     * relative(5) lands on 3 and relative(-4) lands on -1.
     */
    public boolean relative(int distance) throws DSException {
        checkIsClose();
        position += distance;
        if (position < 0) {
            position = -1;
        } else if (position >= coordinateArray.length) {
            position = coordinateArray.length;
        }
        return isPositioned();
    }

    public void close() throws DSException {
        checkIsClose();
        this.isClose = true;
    }

}
