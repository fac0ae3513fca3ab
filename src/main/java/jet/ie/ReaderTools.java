/*
 * Decodes one column value, or one array column, from a PJFDataInput stream into a DbValue,
 * choosing the byte layout from the stream version and the value's java.sql.Types code.
 * readDbValue first consumes the version-gated null marker, then hands array columns to readArray
 * and reads everything else as one scalar chosen by the switch. Both methods read in place from
 * the caller's stream, so each call must consume exactly the bytes of that column or every later
 * field in the record is read from the wrong offset.
 */
package jet.ie;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Types;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.ie.io.PJFDataInput;

public class ReaderTools
{

	public final static void readDbValue(DbValue dv, PJFDataInput pji) throws IOException
	{
		// a null marker is followed by a placeholder of the column's length, which is skipped
		if ((pji.getVersion() >= 6)
			&& 1 == pji.readByte())
		{
			// A null still occupies space in the stream: 2 bytes when precision is at least
			// 2147483645, otherwise the length PJFAux.getColLength gives for the column, and these
			// bytes are skipped.
			pji.read(new byte[(dv.getColDesc().getPrecision() >= 2147483645)
				? 2
				: PJFAux.getColLength(dv.getColDesc())]);

			return;
		}

		// Array columns go to readArray only from version 131092 on; in older streams they fall
		// through to the scalar switch below.
		if (dv.getColDesc().isArray() && (pji.getVersion() >= 131092))
		{
			readArray(dv, pji);

			return;
		}

		// Each case casts dv to the DbValue class for its type, so the value must have been
		// created to match its column's SQL type.
		switch (dv.getSqlType())
		{
			case Types.BIT :
				{
					((DbBit) dv).set(pji.readBoolean());

					break;
				}
			case Types.TINYINT :
				{
					((DbTinyInt) dv).set(pji.readByte());

					break;
				}
			case Types.SMALLINT :
				{
					((DbSmallInt) dv).set(pji.readShort());

					break;
				}
			case Types.INTEGER :
				{
					((DbInteger) dv).set(pji.readInt());

					break;
				}
			case Types.BIGINT :
				{
					((DbBigInt) dv).set(pji.readLong());

					break;
				}
			case Types.REAL :
			// FLOAT shares REAL's 4-byte float read, unlike DOUBLE below, which reads 8 bytes.
			case Types.FLOAT :
				{
					((DbReal) dv).set(pji.readFloat());

					break;
				}
			case Types.DOUBLE :
				{
					double d = pji.readDouble();
					((DbDouble) dv).set(d);

					break;
				}
			case Types.DECIMAL :
			case Types.NUMERIC :
				{
					((DbDecimal) dv).set(pji.readBigDecimal(dv.getScale()));

					break;
				}
			case Types.CHAR :
			case Types.VARCHAR :
				{
					int version = pji.getVersion();

					// Version 0 and versions from 262145 on hold text as variant-length bytes,
					// handed over undecoded through setRaw.
					if ((version == 0) || (version >= 262145))
					{
						((DbChar) dv).setRaw(pji.readVariantBinary());

						break;
					}
					
					// older versions store a fixed-length string in the column's encoding
					DbColDesc colDesc = dv.getColDesc();
					((DbChar) dv).set(pji.readFixedString(colDesc.getPrecision(),
					  colDesc.getEncodingName()));
					
					break;
				}
			case Types.VARBINARY :
				{
					// VARBINARY is fixed-width here: exactly precision bytes are read, e.g. 16 for
					// a precision of 16, whatever length the value really had.
					byte[] ba = new byte[dv.getPrecision()];
					pji.readFully(ba);
					((DbBinary) dv).set(ba);

					break;
				}
			case Types.LONGVARBINARY :
				{
					((DbBinary) dv).set(pji.readVariantBinary());

					break;
				}
			case Types.LONGVARCHAR :
				{
					((DbChar) dv).setRaw(pji.readVariantBinary());

					break;
				}
			case Types.DATE :
			case Types.TIME :
				{
					((DbDateTime) dv).set(pji.readLong());

					break;
				}
			// A timestamp is a long followed by an int nanosecond part, read in that order.
			case Types.TIMESTAMP :
				{
					((DbTimestamp) dv).set(pji.readLong());
					((DbTimestamp) dv).setNanos(pji.readInt());

					break;
				}
			// Types not listed consume no bytes and leave dv unchanged.
			default :
				{
					break;
				}
		}
	}

