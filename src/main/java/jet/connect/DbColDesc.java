/*
 * Describes one result column: its name, java.sql.Types code, precision, scale and nullability,
 * plus a bit-flag word of attributes, a column index, a byte-encoding name and a pair of
 * character-conversion codes. The constructors clamp negative scale to 0 and set the ARRAY flag
 * for Types.ARRAY columns; each flag setter then sets or clears a single bit without touching the
 * others. DbChar reads the precision and type for truncation, the encoding name for its raw bytes,
 * the conversion codes, and the ignore-case and encode flags.
 */
package jet.connect;

import java.sql.ResultSetMetaData;
import java.sql.Types;

import jet.util.ColumnIndexable;

public class DbColDesc implements ColumnIndexable
{
	/**
	 * Each constant is a distinct bit, so attributes combine in flag; e.g. CURRENCY with
	 * IGNORECASE gives 0x0041.
	 */
	public static final int CURRENCY     = 0x0001;//货币型
	public static final int CONSTANT     = 0x0002;//常量型
	public static final int GROUPABLE    = 0x0004;//可聚合字段
	public static final int USER_DEFINED = 0x0008;//用户设置字段
	public static final int PARAMETER= 0x0010;//参数项
	public static final int GLOBAL= 0x0020;//系统全局参数
	public static final int IGNORECASE= 0x0040;//忽略大小写
	public static final int NOTAUTOENCODE= 0x0080;//执行时不需要转变encode
	public static final int ENCODE = 0x0100;//被encode后的字段
	public static final int GROUPLEVEL = 0x0200;//分组层次
	public static final int ARRAY = 0x0400;//Array type
	public String colName;
	public int sqlType;
	public int precision;
	public int scale;
	public int nullable;
	int colIndex;
	private int flag;
	/**
	 * Used by DbChar.getRaw and setRaw to turn the string into bytes and back.
	 */
	private String encodingName = "8859_1";
	public int bigDecimalLength = 0;
	private String realColName = null;
	/**
	 * Columns start read-only until setReadOnly(false) is called.
	 */
	private boolean readOnly = true;
	
	/**
	 * -1 means no conversion; DbChar converts only when both codes differ from -1, and
	 * setConvertEncoding sets them together.
	 */
	int fromEncoding = -1;
	int toEncoding = -1;

	public DbColDesc()
	{
		// Yields an unnamed column of type 0 (Types.NULL) with zero precision and scale and
		// unknown nullability.
		this(null, 0, 0, 0, ResultSetMetaData.columnNullableUnknown);
	}

	public DbColDesc(String colName, int sqlType, int precision, int scale,
					 int nullable, boolean fCurrency)
	{
		// colIndex stays -1 until setColIndex assigns a position.
		colIndex = -1;
		flag = 0;
		if (fCurrency)
		{
			flag |= CURRENCY;
		}
		if (sqlType == Types.ARRAY)
		{
			flag |= ARRAY;
		}
		this.colName = colName;
		this.sqlType = sqlType;
		this.precision = precision;
		this.scale = scale;
		// A negative scale, such as -2, is stored as 0.
		if (this.scale < 0)
		{
			this.scale = 0;
		}
		this.nullable = nullable;
	}

	/**
	 * 使用这个构造函数时，字段为非货币型
	 */
	public DbColDesc(String colName, int sqlType, int precision, int scale,
					 int nullable)
	{
		this(colName, sqlType, precision, scale, nullable,
			 false);
	}

	public DbColDesc(DbColDesc desc)
	{
		// The copy carries type, index, flags and conversion codes; encodingName, realColName,
		// readOnly and bigDecimalLength keep their field defaults, and clone inherits this.
		colName = desc.colName;
		sqlType = desc.sqlType;
		precision = desc.precision;
		scale = desc.scale;
		nullable = desc.nullable;
		colIndex = desc.colIndex;
		flag = desc.flag;
		this.fromEncoding = desc.fromEncoding;
		this.toEncoding = desc.toEncoding;
	}
	
