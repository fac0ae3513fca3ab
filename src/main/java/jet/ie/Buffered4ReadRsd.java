package jet.ie;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads the records of an RSD stream: each record is its length as an int followed by that many
 * bytes, which go as they are into the record's buffer; the record decodes them, its strings in
 * the charset the stream was written with (clientJenCharSet4Strings).
 */
public class Buffered4ReadRsd {

	private DataInput in;

	/**
	 * The charset flag is not kept; copying raw bytes needs none.
	 */
	public Buffered4ReadRsd(DataInput in, boolean clientJenCharSet4Strings) {
		this.in = in;
	}

	public int readInt() throws IOException {
		return in.readInt();
	}

	/**
	 * Reads length bytes into the start of data.
	 */
	public void stuffData(byte[] data, int length) throws IOException {
		// Reads exactly length bytes or throws, so data must hold at least length bytes.
		in.readFully(data, 0, length);
	}
}
