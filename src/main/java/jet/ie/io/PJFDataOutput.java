/*
 * Writes the PJF binary layout that PJFDataInput reads, adding encoders for dates, offsets,
 * decimals, and fixed or length-prefixed strings and binaries on top of DataOutputStream's
 * big-endian primitives. The constructor requires the wrapped stream to be RandomAccessable. seek,
 * getPosition, skipBytes and length delegate to it through a cast, so a caller can reposition and
 * keep writing.
 */
package jet.ie.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import jet.util.RandomAccessable;

/**
 * jet data -> pjf
 *
 */
public class PJFDataOutput extends DataOutputStream implements RandomAccessable {

    /**
     * Returns the wrapped stream, which the constructor has checked is RandomAccessable.
     */
    public OutputStream getUnderlying() {
        return out;
    }

    public PJFDataOutput(OutputStream out) {
        super(out);
        if (!(out instanceof RandomAccessable)) {
            throw new IllegalArgumentException("Output stream " + out + " must impelement RandomAccessable");
        }
    }

    public void writeUTC(long utc) throws IOException {
        writeLong(utc);
    }

    public void writeDate(Date date) throws IOException {
        writeLong(date.getTime());
    }

    /**
     * Writes a 2-byte len prefix, then exactly len bytes: spaces for null, otherwise the unscaled
     * value right-aligned and sign-extended. For example, 1.5 at scale 2 becomes 150, whose bytes
     * are {0x00,0x96}; with len 4 the output is 00 00 00 96.
     */
    public void writeBigDecimal(BigDecimal d, int scale, int len) throws IOException {
    	writeShort(len);
    	byte[] v = new byte[len];
    	if (d == null) { // fill with spaces
    		for (int i = 0; i < len; i++)
    			v[i] = (byte)' ';
    	} else { // should be fixed-scaled
    		byte[] b = d.movePointRight(scale).toBigInteger().toByteArray();
    		// Padding copies the sign bit so the widened bytes keep the same two's-complement
    		// value; -1 pads with 0xFF.
    		int fill = (b[0] & 0x80) == 0x80 ? -1 : 0;
    		for (int i = 0; i < len; i++)
    			v[i] = (byte)fill;
    		// If the value needs more than len bytes, destPos is negative and arraycopy throws
    		// IndexOutOfBoundsException.
    		int srcPos = 0, destPos = len - b.length, length = b.length;
    		System.arraycopy(b, srcPos, v, destPos, length);
    	}
    	write(v);
    }
    
    /**
     * Writes only the raw bytes with no length, so the reader must already know the count.
     */
    public void writeBigInteger(BigInteger big) throws IOException {
    	write(big.toByteArray());
    }

    public void writeOffset(long offset) throws IOException {
        writeLong(offset);
    }

    public void writeFixedString(String s, String encoding, int len) throws IOException {
        byte[] b = s.getBytes(encoding);
        int slen = b.length;
        // With len 10 and 3 encoded bytes, this writes prefix 3, the bytes, then 7 zero bytes: 12
        // bytes in all.
        if (slen > 0xffff || slen > len)
            throw new IOException("too long for fixed string to write:" + s +", len:" + len + ", actual:" + slen);
        writeShort((short)slen);
        write(b, 0, slen);
        for (int i = 0; i < len - slen ;i++)
            write(0);
    }
    
	/**
	 * Unlike writeFixedString, input longer than len is cut to len instead of rejected.
	 */
	public void writeFixedBinary(byte[] s, int len) throws IOException {
		int blen = s.length;
		if (blen > len)
			blen = len;
		writeShort(blen);
		write(s, 0, blen);
		for (int i = 0; i < len - blen; i++)
			writeByte(0);
	}

    /**
     * A 4-byte length, then the encoded bytes, as readVariantString expects.
     */
    public void writeVariantString(String s, String encoding) throws IOException {
        byte[] b = s.getBytes(encoding);
        int len = b.length;
        writeInt(len);
        write(b, 0, len);
    }
    
    public void writeVariantBinary(byte[] b) throws IOException {
    	int len = b.length;
    	writeInt(len);
    	write(b, 0, len);
    }

    /* (non-Javadoc)
     * @see jet.util.RandomAccessable#seek(long)
     */
    public void seek(long pos) throws IOException {
        ((RandomAccessable)out).seek(pos);
    }

    /* (non-Javadoc)
     * @see jet.util.RandomAccessable#getPosition()
     */
    public long getPosition() throws IOException {
        return ((RandomAccessable)out).getPosition();
    }

    /* (non-Javadoc)
     * @see jet.util.RandomAccessable#skipBytes(int)
     */
    public int skipBytes(int len) throws IOException {
        return ((RandomAccessable)out).skipBytes(len);
    }

    /* (non-Javadoc)
     * @see jet.util.RandomAccessable#length()
     */
    public long length() throws IOException {
        return ((RandomAccessable)out).length();
    }
}
