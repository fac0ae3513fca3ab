package com.mirevo.dataservice.relational.localrelation.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirevo.datatypes.MirevoDate;

import java.math.BigDecimal;
import java.sql.Types;

import com.mirevo.dataservice.relational.localrelation.index.page.RowIDChain;
import com.mirevo.dataservice.relational.localrelation.util.LRelationShip;

import org.junit.Test;

public class LocalIndexTest {

    private static final int[] KEYS = {5, 3, 9, 3, 1, 5, 3};

    private static LocalIndex index(int maxRows) throws Exception {
        LocalIndex index = LocalIndex.getSortedInstance("K", Types.INTEGER, maxRows);
        for (int row = 0; row < KEYS.length; row++)
            index.put(new Integer(KEYS[row]), row);
        index.putNull(7);
        return index;
    }

    private static String walk(LocalIndex index) throws Exception {
        index.beforeFirst();
        StringBuffer order = new StringBuffer();
        while (index.next())
            order.append(index.getValue()).append(':').append(index.getPosition()).append(' ');
        return order.toString();
    }

    @Test
    public void sortedIndexFindsRowsOfAKeyAndWalksInKeyOrder() throws Exception {
        // 1: the null rows are not walked first
        LocalIndex index = index(1);
        assertTrue(index.find(new Integer(3), LRelationShip.EQUALS));
        StringBuffer rows = new StringBuffer();
        for (RowIDChain c = index.getPositions(); c != null; c = c.getNext())
            rows.append(c.getValue()).append(' ');
        // the rows of key 3, in the order they were put
        assertEquals("1 3 6 ", rows.toString());
        assertFalse(index.find(new Integer(4), LRelationShip.EQUALS));
        assertEquals("1:4 3:1 3:3 3:6 5:0 5:5 9:2 ", walk(index));
        assertTrue(index.hasNull());
    }

    @Test
    public void nullRowsComeFirstInTheWalkOfALargerIndex() throws Exception {
        String all = "null:7 1:4 3:1 3:3 3:6 5:0 5:5 9:2 ";
        LocalIndex walked = index(1000);
        assertEquals(all, walk(walked));
        // a second walk from beforeFirst gives every row again
        assertEquals(all, walk(walked));
        // a find straight after the build lands on the rows of the key, not on the null rows
        LocalIndex index = index(1000);
        assertTrue(index.find(new Integer(3), LRelationShip.EQUALS));
        StringBuffer rows = new StringBuffer();
        for (RowIDChain c = index.getPositions(); c != null; c = c.getNext())
            rows.append(c.getValue()).append(' ');
        assertEquals("1 3 6 ", rows.toString());
        // and a walk after the find starts with the null rows
        assertEquals(all, walk(index));
    }

    /** an index of more keys than a page holds (16384), on the date and the decimal columns a join may use */
    @Test
    public void indexesOfManyDateAndDecimalKeys() throws Exception {
        LocalIndex dates = LocalIndex.getSortedInstance("D", Types.DATE, 100000);
        LocalIndex decimals = LocalIndex.getSortedInstance("N", Types.DECIMAL, 100000);
        for (int row = 0; row < 20000; row++) {
            dates.put(new MirevoDate(row * 86400000L), row);
            decimals.put(new BigDecimal(row).movePointLeft(1), row);
        }
        assertTrue(dates.find(new MirevoDate(19000 * 86400000L), LRelationShip.EQUALS));
        assertEquals(19000, dates.getPositions().getValue());
        assertTrue(decimals.find(new BigDecimal("1900.0"), LRelationShip.EQUALS));
        assertEquals(19000, decimals.getPositions().getValue());
    }

    @Test
    public void anIndexWithoutKeysWalksItsNullRowsOnly() throws Exception {
        LocalIndex index = LocalIndex.getSortedInstance("K", Types.INTEGER, 1000);
        index.putNull(3);
        assertEquals("null:3 ", walk(index));
        // cleared and filled with a null row again: no page is left
        index.clear();
        index.putNull(4);
        assertEquals("null:4 ", walk(index));
    }

    @Test
    public void aRangeFindOnTheSameValueWithAnotherConditionStartsAfresh() throws Exception {
        LocalIndex index = index(1);
        // 5 > key: the keys below 5 come first
        assertTrue(index.find(new Integer(5), LRelationShip.MORETHAN));
        assertEquals(new Integer(1), index.getValue());
        // 5 < key: the keys above 5, that is 9 only
        assertTrue(index.find(new Integer(5), LRelationShip.LESSTHAN));
        assertEquals(new Integer(9), index.getValue());
    }
}
