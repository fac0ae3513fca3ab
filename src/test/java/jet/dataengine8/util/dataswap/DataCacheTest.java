/*
 * Tests a data cache that keeps byte records under integer keys and moves them to a swap file once
 * its memory limit is used up. It checks plain and zipped storage, reading records back whole or
 * in part, updating a swapped record, and a failed update of a key that was never stored.
 */
package jet.dataengine8.util.dataswap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DataCacheTest {

    /**
     * Lengths run from 100 to 149 bytes by i % 50, and the bytes depend on i, so records differ in
     * both size and content; for example record(7777) is 127 bytes long.
     */
    private static byte[] record(int i) {
        byte[] b = new byte[100 + i % 50];
        for (int k = 0; k < b.length; k++)
            b[k] = (byte) (i * 31 + k);
        return b;
    }

    private void swapAndReadBack(boolean zip) throws Exception {
        // 1 KB of memory for records of 100 bytes and more: most go to the swap file
        IDataCache cache = DataCacheManagerImpl.getInstance().getDataCache(1, 0, zip, false);
        try {
            int n = 500;
            int[] keys = new int[n];
            for (int i = 0; i < n; i++)
                keys[i] = cache.putBytes(record(i), 0, record(i).length);
            // The memory in use must stay within the limit however many records were put.
            assertTrue(cache.getDataCacheInfo().getUsedMemory() <= 1);
            // Reading in reverse order makes the reads jump around the swap file instead of
            // following the writes.
            for (int i = n - 1; i >= 0; i--) {
                byte[] expected = record(i);
                // The buffer is 10 bytes longer than the record, so the return value must be the
                // record's length and not the buffer's.
                byte[] buf = new byte[expected.length + 10];
                assertEquals(expected.length, cache.getBytes(keys[i], 0, buf));
                byte[] got = new byte[expected.length];
                System.arraycopy(buf, 0, got, 0, got.length);
                assertArrayEquals(expected, got);
            }
            // a read from an offset into a short buffer takes what fits
            byte[] part = new byte[10];
            assertEquals(10, cache.getBytes(keys[3], 5, part, 0, 10));
            assertEquals(record(3)[5], part[0]);
            // an update of a swapped record is read back
            byte[] changed = record(7777);
            assertTrue(cache.updateBytes(keys[0], changed, 0, changed.length));
            byte[] buf = new byte[changed.length];
            assertEquals(changed.length, cache.getBytes(keys[0], 0, buf));
            assertArrayEquals(changed, buf);
        } finally {
            cache.close();
        }
    }

    @Test
    public void recordsSwappedToDiskAreReadBack() throws Exception {
        swapAndReadBack(false);
    }

    @Test
    public void zippedRecordsAreReadBack() throws Exception {
        swapAndReadBack(true);
    }

    @Test
    public void updateOfUnknownRecordFails() throws Exception {
        IDataCache cache = DataCacheManagerImpl.getInstance().getDataCache();
        try {
            // Key 3 was never put into this new default cache, so the update returns false rather
            // than throwing.
            assertEquals(false, cache.updateBytes(3, new byte[1], 0, 1));
        } finally {
            cache.close();
        }
    }
}
