/*
 * Serializes one row at a time into a reusable byte buffer laid out as a null bitmap, then one
 * fixed-size slot per column, then a variable-length area, and stores or loads whole rows through
 * an IDataCache by integer record id. Writes are sequential: each put call fills the slot for
 * currentColumn and advances it, so a row must be written from column 1 to the last in order.
 * putRecord then hands the bytes to the cache and calls reset so the next row can be written.
 * Reads are random access by column id after init loads a record, and every typed getter sets
 * nullFlag, which wasNull and getObject report. Constant columns take no space and read back as
 * their attribute's constant, while long strings and byte arrays, blobs and clobs live in the
 * cache with an 8-byte pointer kept in the row.
 */
package com.mirevo.dataservice.relational.swap;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.util.Bits;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;
import jet.dataengine8.util.JBoolean;
import jet.dataengine8.util.dataswap.ArrayTool;
import jet.dataengine8.util.dataswap.IDataCache;

/**
 * The layout is fixed per metadata at construction, and one instance is reused across many rows,
 * so the buffer, positions, charBuffer and nullFlag carry state from one call to the next.
 */
public class PooledRecord extends Record {
  /**
   * Column ids run from 1 to columnCount, so every per-column array below has columnCount + 1
   * entries and index 0 is not used.
   */
  private final int columnCount;
  /**
   * The row image: bitmap bytes, then slots, then variable data. It is sized in initBuffers and
   * replaced by a larger array when init reads a record that does not fit.
   */
  private byte[] recordBytes = null;
  /**
   * Null state of the column most recently read by a getter; wasNull returns it, and getObject
   * uses it to turn the decoded value into null.
   */
  private boolean nullFlag = false;

  /**
   * Holds finished rows and any values too large to inline; its put methods return ids or pointers
   * that are later passed back to its get methods.
   */
  private final IDataCache dataCache;
  private JRelationMetaData metaData = null;

  private int[] columnTypes;
  /**
   * Scratch buffer shared by putString and decodeString for char conversion; it is replaced with
   * one 1.5 times the needed length when too small.
   */
  private char[] charBuffer;
  /**
   * Start of each column's slot in recordBytes; the first column's slot starts right after the
   * null bitmap.
   */
  private int[] columnOffsets;
  /**
   * Slot width in bytes: 4 for variable-length types, 0 for constant columns, otherwise the width
   * from Types.swapDataLength. putNull skips this many bytes.
   */
  private int[] columnSizes;
  /**
   * The 1-based column that the next sequential put call fills.
   */
  private int currentColumn = 1;

  /**
   * For example, 8 to 15 columns give (columnCount >> 3) + 1 = 2 bitmap bytes.
   */
  private int nullBitmapSize;
  private int writePos; // position of the next write
  private int varDataStart; // position where the variable data length begins 
  /**
   * Each sequential put starts here. It equals columnOffsets[currentColumn] only as long as every
   * put writes exactly columnSizes bytes for its column.
   */
  private int fixedPos; // position for the next fixed length field
  /**
   * Largest encoded string, flag byte included, that putString stores inline for the column; it is
   * 0 for all types except binary, decimal, array and varchar.
   */
  private int[] columnMaxLengths;
  /**
   * Read by every put and get to test isConstant.
   */
  private JAttribute[] attributes;

  /**
   * Takes the data cache and metadata from the pool; initBuffers then fixes the row layout for
   * this metadata.
   */
  public PooledRecord(RowDataPool dataPool) throws DSException {
    this.dataCache = dataPool.dataCache;
    metaData = dataPool.getMetaData();
    columnCount = metaData.getColumnCount();
    initBuffers();
  }

  /**
   * Same as the pool constructor, but the caller supplies the metadata.
   */
  public PooledRecord(ARelationPool relationPool, JRelationMetaData metaData)
      throws DSException {
    this.dataCache = relationPool.getDataCache();
    this.metaData = metaData;
    columnCount = metaData.getColumnCount();
    initBuffers();
  }

