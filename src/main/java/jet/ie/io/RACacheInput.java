/*
 * Abstract random-access reader that pages data through a buffer of bufSize bytes, aligned to
 * multiples of bufSize. It is backed by a temporary file holding the ranges already fetched.
 * append(pos) loads the page that contains pos. It reads from the temp file when cacheTable covers
 * that offset; otherwise it asks the subclass's getDataFromInputStream. If the temp file cannot be
 * created, cache stays null and buf is indexed by absolute position. append relies on length()
 * setting the length field, and the DataInput-style readers are built on read() in big-endian
 * order.
 */
package jet.ie.io;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import jet.ReportEnv;
import jet.util.IntVector;
import jet.util.RandomInputable;
import jet.util.TempFile;

/**
 * implements some optimized 'Random Access InputStream' operations
 * 
 *
 */
public abstract class RACacheInput implements RandomInputable {
	/**
	 * Absolute read position; seek and skipBytes change it without loading data.
	 */
	protected int pos;
	
	protected byte[] buf;                 // the input buffer
	protected int bufSize;
	/**
	 * readyOff and readyLen describe the loaded page: its absolute start and valid byte count. A
	 * readyLen of -1 means no page is loaded yet.
	 */
	protected int readyOff = 0;
	protected int readyLen = -1;
	protected int length = -1;
	
	protected File cacheName;
	protected RandomAccessFile cache;
	/**
	 * Flattened sorted ranges held in the temp file: even index is a start, odd index the
	 * exclusive end.
	 */
	protected IntVector cacheTable;
	
	protected final static int DEFBUFSIZE = 40960;
	protected final static int MAJORVER = 1;
	protected final static int MINORVER = 3;
	
	protected int retryInterval = 200;

	public RACacheInput(int bufSize)  { 
		this.bufSize = bufSize;
		try {
			// Any failure here leaves cache null, which switches every read path to direct buffer
			// indexing.
			cacheName = new TempFile(ReportEnv.temporaryPath, "raf").createTempFile();
			cache = new RandomAccessFile(cacheName, "rw");
			buf = new byte[bufSize];
		} catch (Throwable e) {
			cacheName = null;
			cache = null;
		}
		
		cacheTable = new IntVector(2);
		
		readyOff = 0;
		readyLen = -1;
		pos = 0;
		length = -1;
	}
	
	public synchronized void close() throws IOException {
		if (cache != null) {
			cache.close();
			cacheName.delete();
		}
	}
	
	public void finalize() {
		try {
			close();
		} catch (IOException e) {}
	}
	  
	public synchronized int read() throws IOException {
		// Loads a page only when pos falls outside the current one.
		if ((pos < readyOff) || (pos >= readyOff + readyLen))
			append(pos);
		
		int ret = -1;
		if (pos >= length) {
			ret = -1;
			System.err.println("pos >= length:" + pos + "," + length);
		} else if (cache != null) {
			// In cache mode buf holds one page, so the index is relative: with bufSize 40960, pos
			// 41000 reads buf[40].
			ret = buf[pos - readyOff] & 0x0ff;
			pos++;
		} else {
			ret = buf[pos] & 0x0ff;
			pos++;
		}
		return ret;
	}
	
	public synchronized int read(byte b[], int off, int len) throws IOException {
		if ((pos < readyOff) || (pos >= readyOff + readyLen))
			append(pos); 
		
		int ret = 0;
		if (readyLen == 0 || pos >= length) {
			ret = -1;
		} else {
			int tmpLen = 0;
			int tmpPos = 0;
			// Each pass copies what is left of the current page, advances pos, then loads the next
			// page. The loop ends when the request is filled or the page has no bytes past pos.
			// With bufSize 100, pos 90 and len 30, it copies 10 bytes, loads page 100, then copies
			// 20.
			while (true) {
				tmpPos = pos - readyOff;
				tmpLen = Math.min(len - ret, readyLen - tmpPos);
				if (tmpLen <= 0) 
					break;
				if (cache != null)
					System.arraycopy(buf, tmpPos, b, off + ret, tmpLen);
				else
					System.arraycopy(buf, pos, b, off + ret, tmpLen);
				ret += tmpLen;
				pos += tmpLen;
				append(pos);
			}
		}
		return ret;
	}

	public synchronized int read(byte b[]) throws IOException {
		return read(b, 0, b.length);
	}
	
	public synchronized void saveTo(String filename) throws IOException {
		RandomAccessFile out = new RandomAccessFile(filename, "rw");
		// Pushes every page through the temp file first so that the file holds the whole source.
		preloadCache();
		
		if (cache != null) {
			byte[] buf = new byte[DEFBUFSIZE];
			int len = 0;
			cache.seek(0);
			while ((len = cache.read(buf, 0, buf.length)) > 0) {
				out.write(buf, 0, len);
			}
		} else {
			out.write(buf, 0, buf.length);
		}
		// Truncates the target in case an existing file was longer.
		out.setLength(out.getFilePointer());
		out.close();
	}
	
	public synchronized void seek(long pos) throws IOException {
		// Narrowed to int, so offsets beyond the int range wrap.
		this.pos = (int)pos;
	}

	public synchronized long getPosition() throws IOException {
		return pos;
	}

	public abstract long length() throws IOException;
	
	/**
	 * Walks from offset zero, loading the page at the end of the first cached range each time.
	 * Each fetched page must be recorded through addData so that range grows until it reaches
	 * length.
	 */
	private void preloadCache() throws IOException {
		if (length < 0)
			length();
		if (length == 0)
			return;
		
		append(0);
		while (cacheTable.elementAt(1) < length)
			append(cacheTable.elementAt(1));
	}
	
