/*
 * Stores byte records under keys numbered 0, 1, 2, ... in put order, keeping per key the length
 * and, once swapped, the offset and stored length in one append-only temporary file. Each put or
 * update adds to usedMemory and calls swapOut, which walks keys from nextToSwap upward writing
 * records out until usage is within memoryLimit; load reads a swapped record back (inflating it
 * when zip is on) without bringing it back into memory. Blob and Clob values ride on the same byte
 * storage, a Clob as UTF-8 text. Put, update and read calls after close fail in checkOpen.
 */
package jet.dataengine8.util.dataswap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;

/**
 * The IDataCache of DataCacheManagerImpl. Records are kept in memory, oldest first out: once the
 * memory they take passes the limit, the oldest are written to a temporary file (deflated when
 * zip is on) and read from there when asked for.
 */
class DataCache implements IDataCache {

	private final long memoryLimit;
	private final boolean zip;

	// per key: the bytes while in memory, else null and the place in the swap file
	private final ArrayList memRecords = new ArrayList();
	/**
	 * The three arrays are indexed by key and grow together in grow(); filePos is -1 while the
	 * record has not been written out.
	 */
	private long[] filePos = new long[64];
	private int[] fileLen = new int[64];
	private int[] recordLen = new int[64];

	private long usedMemory = 0;
	/**
	 * Keys below nextToSwap have been considered for swapping already; an update of such a key
	 * moves it back so the new bytes can be swapped again.
	 */
	private int nextToSwap = 0;
	private File swapFile = null;
	private RandomAccessFile swap = null;
	private boolean closed = false;

	DataCache(long memoryLimit, boolean zip) {
		this.memoryLimit = memoryLimit;
		this.zip = zip;
	}

	public synchronized int putBytes(byte[] b, int off, int len) {
		checkOpen();
		byte[] rec = new byte[len];
		System.arraycopy(b, off, rec, 0, len);
		int key = memRecords.size();
		if (key >= recordLen.length)
			grow();
		memRecords.add(rec);
		recordLen[key] = len;
		filePos[key] = -1;
		usedMemory += len;
		swapOut(memoryLimit);
		return key;
	}

	public int getBytes(int key, int srcOffset, byte[] buf) {
		return getBytes(key, srcOffset, buf, 0, buf.length);
	}

	public synchronized int getBytes(int key, int srcOffset, byte[] buf, int bufOffset, int len) {
		byte[] rec = load(key);
		// Returns how many bytes were copied: a 10-byte record read from offset 8 into a 5-byte
		// range gives 2, and from offset 10 or beyond gives 0.
		int n = Math.min(len, rec.length - srcOffset);
		if (n <= 0)
			return 0;
		System.arraycopy(rec, srcOffset, buf, bufOffset, n);
		return n;
	}

	public synchronized boolean updateBytes(int key, byte[] b, int off, int len) {
		checkOpen();
		if (key < 0 || key >= memRecords.size())
			return false;
		byte[] old = (byte[]) memRecords.get(key);
		// Only an in-memory copy counts toward usedMemory; a swapped-out old record left its bytes
		// in the file and nothing is subtracted.
		if (old != null)
			usedMemory -= old.length;
		byte[] rec = new byte[len];
		System.arraycopy(b, off, rec, 0, len);
		memRecords.set(key, rec);
		recordLen[key] = len;
		filePos[key] = -1;
		usedMemory += len;
		if (key < nextToSwap)
			nextToSwap = key;
		swapOut(memoryLimit);
		return true;
	}

