package jet.dataengine.util.externalsort;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.DbBufferDataFactory;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine8.dbbuffer.RecordImpl;
import jet.dataengine8.dbbuffer.RecordTool;

/**
 * Sorts more records than the memory budget holds: records are gathered into runs that fit the
 * budget, each run is sorted in memory and written to a data buffer (which pages to disk), and the
 * runs are merged into one sorted buffer at the end.
 * <p>
 * The sort type of each column is 0 for ascending, 1 for descending, and -1 for a column that is
 * carried along but not sorted on. Null values sort first in ascending order.
 */
public class MergerSort
{
	private static final int RECORDS_PER_PAGE = 1024;

	private final RecordModelInfo model;
	private final int[] sortTypes;
	private final int runSize;
	private final Comparator comparator;

	private Vector current = new Vector();
	private Vector runs = new Vector();
	private JDbBufferData result;

	public MergerSort(RecordModelInfo model, int memorySizeMb, int[] sortTypes)
	{
		this.model = model;
		this.sortTypes = sortTypes;
		int recordLen = RecordTool.getRecordLen(model.getColDescs());
		// Records per run are the budget in bytes divided by the record length, computed in long
		// so the product cannot overflow. For example, 64 MB with 128-byte records gives 67108864
		// / 128 = 524288. A record length of 0 or less counts as 1.
		long size = (long) memorySizeMb * 1024 * 1024 / (recordLen <= 0 ? 1 : recordLen);
		// Clamped to 1..Integer.MAX_VALUE, so a zero budget still gives runs of one record.
		this.runSize = (int) Math.max(1, Math.min(Integer.MAX_VALUE, size));
		this.comparator = new Comparator() {
			public int compare(Object a, Object b)
			{
				return compareValues((DbValue[]) a, (DbValue[]) b);
			}
		};
	}

	int compareValues(DbValue[] a, DbValue[] b)
	{
		for (int i = 0; i < sortTypes.length; i++)
		{
			// Columns with a negative sort type are skipped. Every record must have at least
			// sortTypes.length cells.
			if (sortTypes[i] < 0)
				continue;
			int c;
			// Null sorts below every value before the direction is applied, so nulls come first
			// ascending and last descending.
			if (a[i].isNull())
				c = b[i].isNull() ? 0 : -1;
			else if (b[i].isNull())
				c = 1;
			else
				c = a[i].compareTo(b[i]);
			if (c != 0)
				return sortTypes[i] == 1 ? -c : c;
		}
		return 0;
	}

	/**
	 * Adds a copy of the record's values; the record may be reused by the caller.
	 */
	public void appendRecord(JRecord record) throws DSException
	{
		int n = model.getColDescs().length;
		DbValue[] values = new DbValue[n];
		for (int i = 0; i < n; i++)
			values[i] = (DbValue) record.getCell(i).clone();
		current.addElement(values);
		// A full run is sorted and written right away, so memory never holds more than runSize
		// gathered records.
		if (current.size() >= runSize)
			runs.addElement(writeRun());
	}

	/**
	 * Sorts the gathered records and writes them to a new buffer.
	 */
	private JDbBufferData writeRun() throws DSException
	{
		Object[] rows = current.toArray();
		current = new Vector();
		Arrays.sort(rows, comparator);
		JDbBufferData run = createBuffer();
		// One record is refilled for every row of the run.
		RecordImpl record = new RecordImpl(model);
		for (int i = 0; i < rows.length; i++)
		{
			DbValue[] values = (DbValue[]) rows[i];
			for (int j = 0; j < values.length; j++)
				record.getCell(j).set(values[j]);
			run.addRecord(record);
		}
		run.finish();
		return run;
	}

	private JDbBufferData createBuffer() throws DSException
	{
		// One page per 1024 records of a run, at least one. For example, a runSize of 524288 gives
		// 512 pages.
		long pages = Math.max(1, runSize / RECORDS_PER_PAGE);
		return new DbBufferDataFactory().createDbBufferData(model, RECORDS_PER_PAGE, pages);
	}

	/**
	 * Merges the runs and gives a cursor over all the records in sorted order.
	 */
	public JDbBufferCursor finish() throws DSException
	{
		// No run was written yet, so every record is still in memory. The single sorted run is the
		// result and no merge happens. With no records at all, this gives an empty buffer.
		if (runs.size() == 0)
		{
			result = writeRun();
			return result.createCursor();
		}
		if (current.size() > 0)
			runs.addElement(writeRun());

		int count = runs.size();
		JDbBufferCursor[] cursors = new JDbBufferCursor[count];
		JRecord[] heads = new JRecord[count];
		for (int i = 0; i < count; i++)
		{
			cursors[i] = ((JDbBufferData) runs.elementAt(i)).createCursor();
			heads[i] = cursors[i].createRecord();
			// Each head holds its run's first record, or null when the run is empty.
			heads[i] = advance(cursors[i], heads[i]);
		}
		result = createBuffer();
		int n = model.getColDescs().length;
		// a and b are refilled for each comparison, so the merge allocates no arrays per record.
		DbValue[] a = new DbValue[n];
		DbValue[] b = new DbValue[n];
		while (true)
		{
			int least = -1;
			for (int i = 0; i < count; i++)
			{
				if (heads[i] == null)
					continue;
				// Strict < keeps the earlier run on ties. Arrays.sort is stable on objects, so
				// equal records keep their input order across the whole sort.
				if (least == -1 || compareValues(cells(heads[i], a), cells(heads[least], b)) < 0)
					least = i;
			}
			if (least == -1)
				break;
			result.addRecord(heads[least]);
			heads[least] = advance(cursors[least], heads[least]);
		}
		result.finish();
		// The runs are freed once merged; only result stays open behind the returned cursor.
		closeRuns();
		return result.createCursor();
	}

	private static DbValue[] cells(JRecord record, DbValue[] into)
	{
		for (int i = 0; i < into.length; i++)
			into[i] = record.getCell(i);
		return into;
	}

	/**
	 * The next record of a run, or null at its end.
	 */
	private static JRecord advance(JDbBufferCursor cursor, JRecord record) throws DSException
	{
		if (!cursor.next())
			return null;
		record.setPosition(cursor.getPosition());
		record.refresh();
		return record;
	}

	private void closeRuns() throws DSException
	{
		for (int i = 0; i < runs.size(); i++)
			((JDbBufferData) runs.elementAt(i)).close();
		runs.clear();
	}

	/**
	 * Frees the runs and the sorted buffer.
	 */
	public void close() throws DSException
	{
		closeRuns();
		current.clear();
		if (result != null)
		{
			result.close();
			result = null;
		}
	}
}
