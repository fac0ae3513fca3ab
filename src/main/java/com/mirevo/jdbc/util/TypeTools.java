package com.mirevo.jdbc.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.Hashtable;

/**
 * Maps SQL types to their names and Java classes to SQL types, for the models and results of the
 * object driver.
 */
public class TypeTools {

	/**
	 * Code to constant name, name to code, and primitive name to class; filled once when the class
	 * loads.
	 */
	private static final Hashtable typeNames = new Hashtable();
	private static final Hashtable typeCodes = new Hashtable();
	private static final Hashtable primitives = new Hashtable();

	static {
		Field[] fields = Types.class.getFields();
		for (int i = 0; i < fields.length; i++) {
			if (Modifier.isStatic(fields[i].getModifiers()) && fields[i].getType() == int.class) {
				try {
					Integer code = new Integer(fields[i].getInt(null));
					typeCodes.put(fields[i].getName(), code);
					// Where two constants share a code, the first field met keeps the name;
					// getFields gives no set order.
					if (!typeNames.containsKey(code))
						typeNames.put(code, fields[i].getName());
				} catch (IllegalAccessException e) {
				}
			}
		}
		// Class.forName does not resolve primitive names such as "int", so getClass looks here
		// first.
		Class[] p = { boolean.class, byte.class, char.class, short.class, int.class, long.class,
			float.class, double.class, void.class };
		for (int i = 0; i < p.length; i++)
			primitives.put(p[i].getName(), p[i]);
	}

	/**
	 * @return the name of the java.sql.Types constant, e.g. "VARCHAR"
	 */
	public static String mapTypeToString(int sqlType) {
		String name = (String) typeNames.get(new Integer(sqlType));
		// An unknown code comes back as its number, e.g. 9999 as "9999", which mapTypeToInt reads
		// back.
		return name == null ? String.valueOf(sqlType) : name;
	}

	/**
	 * @return the java.sql.Types constant of the name (any case) or of the number
	 */
	public static int mapTypeToInt(String name) {
		if (name == null)
			return Types.OTHER;
		// " varchar " finds VARCHAR; text that is neither a name nor a number gives OTHER.
		Integer code = (Integer) typeCodes.get(name.trim().toUpperCase());
		if (code != null)
			return code.intValue();
		try {
			return Integer.parseInt(name.trim());
		} catch (NumberFormatException e) {
			return Types.OTHER;
		}
	}

	/**
	 * The precision a column of the type has when nothing else tells it.
	 */
	public static int defaultPrecision(int sqlType) {
		// Numeric precisions are the digits of the largest value, e.g. 2147483647 has 10; DATE,
		// TIME and TIMESTAMP match the lengths of "yyyy-mm-dd", "hh:mm:ss" and both joined by a
		// space.
		switch (sqlType) {
			case Types.BIT:
			case Types.BOOLEAN:
				return 1;
			case Types.TINYINT:
				return 3;
			case Types.SMALLINT:
				return 5;
			case Types.INTEGER:
				return 10;
			case Types.BIGINT:
				return 19;
			case Types.REAL:
			case Types.FLOAT:
				return 7;
			case Types.DOUBLE:
				return 15;
			case Types.DECIMAL:
			case Types.NUMERIC:
				return 38;
			case Types.DATE:
				return 10;
			case Types.TIME:
				return 8;
			case Types.TIMESTAMP:
				return 19;
			case Types.CHAR:
				return 1;
			default:
				return 255;
		}
	}

	/**
	 * The scale a column of the type has when nothing else tells it.
	 */
	public static int defaultScale(int sqlType) {
		switch (sqlType) {
			case Types.DECIMAL:
			case Types.NUMERIC:
				return 10;
			default:
				return 0;
		}
	}

	/**
	 * @return the name a parameter type is stored under: the name of the class
	 */
	public static String getParamType(Class c) {
		return c.getName();
	}

	/**
	 * @return the class stored under the name; primitive types by their names
	 */
	public static Class getClass(String name) throws ClassNotFoundException {
		Class c = (Class) primitives.get(name);
		return c != null ? c : Class.forName(name);
	}

	/**
	 * The SQL type that values of the class are read as.
	 */
	public static int mapClassToSQLType(Class c) {
		// Only exact classes match; a subclass of any of these maps to JAVA_OBJECT.
		if (c == String.class)
			return Types.VARCHAR;
		if (c == int.class || c == Integer.class)
			return Types.INTEGER;
		if (c == long.class || c == Long.class)
			return Types.BIGINT;
		if (c == short.class || c == Short.class)
			return Types.SMALLINT;
		if (c == byte.class || c == Byte.class)
			return Types.TINYINT;
		// boolean maps to BIT, not BOOLEAN.
		if (c == boolean.class || c == Boolean.class)
			return Types.BIT;
		if (c == double.class || c == Double.class)
			return Types.DOUBLE;
		if (c == float.class || c == Float.class)
			return Types.REAL;
		if (c == char.class || c == Character.class)
			return Types.CHAR;
		if (c == BigDecimal.class)
			return Types.DECIMAL;
		if (c == java.sql.Timestamp.class)
			return Types.TIMESTAMP;
		if (c == java.sql.Time.class)
			return Types.TIME;
		if (c == java.sql.Date.class || c == java.util.Date.class)
			return Types.DATE;
		if (c == byte[].class)
			return Types.BINARY;
		return Types.JAVA_OBJECT;
	}
}