  /**
   * Computes the row layout once: slot offsets and widths, inline limits, the buffer size and the
   * first charBuffer. It ends with reset so the first row can be written.
   */
  private final void initBuffers() throws DSException {
    this.nullBitmapSize = (columnCount >> 3) + 1;
    int fixedLengthSize = nullBitmapSize;
    int varLengthSize = nullBitmapSize;
    int maxCharsPrecision = 0;
    int sumColSize;

    columnTypes = new int[columnCount + 1];
    columnOffsets = new int[columnCount + 1];
    columnSizes = new int[columnCount + 1];
    columnMaxLengths = new int[columnCount + 1];
    attributes = new JAttribute[columnCount + 1];

    for (int i = 1; i <= columnCount; i++) {
      attributes[i] = metaData.getAttribute(i);
      columnTypes[i] = metaData.getColumnType(i);
      columnSizes[i] = Types.swapDataLength(columnTypes[i]);
      sumColSize = 0;
      // A width of zero from Types.swapDataLength marks a variable-length type. Its slot becomes 4
      // bytes below, and sumColSize gives the most bytes it may store inline.
      if (columnSizes[i] == 0) {
        switch (columnTypes[i]) {
          case -2: // binary
          case 3: // decimal
          case 2003: // array
            sumColSize = 255;
            // fixed length (8) + variable length (255)
            break;
          case 12: // varchar
            sumColSize = metaData.getPrecision(i);
            sumColSize *= 2; // worst case: unicode characters
            sumColSize += 1; // leading 'unicode flag' character
            // Example: precision 10 gives 10 * 2 + 1 = 21 bytes, while precision 200 gives 401 and
            // is capped to 255, since putString records the inline size in one byte. A precision
            // of zero or less also maps to 255.
            if (sumColSize <= 0 || sumColSize > 255) {
              sumColSize = 255;
            }
            // Tracks the largest varchar precision so charBuffer can start big enough.
            if (maxCharsPrecision < metaData.getPrecision(i)) {
              maxCharsPrecision = metaData.getPrecision(i);
            }
            break;
        }
        columnSizes[i] = 4; // offset or offset + size
      }
      // A constant column gets no slot; puts skip it and gets return the attribute's constant.
      if (attributes[i].isConstant()) {
        columnSizes[i] = 0;
      }
      columnOffsets[i] = fixedLengthSize;
      columnMaxLengths[i] = sumColSize;
      fixedLengthSize += columnSizes[i];
      // The buffer budget adds room for each column's variable data, at least 8 bytes so a cache
      // pointer fits. For example, a varchar(10) column adds 4 + 21 = 25 bytes.
      varLengthSize += columnSizes[i] + Math.max(8, sumColSize);
    }

    // Inline offsets are written in 3 bytes whose top bit must stay clear, because getString and
    // getBytes use that bit to tell an inline slot from the 0xff cache marker.
    assert (varLengthSize < 0x007fffff); // currently 3 bytes for var data offset

    // The variable area starts right after the last slot; reset moves writePos back here for each
    // new row.
    varDataStart = fixedLengthSize;
    recordBytes = new byte[varLengthSize];
    // leave space for the null flags and fixed length columns
    // then fixedPos always points to the next fixed length column, which is easier to get updated.
    if (maxCharsPrecision > 1024) {
      // Caps only the starting size of the scratch buffer; longer strings grow it on demand.
      maxCharsPrecision = 1024;
    }
    charBuffer = new char[maxCharsPrecision];
    reset();
  }

  /* general rule: currentColumn has been increased after a putXXX call */

  public void putByte(byte value) {
    // A constant column has no slot, so every sequential put only advances currentColumn for it
    // and writes nothing.
    if (attributes[currentColumn].isConstant()) {
      currentColumn++;
      return;
    }
    // The column's null bit stays set as reset left it, which marks the column as having a value
    // without touching the bitmap.
    recordBytes[fixedPos++] = value;
    currentColumn++;
  }

  public byte getByte(String columnName) throws DSException {
    return getByte(metaData.findColumn(columnName));
  }

  public byte getByte(int columnid) {
    if (attributes[columnid].isConstant()) {
      Object value = attributes[columnid].getConstant();
      if (value == null) {
        nullFlag = true;
        return 0;
      }
      nullFlag = false;
      return ((Byte) value).byteValue();
    }
    // Column c uses bit (c - 1) & 7 of byte c >> 3, and a set bit means a value is present. For
    // example, column 1 is bit 0 of byte 0, column 8 is bit 7 of byte 1 and column 9 is bit 0 of
    // byte 1.
    nullFlag = (recordBytes[(columnid) >> 3] & (1 << ((columnid - 1) & 7))) == 0;
    return recordBytes[columnOffsets[columnid]];
  }

  public void putBoolean(boolean value) {
    if (attributes[currentColumn].isConstant()) {
      currentColumn++;
      return;
    }
    // Stored as 1 or 0; getBoolean treats only 1 as true.
    recordBytes[fixedPos++] = value ? (byte) 1 : (byte) 0;
    currentColumn++;
  }

  public boolean getBoolean(String columnName) throws DSException {
    return getBoolean(metaData.findColumn(columnName));
  }

  public boolean getBoolean(int columnid) {
    if (attributes[columnid].isConstant()) {
      Object value = attributes[columnid].getConstant();
      if (value == null) {
        nullFlag = true;
        return false;
      }
      nullFlag = false;
      return ((Boolean) value).booleanValue();
    }
    nullFlag = (recordBytes[(columnid) >> 3] & (1 << ((columnid - 1) & 7))) == 0;
    return recordBytes[columnOffsets[columnid]] == 1;
  }

  public void putShort(short value) {
    if (attributes[currentColumn].isConstant()) {
      currentColumn++;
      return;
    }
    // Little-endian: the low byte comes first.
    recordBytes[fixedPos++] = (byte) value;
    recordBytes[fixedPos++] = (byte) (value >> 8);
    currentColumn++;
  }

  public short getShort(String columnName) throws DSException {
    return getShort(metaData.findColumn(columnName));
  }

