/*
 * Passes records from one producer thread to one consumer thread through a fixed ring of
 * preallocated records, all guarded by one monitor. addRecord copies each incoming record's cells
 * into the next free slot and blocks while the ring is full. next blocks until an unread record
 * exists or finish was called, then advances, after which copyToRecord reads the current slot.
 * Both counters are one-based record numbers that only grow, and a record's slot is its number
 * modulo the ring size. The object returns itself as its cursor, so reading only goes forward.
 */
package jet.dataengine8.dbbuffer;

import java.sql.SQLException;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;

/**
 * Ring buffer that hands records from one writer thread to one reader thread.
 */
public class DbBufferDataFastPast implements JDbBufferData,JDbBufferCursor
{
	/**
	 * Ring length, clamped by the constructor to the range 10 to 500.
	 */
	private final int bufferSize;

	private JRecord[] records;

	private RecordModel recordModel;

	private boolean finished;

	private Object lock = new Object();

	private int id;

	/**
	 * Number the next written record will get; starting at 1 makes writtenCount - 1 the count
	 * written and puts record n in slot n % bufferSize.
	 */
	private volatile int writtenCount = 1;

	/**
	 * Number of the record the reader is positioned on; 0 until the first successful next.
	 */
	private volatile int readCount = 0;

	/**
	 * Set only while holding lock, so addRecord notifies only when the reader may be waiting, and
	 * no wakeup is lost between the check and the wait.
	 */
	private volatile boolean readerWaiting = false;

	/**
	 * Counterpart of readerWaiting, read by next to decide whether to wake the writer.
	 */
	private volatile boolean writerWaiting = false;

	public DbBufferDataFastPast(RecordModelInfo modelInfo, int pipeLength)
	{
		recordModel = new RecordModel(modelInfo);
		// Example: pipeLength 5 gives 10, 800 gives 500, 200 stays 200.
		if (pipeLength < 10)
			bufferSize = 10;
		else if (pipeLength > 500)
			bufferSize = 500;
		else
			bufferSize = pipeLength;
		records = new JRecord[bufferSize];
		for (int i = 0; i < records.length; i++)
		{
			// Slots are allocated once and overwritten in place, so the caller's record objects
			// are never kept.
			records[i] = new RecordImpl(recordModel);
		}
	}

	public JRecordModel getRecordModel()
	{
		return this.recordModel;
	}

	public JDbBufferCursor createCursor() throws DSException
	{
		return this;
	}

	public void close() throws DSException
	{
	}

	public void addRecord(JRecord record) throws DSException
	{
		synchronized (lock)
		{
			// Full once writtenCount - readCount reaches bufferSize: with size 10 and readCount 0,
			// records 1 to 9 fit and record 10 waits. The slot of readCount is therefore never
			// overwritten while the reader may still be copying from it.
			while (writtenCount >= readCount + bufferSize)
			{
				writerWaiting = true;
				try
				{
					lock.wait();
				}
				catch (InterruptedException e)
				{
					throw new DSException(6032);
				}
				writerWaiting = false;
			}
			// Copies the cell values, so the caller may reuse its record right after this returns.
			DbValue[] dv = records[writtenCount % bufferSize].getValueArray();
			for (int i = 0; i < dv.length; i++)
			{
				dv[i].set(record.getCell(i));
			}
			writtenCount++;
			if (readerWaiting)
				lock.notifyAll();
		}
	}
	
	public void copyToRecord(JRecord record)
	{
		// Reads the slot of record readCount, which holds meaningful data only after next has
		// returned true.
		DbValue[] dv = records[readCount % bufferSize].getValueArray();
		for (int i = 0; i < dv.length; i++)
		{
			record.getCell(i).set(dv[i]);
		}
	}

	public void addRecord(JRecord record, int recNo) throws DSException
	{
		assert false;
	}

	public void finish()
	{
		synchronized (lock)
		{
			// Setting the flag under the lock, then waking the reader, lets a waiting next return
			// false without another record arriving.
			finished = true;
			lock.notifyAll();
		}
	}

	public JDbBufferWriteAbleCursor createWriteAbleCursor() throws DSException
	{
		assert false;
		return null;
	}

	public int getType()
	{
		return 5;
	}

	public int size() throws DSException
	{
		return writtenCount - 1;
	}

	public boolean previous() throws DSException
	{
		return false;
	}

	public boolean next() throws DSException
	{
		synchronized (lock)
		{
			// Nothing is unread while readCount + 1 equals writtenCount; finished is checked only
			// in that case, so records written before finish are still delivered.
			while (readCount + 1 >= writtenCount)
			{
				if (finished)
					return false;
				readerWaiting = true;
				try
				{
					lock.wait();
				}
				catch (InterruptedException e)
				{
					throw new DSException(6033, e);
				}
				readerWaiting = false;
			}
			readCount++;
			if (writerWaiting)
				lock.notifyAll();
			return true;
		}
	}

	public void beforeFirst() throws DSException
	{
		assert false;
	}

	public boolean isBeforeFirst() throws DSException
	{
		return readCount == 0;
	}

	public void afterLast() throws DSException
	{
		assert false;
	}

	public boolean isAfterLast() throws DSException
	{
		assert false;
		return false;
	}

	public boolean first() throws DSException
	{
		assert false;
		return false;
	}

	public boolean isFirst() throws DSException
	{
		// readCount 1 means the cursor sits on the first record written.
		return readCount == 1;
	}

	public boolean last() throws DSException
	{
		assert false;
		return false;
	}

	public boolean isLast() throws DSException
	{
		assert false;
		return false;
	}

	public void setPosition(int row) throws DSException
	{
		assert false;
	}

	public int getPosition() throws DSException
	{
		return readCount;
	}

	public JRecord createRecord() throws DSException
	{
		return new RecordFastPass(this, this.recordModel);
	}

	public boolean isFastPass()
	{
		return true;
	}

	public boolean finished()
	{
		return finished;
	}

	public void nextRecord(JRecord record) throws DSException
	{
		next();		
		copyToRecord(record);
	}

	public int getCurrentEnd()
	{
		return writtenCount - 1;
	}

	public void setID(int index)
	{
		this.id = index;		
	}

	public String toString()
	{
		// Appends the number given to setID to the default identity string.
		return super.toString() + '@' + id;
	}

	public int isNoRecord() throws SQLException, DSException
	{
		// Returns 3 once two or more records are written, 2 when exactly one was written and
		// finish was called, otherwise 1.
		if (writtenCount > 2)
			return 3;
		else if ((writtenCount == 2) && finished)
			return 2;
		else
			return 1;
	}

	public int getPosition(int id) throws DSException
	{
		assert false;
		return 0;
	}

	public JRecord getFakeRecord()
	{
		assert false;
		return null;
	}

	public DataCacheInfo getDataCacheInfo()
	{
		return new DataCacheInfo();
	}
}
