/*
 * Stores the result of joining two indexed views as lists of int row positions, not copied values.
 * Each source relation in the join gets one IntArrayList in rContainer, and result row r is the
 * r-th entry of those lists. addJoinInfo registers the sources and creates the lists;
 * setFilterList and creatFilterTuple prepare filtering; then addPosition, addNullPosition or
 * copyPosition append rows one at a time. When a side is itself a LocalRelationData, its stored
 * positions are copied through, so entries point at rows of the underlying sources. LocalTuple
 * reads a stored row back by mapping each output column by name to one of two source tuples, and
 * uses NullTuple where a stored position is Integer.MIN_VALUE.
 */
package com.mirevo.dataservice.relational.localrelation.util.cont;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.DetailTupleFilter;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.BaseRowID;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.localrelation.util.IntArrayList;
import com.mirevo.dataservice.relational.localrelation.util.LRelationShip;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;

public class LocalRelationData extends ARelationData {

    /**
     * Number of result rows stored so far. addPosition, addNullPosition and copyPosition each add
     * one per stored row; a row rejected by a filter does not count.
     */
    private int rowCount;
    /**
     * Number of entries at the head of relations, and of the lists created by addJoinInfo, that
     * belong to the first view; entries from index firstCount onward belong to the second view.
     */
    private int firstCount;
    private JRelationMetaData metaData;
    /**
     * Source relations in join order, the first view's references followed by the second view's;
     * onClose closes them.
     */
    private List relations;
    /**
     * Position lists, one per registered source, in the same order as relations; assertState
     * creates the list lazily.
     */
    public List rContainer;

    private List filters; // join, and filter
    /**
     * Becomes true only when setFilterList receives a non-empty list, and it gates every filter
     * check in the add methods.
     */
    private boolean filtered = false;
    /**
     * One filter per expression, in list order; a candidate row is kept only if every filter
     * passes.
     */
    private DetailTupleFilter[] tupleFilters;
    /**
     * Reusable tuple that the filters read while it is positioned on a candidate pair of source
     * rows; creatFilterTuple builds it.
     */
    private LocalTuple filterTuple;

    /**
     * Result of the latest addPosition or copyPosition: true once the row was stored, false if a
     * filter rejected it.
     */
    private boolean referenceFound = false;

    /**
     * rContainer stays null and firstCount stays zero until addJoinInfo registers the sources.
     */
    public LocalRelationData(String name, JRelationMetaData metaData) {
        super(name);

        this.metaData = metaData;
        this.relations = new ArrayList();
        this.rowCount = 0;
    }

    /**
     * set filters
     *
     * @param filters list of filter expressions
     */
    public void setFilterList(List filters) throws DSException {
        // An empty list leaves the relation unfiltered and compiles nothing; otherwise each
        // expression is wrapped in a DetailTupleFilter together with this relation's metadata.
        this.filters = filters;
        if (this.filters.size() > 0) {
            filtered = true;
            tupleFilters = new DetailTupleFilter[this.filters.size()];
            int l = tupleFilters.length;
            for (int i = 0; i < l; i++) {
                tupleFilters[i] = new DetailTupleFilter((IExpression) this.filters.get(i), metaData);
            }
        }
    }

    /**
     * add indexinfo, and count
     *
     * @param ship
     */
    public void addJoinInfo(LRelationShip ship) {
        // The first view's references are added before the second's, so indexes below firstCount
        // address the first side; for example, one left reference and two right references give
        // three relations and a firstCount of 1.
        IndexLocalRelation first = ship.getFirstView();
        IndexLocalRelation second = ship.getSecondView();

        addRelations(first.getReference());
        setFirstCount(first.getReference().length);

        addRelations(second.getReference());

        // Creates the matching position lists in the same order, one per reference just
        // registered.
        assertState(first.getReference().length);
        assertState(second.getReference().length);
    }

    /**
     * should be call befrore first call addProsition, else the filter maybe has not effect
     *
     * @throws DSException
     */
    public void creatFilterTuple() throws DSException {
        // When filters are set, addPosition and copyPosition dereference filterTuple, so this must
        // run after addJoinInfo and before the first of them; LocalTuple also needs exactly two
        // registered sources.
        this.filterTuple = (LocalTuple) createTupleReal();
    }

    /**
     * @return true if there are no rows
     * @throws DSException
     */
    public boolean isEmpty() throws DSException {
        if (rowCount < 1) {
            return true;
        }
        return false;
    }

