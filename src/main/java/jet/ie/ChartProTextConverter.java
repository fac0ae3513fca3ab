/*
 * Serializes a Map of properties into a compact binary form and returns it as Base64 text,
 * optionally wrapped in a single zip entry. convert picks the target stream. writeMap writes the
 * entry count and then each key followed by a tagged value. append writes a short type tag and the
 * value's bytes, recursing through writeMap and writeList for nested maps and lists. The tag
 * numbers must match those read back by ChartTextProConverter, and ziped must be called before
 * convert to take effect.
 */
package jet.ie;

import com.mirevo.util.JRLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jet.util.Base64;

public class ChartProTextConverter {
	/**
	 * Type tags written as a short before each value; the reader switches on the same numbers, so
	 * changing one breaks any text already produced.
	 */
	public static final short INTEGER = 1;
	public static final short LONG = 2;
	public static final short FLOAT = 3;
	public static final short DOUBLE = 4;
	public static final short BOOLEAN = 5;
	public static final short STRING = 6;
	public static final short SUBMAP = 7;
	public static final short SUBLIST = 8;
	public static final short NULLVALUE = 9;
	public static final short TIMESTAMP = 10;
	public static final short BIGDECIMAL = 11;
	public static final short BIGINTEGER = 12;
	public static final short SQLDATE = 13;
	public static final short UTILDATE = 14;	
	public static final short SQLTIME = 15;
	
	private Map properties;
	private boolean zipped;

	public ChartProTextConverter(Map properties) {
		this.properties = properties;
		// Output is zipped unless ziped(false) is called before convert.
		this.zipped = true;
	}

	public void ziped(boolean zipped) {
		this.zipped = zipped;
	}

	public String convert() throws IOException {
		ByteArrayOutputStream os= new ByteArrayOutputStream();
		DataOutputStream dos;
		if (zipped){
			ZipOutputStream zos = new ZipOutputStream(os);
			// A zip stream begins with the "PK" local header signature, which is how
			// ChartTextProConverter tells zipped text from plain text.
			zos.putNextEntry(new ZipEntry("zip"));		
			dos = new DataOutputStream(zos);
		}else
			dos = new DataOutputStream(os);
		
		writeMap(properties, dos);
		// finishes the zip entry so that all compressed data reaches the byte buffer
		dos.close();
		// Encodes the buffered bytes as Base64 text.
		String ret = new String(Base64.encode(os.toByteArray()));
		// Closing a ByteArrayOutputStream has no effect; the bytes were already copied out by
		// toByteArray.
		os.close();
		return ret;
	}

	private void writeMap(Map properties, DataOutput dos) throws IOException {
		// Layout is an int count, then for each entry a modified-UTF-8 key and a tagged value; an
		// empty map writes only the count 0.
		dos.writeInt(properties.size());
		for (Iterator iter = properties.keySet().iterator(); iter.hasNext();) {
			// Keys must be Strings; any other key type fails here with ClassCastException.
			String key = (String) iter.next();
			// writeUTF throws UTFDataFormatException for a key whose encoded form exceeds 65535
			// bytes.
			dos.writeUTF(key);
			Object value = properties.get(key);
			if (append(dos, value))
				continue;
			else {
				JRLog.trace(5, 5407001, new Object[] { key,
						value });
				throw new IOException("Unsupported properties type:"
						+ value.getClass());
			}

		}
	}

	private void writeList(List list, DataOutput dos) throws IOException {
		// Elements are written in iteration order after the int size, with no keys.
		dos.writeInt(list.size());
		Iterator it = list.iterator();
		while (it.hasNext()) {
			Object value = it.next();
			if(append(dos, value))
				continue;
			else {
				JRLog.trace(5, 5407002, value);
				throw new IOException("Unsupported type:" + value.getClass());
			}
		}
	}
	