  public short getShort(int columnid) {
    if (attributes[columnid].isConstant()) {
      Object value = attributes[columnid].getConstant();
      if (value == null) {
        nullFlag = true;
        return 0;
      }
      nullFlag = false;
      return ((Short) value).shortValue();
    }
    nullFlag = (recordBytes[(columnid) >> 3] & (1 << ((columnid - 1) & 7))) == 0;
    // The high byte is shifted unmasked, and the short cast drops its sign-extended bits.
    return (short) (recordBytes[columnOffsets[columnid] + 1] << 8 | (recordBytes[columnOffsets[columnid]] & 0xff));
  }

  public void putInt(int value) {
    if (attributes[currentColumn].isConstant()) {
      currentColumn++;
      return;
    }
    recordBytes[fixedPos++] = (byte) value;
    recordBytes[fixedPos++] = (byte) (value >> 8);
    recordBytes[fixedPos++] = (byte) (value >> 16);
    recordBytes[fixedPos++] = (byte) (value >> 24);
    currentColumn++;
  }

  /**
   * Random-access write for a row already in the buffer, for example after init. It sets the
   * column's null bit and overwrites its slot without moving fixedPos or currentColumn, and update
   * saves the change.
   */
  public void putInt(int columnid, int value) {
    if (attributes[columnid].isConstant()) {
      return;
    }
    recordBytes[(columnid) >> 3] |= 1 << ((columnid - 1) & 7);
    recordBytes[columnOffsets[columnid]] = (byte) value;
    recordBytes[columnOffsets[columnid] + 1] = (byte) (value >> 8);
    recordBytes[columnOffsets[columnid] + 2] = (byte) (value >> 16);
    recordBytes[columnOffsets[columnid] + 3] = (byte) (value >> 24);
  }

  public int getInt(String columnName) throws DSException {
    return getInt(metaData.findColumn(columnName));
  }

  public int getInt(int columnid) {
    if (attributes[columnid].isConstant()) {
      Object value = attributes[columnid].getConstant();
      if (value == null) {
        nullFlag = true;
        return 0;
      }
      nullFlag = false;
      return ((Integer) value).intValue();
    }
    nullFlag = (recordBytes[(columnid) >> 3] & (1 << ((columnid - 1) & 7))) == 0;
    // Only the top byte is left unmasked so its sign lands in bit 31; masking the lower bytes
    // stops sign extension from overwriting higher bits.
    return recordBytes[columnOffsets[columnid] + 3] << 24
        | (recordBytes[columnOffsets[columnid] + 2] & 0xff) << 16
        | (recordBytes[columnOffsets[columnid] + 1] & 0xff) << 8
        | (recordBytes[columnOffsets[columnid]] & 0xff);
  }

  public void putFloat(float value) {
    if (attributes[currentColumn].isConstant()) {
      currentColumn++;
      return;
    }
    // putInt writes the 4 bytes and advances currentColumn.
    putInt(Float.floatToIntBits(value));
  }

  public float getFloat(String columnName) throws DSException {
    return getFloat(metaData.findColumn(columnName));
  }

  public float getFloat(int columnid) {
    if (attributes[columnid].isConstant()) {
      Object value = attributes[columnid].getConstant();
      if (value == null) {
        nullFlag = true;
        return 0;
      }
      nullFlag = false;
      return ((Float) value).floatValue();
    }
    nullFlag = (recordBytes[(columnid) >> 3] & (1 << ((columnid - 1) & 7))) == 0;
    // The float is kept as the raw bits of an int slot.
    return Float.intBitsToFloat(getInt(columnid));
  }

  public final void putLong(long value) {
    if (attributes[currentColumn].isConstant()) {
      currentColumn++;
      return;
    }
    recordBytes[fixedPos++] = (byte) value;
    recordBytes[fixedPos++] = (byte) (value >> 8);
    recordBytes[fixedPos++] = (byte) (value >> 16);
    recordBytes[fixedPos++] = (byte) (value >> 24);
    recordBytes[fixedPos++] = (byte) (value >> 32);
    recordBytes[fixedPos++] = (byte) (value >> 40);
    recordBytes[fixedPos++] = (byte) (value >> 48);
    recordBytes[fixedPos++] = (byte) (value >> 56);
    currentColumn++;
  }

  public long getLong(String columnName) throws DSException {
    return getLong(metaData.findColumn(columnName));
  }

  public long getLong(int columnid) {
    long lv;
    if (attributes[columnid].isConstant()) {
      Object value = attributes[columnid].getConstant();
      if (value == null) {
        nullFlag = true;
        return 0;
      }
      nullFlag = false;
      return ((Long) value).longValue();
    }
    nullFlag = (recordBytes[(columnid) >> 3] & (1 << ((columnid - 1) & 7))) == 0;
    // Reassembles the 8 little-endian bytes, masking all but the top one.
    lv = (long) recordBytes[columnOffsets[columnid] + 7] << 56
        | ((long) recordBytes[columnOffsets[columnid] + 6] & 0xff) << 48
        | ((long) recordBytes[columnOffsets[columnid] + 5] & 0xff) << 40
        | ((long) recordBytes[columnOffsets[columnid] + 4] & 0xff) << 32
        | ((long) recordBytes[columnOffsets[columnid] + 3] & 0xff) << 24
        | ((long) recordBytes[columnOffsets[columnid] + 2] & 0xff) << 16
        | ((long) recordBytes[columnOffsets[columnid] + 1] & 0xff) << 8
        | ((long) recordBytes[columnOffsets[columnid]] & 0xff);
    return lv;
  }

