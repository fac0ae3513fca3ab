package com.mirevo.jdbc;

import java.sql.SQLException;

import jet.connect.DbValue;

/**
 * The rows of a result of the object driver, read into DbValue arrays.
 */
public interface JResultSetable {

	/**
	 * Prepares the rows of the columns.
	 */
	public void init(ColumnDesc[] columns) throws SQLException;

	public ColumnDesc[] getColDescs() throws SQLException;

	/**
	 * Reads the row at pos (from 0) into vals.
	 */
	public void getRecord(DbValue[] vals, int pos) throws SQLException;

	/**
	 * Reads the next row into vals.
	 * @return false when there is no more row
	 */
	public boolean nextRecord(DbValue[] vals) throws SQLException;

	/**
	 * The meta data numbers its columns from 1, while getRecord numbers rows from 0.
	 */
	public JMetaData getMetaData() throws SQLException;

	/**
	 * @return the number of rows
	 */
	public int size() throws SQLException;
}
