/*
 * Buffers a column of array cells across rows. updateCell stores a DbArray's contents for a row,
 * and refreshFromCell rebuilds them into a DbArray. In file mode each record is an element count
 * followed by the elements in a fixed order per SQL type, appended to a random-access file whose
 * offset goes into the inherited long buffer; createTempFile or setBufFile must run before the
 * first write. In memory mode the array references themselves are kept. Both methods switch on the
 * value's desc.sqlType, so a row must be read with the type it was written with.
 */
package jet.connect;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.Arrays;

import jet.ReportEnv;
import jet.log.JRLogger;
import jet.util.RAFile;
import jet.util.TempFile;

/**
 * Buffers array cells in one of two ways. By default each row's array is appended to a temp file
 * and buffer[row] holds its offset. With cacheToFile off, memCache holds the array object itself
 * and memNanos the nanos of a TIMESTAMP array.
 */
public class DbArrayColumnBuffer extends DbLongColumnBuffer implements DbLongVariable {
	private static JRLogger logger = JRLogger.getLogger(DbArrayColumnBuffer.class.getName());
	private RAFile file;
	private File tempFile;
	private boolean cacheToFile = true;
	/**
	 * Indexed by row like buffer, and allocated lazily by ensureMemCache.
	 */
	private Object[] memCache;
	/**
	 * TIMESTAMP nanos for each memCache entry, null for other types.
	 */
	private int[][] memNanos;
	TempFile tempFiles = new TempFile(ReportEnv.temporaryPath, "array");

	public DbArrayColumnBuffer(DbColDesc colDesc, int grSize) {
		super(colDesc, grSize);
	}

	public RAFile createTempFile() throws IOException {
		// Replaces any file held before; the new file is opened for reading and writing.
		tempFile = tempFiles.createTempFile();
		file = new RAFile(tempFile,"rw");
		return file;
	}

	public File getFile() {
		return tempFile;
	}
	
	public void setBufFile(RAFile file) {
		this.file = file;
	}
	
	public void setCacheToFile(boolean value) {
		// Must be chosen before any row is written, because refreshFromCell reads from whichever
		// store is selected at read time.
		cacheToFile = value;
	}
	