	private void append(int pos) throws IOException {
		if (length < 0)
			length();
		
		// Rounds down to the page start: with bufSize 100, pos 250 gives 200.
		int alignedPos = pos / bufSize * bufSize;
		if (readyOff == alignedPos && readyLen >= 0)
			return;
	
		readyOff = alignedPos;
		if (length == 0) {
			readyLen = 0;
		} else if (arraycopy(readyOff)) {
			// The last page may be short: with length 250, page 200 holds 50 bytes.
			readyLen = Math.min(bufSize, length - readyOff);
			if (readyLen < 0)
				readyLen = 0;
			// Without a temp file there is nothing to read back, and buf is used as is.
			if (cache == null)
				return;
			
			cache.seek(readyOff);
	        if (readyLen > cache.read(buf, 0, readyLen))
				throw new IOException("Bad cache file");
		} else {
			getDataFromInputStream(Math.min(bufSize, length - readyOff));
		}
	}
	
	protected abstract void getDataFromInputStream(int len) throws IOException;
	
	/**
	 * Merges [offset, offset+length) into cacheTable, keeping ranges sorted and non-overlapping.
	 * It extends a range that contains start, or inserts a new one, then absorbs following ranges
	 * that begin at or before the new end. With [0,100) and [200,300) present, addData(100,100)
	 * yields [0,300).
	 */
	protected final void addData(int offset, int length) throws IOException {
		int start = offset;
		int end = offset + length - 1;
		int elemSize = cacheTable.size();
		
		boolean bContinue = true;
		int i = 0;
		int tmpStart = start;
		int tmpEnd = -1;
		for (i = 0; i < elemSize; i += 2) {
			if (cacheTable.elementAt(i) <= start && cacheTable.elementAt(i + 1) >= start) {
				bContinue = false;
				tmpStart = cacheTable.elementAt(i);
				tmpEnd = cacheTable.elementAt(i + 1);
				break;
			}
			
			if (end < cacheTable.elementAt(i))
				break;
		}
		
		if (bContinue) {
			cacheTable.insertElementAt(start, i);
			cacheTable.insertElementAt(end + 1, i + 1);
			elemSize += 2;
		}
		for (int j = i + 2; j < elemSize; j += 4)
			if (end + 1 >= cacheTable.elementAt(i + 2)) {
				tmpEnd = cacheTable.elementAt(i + 3);
				cacheTable.removeElementAt(i + 3);
				cacheTable.removeElementAt(i + 2);
			} else
				break;
		cacheTable.setElementAt(Math.min(start, tmpStart), i);
		cacheTable.setElementAt(Math.max(end + 1, tmpEnd), i + 1);
	}
	
	/**
	 * True when offset lies inside a cached range, so the page can be re-read from the temp file.
	 */
	private boolean arraycopy(int offset) throws IOException {
		for (int i = 0; i < cacheTable.size(); i += 2)
			if (cacheTable.elementAt(i) <= offset && offset < cacheTable.elementAt(i + 1))
				return true;
		return false;
	}
	
	public final void readFully(byte b[]) throws IOException {
		readFully(b, 0, b.length);
	}
	
	public final void readFully(byte b[], int off, int len) throws IOException {
		for (int i = 0, tmpLen = 0; i < len; i += tmpLen) {
			tmpLen = read(b, off + i, len - i);
			if (tmpLen < 0)
				throw new EOFException();
		}
	}
	
	/**
	 * Moves pos with no bounds check; reads past length then return -1.
	 */
	public final synchronized int skipBytes(int n) throws IOException {
		pos += n;
		return n;
	}
	
	public final boolean readBoolean() throws IOException {
		int ch = read();
		if (ch < 0)
			throw new EOFException();
		return (ch != 0);
	}
	
	public final byte readByte() throws IOException {
		int ch = read();
		if (ch < 0)
			throw new EOFException();
		return (byte)(ch);
	}
	
	public final int readUnsignedByte() throws IOException {
		int ch = read();
		if (ch < 0)
			throw new EOFException();
		return ch;
	}
	
	public final short readShort() throws IOException {
		int ch1 = read();
        	int ch2 = read();
        	if ((ch1 | ch2) < 0)
            		throw new EOFException();
        	return (short)((ch1 << 8) + (ch2 << 0));
	}
	
	public final int readUnsignedShort() throws IOException {
		int ch1 = read();
        	int ch2 = read();
        	if ((ch1 | ch2) < 0)
            		throw new EOFException();
        	return (ch1 << 8) + (ch2 << 0);
	}
	
	public final char readChar() throws IOException {
		int ch1 = read();
        	int ch2 = read();
        	if ((ch1 | ch2) < 0)
            		throw new EOFException();
        	return (char)((ch1 << 8) + (ch2 << 0));
	}
	
	public final int readInt() throws IOException {
		int ch1 = read();
    		int ch2 = read();
    		int ch3 = read();
    		int ch4 = read();
    		if ((ch1 | ch2 | ch3 | ch4) < 0)
        		throw new EOFException();
    		return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
	}
	
	public final long readLong() throws IOException {
		// The low int is masked so its sign does not spill into the high word.
		return (((long)readInt() << 32) + ((long)readInt() & 0xFFFFFFFFL));
	}
	
	public final float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}
	
	public final double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}
	
	public final String readLine() throws IOException {
		throw new RuntimeException("Unsupported mehtod");
	}
	
	public final String readUTF() throws IOException {
		// The static helper decodes modified UTF-8 through this object's readUnsignedShort and
		// readFully.
		return DataInputStream.readUTF(this);
	}
}
