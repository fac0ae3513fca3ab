package com.mirevo.jdbc;

import com.mirevo.jdbc.model.AbstractAccessingPath;
import com.mirevo.jdbc.model.Column;

import jet.connect.DbColDesc;

public class ColumnDesc extends Column {

	/**
	 * These setters are final, so subclasses cannot change how the indexes are stored.
	 */
	public final void setTmpColumnIndex(int tmpColumnIndex) {
		this.tmpColumnIndex = tmpColumnIndex;
	}

	public final int getTmpColumnIndex() {
		return tmpColumnIndex;
	}

	public final void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public final int getColumnIndex() {
		return columnIndex;
	}

	public final void setTableIndex(int tableIndex) {
		this.tableIndex = tableIndex;
	}

	public final int getTableIndex() {
		return tableIndex;
	}

	public String getTableName() {
		return tableName;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public boolean isAutoIncrement() {
		return autoIncrement;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public boolean isDefinitelyWritable() {
		return definitelyWritable;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isSearchable() {
		return searchable;
	}

	public boolean isSigned() {
		return signed;
	}

	public boolean isWritable() {
		return writable;
	}

	/**
	 * Two column descriptions are equal when their column names are equal.
	 * 
	 * @param obj
	 * @return boolean
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		boolean sameAsMy = false;
		// Only the column name counts, so same-named columns from different tables or of different
		// types are equal. The other object's colName must be non-null.
		if (obj != null && (obj instanceof ColumnDesc)) {
			ColumnDesc dest = (ColumnDesc) obj;
			sameAsMy = dest.colName.equals(colName);
		}
		return sameAsMy;
	}

	/**
	 * 
	 * @return DbColDesc
	 */
	public DbColDesc createDbColDesc() {
		// Carries only name, type, precision, scale, nullability and currency. The table name and
		// the flag fields are dropped.
		return new DbColDesc(colName, sqlType, precision, scale, nullable, currency);
	}

	/**
	 * Constructor
	 */
	public ColumnDesc(String colName) {
		// Every other field keeps its default: null names, false flags and indexes at -1.
		this.colName = colName;
	}

	/**
	 * Constructor
	 * 
	 * @param schemaName 
	 * @param catalogName 
	 * @param tableName 
	 * @param autoIncrement 
	 * @param caseSensitive 
	 * @param definitelyWritable 
	 * @param readOnly 
	 * @param searchable 
	 * @param signed 
	 * @param writable 
	 */
	public ColumnDesc(String schemaName, String catalogName, String tableName, boolean autoIncrement, boolean caseSensitive,
			boolean definitelyWritable, boolean readOnly, boolean searchable, boolean signed, boolean writable) {
		// Name and type are not set here. They stay as Column's no-argument constructor leaves
		// them.
		this.schemaName = schemaName;
		this.catalogName = catalogName;
		this.tableName = tableName;
		this.autoIncrement = autoIncrement;
		this.caseSensitive = caseSensitive;
		this.definitelyWritable = definitelyWritable;
		this.readOnly = readOnly;
		this.searchable = searchable;
		this.signed = signed;
		this.writable = writable;
	}

	/**
	 * Constructor
	 * 
	 * @param colName 
	 * @param sqlType 
	 * @param precision 
	 * @param scale 
	 * @param nullable 
	 * @param currency 
	 * @param schemaName 
	 * @param catalogName 
	 * @param tableName 
	 * @param autoIncrement 
	 * @param caseSensitive 
	 * @param definitelyWritable 
	 * @param readOnly 
	 * @param searchable 
	 * @param signed 
	 * @param writable 
	 */
	public ColumnDesc(String colName, int sqlType, int precision, int scale, int nullable, boolean currency,
			String schemaName, String catalogName, String tableName, boolean autoIncrement, boolean caseSensitive, boolean definitelyWritable,
			boolean readOnly, boolean searchable, boolean signed, boolean writable) {
		// Name, type, precision, scale, nullable and currency are held by Column.
		super(colName, sqlType, precision, scale, nullable, currency);
		this.schemaName = schemaName;
		this.catalogName = catalogName;
		this.tableName = tableName;
		this.autoIncrement = autoIncrement;
		this.caseSensitive = caseSensitive;
		this.definitelyWritable = definitelyWritable;
		this.readOnly = readOnly;
		this.searchable = searchable;
		this.signed = signed;
		this.writable = writable;
	}

	/**
	 * 
	 * @return ColumnDesc
	 */
	public ColumnDesc deepDup() {
		// discard and the three indexes are not copied, so the copy starts with discard false and
		// all indexes at -1.
		ColumnDesc cloneSelf = new ColumnDesc(colName, sqlType, precision, scale, nullable, currency, schemaName, catalogName,
				tableName, autoIncrement, caseSensitive, definitelyWritable, readOnly, searchable, signed, writable);
		// The copy gets its own new path filled from valuePath, which must not be null here.
		AbstractAccessingPath path = new AbstractAccessingPath();
		valuePath.deepDup(path);
		cloneSelf.valuePath = path;
		return cloneSelf;
	}

	public boolean isDiscard() { return discard; }

	public void setDiscard(boolean discard) { this.discard = discard; }

	/** schemaName of table */
	String schemaName;

	/** catalog name */
	String catalogName;

	/** name of the table of this column */
	String tableName;

	/** whether the specified column is auto increasable */
	boolean autoIncrement;

	/** wheter the specified column is case sensitive */
	boolean caseSensitive;

	/** whether the specified column is absolutely writable */
	boolean definitelyWritable;

	/** whether this column is readonly */
	boolean readOnly;

	/** whether this column is searchable */
	boolean searchable;

	/** whether this column is signed */
	boolean signed;

	/** whether this column is writable */
	boolean writable;

	/** whether this column is discarded */
	boolean discard;

	/**
	 * All three start at -1 until their setters run.
	 */
	int tableIndex = -1, columnIndex = -1, tmpColumnIndex = -1;
}
