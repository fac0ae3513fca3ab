/*
 * Integer codes for column data types, numbered 0 to 10 without gaps. DataTools implements this
 * interface, so the codes are in scope there.
 */
package com.mirevo.jdbc.util;

public interface DataType {

	// define the datatypes of columns in table
	public final static int INT = 0;    
	public final static int STRING = 1;
	public final static int ASCIISTREAM = 2;
	public final static int BIGDECIMAL = 3;
	public final static int BINARYSTREAM = 4;
	public final static int BLOB = 5;
	public final static int ARRAY = 6;
	public final static int BYTES = 7;
	public final static int CHARACTERSTREAM = 8;
	public final static int CLOB = 9;
	public final static int UNICODESTREAM = 10;

}