  public void putDouble(double value) {
    if (attributes[currentColumn].isConstant()) {
      currentColumn++;
      return;
    }
    // Raw bits keep every NaN bit pattern exactly as given.
    putLong(Double.doubleToRawLongBits(value));
  }

  public double getDouble(String columnName) throws DSException {
    return getDouble(metaData.findColumn(columnName));
  }

  public double getDouble(int columnid) {
    if (attributes[columnid].isConstant()) {
      Object value = attributes[columnid].getConstant();
      if (value == null) {
        nullFlag = true;
        return 0;
      }
      nullFlag = false;
      return ((Double) value).doubleValue();
    }
    // getLong sets nullFlag for this column.
    return Double.longBitsToDouble(getLong(columnid));
  }

  public void putBigDecimal(BigDecimal value) throws DSException {
    if (attributes[currentColumn].isConstant()) {
      currentColumn++;
      return;
    }
    // Goes through putBytes, so a decimal whose encoding is longer than 255 bytes is stored in the
    // cache.
    putBytes(encodeDecimal(value));
  }

  /**
   * The encoding is 4 scale bytes from Bits.putInt followed by the two's-complement unscaled value
   * from BigInteger.toByteArray. For example, 12.34 has scale 2 and unscaled value 1234, which
   * takes two bytes, so 6 bytes in all.
   */
  private byte[] encodeDecimal(BigDecimal value) {
    byte[] data = value.unscaledValue().toByteArray();
    int len = data.length;
    byte[] application = new byte[len + 4];
    Bits.putInt(application, 0, value.scale());
    System.arraycopy(data, 0, application, 4, len);
    return application;
  }

  public BigDecimal getBigDecimal(String columnName) throws DSException {
    return getBigDecimal(metaData.findColumn(columnName));
  }

  public BigDecimal getBigDecimal(int columnid) throws DSException {
    if (attributes[columnid].isConstant()) {
      Object value = attributes[columnid].getConstant();
      if (value == null) {
        nullFlag = true;
        return null;
      }
      nullFlag = false;
      return (BigDecimal) value;
    }
    nullFlag = (recordBytes[(columnid) >> 3] & (1 << ((columnid - 1) & 7))) == 0;
    if (nullFlag) {
      return null;
    } else {
      return decodeDecimal(getBytes(columnid));
    }
  }

  /**
   * Reverses encodeDecimal: the first 4 bytes give the scale and the rest give the unscaled value.
   */
  private BigDecimal decodeDecimal(byte[] data) {
    int scale = Bits.getInt(data, 0);
    byte[] application = new byte[data.length - 4];
    System.arraycopy(data, 4, application, 0, application.length);
    return new BigDecimal(new BigInteger(application), scale);
  }

  public void putDate(Date value) {
    if (attributes[currentColumn].isConstant()) {
      currentColumn++;
      return;
    }
    // The date's millisecond value fills a long slot.
    putLong(value.getTime());
  }

  public void putDate(long value) {
    if (attributes[currentColumn].isConstant()) {
      currentColumn++;
      return;
    }
    putLong(value);
  }

  public Date getDate(String columnName) throws DSException {
    return getDate(metaData.findColumn(columnName));
  }

  public Date getDate(int columnid) {
    if (attributes[columnid].isConstant()) {
      Object value = attributes[columnid].getConstant();
      if (value == null) {
        nullFlag = true;
        return null;
      }
      nullFlag = false;
      return (Date) value;
    }
    // getLong sets nullFlag for this column; a null column gives null. The time and timestamp
    // getters always return an object, even for a null column.
    long value = getLong(columnid);
    return nullFlag ? null : new MirevoDate(value);
  }

  public void putTimeStamp(Timestamp value) {
    if (attributes[currentColumn].isConstant()) {
      currentColumn++;
      return;
    }
    // The slot is 8 bytes of time followed by 4 bytes of nanos. The whole milliseconds inside the
    // nanos are taken off the time first: a time of 1500 with nanos 500000000 stores 1500 - 500 =
    // 1000, then the nanos.
    putLong(value.getTime() - value.getNanos() / 1000000);
    int v = value.getNanos();
    // putLong has already advanced currentColumn, but fixedPos still points inside this column's
    // slot, so the nanos land in bytes 8 to 11.
    recordBytes[fixedPos++] = (byte) v;
    recordBytes[fixedPos++] = (byte) (v >> 8);
    recordBytes[fixedPos++] = (byte) (v >> 16);
    recordBytes[fixedPos++] = (byte) (v >> 24);
  }

  /**
   * The time and nanos are stored as given, without the adjustment the Timestamp form makes.
   */
  public void putTimeStamp(long value, int value_nanos) {
    if (attributes[currentColumn].isConstant()) {
      currentColumn++;
      return;
    }
    putLong(value);
    recordBytes[fixedPos++] = (byte) value_nanos;
    recordBytes[fixedPos++] = (byte) (value_nanos >> 8);
    recordBytes[fixedPos++] = (byte) (value_nanos >> 16);
    recordBytes[fixedPos++] = (byte) (value_nanos >> 24);
  }

