package com.mirevo.dataservice.relational.localrelation.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
        assertEquals("null:7 1:4 3:1 3:3 3:6 5:0 5:5 9:2 ", walk(index(1000)));
        // a find straight after the build lands on the rows of the key, not on the null rows
        LocalIndex index = index(1000);
        assertTrue(index.find(new Integer(3), LRelationShip.EQUALS));
        StringBuffer rows = new StringBuffer();
        for (RowIDChain c = index.getPositions(); c != null; c = c.getNext())
            rows.append(c.getValue()).append(' ');
        assertEquals("1 3 6 ", rows.toString());
    }
}
