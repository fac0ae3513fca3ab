package jet.dataengine.util.externalsort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Types;
import java.util.Random;

import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine8.dbbuffer.RecordImpl;

import org.junit.Test;

/**
 * More records than the memory budget holds are sorted in runs and merged: the result holds every
 * record once, in the order of the sort columns, the unsorted column carried along.
 */
public class MergerSortTest
{
	@Test
	public void sortsAcrossRunsAscendingThenDescending() throws Exception
	{
		RecordModelInfo model = new RecordModelInfo(new DbColDesc[] {
			new DbColDesc("A", Types.INTEGER, 10, 0, 1),
			new DbColDesc("B", Types.INTEGER, 10, 0, 1),
			new DbColDesc("POS", Types.INTEGER, 10, 0, 1) });
		// 1 MB holds about 70000 of these records, so 150000 make three runs.
		MergerSort sort = new MergerSort(model, 1, new int[] { 0, 1, -1 });
		int count = 150000;
		Random random = new Random(7);
		// One record is reused for every append, so appendRecord must take its values before the
		// cells are overwritten.
		RecordImpl record = new RecordImpl(model);
		for (int i = 0; i < count; i++)
		{
			((DbInteger) record.getCell(0)).set(random.nextInt(50));
			((DbInteger) record.getCell(1)).set(random.nextInt(1000));
			((DbInteger) record.getCell(2)).set(i);
			sort.appendRecord(record);
		}
		JDbBufferCursor cursor = sort.finish();
		JRecord row = cursor.createRecord();
		boolean[] seen = new boolean[count];
		int read = 0;
		int lastA = -1;
		// lastA starts below every A (0..49). lastB is only compared while A stays equal.
		int lastB = Integer.MAX_VALUE;
		while (cursor.next())
		{
			// The row is re-read at each cursor position.
			row.setPosition(cursor.getPosition());
			row.refresh();
			int a = ((DbInteger) row.getCell(0)).get();
			int b = ((DbInteger) row.getCell(1)).get();
			assertTrue("A ascending", a >= lastA);
			if (a == lastA)
				assertTrue("B descending within A", b <= lastB);
			lastA = a;
			lastB = b;
			int pos = ((DbInteger) row.getCell(2)).get();
			assertTrue("each record once", !seen[pos]);
			seen[pos] = true;
			read++;
		}
		// The count matches and no POS came twice, so every record came back exactly once.
		assertEquals(count, read);
		sort.close();
	}
}