  public Timestamp getTimeStamp(String columnName) throws DSException {
    return getTimeStamp(metaData.findColumn(columnName));
  }

  public Timestamp getTimeStamp(int columnid) {
    if (attributes[columnid].isConstant()) {
      Object value = attributes[columnid].getConstant();
      if (value == null) {
        nullFlag = true;
        return null;
      }
      nullFlag = false;
      return (Timestamp) value;
    }
    // getLong reads the time and sets nullFlag; the nanos come from slot bytes 8 to 11,
    // little-endian.
    MirevoTimeStamp result = new MirevoTimeStamp(getLong(columnid));
    result.setNanos(recordBytes[columnOffsets[columnid] + 11] << 24
        | (recordBytes[columnOffsets[columnid] + 10] & 0xff) << 16
        | (recordBytes[columnOffsets[columnid] + 9] & 0xff) << 8
        | (recordBytes[columnOffsets[columnid] + 8] & 0xff));
    return result;
  }

  public void putTime(Time value) {
    if (attributes[currentColumn].isConstant()) {
      currentColumn++;
      return;
    }
    // Stored as a long slot of milliseconds, like a date.
    putLong(value.getTime());
  }

  public void putTime(long value) {
    if (attributes[currentColumn].isConstant()) {
      currentColumn++;
      return;
    }
    putLong(value);
  }

  public Time getTime(String columnName) throws DSException {
    return getTime(metaData.findColumn(columnName));
  }

  public Time getTime(int columnid) {
    if (attributes[columnid].isConstant()) {
      Object value = attributes[columnid].getConstant();
      if (value == null) {
        nullFlag = true;
        return null;
      }
      nullFlag = false;
      return (Time) value;
    }
    // getLong sets nullFlag.
    return new MirevoTime(getLong(columnid));
  }

  /**
   * Stores a string inline in the record when it fits the column's maximum
   * length, otherwise in the data cache with its pointer kept in the record.
   */
  public void putString(String value) throws DSException {
    if (attributes[currentColumn].isConstant()) {
      currentColumn++;
      return;
    }
    // A null string clears the column's bit and skips its slot through putNull.
    if (value == null) {
      putNull(12);
      return;
    }
    int len = value.length();
    // For example, 2000 chars against a 1024-char buffer give a new buffer of 3000.
    if (charBuffer.length < len) {
      charBuffer = new char[(int) (len * 1.5f)];
    }
    value.getChars(0, len, charBuffer, 0);
    boolean allAscii = true;
    // One char above 255 switches the whole string to two bytes per char. Chars up to 255,
    // accented Latin letters included, take one byte each.
    for (int i = 0; i < len; i++) {
      if (charBuffer[i] > 255) {
        allAscii = false;
        break;
      }
    }
    // The encoded size counts a leading flag byte: "abc" needs 3 + 1 = 4 bytes, while a 3-char
    // string with any char above 255 needs 3 * 2 + 1 = 7.
    int size = allAscii ? len + 1 : len * 2 + 1;

    // write offset at column slot
    if (size <= columnMaxLengths[currentColumn]) {
      // inline data
      recordBytes[fixedPos++] = (byte) (writePos >> 16);
      recordBytes[fixedPos++] = (byte) (writePos >> 8);
      recordBytes[fixedPos++] = (byte) writePos;
      // The slot ends with the size, which fits in one byte because columnMaxLengths never exceeds
      // 255. The three bytes before it are the big-endian offset of the data.
      recordBytes[fixedPos++] = (byte) size;
      if (allAscii) {
        // Flag 0 means one byte per char; decodeString reads this flag to choose how to decode.
        recordBytes[writePos++] = 0;
        for (int i = 0; i < len; i++) {
          recordBytes[writePos++] = (byte) charBuffer[i];
        }
      } else {
        // Flag 1: each char follows as its low byte, then its high byte.
        recordBytes[writePos++] = 1;
        for (int i = 0; i < len; i++) {
          recordBytes[writePos++] = (byte) (charBuffer[i]);
          recordBytes[writePos++] = (byte) (charBuffer[i] >> 8);
        }
      }
    } else {
      // too long to inline: store in the data cache and keep its pointer
      byte[] v = null;
      // Builds the same flag-plus-chars encoding as the inline path, but in a separate array for
      // the cache.
      int i = 0;
      if (allAscii) {
        v = new byte[len + 1];
        v[i++] = 0;
        for (int j = 0; j < len; j++) {
          v[i++] = (byte) charBuffer[j];
        }
      } else {
        v = new byte[len * 2 + 1];
        v[i++] = 1;
        for (int j = 0; j < len; j++) {
          v[i++] = (byte) charBuffer[j];
          v[i++] = (byte) (charBuffer[j] >> 8);
        }
      }
      long ptr = dataCache.putBlob(new MirevoBlobBaseBytes(v));
      // The 0xff marker sets the top bit, which inline offsets never have, so readers know to
      // follow a pointer. The next 3 bytes give the position of the 8-byte cache pointer in the
      // variable area.
      recordBytes[fixedPos++] = (byte) 0xff;
      recordBytes[fixedPos++] = (byte) (writePos >> 16);
      recordBytes[fixedPos++] = (byte) (writePos >> 8);
      recordBytes[fixedPos++] = (byte) writePos;
      // Only the pointer uses the variable area, which the 8-byte minimum in initBuffers leaves
      // room for.
      Bits.putLong(recordBytes, writePos, ptr);
      writePos += 8;
    }
    currentColumn++;
  }

