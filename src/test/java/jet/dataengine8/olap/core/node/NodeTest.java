/*
 * Tests an OLAP node with a single BIT measure. In the first test, a node aggregates TRUE, is
 * written with CacheObjectOutputStream into an IDataCache, and is read back by the returned key
 * into a fresh Node. It then aggregates FALSE, which must leave max TRUE, min FALSE and a count of
 * 2. In the second test, a total node is given sub node keys, and this resets its max and min to
 * the InitValue boolean bounds.
 */
package jet.dataengine8.olap.core.node;

import static org.junit.Assert.assertEquals;

import java.sql.Types;

import jet.dataengine8.olap.util.CacheObjectInputStream;
import jet.dataengine8.olap.util.CacheObjectOutputStream;
import jet.dataengine8.util.EmptyArrays;
import jet.dataengine8.util.JBoolean;
import jet.dataengine8.util.LongArrayList;
import jet.dataengine8.util.dataswap.DataCacheManagerImpl;
import jet.dataengine8.util.dataswap.IDataCache;

import org.junit.Test;

public class NodeTest {

    /**
     * Metadata for one measure named PAID of SQL type BIT, shared by both tests.
     */
    private static NodeMetaData bitMeasure() {
        return new NodeMetaData(new String[] { "PAID" }, new int[] { Types.BIT });
    }

    /** a BIT measure written to the cache and read back keeps its max and min, and aggregates on */
    @Test
    public void bitMeasureSurvivesTheCache() throws Exception {
        NodeMetaData metaData = bitMeasure();
        Node node = new Node(1L, metaData, false);
        node.setRowID(EmptyArrays.ZERO_INT_ARRAY_LIST);
        node.aggregate(0, JBoolean.TRUE, Types.BIT);
        IDataCache cache = DataCacheManagerImpl.getInstance().getDataCache();
        try {
            CacheObjectOutputStream out = new CacheObjectOutputStream(64);
            node.write(metaData, out);
            // writeToDataCache returns the key under which the bytes are stored; the input stream
            // reads them back with that key.
            int key = out.writeToDataCache(cache);
            CacheObjectInputStream in = new CacheObjectInputStream(64);
            in.readFromDataCache(cache, key);
            Node read = new Node(1L);
            read.read(metaData, in);
            // One value was aggregated before the write and one after, so a count of 2 shows the
            // count and the max and min came through the cache.
            read.aggregate(0, JBoolean.FALSE, Types.BIT);
            Comparable[] maxMin = (Comparable[]) read.getValues(0);
            assertEquals(JBoolean.TRUE, maxMin[0]);
            assertEquals(JBoolean.FALSE, maxMin[1]);
            assertEquals(2L, read.getCount(0));
        } finally {
            cache.close();
        }
    }

    /** a total node with a BIT measure takes sub node keys, which resets its max and min */
    @Test
    public void totalNodeWithBitMeasureTakesSubNodeKeys() throws Exception {
        Node node = new Node(1L, bitMeasure(), true);
        node.aggregate(0, JBoolean.TRUE, Types.BIT);
        node.setSubNodeKeys(new LongArrayList(0));
        Comparable[] maxMin = (Comparable[]) node.getValues(0);
        // Setting sub node keys drops the TRUE aggregated above and puts back the initial boolean
        // bounds.
        assertEquals(InitValue.maxBoolean, maxMin[0]);
        assertEquals(InitValue.minBoolean, maxMin[1]);
    }
}