	public long putBlob(Blob value) {
		try {
			// Blob and Clob positions start at 1, so these calls take the whole value.
			byte[] bytes = value.getBytes(1, (int) value.length());
			return putBytes(bytes, 0, bytes.length);
		} catch (DSException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public synchronized Blob getBlob(long key) {
		return new MirevoBlobBaseBytes(load((int) key));
	}

	public long putClob(Clob value) {
		try {
			String s = value.getSubString(1, (int) value.length());
			byte[] bytes = s.getBytes("UTF-8");
			return putBytes(bytes, 0, bytes.length);
		} catch (DSException e) {
			throw new RuntimeException(e.getMessage());
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public synchronized Clob getClob(long key) {
		try {
			return new MirevoClobBaseString(new String(load((int) key), "UTF-8"));
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public synchronized void hibernate() {
		if (!closed)
			swapOut(0);
	}

	public void active() {
	}

	public synchronized DataCacheInfo getDataCacheInfo() {
		DataCacheInfo info = new DataCacheInfo();
		// Reported in whole kilobytes, rounded down: 3000 bytes in memory shows as 2.
		info.setUsedMemory((int) (usedMemory / 1024));
		return info;
	}

	public synchronized void close() {
		closed = true;
		// Dropping the records and deleting the swap file makes every stored key unreadable;
		// checkOpen turns later reads into IllegalStateException.
		memRecords.clear();
		usedMemory = 0;
		try {
			if (swap != null)
				swap.close();
		} catch (IOException e) {
		}
		if (swapFile != null)
			swapFile.delete();
		swap = null;
		swapFile = null;
	}

	private void checkOpen() {
		if (closed)
			throw new IllegalStateException("data cache closed");
	}

	private void grow() {
		int n = recordLen.length * 2;
		long[] p = new long[n];
		int[] fl = new int[n];
		int[] rl = new int[n];
		System.arraycopy(filePos, 0, p, 0, filePos.length);
		System.arraycopy(fileLen, 0, fl, 0, fileLen.length);
		System.arraycopy(recordLen, 0, rl, 0, recordLen.length);
		filePos = p;
		fileLen = fl;
		recordLen = rl;
	}

	/**
	 * Writes the oldest records in memory to the swap file until the memory they take is within
	 * the limit.
	 */
	private void swapOut(long limit) {
		while (usedMemory > limit && nextToSwap < memRecords.size()) {
			int key = nextToSwap++;
			byte[] rec = (byte[]) memRecords.get(key);
			// A null slot means the record is already in the file.
			if (rec == null)
				continue;
			try {
				if (swap == null) {
					swapFile = File.createTempFile("dcache", ".swp");
					swapFile.deleteOnExit();
					swap = new RandomAccessFile(swapFile, "rw");
				}
				byte[] out = zip ? deflate(rec) : rec;
				// Each record is appended at the current end of the file, so earlier offsets stay
				// valid.
				long pos = swap.length();
				swap.seek(pos);
				swap.write(out);
				filePos[key] = pos;
				fileLen[key] = out.length;
				memRecords.set(key, null);
				usedMemory -= rec.length;
			} catch (IOException e) {
				// the record stays in memory when the disk refuses it
				return;
			}
		}
	}

	private byte[] load(int key) {
		checkOpen();
		byte[] rec = (byte[]) memRecords.get(key);
		if (rec != null)
			return rec;
		try {
			byte[] in = new byte[fileLen[key]];
			swap.seek(filePos[key]);
			swap.readFully(in);
			// recordLen gives the inflated size, since the file holds only the deflated length.
			return zip ? inflate(in, recordLen[key]) : in;
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	private static byte[] deflate(byte[] rec) {
		Deflater d = new Deflater(Deflater.BEST_SPEED);
		d.setInput(rec);
		d.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream(rec.length / 2 + 16);
		byte[] buf = new byte[1024];
		while (!d.finished()) {
			int n = d.deflate(buf);
			out.write(buf, 0, n);
		}
		d.end();
		return out.toByteArray();
	}

	private static byte[] inflate(byte[] in, int len) throws IOException {
		Inflater inf = new Inflater();
		inf.setInput(in);
		byte[] rec = new byte[len];
		try {
			int n = 0;
			while (n < len && !inf.finished())
				n += inf.inflate(rec, n, len - n);
		} catch (DataFormatException e) {
			throw new IOException(e.getMessage());
		} finally {
			inf.end();
		}
		return rec;
	}
}
