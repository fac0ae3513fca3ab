/*
 * Tests how a ColumnIndexedRelationImpl over a three-row sales pool orders its rows and names its
 * indexes. The factory passed to the relation returns a RowOrder for every column. Each RowOrder
 * lists the row IDs 2, 0 and 1, which is ascending AMOUNT order, so the tests check what the
 * relation does with an index, not how the index sorts. Each test builds a fresh pool, wraps it,
 * and closes the relation before the pool.
 */
package com.mirevo.dataservice.relational.index;

import static org.junit.Assert.assertEquals;

import java.sql.Types;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

import org.junit.Test;

public class ColumnIndexedRelationImplTest {

    /** an index that walks the rows in the order it is given */
    static class RowOrder extends AIndexedColumn {
        /**
         * Row IDs are 0-based and positions 1-based, so for n rows afterLast is n + 1 and size is
         * n.
         */
        RowOrder(ColumnIndexedRelationImpl owner, String name, int[] rows) throws DSException {
            super(name, owner);
            for (int i = 0; i < rows.length; i++)
                relationIndex.add(rows[i]);
            afterLast = rows.length + 1;
            size = rows.length;
        }

        public int getCurrentRowID() throws DSException {
            return getRowID((int) getPosition());
        }

        public int getRowID(int position) throws DSException {
            // The position goes through getRealPosition and is then lowered by one to a list slot.
            // With rows {2, 0, 1}, a real position of 1 reads slot 0, which is row 2, AMOUNT 5.
            return relationIndex.get(getRealPosition(position) - 1);
        }

        public IntList getRowIDs() {
            return relationIndex;
        }

        public int getPosition(int rowid) {
            // This is the inverse of getRowID: the first slot that holds the row, plus one. For
            // row 0 in {2, 0, 1} that is slot 1, which is position 2.
            return relationIndex.indexOf(rowid) + 1;
        }

        public boolean isFinished() {
            // The whole order is given to the constructor, so nothing is left to build.
            return true;
        }
    }

    /** sales rows (AMOUNT, REGION): (10, East), (20, West), (5, East); an index puts them in AMOUNT order */
    private static ColumnIndexedRelationImpl sales(RelationPool pool) throws Exception {
        int[] amounts = { 10, 20, 5 };
        String[] regions = { "East", "West", "East" };
        for (int i = 0; i < amounts.length; i++) {
            Record r = pool.createRecord();
            r.putInt(amounts[i]);
            r.putString(regions[i]);
            pool.appendRecord(r);
        }
        pool.appendFinished();
        return new ColumnIndexedRelationImpl("sales", pool, new AIndexedColumnFactory() {
            public AIndexedColumn create(ColumnIndexedRelationImpl owner, int type, String columnName) throws DSException {
                // Every column gets the same order, whatever its type or name. Rows 2, 0 and 1
                // hold AMOUNT 5, 10 and 20.
                return new RowOrder(owner, columnName, new int[] { 2, 0, 1 });
            }

            public AIndexedColumn create(ColumnIndexedRelationImpl owner, int type, String columnName, double radix)
                    throws DSException {
                // The radix is ignored, so this overload makes the same index as the one above.
                return create(owner, type, columnName);
            }
        }) {
        };
    }

    private static RelationPool pool() throws Exception {
        JAttribute[] atts = new JAttribute[] {
            new Attribute("AMOUNT", Types.INTEGER, 10, 0, 0, 1, false, false, false),
            new Attribute("REGION", Types.VARCHAR, 20, 0, 0, 1, false, false, false) };
        return new RelationPool("sales", new RelationMetaData("sales", atts));
    }

    private static String amounts(ColumnIndexedRelationImpl relation) throws Exception {
        StringBuffer walked = new StringBuffer();
        // beforeFirst resets the cursor, so each call walks from the first row. The space after
        // each amount is part of the expected strings.
        relation.beforeFirst();
        while (relation.next())
            walked.append(relation.getInt("AMOUNT")).append(' ');
        return walked.toString();
    }

    @Test
    public void rowsKeepTheirOrderUntilAnIndexIsActivated() throws Exception {
        RelationPool pool = pool();
        ColumnIndexedRelationImpl relation = sales(pool);
        try {
            // createIndex only builds the index and returns its name. It does not become the
            // walking order until setActiveIndex is called.
            String name = relation.createIndex("AMOUNT");
            // no index is active yet: the rows come in the order they were appended
            assertEquals("10 20 5 ", amounts(relation));
            // With the index active, the walk follows rows 2, 0, 1, which gives "5 10 20 ".
            relation.setActiveIndex(name);
            assertEquals("5 10 20 ", amounts(relation));
        } finally {
            // The relation is closed before the pool it reads from.
            relation.close();
            pool.close();
        }
    }

    @Test
    public void theLastColumnTakesAnIndex() throws Exception {
        RelationPool pool = pool();
        ColumnIndexedRelationImpl relation = sales(pool);
        try {
            // The name is "Indexed_" followed by the column name. REGION is the last of the two
            // columns, and the radix overload returns the same name for it.
            assertEquals("Indexed_REGION", relation.createIndex("REGION"));
            assertEquals("Indexed_REGION", relation.createIndex("REGION", 2));
        } finally {
            relation.close();
            pool.close();
        }
    }
}
