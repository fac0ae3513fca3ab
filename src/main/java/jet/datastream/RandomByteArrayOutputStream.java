package jet.datastream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import jet.util.RandomAccessable;

/**
 * A byte array output stream that knows its position, so that a PJFDataOutput can write to it.
 * Seeking back overwrites the bytes from there on; seeking past the end pads with zeros.
 */
public class RandomByteArrayOutputStream extends ByteArrayOutputStream implements RandomAccessable {

	private int pos = 0;

	public RandomByteArrayOutputStream() {
		super();
	}

	public RandomByteArrayOutputStream(int size) {
		// Sizes of 0 or less fall back to 32. A negative size would make the superclass throw.
		super(size < 1 ? 32 : size);
	}

	public synchronized void write(int b) {
		// At the end the byte is appended and the buffer grows. Before the end it is overwritten
		// in place, and count stays.
		if (pos == count) {
			super.write(b);
		} else {
			buf[pos] = (byte) b;
		}
		pos++;
	}

	public synchronized void write(byte[] b, int off, int len) {
		for (int i = 0; i < len; i++)
			write(b[off + i]);
	}

	public synchronized void seek(long position) throws IOException {
		if (position < 0)
			throw new IOException("Negative seek offset");
		while (count < position)
			super.write(0);
		pos = (int) position;
	}

	public long getPosition() throws IOException {
		return pos;
	}

	public int skipBytes(int len) throws IOException {
		// Skipping past the end pads with zeros like seek. It always reports len bytes skipped.
		seek(pos + len);
		return len;
	}

	public long length() throws IOException {
		return count;
	}

	public synchronized void reset() {
		super.reset();
		// pos must go back with count, or the next write would land past the data.
		pos = 0;
	}
}