	/**
	 * Writes the tag for the value's runtime type followed by its payload: raw four or eight bytes
	 * for numbers and dates, one byte for Boolean, a UTF string for String and BigDecimal, and a
	 * nested count-prefixed block for Map and List.
	 */
	private boolean append (DataOutput dos,Object value)throws IOException{
		if (value instanceof Integer) {
			dos.writeShort(INTEGER);
			dos.writeInt(((Integer) value).intValue());
		} else if (value instanceof Long) {
			dos.writeShort(LONG);
			dos.writeLong(((Long) value).longValue());
		} else if (value instanceof Float) {
			dos.writeShort(FLOAT);
			dos.writeFloat(((Float) value).floatValue());
		} else if (value instanceof Double) {
			dos.writeShort(DOUBLE);
			dos.writeDouble(((Double) value).doubleValue());
		} else if (value instanceof Boolean) {
			dos.writeShort(BOOLEAN);
			dos.writeBoolean(((Boolean) value).booleanValue());
		} else if (value instanceof String) {
			dos.writeShort(STRING);
			dos.writeUTF((String) value);
		} else if (value instanceof Timestamp) {
			dos.writeShort(TIMESTAMP);
			// Date types keep only getTime() milliseconds, so Timestamp precision finer than a
			// millisecond is not written.
			dos.writeLong(((Timestamp) value).getTime());
		} else if (value instanceof BigDecimal) { 
			dos.writeShort(BIGDECIMAL);
			// BigDecimal is sent as its toString text so scale survives; for example, new
			// BigDecimal("1.50") writes "1.50".
			dos.writeUTF(((BigDecimal) value).toString());
		} else if (value instanceof BigInteger) { 
			dos.writeShort(BIGDECIMAL);
			dos.writeUTF(((BigInteger) value).toString());
		} else if (value instanceof Map) {
			dos.writeShort(SUBMAP);
			writeMap((Map) value, dos);
		} else if (value instanceof List) {
			dos.writeShort(SUBLIST);
			writeList((List) value, dos);
		} else if (value == null) {
			// null gets a tag with no payload; every instanceof check above is false for null, so
			// null reaches this branch.
			dos.writeShort(NULLVALUE);
		} else if (value instanceof Date) {
			dos.writeShort(SQLDATE);
			dos.writeLong(((Date)value).getTime());
		} else if (value instanceof Time){
			dos.writeShort(SQLTIME);
			dos.writeLong(((Time)value).getTime());
		} else if (value instanceof java.util.Date) {
			dos.writeShort(UTILDATE);
			dos.writeLong(((java.util.Date)value).getTime());
		} else {
			dos.writeShort(STRING);
			dos.writeUTF((String) value);
		}
		return true;
	}
	
	/**
	 * Demo round trip: builds a map holding a nested map and list, converts it without zipping,
	 * then prints the Base64 text and the Map parsed back from it.
	 */
	public static void main(String[] args){
		Map m = new HashMap();
		m.put("aasdf", new Integer(1));
		m.put("basdf", new Long(1));
		m.put("vsdf", new Double(1));
		m.put("casdf", new Float(1));
		m.put("easdf", new Boolean(false));
		m.put("rdasdf", "hehehehe");
		Map mm = new HashMap();
		mm.put("aasdf", new Integer(1));
		mm.put("basdf", new Long(1));
		mm.put("vsdf", new Double(1));
		mm.put("casdf", new Float(1));
		mm.put("easdf", new Boolean(false));
		mm.put("rdasdf", "hehehehe");
		List lst = new ArrayList();
		lst.add("string 1");
		lst.add(new Long(1));
		mm.put("list", lst);
		
		m.put("subMap", mm);
		
		ChartProTextConverter ctc = new ChartProTextConverter(m);
		ctc.ziped(false);
		try {
			String str = ctc.convert();
			System.out.println(str);
			
			ChartTextProConverter  c  = new ChartTextProConverter(str);
			Map m2 = c.convert();
			System.out.println(m2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
