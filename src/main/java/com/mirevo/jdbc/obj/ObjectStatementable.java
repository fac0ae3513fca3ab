/*
 * Declares the query entry point that takes per-table column selections.
 */
package com.mirevo.jdbc.obj;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public interface ObjectStatementable{
	public ResultSet executeQuery(Vector cols) throws SQLException;
}