  public String getString(String columnName) throws DSException {
    return getString(metaData.findColumn(columnName));
  }

  public String getString(int columnid) throws DSException {
    if (metaData.getColumnType(columnid) != 12) { // not a varchar: the text of its value
      Object value = getObject(columnid);
      return value == null ? null : value.toString();
    }
    if (attributes[columnid].isConstant()) {
      Object value = attributes[columnid].getConstant();
      if (value == null) {
        nullFlag = true;
        return null;
      }
      nullFlag = false;
      return (String) value;
    }
    // The bit is tested here because an inline slot and a cache marker both hold bytes even when
    // the column is null.
    nullFlag = (recordBytes[(columnid) >> 3] & (1 << ((columnid - 1) & 7))) == 0;
    if (nullFlag) {
      return null;
    }
    // Top bit clear means an inline slot holding an offset and a size. Top bit set means the 0xff
    // marker, and the next 3 bytes give where the cache pointer is stored.
    if ((recordBytes[columnOffsets[columnid]] & 0x80) == 0) {
      int offset = (recordBytes[columnOffsets[columnid] + 0] & 0xff) << 16
          | (recordBytes[columnOffsets[columnid] + 1] & 0xff) << 8
          | (recordBytes[columnOffsets[columnid] + 2] & 0xff);
      int size = (recordBytes[columnOffsets[columnid] + 3] & 0xff);
      return decodeString(recordBytes, offset, size);
    } else {
      int offset = (recordBytes[columnOffsets[columnid] + 1] & 0xff) << 16
          | (recordBytes[columnOffsets[columnid] + 2] & 0xff) << 8
          | (recordBytes[columnOffsets[columnid] + 3] & 0xff);
      Blob value = dataCache.getBlob(Bits.getLong(recordBytes, offset));
      // The cached bytes include the flag byte, so the full length is passed, and decodeString
      // removes one for the flag.
      return decodeString(value.getBytes(1, (int) value.length()), 0, (int) value.length());
    }
  }

  /**
   * Rebuilds a String from flag-plus-chars bytes using the shared charBuffer, where length counts
   * the flag byte. For example, bytes 0, 'a', 'b' with length 3 give "ab", and bytes 1, 0xAC, 0x20
   * with length 3 give the single char 0x20AC.
   */
  private String decodeString(byte[] si, int offset, int length) {
    length = length - 1;

    if (charBuffer.length < length) {
      charBuffer = new char[(int) (length * 1.5f)];
    }
    int i = 0;
    if (si[offset] == 0) {
      // ascii
      int len = length;
      for (i = 0; i < len; i++) {
        charBuffer[i] = (char) (si[offset + i + 1] & 0xff);
      }
      return new String(charBuffer, 0, length);
    } else {
      // unicode
      int len = length >> 1;
      for (i = 0; i < len; i++) {
        // The high byte is shifted unmasked, and the char cast drops its sign-extended bits.
        charBuffer[i] = (char) ((si[offset + 2 * i + 1] & 0xff) | (si[offset + 2 * i + 2] << 8));
      }
      return new String(charBuffer, 0, length >> 1);
    }
  }

  public void putBlob(Blob value) throws DSException {
    if (attributes[currentColumn].isConstant()) {
      currentColumn++;
      return;
    }
    if (value == null) {
      putNull(2004);
      return;
    }
    // The blob itself goes into the cache; only its pointer fills the 8-byte slot.
    long ptr = dataCache.putBlob(value);
    putLong(ptr);
  }

  public Blob getBlob(String columnName) throws DSException {
    return getBlob(metaData.findColumn(columnName));
  }

  public Blob getBlob(int columnid) throws DSException {
    if (attributes[columnid].isConstant()) {
      Object value = attributes[columnid].getConstant();
      if (value == null) {
        nullFlag = true;
        return null;
      }
      nullFlag = false;
      return (Blob) value;
    }
    nullFlag = (recordBytes[(columnid) >> 3] & (1 << ((columnid - 1) & 7))) == 0;
    if (nullFlag) {
      return null;
    }
    // The slot holds the cache pointer written by putBlob.
    long v = getLong(columnid);
    return dataCache.getBlob(v);
  }

  public void putClob(Clob value) throws DSException {
    if (attributes[currentColumn].isConstant()) {
      currentColumn++;
      return;
    }
    if (value == null) {
      putNull(2005);
      return;
    }
    // Like putBlob: the clob goes to the cache and its pointer fills the slot.
    long ptr = dataCache.putClob(value);
    putLong(ptr);
  }

  public Clob getClob(String columnName) throws DSException {
    return getClob(metaData.findColumn(columnName));
  }

