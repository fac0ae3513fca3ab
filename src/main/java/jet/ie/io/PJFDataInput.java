/*
 * Reads the PJF binary layout on top of DataInputStream's big-endian primitives. Dates and offsets
 * are 8-byte longs. Decimals and strings are length-prefixed byte runs, and fixed strings are
 * padded to a maximum width. The stored version is split into major and minor parts by
 * VersionTools but does not change how values are read. The readers mirror the writers in
 * PJFDataOutput.
 */
package jet.ie.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import jet.util.VersionControlable;
import jet.util.VersionTools;

/**
 * pjf -> jet data input
 *
 */
public class PJFDataInput extends DataInputStream implements VersionControlable {

    public PJFDataInput(InputStream in) {
        super(in);

    }
    public long readUTC() throws IOException {
        return readLong();
    }
    public Date readDate() throws IOException {
    	long lday = readLong();
        Date date = new Date();
        date.setTime(lday);
        return date;
    }    
    public BigDecimal readBigDecimal(int scale) throws IOException {
    	// A 2-byte length, then that many two's-complement bytes of the unscaled value. The scale
    	// is not stored, so the caller supplies it.
    	short len = readShort();
    	byte[] b = new byte[len];
    	// Reads exactly len bytes, or throws EOFException if the stream ends first.
    	readFully(b, 0, len);
    	return new BigDecimal(new BigInteger(b), scale);
    }
    /**
     * The caller gives the length and no prefix is read, matching writeBigInteger, which writes
     * none.
     */
    public BigInteger readBigInteger(int len)  throws IOException {
    	byte[] b = new byte[len];
    	readFully(b, 0, len);
    	return new BigInteger(b);
    }
    public long readOffset() throws IOException {
        return readLong();
    }
    
    
    /**
     * The field takes 2 + maxlen bytes. With maxlen 10 and prefix 3, it reads 3 bytes and skips 7,
     * leaving the stream at the next field.
     */
    public String readFixedString(int maxlen, String encoding) throws IOException {
        short slen = readShort();
        // Rejects a length that would run past the fixed-width field.
        if (slen > maxlen)
            throw new IOException("bad data in readFixedString:" + slen + ">" + maxlen );
        byte[] s = new byte[slen];
        readFully(s, 0, slen);
        String str = new String(s, encoding);
        skipBytes(maxlen - slen);
        return str;
    }
    
    public String readVariantString(String encoding) throws IOException {
        // 4-byte length prefix, with no padding after the bytes.
        int slen = readInt();
        byte[] s = new byte[slen];
        readFully(s, 0, slen);
        String str = new String(s, encoding);
        return str;
    }
    
    
    public byte[] readVariantBinary() throws IOException {
        int slen = readInt();
        byte[] s = new byte[slen];
        readFully(s, 0, slen);
        return s;
    }
    
    /**
     * Packed version value; VersionTools splits it into major and minor parts.
     */
    int version = 0;
    public void setVersion(int ver) {
        version = ver;
    }
    
    public int getMajorVersion() {
        return VersionTools.getMajorVersion(version);
    }

    public int getMinorVersion() {
        return VersionTools.getMinorVersion(version);
    }
    public int getVersion() {
        return version;
    }

}
