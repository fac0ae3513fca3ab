package jet.ie;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * Reads the records of a result file (RST) whose record index holds an offset and a stored
 * length per record (storage mode 262176 and later). At its offset a record is its data length
 * as an int, then its bytes: gzipped into the stored length when that is above 0, as they are
 * otherwise. With buffering, the record read last is kept, so asking for its size and then its
 * data reads the file once.
 */
public class Buffered4ReadRst {

	private final RandomInputable in;
	private final long baseOffset;
	private final boolean buffered;

	private long cachedPosition = -1;
	private byte[] cachedData;

	public Buffered4ReadRst(RandomInputable in, long baseOffset, boolean isBuf) throws IOException {
		if (in == null)
			throw new IOException("no input");
		this.in = in;
		this.baseOffset = baseOffset;
		this.buffered = isBuf;
	}

	public long getBaseOffset() {
		return baseOffset;
	}

	/**
	 * The length of the record's data once expanded.
	 */
	public int getRecordDataSize(long position, int storedLength) throws IOException {
		// For zipped records the size comes from expanding them. With buffering, that expansion
		// also serves the stuffRecordData call that follows.
		if (storedLength > 0)
			return read(position, storedLength).length;
		synchronized (in) {
			in.seek(position);
			return in.readInt();
		}
	}

	/**
	 * Puts the record's expanded data into the start of data.
	 */
	public void stuffRecordData(byte[] data, int storedLength, int dataLength, long position) throws IOException {
		if (storedLength > 0) {
			byte[] b = read(position, storedLength);
			// At most dataLength bytes are copied; the rest of data is left as it was.
			System.arraycopy(b, 0, data, 0, Math.min(dataLength, b.length));
			return;
		}
		synchronized (in) {
			in.seek(position);
			int length = in.readInt();
			// At most dataLength bytes are read; the rest of the record stays unread.
			in.readFully(data, 0, Math.min(length, dataLength));
		}
	}

	private byte[] read(long position, int storedLength) throws IOException {
		if (buffered) {
			synchronized (in) {
				// The cache is read and set under the lock of in, so a reader never sees a
				// position paired with another record's data.
				if (position == cachedPosition)
					return cachedData;
			}
		}
		byte[] zipped = new byte[storedLength];
		int length;
		synchronized (in) {
			in.seek(position);
			length = in.readInt();
			in.readFully(zipped);
		}
		byte[] data = ZipToolkit.UnGZip(zipped);
		// The length stored before the bytes must match the expanded data.
		if (data.length != length)
			throw new IOException("Invalid record length: " + data.length + ", " + length);
		if (buffered) {
			synchronized (in) {
				cachedPosition = position;
				cachedData = data;
			}
		}
		return data;
	}
}