	/*
	 * array columns
	 */
	public final static void readArray(DbValue dv, PJFDataInput pji) throws IOException
	{
		// Reads an int element count, then that many elements in the layout for the SQL type, and
		// passes the resulting array with the count to DbArray.setValue; a count of 0 gives an
		// empty array.
		Object rawValue = null;
		int sqlType = dv.getSqlType();
		int currentSize = pji.readInt();

		// A negative count would otherwise fail allocation with NegativeArraySizeException;
		// reporting it as IOException keeps it a stream format error.
		if (currentSize < 0)
		{
			throw new IOException("Invalid array size: " + currentSize);
		}

		switch (sqlType)
		{
			case Types.BIT :
				{
					boolean[] bits = new boolean[currentSize];

					for (int i = 0; i < currentSize; i++)
					{
						bits[i] = pji.readBoolean();
					}

					rawValue = bits;

					break;
				}

			case Types.TINYINT :
				{
					byte[] tinyInts = new byte[currentSize];

					for (int i = 0; i < currentSize; i++)
					{
						tinyInts[i] = pji.readByte();
					}

					rawValue = tinyInts;

					break;
				}

			case Types.SMALLINT :
				{
					short[] smallInts = new short[currentSize];

					for (int i = 0; i < currentSize; i++)
					{
						smallInts[i] = pji.readShort();
					}

					rawValue = smallInts;

					break;
				}

			case Types.INTEGER :
				{
					int[] ints = new int[currentSize];

					for (int i = 0; i < currentSize; i++)
					{
						ints[i] = pji.readInt();
					}

					rawValue = ints;

					break;
				}

			case Types.BIGINT :
				{
					long[] longs = new long[currentSize];

					for (int i = 0; i < currentSize; i++)
					{
						longs[i] = pji.readLong();
					}

					rawValue = longs;

					break;
				}

			case Types.REAL :
			case Types.FLOAT :
				{
					float[] floats = new float[currentSize];

					for (int i = 0; i < currentSize; i++)
					{
						floats[i] = pji.readFloat();
					}

					rawValue = floats;

					break;
				}

			case Types.DOUBLE :
				{
					double[] doubles = new double[currentSize];

					for (int i = 0; i < currentSize; i++)
					{
						doubles[i] = pji.readDouble();
					}

					rawValue = doubles;

					break;
				}

			case Types.DECIMAL :
			case Types.NUMERIC :
				{
					BigDecimal[] bigDecimals = new BigDecimal[currentSize];
					
					for (int i = 0; i < currentSize; i++)
					{
						// Unlike scalar decimals, array elements are stored as text and parsed by
						// BigDecimal(String), so malformed text throws NumberFormatException.
						bigDecimals[i] = new BigDecimal(pji.readUTF());
					}

					rawValue = bigDecimals;

					break;
				}

			case Types.CHAR :
			case Types.VARCHAR :
			case Types.LONGVARCHAR :
				{
					String[] strings = new String[currentSize];

					for (int i = 0; i < currentSize; i++)
					{
						// All three character types read their elements with readUTF, not in the
						// column's encoding as older scalar strings are.
						strings[i] = pji.readUTF();
					}

					rawValue = strings;

					break;
				}

			case Types.DATE :
			case Types.TIME :
				{
					long[] longs = new long[currentSize];
					
					for (int i = 0; i < currentSize; i++)
					{
						longs[i] = pji.readLong();
					}

					rawValue = longs;					

					break;
				}

			case Types.TIMESTAMP :
				{
					long[] longs = new long[currentSize];
					int[] ints = new int[currentSize];
					
					// Each timestamp element is an interleaved pair, a long then an int; the ints
					// go to setNanos and the longs become the array value.
					for (int i = 0; i < currentSize; i++)
					{
						longs[i] = pji.readLong();
						ints[i] = pji.readInt();
					}

					rawValue = longs;
					((DbArray) dv).setNanos(ints);

					break;
				}
		}

		((DbArray) dv).setValue(rawValue, currentSize);
	}

}
