/*
 * Stores each row's decimal as its unscaled value in a fixed-width, big-endian two's-complement
 * array of numBytes bytes. The column scale is applied on write and restored on read, and file I/O
 * copies the rows raw.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;

public class DbBigDecimalColumnBuffer extends DbColumnBuffer {
	
	public byte[][] getBuffer() {
		return buffer;
	}
	
	byte[][] buffer;
	int numBytes = 0;
	byte[] zeros;
	byte[] negativeFill;
	byte[] scratch;

	public DbBigDecimalColumnBuffer(DbColDesc colDesc, int grSize) {
		super(colDesc, grSize);
		numBytes = DbBuffer.decimalNeedBytes(colDesc);
		zeros = new byte[numBytes];
		negativeFill = new byte[numBytes];
		scratch = new byte[numBytes];
		for (int i = 0; i < numBytes; i++){
			zeros[i] = 0;
			negativeFill[i] = (byte) 0xFF;
		}

		buffer = new byte[grSize][numBytes];
	}

	@Override
	public void updateCell(int row, DbValue val) {
		// A null decimal is stored as zeros, so it reads back as 0.
		if (((DbDecimal) val).get() == null) {
			System.arraycopy(zeros, 0, buffer[row], 0, numBytes);
		}
		else {
			// Example with scale 2 and numBytes 4: -1.5 becomes -150, bytes FF 6A, stored as FF FF
			// FF 6A, and it reads back as -1.50. Extra fraction digits are truncated, and the
			// bytes must fit in numBytes.
			byte[] res = ((DbDecimal)val).get().movePointRight(colDesc.getScale()).toBigInteger().toByteArray();
			// sign-extend the unscaled value to the fixed cell width
			 if ((res[0] & 0x80) != 0x80)
				 System.arraycopy(zeros, 0, buffer[row], 0, numBytes);
			 else
				 System.arraycopy(negativeFill, 0, buffer[row], 0, numBytes);
			 System.arraycopy(res, 0, buffer[row], numBytes - res.length, res.length);
		}
	}

	@Override
	public void refreshFromCell(int row, DbValue val) {
		((DbDecimal) val).set(new BigDecimal(new BigInteger(buffer[row]), colDesc.getScale()));
	}

	protected void writeValueToFile(DataOutput out) throws IOException {
		for (int i = 0; i < buffer.length; i++)
			out.write(buffer[i]);
	}

	protected void readValueFromFile(DataInput in) throws IOException {
		for (int i = 0; i < buffer.length; i++)
			in.readFully(buffer[i]);
	}
	
	public void clearMem() {
		super.clearMem();
		buffer = null;
		zeros = null;
		negativeFill = null;
		scratch = null;
	}

}