    public long getIOTime() {
        return 0;
    }

    /**
     * create a join view tuple
     *
     * @return
     * @throws DSException
     */
    protected ITuple createTupleReal() throws DSException {
        // Each call builds a fresh LocalTuple with its own source tuples, so the two sources must
        // already be registered.
        return new LocalTuple();
    }

    public boolean wasFind() {
        // addNullPosition leaves this flag unchanged, so it only reflects addPosition and
        // copyPosition.
        return referenceFound;
    }

    /**
     * close reference tuple for left,right source
     *
     * @throws DSException
     */
    protected void onClose() throws DSException {
        // Each list is locked on itself while its contents are closed or cleared; afterwards
        // relations, rContainer and the metadata are all dropped.
        if (relations != null) {
            synchronized (relations) {
                for (ARelation r : (List<ARelation>)relations) {
                    r.close();
                }
                relations.clear();
                relations = null;
            }
        }
        if (rContainer != null) {
            synchronized (rContainer) {
                for (IntArrayList ints : (List<IntArrayList>)rContainer) {
                    ints.clear();
                }
                rContainer.clear();
                rContainer = null;
            }
        }
        metaData = null;
    }

    /**
     * @return metadata
     * @throws DSException
     */
    public JRelationMetaData getMetaData() throws DSException {
        return metaData;
    }

    /**
     * @return rowid, BaseRowID or RowID
     * @throws DSException
     */
    public IRowID createRowID() throws DSException {
        // An empty relation asks BaseRowID for (0, 1) rather than passing a row count of zero;
        // otherwise it passes -1 with the current row count.
        if (rowCount < 1) {
            return BaseRowID.createRowID(0, 1);
        }
        return BaseRowID.createRowID(-1, rowCount);
    }

    /**
     * @return local relation type
     * @throws DSException
     */
    public int getType() throws DSException {
        // The add methods compare a view's getType against this same value to detect a view backed
        // by this class before casting its relation data.
        return 67108875;
    }

    /**
     * Appends count empty lists and creates rContainer on first use, so the first and second
     * views' lists end up in one list in registration order.
     */
    private void assertState(int count) {
        if (rContainer == null) {
            rContainer = new ArrayList();
        }
        for (int i = 0; i < count; i++) {
            rContainer.add(new IntArrayList());
        }
    }

    private void setFirstCount(int count) {
        this.firstCount = count;
    }

    /**
     * The parameter shadows the field, so the field is reached through this; references are
     * appended in array order.
     */
    private void addRelations(IndexLocalRelation[] relations) {
        for (int i = 0; i < relations.length; i++) {
            this.relations.add(relations[i]);
        }
    }

    /**
     * @return rowCount
     */
    public int size() {
        return rowCount;
    }

    /**
     * add a join tuple ,put the left tuple from left source, right tuple from right source
     *
     * @param le left row id
     * @param lrel left view
     * @param re right rowid
     * @param rrel right view
     */
    public void addPosition(long le, IndexLocalRelation lrel, long re, IndexLocalRelation rrel) throws DSException {
        // Cleared first so that a row a filter rejects leaves wasFind false.
        referenceFound = false;
        if (filtered) {
            // The long ids are narrowed to int. The filter tuple is positioned straight on the two
            // candidate source rows, and the first failing filter returns before any list or
            // rowCount changes.
            filterTuple.initPositions((int)le, (int)re);
            //check filters
            int l = tupleFilters.length;
            for (int i = 0; i < l; i++) {
                if (!tupleFilters[i].filterTuple(filterTuple)) {
                    return;
                }
            }
        }

        // Each side is tested by its own view's type, so a source's rows are expanded through
        // rowPositions only when that view is itself a local relation.
        if (lrel.getType() == 67108875) {
            // rowPositions returns every stored position of row le in the left view, and the first
            // firstCount of them fill this relation's first-side lists; for example, [3, 8] with
            // firstCount 2 adds 3 to list 0 and 8 to list 1.
            int[] lrc = ((LocalRelationData)lrel.getRelationData()).rowPositions(le);
            for (int i = 0; i < firstCount; i++) {
                ((IntArrayList)rContainer.get(i)).add(lrc[i]);
            }
        } else {
            ((IntArrayList)rContainer.get(0)).add((int) le);
        }

        if (rrel.getType() == 67108875) {
            int[] lrc = ((LocalRelationData)rrel.getRelationData()).rowPositions(re);
            // i walks this relation's second-side lists from firstCount while j walks the right
            // view's positions from 0; with firstCount 1 and three relations, lists 1 and 2
            // receive lrc[0] and lrc[1].
            for (int i = firstCount, j = 0; i < relations.size(); i++, j++) {
                ((IntArrayList)rContainer.get(i)).add(lrc[j]);
            }
        } else {
            ((IntArrayList)rContainer.get(firstCount)).add((int) re);
        }
        // Set and counted only after both sides were appended.
        referenceFound = true;
        rowCount++;
    }

