package jet.dataengine8.olap.util;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.util.Bits;

import java.math.BigDecimal;
import java.sql.Types;

import jet.dataengine.api.DSException;
import jet.dataengine8.util.dataswap.IDataCache;

/**
 * Writes typed values behind a 4-byte length header that is filled in only when the data is
 * flushed; the buffer grows on demand.
 */
public class CacheObjectOutputStream {

	private byte[] buffer;
	private int position = 4;
	private char[] chars = new char[100];
	
	public CacheObjectOutputStream(int bytesSize){
		if(bytesSize < 10){
			bytesSize = 10;
		}
		buffer = new byte[bytesSize];
	}
	
	/**
	 * DataCache object will write its bytes array size in the first 4 bytes(bytes[0] -- bytes[3]).
	 * Therefore we need write the valid data size to the first 4 bytes;
	 * @param dataCache
	 * @return
	 */
	public int writeToDataCache(IDataCache dataCache){
		// The header holds the payload size without its own 4 bytes, which the reader adds back to
		// get end.
		Bits.putInt(buffer,0, position-4);
		return dataCache.putBytes(buffer, 0, position);
	}
	
	public int size(){
		return position - 4;
	}
	
	public void refresh(){
		this.position = 4;
	}
	
	public void writeInt(int value) {
		writeByte(Types.INTEGER);
		writeRawInt(value);
	}
	
	public void writeLong(long value){
		writeByte(Types.BIGINT);
		writeRawLong(value);
	}
	
	public void writeDouble(double value){
		writeByte(Types.DOUBLE);
		// Goes through Bits.putDouble straight away, with no raw helper; it has the same 8-byte
		// layout that readDouble expects.
		ensureCapacity(position + 8);
        Bits.putDouble(buffer, position, value);
        position += 8;
	}

	public void writeBigDecimal(BigDecimal value) throws DSException{
		if (value == null) {
            writeByte(0);
            return;
        } 
		writeByte(Types.DECIMAL);
		// Stores the unscaled value as two's-complement bytes plus the scale. For example, 12.34
		// becomes the unscaled value 1234 with a scale of 2.
		byte[] bigInt = value.unscaledValue().toByteArray();
		int len = bigInt.length;
		writeRawInt(len); // write the size of byte array of the big integer.
		writeRawInt(value.scale()); // write its scale value.
		ensureCapacity(position+len);
		Bits.putBytes(buffer, position, bigInt);
		position += len;
	}
	
	public void writeString(String value){
        if (value == null) {
            writeByte(0);
            return;
        } 
        writeByte(Types.VARCHAR);
        
        int len = value.length();
        // Size is in bytes, two per UTF-16 char, so "abc" gets 6.
        writeRawInt(len * 2); // each char need two bytes to store it in byte array 
        ensureCapacity(position+len*2);
        
        /*
         * For gaining performance, I use reusable char[] to transfer a String 
         * to a char[],then write the char[] to byte[].
         */
        if(len < chars.length){
        	value.getChars(0, len, chars, 0);
            writeChars(chars, 0, len);
        } else {
        	int start = 0;
        	int subLen = chars.length;
        	do{
        		value.getChars(start, start+subLen, chars, 0);
        		writeChars(chars,0,subLen);
        		start += subLen;
        		if(len - start < subLen){
        			subLen = len - start;
        		}
        	}while(subLen > 0);
        }
	}
	
	public void writeDate(Date date){
		if (date == null) {
            writeByte(0);
            return;
        } 
		writeByte(Types.DATE);
		writeRawLong(date.getTime()); // write time in milliseconds
	}
	
	public void writeTime(Time time){
		if (time == null) {
            writeByte(0);
            return;
        } 
		writeByte(Types.TIME);
		writeRawLong(time.getTime()); // write time in milliseconds
	}
	
	public void writeTimestamp(Timestamp timestamp){
		if (timestamp == null) {
            writeByte(0);
            return;
        } 
		writeByte(Types.TIMESTAMP);
		writeRawLong(timestamp.getTime()); // write time in milliseconds
	}

	/**
	 * Grows by half, or to exactly cap if that is bigger. Example: 10 bytes needing 12 become 15.
	 */
	private void ensureCapacity(int cap) {
		int currentSize = buffer.length;
        if (cap > currentSize) {
            byte[] temp = buffer;
            int newSize = (currentSize * 3) / 2;
            if (cap > newSize) {
                newSize = cap;
            }
            buffer = new byte[newSize];
            System.arraycopy(temp, 0, buffer, 0, currentSize);
        }
	}
	
	private void writeByte(int value){
        ensureCapacity(position + 1);
        buffer[position++] = (byte) value;
    }

	private void writeRawInt(int value){
		ensureCapacity(position + 4);
		Bits.putInt(buffer, position, value);
		position += 4;
	}

	private void writeRawLong(long value){
		ensureCapacity(position + 8);
		Bits.putLong(buffer, position, value);
		position += 8;
	}
	
	private void writeChars(char[] value, int start, int length){
		// Reserves only length bytes although 2*length are written; writeString has already
		// reserved the full amount.
		ensureCapacity(position + length);
		int stop = start + length;
		for(int i = start; i < stop; i++, position += 2) {
            Bits.putChar(buffer, position, value[i]);
        }
	}
}
