package jet.universe;

import java.sql.Types;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * A resource that gives a value for each record: a field of a table or query, or a parameter.
 * It keeps how the value is shown when it is put in a report (its GUI field, width, alignment and
 * format). A resource of a column also keeps the column's name, SQL type, precision, scale and
 * nullability.
 */
public class JetUResourceField extends JetUResourceEntity
{
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;
	public static final int ALIGN_TOP = 0;
	public static final int ALIGN_MIDDLE = 1;

	/**
	 * Built in init, not by initializers, so a subclass's init can add its own properties
	 * alongside these.
	 */
	public JetString guiField;
	public JetNumber displayWidth;
	public JetString formatStr;
	public JetNumber hAlignment;
	public JetNumber vAlignment;

	// the column, for the fields that have one
	public JetString colName;
	public JetNumber sqlType;
	public JetNumber precision;
	public JetNumber scale;
	public JetNumber nullable;
	public JetBoolean array;
	public JetBoolean currency;

	public JetUResourceField()
	{
		super();
		// init is overridable and runs before any subclass field initializer. A subclass must give
		// no initializer to a property its init builds.
		init();
	}

	public JetUResourceField(String name, String desc)
	{
		super(name, desc);
		init();
	}

	/**
	 * Builds the properties; a subclass builds its own after calling this.
	 */
	void init()
	{
		guiField = new JetString(this, "GUIField", "Standard_DBField");
		displayWidth = new JetNumber(this, "DisplayWidth");
		formatStr = new JetString(this, "Format");
		hAlignment = new JetNumber(this, "HorizontalAlignment");
		vAlignment = new JetNumber(this, "VerticalAlignment");
	}

	/**
	 * Builds the column properties, for the fields that have a column.
	 */
	protected void initColumn()
	{
		colName = new JetString(this, "ColumnName");
		// A column with no type set reads as VARCHAR. Nullable defaults to 2, the JDBC value for
		// unknown nullability.
		sqlType = new JetNumber(this, "SQLType", Types.VARCHAR);
		precision = new JetNumber(this, "Precision");
		scale = new JetNumber(this, "Scale");
		nullable = new JetNumber(this, "Nullable", 2);
		array = new JetBoolean(this, "Array", false);
		currency = new JetBoolean(this, "Currency", false);
	}

	protected void setColumn(DbColDesc desc)
	{
		// Builds the column properties first when a field lacks them, so setColumn works on any
		// field.
		if (colName == null)
			initColumn();
		colName.set(desc.colName);
		sqlType.set(desc.sqlType);
		precision.set(desc.precision);
		scale.set(desc.scale);
		nullable.set(desc.nullable);
		array.set(desc.isArray());
		currency.set(desc.isCurrency());
	}

	/**
	 * Rebuilds the description from the definition of the resource.
	 */
	public void createDescription()
	{
		// Only a null or empty description is replaced.
		if (getDesc() == null || getDesc().length() == 0)
			setDesc(getDefinition());
	}

	public String getDefinition()
	{
		// A field without column properties has an empty definition.
		if (colName == null)
			return "";
		return new StringBuffer().append("Column: ").append(colName.get()).append(", SQL type: ").append(getSqlType()).toString();
	}

	public String getFldName()
	{
		return colName == null ? getResourceName() : colName.get();
	}

	public int getSqlType()
	{
		// Without column properties: Types.NULL, precision and scale 0, nullable 2, not an array.
		return sqlType == null ? Types.NULL : sqlType.get();
	}

	public int getPrecision()
	{
		return precision == null ? 0 : precision.get();
	}

	public int getScale()
	{
		return scale == null ? 0 : scale.get();
	}

	public int getNullable()
	{
		return nullable == null ? 2 : nullable.get();
	}

	public boolean getArray()
	{
		return array != null && array.get();
	}

	public boolean isArray()
	{
		return getArray();
	}

	/**
	 * The column this field gives, named by its resource name.
	 */
	public DbColDesc getColDesc()
	{
		if (colName == null)
			return null;
		// The column is named by the resource name, with the real column name kept apart, so one
		// column under two field names gives two descriptions. currency and array come with
		// colName from initColumn, so they are set here.
		DbColDesc desc = new DbColDesc(getResourceName(), getSqlType(), getPrecision(), getScale(), getNullable(),
			currency.get());
		desc.setRealColName(colName.get());
		desc.setArray(array.get());
		// Case and encoding come from the connection above, when there is one.
		addCaseSensitiveInfo(desc);
		addEncodingPattern(desc);
		return desc;
	}

	public void setHAlignmentDefault(int sqlType)
	{
		// Numbers align right and all else left, e.g. INTEGER right, VARCHAR and DATE left.
		hAlignment.set(isNumber(sqlType) ? ALIGN_RIGHT : ALIGN_LEFT);
	}

	public void setVAlignmentDefault(int sqlType)
	{
		vAlignment.set(ALIGN_TOP);
	}

	/**
	 * The default display format of values of the SQL type; no format for strings.
	 */
	public void setFormatDefault(int sqlType)
	{
		// Types not listed, integers included, get an empty format.
		String f = "";
		switch (sqlType)
		{
			case Types.DATE:
				f = "yyyy-MM-dd";
				break;
			case Types.TIME:
				f = "HH:mm:ss";
				break;
			case Types.TIMESTAMP:
				f = "yyyy-MM-dd HH:mm:ss";
				break;
			case Types.DECIMAL:
			case Types.NUMERIC:
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.REAL:
				f = "#,##0.00";
				break;
			default:
				break;
		}
		formatStr.set(f);
	}

	static boolean isNumber(int sqlType)
	{
		switch (sqlType)
		{
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
			case Types.DECIMAL:
			case Types.NUMERIC:
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.REAL:
				return true;
			default:
				return false;
		}
	}

	public String getTableName()
	{
		return null;
	}

	public JetUTableView getTable()
	{
		return null;
	}

	public boolean isSimilar(JetUResourceEntity obj)
	{
		if (!super.isSimilar(obj))
			return false;
		JetUResourceField f = (JetUResourceField) obj;
		// Fields with columns are similar when both column name and SQL type match; precision,
		// scale and the rest are not compared. Two fields without columns pass on name and class
		// alone.
		return colName == null ? f.colName == null : (f.colName != null && colName.equal(f.colName) && sqlType.equal(f.sqlType));
	}
}