    /**
     * add a null tuple to view, used by left outer join and full outer join
     *
     * @throws DSException
     */
    public void addNullPosition(long le, IndexLocalRelation lrel, long re, IndexLocalRelation rrel) throws DSException {
        // There is no filter step and referenceFound is not touched, so an outer-join row is
        // stored whatever the filters would say. The ids are stored as given; LocalTuple.init
        // later treats an Integer.MIN_VALUE entry as a missing row and reads nulls for that side.
        if (lrel.getType() == 67108875) {
            int[] lrc = ((LocalRelationData)lrel.getRelationData()).rowPositions(le);
            for (int i = 0; i < firstCount; i++) {
                ((IntArrayList)rContainer.get(i)).add(lrc[i]);
            }
        } else {
            ((IntArrayList)rContainer.get(0)).add((int) le);
        }

        // As in addPosition, the branch for the right source depends on rrel's own type.
        if (rrel.getType() == 67108875) {
            int[] lrc = ((LocalRelationData)rrel.getRelationData()).rowPositions(re);
            for (int i = firstCount, j = 0; i < relations.size(); i++, j++) {
                ((IntArrayList)rContainer.get(i)).add(lrc[j]);
            }
        } else {
            ((IntArrayList)rContainer.get(firstCount)).add((int) re);
        }

        rowCount++;
    }

    /**
     * Collects row rowID's entry from every list of this instance, in rContainer order, so that
     * another instance can copy this view's resolved rows into its own lists. rowID must be below
     * each list's length.
     */
    private int[] rowPositions(long rowID) {
        int[] ret = new int[rContainer.size()];
        for (int i = 0; i < rContainer.size(); i++) {
            ret[i] = ((IntArrayList)rContainer.get(i)).get((int) rowID);
        }
        return ret;
    }

    /**
     * Makes the second view count as first: after the rotation the former second block heads
     * relations, and firstCount becomes its size, so three relations with firstCount 2 end with
     * firstCount 1. Only relations and firstCount change.
     */
    public void changePositions() {
        for (int i = 0; i < firstCount; i++) {
            // Each remove(0) takes the current head and appends it at the end, so the whole first
            // block moves behind the second; with ["A","B","C"] and firstCount 2 the result is
            // ["C","A","B"].
            relations.add(relations.remove(0));
        }
        firstCount = relations.size() - firstCount;
    }

    public void copyPosition(int beforeRow, long leftRid, IndexLocalRelation leftSouce) throws DSException {
        // Appends a row that pairs the new left row leftRid with the second-side positions already
        // stored for row beforeRow.
        referenceFound = false;
        // The right id for the filter check is read from the first second-side list at beforeRow.
        // An Integer.MIN_VALUE id on either side skips the filters, so a row with a missing side
        // is not filtered out here.
        int right = ((IntArrayList)rContainer.get(firstCount)).get(beforeRow);
        //filter
        if (leftRid != Integer.MIN_VALUE && right != Integer.MIN_VALUE && filtered) {
            filterTuple.initPositions((int)leftRid, right);
            //check filters
            int l = tupleFilters.length;
            for (int i = 0; i < l; i++) {
                if (!tupleFilters[i].filterTuple(filterTuple)) {
                    return;
                }
            }
        }

        // The left side is expanded the same way as in addPosition.
        if (leftSouce.getType() == 67108875) {
            int[] lrc = ((LocalRelationData)leftSouce.getRelationData()).rowPositions(leftRid);
            for (int i = 0; i < firstCount; i++) {
                ((IntArrayList)rContainer.get(i)).add(lrc[i]);
            }
        } else {
            ((IntArrayList)rContainer.get(0)).add((int) leftRid);
        }

        // Each second-side list gets a copy of its own entry at beforeRow; a list holding [4, 9]
        // with beforeRow 1 becomes [4, 9, 9].
        for (int i = firstCount; i < relations.size(); i++) {
            IntArrayList l = ((IntArrayList)rContainer.get(i));
            l.add(l.get(beforeRow));
        }
        referenceFound = true;
        rowCount++;
    }

