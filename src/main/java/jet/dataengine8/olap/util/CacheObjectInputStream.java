/*
 * Decodes typed values from a byte record fetched out of an IDataCache, mirroring the layout
 * CacheObjectOutputStream writes. readFromDataCache loads the record into a reusable buffer, takes
 * its length from the 4-byte header and puts the cursor just past it. Each read method then
 * consumes a one-byte type tag, checks it against java.sql.Types, and decodes the payload through
 * Bits. Values must be read in the same order and with the same types they were written in, and
 * refresh rewinds to the first value so a record can be read again.
 */
package jet.dataengine8.olap.util;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.util.Bits;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Types;

import jet.dataengine.api.DSException;
import jet.dataengine8.util.dataswap.IDataCache;

public class CacheObjectInputStream{

	private byte[] buffer;
	/**
	 * Starts just after the 4-byte length header. end is the index one past the last valid byte,
	 * which is the header value plus 4.
	 */
	private int position = 4;
	private int end ;
	/**
	 * Scratch array reused by readString so that short strings do not each allocate one. It grows
	 * to fit the longest string read.
	 */
	private char[] chars = new char[100];
	
	public CacheObjectInputStream(int bytesSize){
		// Sizes below 10 are raised to 10. Any record larger than the buffer is handled by growing
		// the buffer in readFromDataCache.
		if(bytesSize < 10){
			bytesSize = 10;
		}
		
		buffer = new byte[bytesSize];
	}
	
	/**
	 * 
	 * DataCache object will write its bytes array size in the first 4 bytes(bytes[0] -- bytes[3]), so 
	 * we skip this 4 bytes when we read bytes from DataCache.
	 * 
	 * @param dataCache
	 * @param key
	 * @throws DSException
	 */
	public void readFromDataCache(IDataCache dataCache, int key) throws DSException{
		int len = dataCache.getBytes(key, 0, buffer);
		// For example, a header of 13 gives end = 17. If the first getBytes returned only 10
		// bytes, the buffer grows to 17, keeps those 10 bytes, and fetches the remaining 7
		// starting at offset 10.
		end = Bits.getInt(buffer,0) + 4;
		if(len < end){
			byte[] temp = buffer;
			buffer = new byte[end];
			System.arraycopy(temp,0,buffer,0,temp.length);
			len += dataCache.getBytes(key, len, buffer, len, end-len);
		}
		
		// Any mismatch between the bytes read and the length in the header fails with DSException
		// 3001.
		if(len != end){
			throw new DSException(3001);
		}
		position = 4;
	}
	
	public void refresh(){
		this.position = 4;
	}
	
	public int readInt() throws DSException{
		// Fixed-width reads accept no null tag: a 0 tag fails checkType with DSException 3007.
		checkType(Types.INTEGER, readType());
		
		if (position + 4 > end) {
            throw new DSException(3002);
        }

		int intValue = Bits.getInt(buffer,position);
		position += 4;
        return intValue;
	}
	
	public long readLong() throws DSException{
		checkType(Types.BIGINT, readType());
        
        if (position + 8 > end) {
            throw new DSException(3003);
        }

        long longValue = Bits.getLong(buffer,position);
        position += 8;

        return longValue;
	}
	
	
	public double readDouble() throws DSException{
        checkType(Types.DOUBLE, readType());
        
        if (position + 8 > end) {
            throw new DSException(3004);
        }

        double doubleValue = Bits.getDouble(buffer,position);
        position += 8;

        return doubleValue;
	}

	public BigDecimal readBigDecimal() throws DSException{
		int type = readType();
		// A 0 tag marks a null value written with no payload, so the method returns before reading
		// a size.
		if(type == 0){
			return null;
		}
		
		checkType(Types.DECIMAL, type);
		int size = readSize();
		// After the tag come an int byte count, an int scale, then the two's-complement bytes of
		// the unscaled value. For example, 12.5 is stored as 125 with scale 1.
		int scale = readSize();
		
		if(position + size > end){
			throw new DSException(3005);
		}
		
		byte[] bytes = new byte[size];
		System.arraycopy(buffer, position, bytes, 0, size);
		BigDecimal bigDecimal = new BigDecimal(new BigInteger(bytes), scale);
		
		position += size;
		
		return bigDecimal;
	}
	
	public String readString() throws DSException{
		int type = readType();
		if(type == 0){
			return null;
		}
		
		checkType(Types.VARCHAR, type);
		int size = readSize();
		// size counts bytes at two per char, so 6 bytes give 3 chars.
		int charLen = size / 2;
		
		if(size % 2 != 0){
			if(position + size > end){
				throw new DSException(3006);
			}
		}
		
		// new String copies the chars, so the next read may overwrite the shared scratch array.
		return new String(readChars(charLen), 0, charLen);
	}
	
	/**
	 * Advances position by 2 per char. The returned array may be longer than len, so callers must
	 * use only its first len entries.
	 */
	private char[] readChars(int len){
		if(chars.length < len){
			chars = new char[len];
		}
		
		for(int i = 0; i < len;i++,position += 2){
			chars[i] = Bits.getChar(buffer, position);
		}
		
		return chars;
	}
	
	

	public Date readDate() throws DSException{
		int type = readType();
		if(type == 0){
			return null;
		}
		checkType(Types.DATE, type);
		return new MirevoDate(readMillis());
	}
	
	public Time readTime() throws DSException{
		int type = readType();
		if(type == 0){
			return null;
		}
		checkType(Types.TIME, type);
		return new MirevoTime(readMillis());
	}
	
	public Timestamp readTimestamp() throws DSException{
		int type = readType();
		if(type == 0){
			return null;
		}
		checkType(Types.TIMESTAMP, type);
		return new MirevoTimeStamp(readMillis());
	}
	
	private boolean checkType(int typeIn, int typeReal) throws DSException{
		if(typeIn != typeReal){
			// The exception carries the expected and the found type codes as strings.
			throw new DSException(3007,new String[]{String.valueOf(typeIn),String.valueOf(typeReal)});
		}
		
		return true;
	}

	private int readType() throws DSException{
		if(position + 1 > end){
			throw new DSException(3008);
		}
		
		// The tag byte is sign-extended to int, so a negative code such as Types.BIGINT (-5) reads
		// back as -5.
		return buffer[position++];
	}
	
	private int readSize() throws DSException{
		if(position + 4 > end){
			throw new DSException(3009);
		}
		
		int intValue = Bits.getInt(buffer,position);
		position += 4;
        return intValue;
	}
	
	private long readMillis() throws DSException{
		if(position + 8 > end){
			throw new DSException(3010);
		}
		
		long longValue = Bits.getLong(buffer,position);
        position += 8;
        return longValue;
	}
}