	public void setConvertEncoding(int fromEncoding, int toEncoding)
	{
		this.toEncoding = toEncoding;
		this.fromEncoding = fromEncoding;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public final void setGroupable(boolean f)
	{
		// E.g. with flag 0x0005, setGroupable(false) leaves 0x0001 and setGroupable(true) restores
		// 0x0005.
		if(f)
			flag |= GROUPABLE;
		else
			flag &= ~GROUPABLE;
	}

	public final boolean isGroupable()
	{
		return (flag & GROUPABLE) != 0;
	}

	public void setConstant(boolean f)
	{
		if(f)
			flag |= CONSTANT;
		else
			flag &= ~CONSTANT;
	}

	public boolean isConstant()
	{
		return (flag & CONSTANT) != 0;
	}

	public void setCurrency(boolean f)
	{
		if(f)
			flag |= CURRENCY;
		else
			flag &= ~CURRENCY;
	}

	public boolean isCurrency()
	{
		return (flag & CURRENCY) != 0;
	}

	public void setUserDef(boolean f)
	{
		if(f)
			flag |= USER_DEFINED;
		else
			flag &= ~USER_DEFINED;
	}

	public boolean isUserDef()
	{
		return (flag & USER_DEFINED) != 0;
	}

	public void setGlobal(boolean flag)
	{
		if(flag)
			this.flag |= GLOBAL;
		else
			this.flag &= ~GLOBAL;
	}

	public boolean isGlobal()
	{
		return (flag & GLOBAL) != 0;
	}
	public void setParameter(boolean flag)
	{
		if(flag)
			this.flag |= PARAMETER;
		else
			this.flag &= ~PARAMETER;
	}
	public boolean isParameter()
	{
		return (flag & PARAMETER) != 0;
	}
	public void setIgnoreCase(boolean flag)
	{
		if(flag)
			this.flag |= IGNORECASE;
		else
			this.flag &= ~IGNORECASE;
	}
	public boolean isIgnoreCase()
	{
		return (flag & IGNORECASE) != 0;
	}
	public void setNotAutoEncode(boolean flag)
	{
		if(flag)
			this.flag |= NOTAUTOENCODE;
		else
			this.flag &= ~NOTAUTOENCODE;
	}
	public boolean isNotAutoEncode()
	{
		return (flag & NOTAUTOENCODE) != 0;
	}
	public void setEncode(boolean flag)
	{
		if(flag)
			this.flag |= ENCODE;
		else
			this.flag &= ~ENCODE;
	}
	public boolean isEncode()
	{
		return (flag & ENCODE) != 0;
	}
	public void setGroupLevel(boolean flag)
	{
		if(flag)
			this.flag |= GROUPLEVEL;
		else
			this.flag &= ~GROUPLEVEL;
	}
	public boolean isGroupLevel()
	{
		return (flag & GROUPLEVEL) != 0;
	}
	public void setArray(boolean flag)
	{
		if(flag)
			this.flag |= ARRAY;
		else
			this.flag &= ~ARRAY;
	}
	public boolean isArray()
	{
		return (flag & ARRAY) != 0;
	}
	public void setEncodingName(String str)
	{
		encodingName = str;
	}
	public String getEncodingName()
	{
		return encodingName;
	}

	public void setColIndex(int index)
	{
		colIndex = index;
	}

	public int getColIndex()
	{
		return colIndex;
	}

	public String getColName()
	{
		return colName;
	}
	
	public void setColName(String name)
	{
		this.colName = name;
	}

	public void setRealColName(String realColName)
	{
		this.realColName = realColName;
	}

	public String getRealColName()
	{
		return realColName;
	}
	
	public int getSqlType()
	{
		return sqlType;
	}
	
	public void setSqlType(int type)
	{
		sqlType = type;
	}

	public int getPrecision()
	{
		return precision;
	}

	public int getScale()
	{
		return scale;
	}

	public int getNullable()
	{
		return nullable;
	}

	public Object clone()
	{
		DbColDesc ret = new DbColDesc(this);
		return ret;
	}

	public boolean typeEquals(DbColDesc desc)
	{
		// Compares only type, precision, scale and nullability; name, flags and index are ignored.
		if(sqlType != desc.sqlType)
			return false;
		if(precision != desc.precision)
			return false;
		if(scale != desc.scale)
			return false;
		if(nullable != desc.nullable)
			return false;
		return true;
	}

	public String toString()
	{
		return "DbColDesc[colName: " + colName + "/" +
			"sqlType: " + Db.toTypeString(sqlType) + "/" +
			"precision: " + precision + "/" +
			"scale: " + scale + "/" +
			"nullable: " + nullable + "/colIndex: " + colIndex + "]";
	}

	/**
	 * 判断是否相等
	 * 没有考虑sqltype precision scale nullable等等
	 */
	public boolean equals(Object obj)
	{
		boolean fRet = false;
		// The argument is cast without a type check, so obj must be a DbColDesc.
		if ( colName.equals( ( ( DbColDesc ) obj).getColName()))
		{
			fRet = true;
		}
		return fRet;
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}
	
	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}
	public int getToEncoding()
	{
		return toEncoding;
	}
	public int getFromEncoding()
	{
		return fromEncoding;
	}
}