    /**
     * local relation tuple over two sources;
     * a non-position marks a missing right row, in this case we use the NULL tuple
     */
    private class LocalTuple implements ITuple {
        /**
         * Last column number accessed, so that wasNull can ask the same underlying tuple that
         * served the previous isNull or getter.
         */
        private int current;
        /**
         * Both arrays are indexed by output column number from 1, with entry 0 unused:
         * columnIndexes holds the column's position in its source, and columnTuples holds the
         * tuple that serves it.
         */
        private int[] columnIndexes;
        private ITuple[] columnTuples;
        private ITuple firstTuple;
        private ITuple secondTuple;
        private IRelationData firstData, secondData;
        private boolean closed;
        /**
         * Stands in for a missing side; it is built from the second source's metadata but serves
         * columns from either side.
         */
        private ITuple nullTuple;
        /**
         * Output column numbers served by each source, which init uses to redirect those columns
         * to nullTuple.
         */
        private List secondColumns = new ArrayList();
        private List firstColumns = new ArrayList();

        /**
         * create Tuple for every source
         */
        public LocalTuple() throws DSException {
            current = 1;
            if (relations.size() != 2) {
                throw new IllegalStateException("depend view list size error: " + rContainer.size());
            }

            // Each source gets its own tuple from its relation data; close hands it back through
            // removeTuple.
            firstData = ((ARelation)relations.get(0)).getRelationData();
            firstTuple = ((ARelation)relations.get(0)).getRelationData().createTuple();
            secondData = ((ARelation)relations.get(1)).getRelationData();
            secondTuple = ((ARelation)relations.get(1)).getRelationData().createTuple();
            resolveColumns();
            this.nullTuple = new NullTuple(secondTuple.getMetaData());
            this.closed = false;
        }

        /**
         * here we have 3 states each column: null, firstTuple, secondTuple
         *
         * @throws DSException
         */
        private void resolveColumns() throws DSException {
            // The arrays are sized count + 1 so that output column numbers 1 to count index them
            // directly.
            int[] indexes = new int[metaData.getColumnCount() + 1];
            ITuple[] tuples = new ITuple[metaData.getColumnCount() + 1];
            String columnName;
            IRelationData relData;
            int index;
            boolean resolved;
            ARelation viewData;
            JRelationMetaData meta;
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                resolved = false;
                columnName = metaData.getColumnName(i);
                // Sources are searched in relations order and the first match wins, so a name
                // present in both is read from the first source. For example, output columns ID
                // and NAME, with NAME at position 2 of the first source and ID at position 1 of
                // the second, give columnIndexes [_, 1, 2] and columnTuples [_, second, first].
                for (int j = 0; j < relations.size(); j++) {
                    viewData = (ARelation)relations.get(j);
                    relData = viewData.getRelationData();
                    meta = viewData.getMetaData();
                    if ((index = findColumn(meta, columnName)) != -1) {//if column is found
                        // The source is told apart by the identity of the relation data objects
                        // captured in the constructor.
                        if (relData == firstData) {
                            tuples[i] = firstTuple;
                            firstColumns.add(new Integer(i));
                        } else if (relData == secondData) {
                            tuples[i] = secondTuple;
                            secondColumns.add(new Integer(i));
                        } else {
                            throw new IllegalStateException("tmp relation data not matched");
                        }
                        indexes[i] = index;
                        resolved = true;
                        break;
                    }
                }
                // Every output column must come from a source, or construction fails.
                if (!resolved) {
                    throw new IllegalArgumentException("column " + columnName + " not found in input metadata");
                }
            }
            columnIndexes = indexes;
            columnTuples = tuples;
        }

        /**
         * Case-sensitive linear search over 1-based column numbers; -1 means the name is absent.
         */
        private int findColumn(JRelationMetaData meta, String columnName) throws DSException {
            for (int i = 0; i < meta.getColumnCount(); i++) {
                if (columnName.equals(meta.getColumnName(i + 1))) {
                    return i + 1;
                }
            }
            return -1;
        }

