package jet.cs;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * What a scheduled task of the report server delivered: for each format code (the result
 * versions 1 to 8 and files 9 to 16, 17 mail, 18 printer, 24 DHTML result version, 26 FTP)
 * whether the task was asked for it and whether that succeeded.
 */
public class TaskSuccInfo implements Serializable {

	/**
	 * Keys are format codes as Integer, values Boolean; a code absent from the table was not asked
	 * for.
	 */
	private Hashtable formats = new Hashtable();

	public TaskSuccInfo() {
	}

	/**
	 * Records that the task was asked for the format, and whether it succeeded.
	 */
	public void setFormat(int code, boolean success) {
		formats.put(new Integer(code), Boolean.valueOf(success));
	}

	public boolean hasFormat(int code) {
		return formats.containsKey(new Integer(code));
	}

	public boolean isSucc(int code) {
		Boolean b = (Boolean) formats.get(new Integer(code));
		// An absent code reads as not succeeded, the same as a recorded failure; hasFormat tells
		// the two apart.
		return b != null && b.booleanValue();
	}
}