	@Override
	public void updateCell(int row, DbValue val) {
		try {
			if (cacheToFile) {
				// Each record is appended at the current end of the file, and its start offset is
				// kept in buffer[row]. Writing the same row again appends a new record and points
				// the row at it.
				buffer[row] = file.length();
				file.seek(buffer[row]);
				// Example for INTEGER {5, 9}: the count 2 is written, then 5, then 9.
				// refreshFromCell reads the count first to size the array.
				switch (val.desc.sqlType) {
				case Types.BIT:
					boolean[] bara = (boolean[])((DbArray)val).getValue();
					file.writeInt(bara.length);
					for(int i = 0; i < bara.length; i++) {
		                file.writeBoolean(bara[i]);
		            }
					break;
				case Types.TINYINT:
					byte[] bya = (byte[]) ((DbArray)val).getValue();
					file.writeInt(bya.length);
					for(int i = 0; i < bya.length; i++) {
		                file.writeByte(bya[i]);
		            }
					break;
				case Types.SMALLINT:
					short[] sa = (short[]) ((DbArray)val).getValue();
					file.writeInt(sa.length);
					for(int i = 0; i < sa.length; i++) {
		                file.writeShort(sa[i]);
		            }
					break;
				case Types.INTEGER:
					int[] ia = (int[]) ((DbArray)val).getValue();
					file.writeInt(ia.length);
					for(int i = 0; i < ia.length; i++) {
		                file.writeInt(ia[i]);
		            }
					break;
				case Types.NUMERIC:
				case Types.DECIMAL:
					BigDecimal[] nua = (BigDecimal[]) ((DbArray)val).getValue();
					file.writeInt(nua.length);
					for(int i = 0; i < nua.length; i++) {
		                // Decimals are written as their string form, so scale and precision
		                // survive the round trip. A null element is written as "" and read back as null.
		                file.writeUTF(nua[i] == null ? "" : nua[i].toString());
		            }
					break;
				case Types.BIGINT:
					long[] la = (long[]) ((DbArray)val).getValue();
					file.writeInt(la.length);
					for(int i = 0; i < la.length; i++) {
		                file.writeLong(la[i]);
		            }
					break;
				case Types.REAL:
				case Types.FLOAT:
					float[] fa = (float[]) ((DbArray)val).getValue();
					file.writeInt(fa.length);
					for(int i = 0; i < fa.length; i++) {
		                file.writeFloat(fa[i]);
		            }
					break;
				case Types.DOUBLE:
					double[] da = (double[]) ((DbArray)val).getValue();
					file.writeInt(da.length);
					for(int i = 0; i < da.length; i++) {
		                file.writeDouble(da[i]);
		            }
					break;
				case Types.DATE:
				case Types.TIME:
					long[] ldc = (long[]) ((DbArray)val).getValue();
					file.writeInt(ldc.length);
					for(int i = 0; i < ldc.length; i++) {
		                file.writeLong(ldc[i]);
		            }
					break;
				case Types.TIMESTAMP:
					long[] tst = (long[]) ((DbArray)val).getValue();
					// nanos must be at least as long as the millisecond array. Each element is
					// written as its milliseconds followed by its nanos.
					int[] nanos = ((DbArray)val).getNanos();
					file.writeInt(tst.length);
					for(int i = 0; i < tst.length; i++) {
		                file.writeLong(tst[i]);
		                file.writeInt(nanos[i]);
		            }
					break;
				case Types.CHAR:
				case Types.VARCHAR:
				case Types.LONGVARCHAR:
					String[] str = (String[]) ((DbArray)val).getValue();
					file.writeInt(str.length);
					for(int i = 0; i < str.length; i++) {
						// A null string is written as "", and refreshFromCell returns it as ""
						// rather than null.
						if (str[i] == null)
							file.writeUTF("");
		                else
		                	file.writeUTF(str[i]);
		            }
					break;
				default:
					break;
				}
			}
			else {
				ensureMemCache();
				// The arrays are stored by reference, so later changes to the DbArray's arrays
				// show through when the row is read.
				memCache[row] = ((DbArray)val).getValue();
				memNanos[row] = ((DbArray)val).getNanos();
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void refreshFromCell(int row, DbValue val) {
		Object ob = null;
		Object nanos = null;
		int len = 0;
		try {
			if (cacheToFile) {
			// Seeks to the offset updateCell recorded for this row; the record's count decides how
			// many elements are read.
			file.seek(buffer[row]);
			len = file.readInt();
			switch (val.desc.sqlType) {
			case Types.BIT:
				ob = new boolean[len];
				for(int i = 0; i < len; i++) {
	                ((boolean[]) ob)[i] = file.readBoolean();
	            }
				break;
			case Types.TINYINT:
				ob = new byte[len];
				for(int i = 0; i < len; i++) {
	                ((byte[]) ob)[i] = file.readByte();
	            }
				break;
			case Types.SMALLINT:
				ob = new short[len];
				for(int i = 0; i < len; i++) {
	                ((short[]) ob)[i] = file.readShort();
	            }
				break;
			case Types.NUMERIC:
			case Types.DECIMAL:
				ob = new BigDecimal[len];
				for(int i = 0; i < len; i++) {
	                String dec = file.readUTF();
	                ((BigDecimal[]) ob)[i] = dec.length() == 0 ? null : new BigDecimal(dec);
	            }
				break;
			case Types.INTEGER:
				ob = new int[len];
				for(int i = 0; i < len; i++) {
	                ((int[]) ob)[i] = file.readInt();
	            }
				break;
			case Types.BIGINT:
				ob = new long[len];
				for(int i = 0; i < len; i++) {
	                ((long[]) ob)[i] = file.readLong();
	            }
				break;
			case Types.REAL:
			case Types.FLOAT:
				ob = new float[len];
				for(int i = 0; i < len; i++) {
	                ((float[]) ob)[i] = file.readFloat();
	            }
				
				break;
			case Types.DOUBLE:
				ob = new double[len];
				for(int i = 0; i < len; i++) {
	                ((double[]) ob)[i] = file.readDouble();
	            }
				break;
			case Types.DATE:
			case Types.TIME:
				ob = new long[len];
				for(int i = 0; i < len; i++) {
	                ((long[]) ob)[i] = file.readLong();
	            }
				break;
			case Types.TIMESTAMP:
				// Reads milliseconds and nanos in the interleaved order updateCell wrote them,
				// then hands the nanos to val.
				ob = new long[len];
				nanos = new int[len];
				for(int i = 0; i < len; i++) {
	                ((long[]) ob)[i] = file.readLong();
	                ((int[]) nanos)[i] = file.readInt();
	            }
				((DbArray)val).setNanos((int[])nanos);
				break;
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				ob = new String[len];
				for(int i = 0; i < len; i++) {
	                ((String[]) ob)[i] = file.readUTF();
	            }
				break;
			default:
				break;
			}
			}else {
				ob = memCache[row];
				((DbArray)val).setNanos(memNanos[row]);
				// The length comes from the stored array itself. It is 0 for a row never written
				// or for an empty array, and setValue then marks the cell null.
				len = arrayLength(ob);
			}
			((DbArray)val).setValue(ob, len);
		} catch (IOException e) {
			// On a read failure data is not replaced and the error is only logged.
			logger.error("", e);
		}
	}

	/**
	 * Allocates both caches at buffer.length on first use. If buffer has since grown, both are
	 * extended together, keeping existing entries, so memCache and memNanos stay index-aligned.
	 */
	private void ensureMemCache() {
		if (memCache == null) {
			memCache = new Object[buffer.length];
			memNanos = new int[buffer.length][];
		}
		else if (memCache.length < buffer.length) {
			memCache = Arrays.copyOf(memCache, buffer.length);
			memNanos = Arrays.copyOf(memNanos, buffer.length);
		}
	}

	private int arrayLength(Object obj) {
		// Returns 0 for null or any unlisted class; long[] covers BIGINT, DATE, TIME and
		// TIMESTAMP.
		int len = 0;
		if (obj instanceof boolean[])
			len = ((boolean[])obj).length; 
		else if (obj instanceof byte[])
			len = ((byte[])obj).length;
		else if (obj instanceof short[])
			len = ((short[])obj).length;
		else if (obj instanceof int[])
			len = ((int[])obj).length;
		else if (obj instanceof long[])
			len = ((long[])obj).length;
		else if (obj instanceof float[])
			len = ((float[])obj).length;
		else if (obj instanceof double[])
			len = ((double[])obj).length;
		else if (obj instanceof BigDecimal[])
			len = ((BigDecimal[])obj).length;
		else if (obj instanceof String[])
			len = ((String[])obj).length;
		return len;
	}
	@Override
	public void setByteRow(byte[] rowBuffer, int row) {
		// Row indexes wrap around the buffer: with 100 slots, row 250 goes to slot 50. memCache
		// must already be allocated.
		row = row % buffer.length;
		memCache[row] = rowBuffer; 
	}
	
	
	protected void finalize() {
		// Removes the temp file when this buffer is garbage-collected.
		if (tempFile != null)
			tempFile.delete();
	}
	
	public void clearMem() {
		super.clearMem();
		// memCache is rebuilt by ensureMemCache on the next memory-mode write.
		memCache = null;
	}
}