        public void init(int rowid) throws DSException {
            if (closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            // Only ids above rowCount are rejected here, and exactly two position lists must
            // exist.
            if (rowid > rowCount) {//the row is out of bounds, should never match
                throw new IllegalArgumentException("tuple rowid out of bounds : " + rowid);
            }
            if (rContainer.size() != 2) {
                throw new IllegalStateException("rowid list size error: " + rContainer.size());
            }
            int idx;
            // Integer.MIN_VALUE in the first column marks a right row no left row matched (full
            // outer join); its left-side columns then read from nullTuple.
            idx = ((IntArrayList) rContainer.get(0)).get(rowid);
            // Columns are re-pointed on every call because an earlier row may have sent them to
            // nullTuple; firstTuple is only positioned when its id is a real position.
            for (int i = 0; i < firstColumns.size(); i++) {
                columnTuples[((Integer) firstColumns.get(i)).intValue()] = idx != Integer.MIN_VALUE ? firstTuple : nullTuple;
            }
            if (idx != Integer.MIN_VALUE) {
                firstTuple.init(idx);
            }
            // The second side follows the same rule, using list 1.
            if ((idx = ((IntArrayList) rContainer.get(1)).get(rowid)) != Integer.MIN_VALUE) {
                int sl = secondColumns.size();
                for (int i = 0; i < sl; i++) {
                    columnTuples[((Integer) secondColumns.get(i)).intValue()] = secondTuple;
                }
                secondTuple.init(idx);
            } else {
                int sl = secondColumns.size();
                for (int i = 0; i < sl; i++) {
                    columnTuples[((Integer) secondColumns.get(i)).intValue()] = nullTuple;
                }
            }
        }

        /**
         * Positions both source tuples without consulting rContainer, so the filters can test a
         * pair before it is stored.
         */
        private void initPositions(int le, int re) throws DSException {
            firstTuple.init(le);
            secondTuple.init(re);
        }

        /**
         * @param i index column number
         * @return true if null
         * @throws DSException
         */
        public boolean isNull(int i) throws DSException {
            if (closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            // Records the column for a later wasNull.
            current = i;
            return columnTuples[i].isNull(columnIndexes[i]);
        }

        public boolean wasNull() throws DSException {
            if (closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            // Delegates to the tuple that served the last access; nullTuple answers true.
            return columnTuples[current].wasNull();
        }

        /**
         * Hands both source tuples back to their relation data and wraps any DSException in a
         * RuntimeException. The null checks make a repeated close skip the sources, and closed
         * then makes init and the column accessors throw IllegalStateException.
         */
        public void close() {
            if (firstData != null) {
                try {
                    firstData.removeTuple(firstTuple);
                } catch (DSException e) {
                    throw new RuntimeException(e.getMessage(), e);
                }
                firstData = null;
            }
            if (secondData != null) {
                try {
                    secondData.removeTuple(secondTuple);
                } catch (DSException e) {
                    throw new RuntimeException(e.getMessage(), e);
                }
                secondData = null;
            }
            if (columnTuples != null) {
                for (int i = 0; i < columnTuples.length; i++) {
                    columnTuples[i] = null;
                }
                columnTuples = null;
            }
            columnIndexes = null;
            closed = true;
        }

        public JRelationMetaData getMetaData() throws DSException {
            if (closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            // Reports this relation's output columns, not those of a source.
            return LocalRelationData.this.metaData;
        }

        public int dataType(int i) throws DSException {
            if (closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            current = i;
            // The type comes from the output metadata, so a column served by nullTuple still
            // reports its declared type.
            return metaData.getColumnType(i);
        }

        public BigDecimal getBigDecimal(int i) throws DSException {
            if (closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            current = i;
            // Each getter follows this pattern: it turns the output column number into the serving
            // tuple and that tuple's own column position.
            return columnTuples[i].getBigDecimal(columnIndexes[i]);
        }

        public Blob getBlob(int i) throws DSException {
            if (closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            current = i;
            return columnTuples[i].getBlob(columnIndexes[i]);
        }

        public boolean getBoolean(int i) throws DSException {
            if (closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            current = i;
            return columnTuples[i].getBoolean(columnIndexes[i]);
        }

        public byte getByte(int i) throws DSException {
            if (closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            current = i;
            return columnTuples[i].getByte(columnIndexes[i]);
        }

        public byte[] getBytes(int i) throws DSException {
            if (closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            current = i;
            return columnTuples[i].getBytes(columnIndexes[i]);
        }

        public Clob getClob(int i) throws DSException {
            if (closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            current = i;
            return columnTuples[i].getClob(columnIndexes[i]);
        }

        public Date getDate(int i) throws DSException {
            if (closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            current = i;
            return columnTuples[i].getDate(columnIndexes[i]);
        }

        public double getDouble(int i) throws DSException {
            if (closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            current = i;
            return columnTuples[i].getDouble(columnIndexes[i]);
        }

        public float getFloat(int i) throws DSException {
            if (closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            current = i;
            return columnTuples[i].getFloat(columnIndexes[i]);
        }

        public int getInt(int i) throws DSException {
            if (closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            current = i;
            return columnTuples[i].getInt(columnIndexes[i]);
        }

        public long getLong(int i) throws DSException {
            if (closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            current = i;
            return columnTuples[i].getLong(columnIndexes[i]);
        }

        public Object getObject(int i) throws DSException {
            if (closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            current = i;
            return columnTuples[i].getObject(columnIndexes[i]);
        }

        public short getShort(int i) throws DSException {
            if (closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            current = i;
            return columnTuples[i].getShort(columnIndexes[i]);
        }

        public String getString(int i) throws DSException {
            if (closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            current = i;
            return columnTuples[i].getString(columnIndexes[i]);
        }

        public Time getTime(int i) throws DSException {
            if (closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            current = i;
            return columnTuples[i].getTime(columnIndexes[i]);
        }

        public Timestamp getTimeStamp(int i) throws DSException {
            if (closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            current = i;
            return columnTuples[i].getTimeStamp(columnIndexes[i]);
        }

        public Array getArray(int index) throws DSException {
            if (closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            current = index;
            return columnTuples[index].getArray(columnIndexes[index]);
        }

        public IRelationData getRelationData(int index) throws DSException {
            if (closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            current = index;
            // Nested relation values are delegated the same way as the other getters.
            return columnTuples[index].getRelationData(columnIndexes[index]);
        }

    }

    /**
     * Reads every column as SQL null, whatever position it was given: isNull and wasNull return
     * true, object getters return null, and primitive getters return false or zero.
     */
    private class NullTuple implements ITuple {
        private JRelationMetaData meta;

        private NullTuple(JRelationMetaData meta) {
            this.meta = meta;
        }

        /**
         * There is no position to track, so init and close do nothing.
         */
        public void init(int rowid) throws DSException {
        }

        public boolean isNull(int i) throws DSException {
            return true;
        }

        public boolean wasNull() throws DSException {
            return true;
        }

        public void close() throws DSException {
        }

        public JRelationMetaData getMetaData() throws DSException {
            return meta;
        }

        public int dataType(int i) throws DSException {
            // Only dataType consults the metadata it was given.
            return meta.getColumnType(i);
        }

        public java.math.BigDecimal getBigDecimal(int i) throws DSException {
            return null;
        }

        public Blob getBlob(int i) throws DSException {
            return null;
        }

        public boolean getBoolean(int i) throws DSException {
            // Primitive getters return the type's default value, so a caller needs isNull or
            // wasNull to tell a null from a real false or zero.
            return false;
        }

        public byte getByte(int i) throws DSException {
            return 0;
        }

        public byte[] getBytes(int i) throws DSException {
            return null;
        }

        public Clob getClob(int i) throws DSException {
            return null;
        }

        public Date getDate(int i) throws DSException {
            return null;
        }

        public double getDouble(int i) throws DSException {
            return 0;
        }

        public float getFloat(int i) throws DSException {
            return 0;
        }

        public int getInt(int i) throws DSException {
            return 0;
        }

        public long getLong(int i) throws DSException {
            return 0;
        }

        public Object getObject(int i) throws DSException {
            return null;
        }

        public short getShort(int i) throws DSException {
            return 0;
        }

        public String getString(int i) throws DSException {
            return null;
        }

        public Time getTime(int i) throws DSException {
            return null;
        }

        public Timestamp getTimeStamp(int i) throws DSException {
            return null;
        }

        public Array getArray(int index) throws DSException {
            return null;
        }

        public IRelationData getRelationData(int i) throws DSException {
            return null;
        }
    }
}