  public Clob getClob(int columnid) throws DSException {
    if (attributes[columnid].isConstant()) {
      Object value = attributes[columnid].getConstant();
      if (value == null) {
        nullFlag = true;
        return null;
      }
      nullFlag = false;
      return (Clob) value;
    }
    nullFlag = (recordBytes[(columnid) >> 3] & (1 << ((columnid - 1) & 7))) == 0;
    if (nullFlag) {
      return null;
    }
    long v = getLong(columnid);
    return dataCache.getClob(v);
  }

  public void putBytes(byte[] value) throws DSException {
    if (attributes[currentColumn].isConstant()) {
      currentColumn++;
      return;
    }
    // Null becomes an empty array while the column stays marked non-null, so it reads back as zero
    // bytes, not null.
    if (value == null) {
      value = new byte[0];
    }
    // The inline limit here is a fixed 255, the most a size byte holds, rather than
    // columnMaxLengths.
    if (value.length > 255) {
      long ptr = dataCache.putBlob(new MirevoBlobBaseBytes(value));
      recordBytes[fixedPos++] = (byte) 0xff;
      recordBytes[fixedPos++] = (byte) (writePos >> 16);
      recordBytes[fixedPos++] = (byte) (writePos >> 8);
      recordBytes[fixedPos++] = (byte) writePos;
      Bits.putLong(recordBytes, writePos, ptr);
      writePos += 8;
    } else {
      // Unlike strings, inline bytes have no flag byte in front.
      System.arraycopy(value, 0, recordBytes, writePos, value.length);

      recordBytes[fixedPos++] = (byte) (writePos >> 16);
      recordBytes[fixedPos++] = (byte) (writePos >> 8);
      recordBytes[fixedPos++] = (byte) writePos;
      recordBytes[fixedPos++] = (byte) value.length;
      writePos += value.length;
    }
    currentColumn++;
  }

  public byte[] getBytes(String columnName) throws DSException {
    return getBytes(metaData.findColumn(columnName));
  }

  public byte[] getBytes(int columnid) throws DSException {
    if (attributes[columnid].isConstant()) {
      Object value = attributes[columnid].getConstant();
      if (value == null) {
        nullFlag = true;
        return null;
      }
      nullFlag = false;
      return (byte[]) value;
    }
    nullFlag = (recordBytes[(columnid) >> 3] & (1 << ((columnid - 1) & 7))) == 0;
    if (nullFlag) {
      return null;
    }
    if ((recordBytes[columnOffsets[columnid]] & 0x80) == 0) {
      int offset = (recordBytes[columnOffsets[columnid] + 0] & 0xff) << 16
          | (recordBytes[columnOffsets[columnid] + 1] & 0xff) << 8
          | (recordBytes[columnOffsets[columnid] + 2] & 0xff);
      int size = (recordBytes[columnOffsets[columnid] + 3] & 0xff);
      // Inline bytes are always returned as a new copy.
      byte[] result = new byte[size];
      System.arraycopy(recordBytes, offset, result, 0, size);
      return result;
    } else {
      int offset = (recordBytes[columnOffsets[columnid] + 1] & 0xff) << 16
          | (recordBytes[columnOffsets[columnid] + 2] & 0xff) << 8
          | (recordBytes[columnOffsets[columnid] + 3] & 0xff);
      Blob value = dataCache.getBlob(Bits.getLong(recordBytes, offset));
      return value.getBytes(1, (int) value.length());
    }
  }

  public JRelationMetaData getMetaData() {
    return metaData;
  }

  /**
   * Saves bytes 0 up to writePos (bitmap, slots and the variable data in use) as a new cache
   * record, returns its id, then resets for the next row.
   */
  public int putRecord() {
    int data = dataCache.putBytes(recordBytes, 0, writePos);
    reset();
    return data;
  }

  /**
   * Setting every bitmap bit marks all columns non-null, and only putNull clears a bit. fixedPos
   * and writePos go back to the first slot and to the start of the variable area.
   */
  public void reset() {
    currentColumn = 1;
    fixedPos = nullBitmapSize;
    writePos = varDataStart;
    for (int i = 0; i < nullBitmapSize; i++) {
      recordBytes[i] = (byte) 0xff;
    }
  }

  /**
   * Loads record recordId for random-access reads. A read that fills the whole buffer is taken to
   * mean more bytes may remain, so the buffer grows by growSize and reading resumes at offset n
   * until a read leaves room. writePos becomes the total, so update writes back the same length;
   * currentColumn and fixedPos are not reset.
   */
  public void init(int recordId) {
    int n = dataCache.getBytes(recordId, 0, recordBytes);
    while (n == recordBytes.length) {
      byte[] tmp = new byte[growSize(recordBytes.length)];
      System.arraycopy(recordBytes, 0, tmp, 0, n);
      n = recordBytes.length + dataCache.getBytes(recordId, n, tmp, n,
          tmp.length - n);
      recordBytes = tmp;
    }
    writePos = n;
  }

  /**
   * Clears the column's bit and skips its whole slot so the next put stays aligned; nothing is
   * written into the slot.
   */
  public void putNull(int sqlType) {
    recordBytes[currentColumn >> 3] &= ~(1 << ((currentColumn - 1) & 7));
    fixedPos += columnSizes[currentColumn];
    currentColumn++;
  }

