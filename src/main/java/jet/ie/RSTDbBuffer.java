/*
 * Turns RST record data into records on demand: the constructor records where the record blocks
 * start, and each refreshRecord call for a page not yet loaded reads that page's fixed-size block
 * from rstInput. The block goes either into the temp buffer file or into an in-memory DbPage, and
 * that record's blob values are copied alongside. The page number then joins localPages, so later
 * refreshes of the same page only load blobs and defer to DbBuffer. rstInput is shared by block
 * and blob reads, so seeks and reads on it must not interleave.
 */
package jet.ie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbColumn;
import jet.connect.DbLongVariable;
import jet.connect.DbPage;
import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.dataengine.util.DSLog;
import jet.util.RandomInputable;

/**
 * rst 模式下，读取document cube 数据
 * 将rst 文件中的记录转化成Record 对象
 * 缓冲的结构和记录流文件一致。
 */
public class RSTDbBuffer
	extends DbBuffer
{
	private static DSLog logger=DSLog.getDSLog(RSTRecord.class.getName());
	
	/**
	 * 这个是存储本地缓存文件的索引,包含了哪些页面数据是本地缓存的
	 */
	protected Vector localPages = new Vector();
	
	int lastLoadedPage = -1;

	/**
	 * 是否还需要把第一次读取的记录块数据读入lastPage。
	 */
	boolean appendPending = true;

	/**
	 * RandomInputable 对象，指向rst 的输入流
	 */
	private RandomInputable rstInput;

	/**
	 * 它的每一项表示某一个包含在缓冲中的blob 字段在输入流中的开始点，
	 * 每个blob 内容前有4 个byte 的长度信息
	 */	
	private long[] blobStartOffsets;

	/**
	 * 每一个记录块的长度，如果读多个记录块的话，用这个来跳转
	 */
	private int recordBlockSize;
	/**
	 *  记录个数
	 */
	private int recordCount = 0;

	/**
     * 现有的记录数据流结束所在的文件位置
     * 读取记录块数据的时候要用到
     */
	private final long dataStart;

	/**
	 * One flag per record index (sized to currentEnd), so each record's blobs are read at most
	 * once; it stays null when the model has no blob columns.
	 */
	private boolean[] blobLoaded;
	/**
	 * Scratch buffer reused by copyStream.
	 */
	private byte[] copyBuffer = new byte[1024];

	/**
	 * 构造函数
	 * 设置成员变量的信息，记录数据在用到时再从rst 文件中读取。
	 * @param model  each record' model
	 * @param recordPerPage  每页记录数目
	 * @param recordSize  每条记录的大小
	 * @param currentEnd  从此纪录开始，或者，包含此纪录在内的之后的记录都还没有获取
	 * @param recordBlockSize    每个记录块大小,字节数
	 * @param cacheToFile  是否缓存到文件
	 * @param blobOffsets  每个blob 字段在输入流中的开始位置
	 * @param rstInput 包含要读取的数据
	 * @exception IOException rstInput 读错误时可能发生的异常
	 */
	public RSTDbBuffer(DbRecordModel model, int recordPerPage, int recordSize,
					   int currentEnd, int recordBlockSize,
					   boolean cacheToFile, long[] blobOffsets,
					   RandomInputable rstInput)
		throws IOException
	{
		super(false, model, new Hashtable(3), 0, recordPerPage,
			  4);
		this.cacheToFile = cacheToFile;
		initFile();

		this.blobStartOffsets = blobOffsets;
		bNeedWaitFetch = false;
		this.currentEnd = currentEnd;
		this.recordCount = currentEnd;

		this.rstInput = rstInput;
		this.recordBlockSize = recordBlockSize;
		this.recordPerPage = recordPerPage;

	    // 现有的记录数据流结束所在的文件位置
	    // 读取记录块数据的时候要用到
		this.dataStart = this.rstInput.getPosition();

		// The caller's record size must match the one the model computes, otherwise every page
		// offset below would be wrong.
		if (recordSize != getRecordSize())
		{
			throw new RuntimeException(
				"Error record size! Server is : " + recordSize +
				" , client is : " + getRecordSize());
		}

		if (cacheToFile)
		{
			if (bufFile == null)
			{
				createTempFile();
			}
			// Positions the buffer file after the page holding currentEnd; e.g. recordSize 20, 10
			// per page, currentEnd 25 gives 20*10*(2+1) = 600.
			bufFile.seek(recordSize * recordPerPage *
						 (currentEnd / recordPerPage + 1));
		}

		if (getBlobCount() != 0)
		{
			// Not allocated when there are no blobs; loadBlobs checks getBlobCount() first, so the
			// null array is never indexed.
			blobLoaded = new boolean[currentEnd];
		}

		finish();
	}

	/**
	 * @see DbBuffer#getRecordCount
	 */
	public int getRecordCount()
	{
		return this.recordCount;
	}

	/**
	 * 刷新指定纪录的数据
	 * 如果在缓冲中有，就交给超类来处理
	 * 缓冲中没有，则要读取
	 */
	public synchronized void refreshRecord(Record record, boolean throwException)
	{
		// 要刷新记录所在的页数
		int pageNum = getPageNumberByRowNumber(record.getRecordIndex());
		int index = record.getRecordIndex();

		// Page already local: only blobs may still be missing.
		if (isLocal(pageNum))
		{
			// Blobs
			try
			{
				// 读取相应记录的blob 内容
				if (cacheToFile)
				{
					// With file caching the blobs go to the blob files, so no in-memory page is
					// needed.
					loadBlobs(index, null);
				}
				else
				{
					loadBlobs(index, getPageOfTheRow(index));
				}
			}
			catch (IOException ex)
			{
				// A blob read failure here is only logged; the main record data is still
				// refreshed.
				logger.debug("when refresh record occur error:" +
									ex.getMessage() +
									". record index:" + index);
			}

			// Main 
			super.refreshRecord(record, throwException);
			return;
		}

		try
		{
			InputStream stream = getRecordBlock(record.getRecordIndex());

			if (bufFile == null)
			{
				createTempFile();
			}

			if (cacheToFile)
			{
				synchronized (bufFile)
				{
					// Page position in the buffer file; e.g. recordSize 20, 10 per page, page 2
					// gives 400.
					long offset = this.getRecordSize() *
						recordPerPage * pageNum;
					bufFile.seek(offset);

					copyStream(stream, bufFile);

					// Done once, after the first block has been written: lastPage is filled from
					// the buffer file.
					if (appendPending)
					{
						lastPage.readFromFile(bufFile);
						appendPending = false;
					}
					
					loadBlobs(record.getRecordIndex(), null);
				}
			}
			else
			{
				DbPage tmpPage;

				// In memory, the first page's data goes into the existing lastPage once instead of
				// a new page.
				if (pageNum == 0 && appendPending && lastPage != null)
				{
					lastPage.read(new DataInputStream(stream));
					appendPending = false;
					tmpPage = lastPage;
				}
				else
				{
					tmpPage = new DbPage(this, pageNum);
					tmpPage.read(new DataInputStream(stream));
					// Other pages are read into a fresh DbPage and handed to the cache.
					cacheThePage(tmpPage);
				}

				loadBlobs(record.getRecordIndex(), tmpPage);
			}

			super.refreshRecord(record, throwException);
			// Added only after a successful load, so a failed page is read again on the next
			// refresh.
			localPages.addElement(new Integer(pageNum));
		}
		catch (IOException ex)
		{
				   logger.debug("when refresh record occur error:" +
									ex.getMessage() +
									". record index:" + index);
			// Unlike the local path, a read failure here is rethrown as unchecked.
			throw new RuntimeException(
				"when refresh record occur error:" + ex.getMessage() +
				". record index:" + index);
		}
	}

	/**
	 * 读取指定记录所在的记录块
	 */
	private InputStream getRecordBlock(int recordIndex)
	{
		//记录所在的页数
		int pageNum = recordIndex / this.recordPerPage;
		// Seek and read share rstInput's file pointer, so they must run as one step.
		synchronized(rstInput){
			try
			{
				// Blocks are stored back to back from dataStart; e.g. dataStart 100, block 2000
				// bytes, record 25 at 10 per page gives page 2 and position 4100.
				rstInput.seek(this.dataStart +
								  this.recordBlockSize * pageNum);
				byte[] data = new byte[this.recordBlockSize];
				int pos = 0;
				while (pos < data.length)
				{
					byte[] chunk = new byte[data.length - pos];
					int n = rstInput.read(chunk);
					// Stops at end of input; any unread tail of data stays zero.
					if (n <= 0)
					{
						break;
					}
					System.arraycopy(chunk, 0, data, pos, n);
					pos += n;
				}
		
				return new ByteArrayInputStream(data);
			}
			catch (IOException ex)
			{
				logger.debug("when get record data stream occur error:" +
									ex.getMessage() +
									". record index:" + recordIndex);
			}
		}
		// Reached only after an IOException has been logged.
		return null;
	}

	/**
	 * 读取相应記录的blob的内容
	 * @param recordIndex 記録のインデックス
	 * @param sourcePage 缓冲在内存中的page
	 */
	private void loadBlobs(int recordIndex, DbPage sourcePage)
		throws IOException
	{
		Vector blobFiles  =this.getBlobFiles();
		// Short-circuit order matters: blobLoaded is null when the blob count is 0.
		if (getBlobCount() == 0 || blobLoaded[recordIndex])
		{
			return;
		}
		// Set before reading, so a record whose blob read fails is not retried.
		blobLoaded[recordIndex] = true;

		// One offset per blob column, relative to that column's entry in blobStartOffsets.
		long[] offsets = getBlobEntrys(recordIndex);
		InputStream stream;
		DbColumn[] columns = null;
		if (sourcePage != null)
		{
			columns = sourcePage.getBlobColumns();
		}

		if (offsets == null)
		{
			return;
		}

		for (int i = 0; i < offsets.length; i++)
		{
			stream = getBlobStream(blobStartOffsets[i], offsets[i]);

			// 将blob 纪录的内容直接保存到文件中去
			if (cacheToFile)
			{
				RandomAccessFile file = (RandomAccessFile)
					blobFiles.elementAt(i);

				try
				{
					// The blob file mirrors the RST layout: same relative offset, length prefix
					// included.
					file.seek(offsets[i]);
					copyStream(stream, file);
				}
				catch (IOException ex)
				{
					throw new RuntimeException(
						"when get blob occur error:" + ex.getMessage());
				}
			}
			// 将blob 纪录的内容保存在内存
			else
			{
				DataInputStream ds = new DataInputStream(stream);
				// The stream starts with the 4-byte length, then exactly that many bytes.
				byte[] b = new byte[ds.readInt()];
				ds.readFully(b);
				((DbLongVariable) columns[i]).setByteRow(b, recordIndex);
			}
		}
	}

	/**
	 * 取得输入流中指定offset 的blob 字段的内容
	 * @param blobBase  特定blob 字段信息在输入流中的开始位置
	 * @param blobOffset  要读取的blob 内容在特定blob 中的相对偏移量
	 * @return 读到的blob 字段的内容（包括4 个byte 的长度）的InputStream
	 */
	private InputStream getBlobStream(long blobBase, long blobOffset)
	{
		try
		{
			long offset = blobBase + blobOffset;
			rstInput.seek(offset);

        	// 读出blob 的长度
			int length = rstInput.readInt();
			// Rejects lengths for which length + 4 would overflow int; e.g. length 10 gives
			// remaining 14.
			if (length < 0 || length > Integer.MAX_VALUE - 4)
			{
				throw new IOException("Invalid blob length: " + length);
			}
			int remaining = length + 4;
			// 回到开始处，连同长度一起读出
			rstInput.seek(offset);

			ByteArrayOutputStream out =
				new ByteArrayOutputStream(Math.min(remaining, 8192));
			while (remaining > 0)
			{
				// Reads in chunks of at most 8192 bytes, so a large blob is not requested in one
				// read.
				byte[] chunk = new byte[Math.min(remaining, 8192)];
				int n = rstInput.read(chunk);
				if (n <= 0)
				{
					// A short blob is an error here, unlike the zero-padded record blocks.
					throw new EOFException("Unexpected end of blob data");
				}
				out.write(chunk, 0, n);
				remaining -= n;
			}
			return new ByteArrayInputStream(out.toByteArray());
		}
		catch (IOException ex)
		{
			throw new RuntimeException(
				"when get blob occur error:" + ex.getMessage());
		}
	}

	/**
	 * 将一个InputStream 中的内容拷贝到一个RandomAccessFile 中
	 * 写到RandomAccessFile 的当前位置，写结束后，RandomAccessFile
	 * 的指针到结束处
	 * @param source 要读的InputStream
	 * @param target 要写的RandomAccessFile
	 */
	private void copyStream(InputStream source, RandomAccessFile target)
		throws IOException
	{
		int length;
		// Copies until the source ends; the target's pointer ends just past the written bytes.
		while ((length = source.read(copyBuffer)) != -1)
		{
			target.write(copyBuffer, 0, length);
		}
	}

	/**
	 * Check if given page number is in localPages vector.
	 */
	private final boolean isLocal(int pageNumber)
	{
		// Linear search over the Vector, one boxed Integer per loaded page.
		return localPages.contains(new Integer(pageNumber));
	}

}
