/*
 * Holds one stored-procedure parameter with its value as text, and checks before binding that the
 * text parses as the parameter's SQL type. setValue keeps bIsNull in step with the value.
 * isValueValid runs the parser matching sqlType and turns a NumberFormatException or
 * ParseException into false. The date, time and timestamp patterns come from the DateTimeFormat
 * passed in.
 */
package toolkit.db;

import java.math.BigDecimal;
import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * A parameter of a stored procedure call: its 1-based index, its column type (IN, OUT, INOUT as
 * DatabaseMetaData.procedureColumnXXX), its SQL type and the value to bind, as text. bIsNull binds
 * SQL NULL.
 */
public class ProcParaInfo {
  private String name;
  private int index;
  private int columnType;
  private int sqlType;
  private int precision;
  private int scale;
  private int length;
  private String value = null;
  public boolean bIsNull = false;

  public ProcParaInfo(String name, int index, int columnType, int sqlType, int precision, int scale, int length) {
    this.name = name;
    this.index = index;
    this.columnType = columnType;
    this.sqlType = sqlType;
    this.precision = precision;
    this.scale = scale;
    this.length = length;
  }

  public String getName() {
    return name;
  }

  public int getIndex() {
    return index;
  }

  public int getSQLType() {
    return sqlType;
  }

  public int getPrecision() {
    return precision;
  }

  public int getScale() {
    return scale;
  }

  public int getLength() {
    return length;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
    // A null value marks the parameter for SQL NULL and any other value clears the mark, so a
    // bIsNull set directly is overwritten by the next setValue.
    bIsNull = value == null;
  }

  /**
   * An INOUT parameter also passes isOUTParameter, so it counts as both IN and OUT.
   */
  public boolean isINParameter() {
    return columnType == DatabaseMetaData.procedureColumnIn
        || columnType == DatabaseMetaData.procedureColumnInOut;
  }

  public boolean isOUTParameter() {
    return columnType == DatabaseMetaData.procedureColumnOut
        || columnType == DatabaseMetaData.procedureColumnInOut;
  }

  /**
   * Whether the value can be bound as the parameter's SQL type; dates, times and timestamps must
   * be in the formats of dtf.
   */
  public boolean isValueValid(DateTimeFormat dtf) {
    // A null value is invalid for every type, even one with no parser below.
    if (value == null)
      return false;
    try {
      switch (sqlType) {
      case Types.NUMERIC:
      case Types.DECIMAL:
        new BigDecimal(value);
        break;
      case Types.TINYINT:
        // The parse also checks the range: "200" fails for TINYINT because it lies outside
        // -128..127, though it is all digits.
        Byte.parseByte(value);
        break;
      case Types.SMALLINT:
        Short.parseShort(value);
        break;
      case Types.INTEGER:
        Integer.parseInt(value);
        break;
      case Types.BIGINT:
        Long.parseLong(value);
        break;
      case Types.REAL:
      case Types.FLOAT:
      case Types.DOUBLE:
        // Double.parseDouble accepts forms such as "1e3" and ignores leading or trailing blanks.
        Double.parseDouble(value);
        break;
      case Types.DATE:
        parse(dtf.getDateFormat());
        break;
      case Types.TIME:
        parse(dtf.getTimeFormat());
        break;
      case Types.TIMESTAMP:
        parse(dtf.getTimestampFormat());
        break;
      // Any other type, such as a character type, passes with any non-null text.
      default:
        break;
      }
    }
    catch (NumberFormatException e) {
      return false;
    }
    catch (ParseException e) {
      return false;
    }
    return true;
  }

  private void parse(String format) throws ParseException {
    SimpleDateFormat f = new SimpleDateFormat(format);
    // Non-lenient parsing rejects out-of-range fields such as a 13th month.
    // DateFormat.parse(String) reads from the start and ignores text after a matching prefix.
    f.setLenient(false);
    f.parse(value);
  }
}