  /**
   * Random-access form: it clears only the bit and moves neither position. Getters then set
   * nullFlag for this column.
   */
  public void putNull(int columnid, int sqlType) {
    recordBytes[(columnid) >> 3] &= ~(1 << ((columnid - 1) & 7));
  }

  public boolean wasNull() {
    return nullFlag;
  }

  /**
   * Example: 400 grows to 800, 800 to 1200 and 2000 to 2400.
   */
  private int growSize(int originalSize) {
    if (originalSize <= 500) {
      return (int) (originalSize * 2);
    }
    if (originalSize <= 1000) {
      return (int) (originalSize * 1.5f);
    }
    return (int) (originalSize * 1.2f);
  }

  public int dataType(String columnName) throws DSException {
    return metaData.getColumnType(metaData.findColumn(columnName));
  }

  public int dataType(int columnid) throws DSException {
    return metaData.getColumnType(columnid);
  }

  /**
   * The value of the column as an object, null for a null column.
   */
  public Object getObject(int columnid) throws DSException {
    // Each getter sets nullFlag, so after getValue it reflects this column.
    Object value = getValue(columnid);
    return nullFlag ? null : value;
  }

  /**
   * Dispatches on the column's SQL type code to the matching getter and boxes primitives; any
   * other code raises DSException 6036 with the column id and type.
   */
  private Object getValue(int columnid) throws DSException {
    int ctype = metaData.getColumnType(columnid);
    switch (ctype) {
      case -7: // boolean
        return new JBoolean(this.getBoolean(columnid));
      case -6: // tinyint
        return new Byte(this.getByte(columnid));
      case -2: // binary
        return getBytes(columnid);
      case 5: // smallint
        return new Short(this.getShort(columnid));
      case 6: // float
        return new Float(this.getFloat(columnid));
      case 3: // decimal
        return this.getBigDecimal(columnid);
      case 4: // integer
        return new Integer(this.getInt(columnid));
      case -5: // bigint
        return new Long(this.getLong(columnid));
      case 8: // double
        return new Double(this.getDouble(columnid));
      case 12: // varchar
        return this.getString(columnid);
      case 2005: // clob
        return this.getClob(columnid);
      case 2004: // blob
        return this.getBlob(columnid);
      case 91: // date
        return this.getDate(columnid);
      case 92: // time
        return this.getTime(columnid);
      case 93: // timestamp
        return this.getTimeStamp(columnid);
      case 2147483647: // relation
        // getRelationData returns null for every column.
        return this.getRelationData(columnid);
      case 2003: // array
        return this.getArray(columnid);
    }
    throw new DSException(6036, new Object[]{Integer.toString(columnid),
        Integer.toString(ctype)});
  }

  public Object getObject(String columnName) throws DSException {
    return getObject(metaData.findColumn(columnName));
  }

  /**
   * Always throws UnsupportedOperationException, so pubRelationData never stores a relation.
   */
  void rejectRelation(JRelation value) throws DSException {
    throw new UnsupportedOperationException();
  }

  /**
   * Reads the bitmap only; it neither sets nullFlag nor looks at constant attributes.
   */
  public boolean isNull(int columnid) {
    return (recordBytes[(columnid) >> 3] & (1 << ((columnid - 1) & 7))) == 0;
  }

  public void pubRelationData(IRelationData value) throws DSException {
    // createRelation runs on the value before rejectRelation throws.
    JRelation data = value.createRelation();
    rejectRelation(data);
  }

  public IRelationData getRelationData(int columnId) throws DSException {
    return null;
  }

  /**
   * closes the record freeing any memory associated with it
   */
  public void close() throws DSException {
    // Any later put or get on this record then fails with NullPointerException.
    recordBytes = null;
    columnTypes = null;
  }

  public boolean update(int recordId) {
    // Overwrites record recordId with bytes 0 to writePos and returns the cache's result; changes
    // made after init through putInt(columnid, value) or putNull(columnid, sqlType) are saved this
    // way.
    return dataCache.updateBytes(recordId, recordBytes, 0, writePos);
  }

  public void putArray(Array value) throws DSException {
    if (attributes[currentColumn].isConstant()) {
      currentColumn++;
      return;
    }
    // ArrayTool serializes the array and putBytes stores it, so the inline or cache choice follows
    // that method.
    putBytes(ArrayTool.array2Bytes(value));
  }

  public Array getArray(int columnid) throws DSException {
    if (attributes[columnid].isConstant()) {
      Object value = attributes[columnid].getConstant();
      if (value == null) {
        nullFlag = true;
        return null;
      }
      nullFlag = false;
      return (Array) value;
    }
    nullFlag = (recordBytes[(columnid) >> 3] & (1 << ((columnid - 1) & 7))) == 0;
    if (nullFlag) {
      return null;
    }
    // The array's bytes are stored like binary data, inline or in the cache.
    byte[] bts = getBytes(columnid);
    return bts == null ? null : ArrayTool.bytes2Array(bts);
  }

  public static void main(String[] args) {
  }

  /**
   * Returns the live buffer, not a copy. init can replace it with a larger array, which leaves an
   * earlier reference stale.
   */
  public byte[] getRec() {
    return recordBytes;
  }
}
