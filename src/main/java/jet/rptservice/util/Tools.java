package jet.rptservice.util;

import com.mirevo.util.JRLog;

import java.io.File;
import java.util.List;
import java.util.Vector;

/**
 * Small helpers of the report service: string arrays and lists, boolean parameters, file names
 * and trace logging.
 */
public class Tools {

	private Tools() {
	}

	/**
	 * "true" (in any case) is true, "false" false; null or anything else gives the default.
	 */
	public static boolean parseBoolean(String s, boolean def) {
		if (s == null)
			return def;
		// Spaces around the value are dropped: " TRUE " is true, while "yes" gives the default.
		s = s.trim();
		if (s.equalsIgnoreCase("true"))
			return true;
		if (s.equalsIgnoreCase("false"))
			return false;
		return def;
	}

	/**
	 * Whether the string is a boolean: "true" or "false" in any case (spaces around allowed).
	 */
	public static boolean isValidBooleanStr(String s) {
		if (s == null)
			return false;
		s = s.trim();
		return s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false");
	}

	/**
	 * Both null, or equal.
	 */
	public static boolean equals(Object a, Object b) {
		// A null first argument never calls equals, and equals(null, null) is true.
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * The index of the string in the array, -1 when it is not there (or the array is null).
	 */
	public static int getIndex(String s, String[] strs) {
		// Compared with equals, not identity; a null s matches the first null element.
		for (int i = 0; strs != null && i < strs.length; i++)
			if (equals(s, strs[i]))
				return i;
		return -1;
	}

	/**
	 * The strings as a Vector in their order; null gives null.
	 */
	public static Vector toVector(String[] strs) {
		if (strs == null)
			return null;
		Vector v = new Vector(strs.length);
		for (int i = 0; i < strs.length; i++)
			v.addElement(strs[i]);
		return v;
	}

	/**
	 * Adds to the first vector each element of the second that it lacks.
	 */
	public static void merge(Vector to, Vector from) {
		if (to == null || from == null)
			return;
		for (int i = 0; i < from.size(); i++) {
			Object o = from.elementAt(i);
			// Duplicates already in the first vector stay. Those in the second are added once: to
			// [a], from [b, a, b] gives [a, b].
			if (!to.contains(o))
				to.addElement(o);
		}
	}

	/**
	 * Adds to the list each string it lacks.
	 */
	public static void addDistinct(List list, String[] strs) {
		if (list == null || strs == null)
			return;
		for (int i = 0; i < strs.length; i++)
			if (strs[i] != null && !list.contains(strs[i]))
				list.add(strs[i]);
	}

	public static boolean contains(String[] strs, String s) {
		if (strs == null)
			return false;
		for (int i = 0; i < strs.length; i++) {
			// A null element matches a null s.
			if (strs[i] == null ? s == null : strs[i].equals(s))
				return true;
		}
		return false;
	}

	/**
	 * The name of the file, without its folders (either separator).
	 */
	public static String getFileNameWithoutPath(String path) {
		if (path == null)
			return null;
		// Both separators are looked for on any platform, so "c:\\dir/a.rpt" gives "a.rpt".
		int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		if (i < 0)
			i = path.lastIndexOf(File.separatorChar);
		// A path ending in a separator gives the empty string.
		return i < 0 ? path : path.substring(i + 1);
	}

	/**
	 * The elements in brackets, separated by commas: "[a, b]"; null gives "null".
	 */
	public static String toString(Object[] objs) {
		if (objs == null)
			return "null";
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; i < objs.length; i++) {
			// The separator goes before every element but the first; an empty array gives "[]".
			if (i > 0)
				sb.append(", ");
			sb.append(objs[i]);
		}
		return sb.append(']').toString();
	}

	public static String toString(Vector v) {
		return v == null ? "null" : toString(v.toArray());
	}

	/**
	 * For a log line: an array (of objects or of primitives) or a vector as toString(Object[])
	 * writes it, anything else as String.valueOf does.
	 */
	public static String toString(Object obj) {
		if (obj instanceof Object[])
			return toString((Object[]) obj);
		if (obj instanceof Vector)
			return toString((Vector) obj);
		// Primitive arrays are not Object[], so each element is boxed through Array.get: int[] {1,
		// 2} gives "[1, 2]".
		if (obj != null && obj.getClass().isArray()) {
			Object[] objs = new Object[java.lang.reflect.Array.getLength(obj)];
			for (int i = 0; i < objs.length; i++)
				objs[i] = java.lang.reflect.Array.get(obj, i);
			return toString(objs);
		}
		return String.valueOf(obj);
	}

	public static void logTrace(int level, String msg) {
		// The message is passed on only when the level is traced; the caller has built the string
		// by then.
		if (JRLog.isTrace(level))
			JRLog.trace(level, msg);
	}

	public static void logTrace(int level, Throwable t) {
		if (JRLog.isTrace(level))
			JRLog.trace(level, t);
	}
}
