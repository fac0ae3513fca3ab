/*
 * Rebuilds a Map from the Base64 text produced by ChartProTextConverter. convert decodes the text
 * and unwraps the first zip entry when the bytes start with the zip signature. It then hands a
 * DataInputStream to readMap, which reads tagged values and recurses into readMap and readList for
 * nested maps and lists. Each tag must consume exactly the bytes its writer produced, in the same
 * order, or every later value is misread.
 */
package jet.ie;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

import jet.util.Base64;

public class ChartTextProConverter {
	/**
	 * Tag numbers must equal the writer's constants; an unlisted tag makes reading fail with
	 * IOException.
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
	
	private String text;

	public ChartTextProConverter(String text) {
		this.text = text;
	}

	public Map convert() throws IOException {
		byte[] buffer = Base64.decode(text.getBytes());
		ByteArrayInputStream bi = new ByteArrayInputStream(buffer);
		DataInputStream dis;
		// Unzipped output starts with the big-endian map size, which would need to be at least
		// 0x504B0000 to look like "PK". Decoded text shorter than two bytes throws
		// ArrayIndexOutOfBoundsException here.
		if (buffer[0] == 'P' && buffer[1] == 'K') {// pk
			ZipInputStream zis = new ZipInputStream(bi);
			// Only the first entry is read, and the writer puts all data in that one entry.
			zis.getNextEntry();
			dis = new DataInputStream(zis);
		} else {
			dis = new DataInputStream(bi);
		}
		Map re = readMap(dis);
		dis.close();
		return re;
	}

	private Map readMap(DataInput dis) throws IOException {
		int propsSize = dis.readInt();
		// The stored count is used as the initial capacity; a negative count throws
		// IllegalArgumentException from HashMap.
		Map props = new HashMap(propsSize);
		for (int i = 0; i < propsSize; i++) {
			String key = dis.readUTF();
			Object value = null;
			int type = dis.readShort();
			switch (type) {
			case INTEGER:
				value = new Integer(dis.readInt());
				break;
			case LONG:
				value = new Long(dis.readLong());
				break;
			case FLOAT:
				value = new Float(dis.readFloat());
				break;
			case DOUBLE:
				value = new Double(dis.readDouble());
				break;
			case BOOLEAN:
				value = new Boolean(dis.readBoolean());
				break;
			case STRING:
				value = dis.readUTF();
				break;
			case SUBMAP:
				value = readMap(dis);
				break;
			case SUBLIST:
				value = readList(dis);
				break;
			case NULLVALUE:
				// null is stored as the value, so the key still appears in the result.
				value = null;
				break;
				case TIMESTAMP:
					value = new Timestamp(dis.readLong());
					break;
				case BIGDECIMAL:
					value = new BigDecimal(dis.readUTF());
					break;
				case BIGINTEGER:
					value = new BigInteger(dis.readUTF());
					break;
				case SQLDATE:
					value = new Date(dis.readLong());
					break;
				case UTILDATE:
					value = new java.util.Date(dis.readLong());
					break;
				case SQLTIME:
					value = new Time(dis.readLong());
					break;
			default:
				throw new IOException("Unknow properties type:" + type);
			}
			// A repeated key replaces the earlier value.
			props.put(key, value);
		}
		return props;
	}

	private List readList(DataInput dis) throws IOException {
		// Mirrors readMap, but each element is a bare tagged value with no key; a negative size
		// throws IllegalArgumentException from ArrayList.
		int listSize = dis.readInt();
		List lst = new ArrayList(listSize);
		for (int i = 0; i < listSize; i++) {
			Object value = null;
			int type = dis.readShort();
			switch (type) {
			case INTEGER:
				value = new Integer(dis.readInt());
				break;
			case LONG:
				value = new Long(dis.readLong());
				break;
			case FLOAT:
				float f = dis.readFloat();
				value = new Float(f);
				break;
			case DOUBLE:
				value = new Double(dis.readDouble());
				break;
			case BOOLEAN:
				value = new Boolean(dis.readBoolean());
				break;
			case STRING:
				value = dis.readUTF();
				break;
			case SUBMAP:
				value = readMap(dis);
				break;
			case SUBLIST:
				value = readList(dis);
				break;
			case NULLVALUE:
				value = null;
				break;
				case TIMESTAMP:
					value = new Timestamp(dis.readLong());
					break;
				case BIGDECIMAL:
					value = new BigDecimal(dis.readUTF());
					break;
				case BIGINTEGER:
					value = new BigInteger(dis.readUTF());
					break;
				case SQLDATE:
					value = new Date(dis.readLong());
					break;
				case UTILDATE:
					value = new java.util.Date(dis.readLong());
					break;
				case SQLTIME:
					value = new Time(dis.readLong());
					break;
			default:
				throw new IOException("Unknow properties type:" + type);
			}
			// Elements are appended in stream order, so list order survives the round trip.
			lst.add(value);
		}
		return lst;
	}
	
}
