/*
 * Static, synchronized helpers that split a string on a separator, replace literal substrings and
 * join arrays with a separator. Splitting and joining both keep empty fields, so joining a split
 * result with the same separator gives back the input.
 */
package jet.util;

/**
 * JStringToolKit is the class for Report's string operations.
 */
public class JStringToolKit {
	public JStringToolKit() {}
	
	/**
	 * <code>splitString</code>
	 *
	 * @param		input	String
	 * @param		fsr		Separator char
	 * @return		String Array
	 */
	public static synchronized String[] splitString(String input, char fsr) {
		int ntotal = 0;
		int before = -1;
		int after = -1;
		int i = 0;

		// The first pass counts separators to size the array; n separators always give n+1 fields,
		// so "a,,b," yields a, empty, b, empty, and "" yields one empty field.
		while ((after = input.indexOf(fsr, after + 1)) != -1) {
			ntotal++;
		}
		ntotal++;
		String str[] = new String[ntotal];
		before = -1;
		after = -1;
		do {
			after = input.indexOf(fsr, after + 1);
			if (after == -1) {
				after = input.length();
			}
			str[i] = input.substring(before + 1, after);
			before = after;
			i++;
		} while (i < ntotal);
		return str;
	}

	public static synchronized String[] splitString(String input, String fsr) {
		int ntotal = 0;
		// Both indices start at minus the separator length, so the first search and the first
		// substring begin at 0. Example: for a::b with ::, the search finds 1 and cuts a, then
		// searches from 3, finds nothing and cuts b.
		int before = -fsr.length();
		int after = -fsr.length();
		int i = 0;

		while ((after = input.indexOf(fsr, after + fsr.length())) != -1) {
			ntotal++;
		}
		ntotal++;
		String str[] = new String[ntotal];
		before = -fsr.length();
		after = -fsr.length();
		do {
			after = input.indexOf(fsr, after + fsr.length());
			if (after == -1) {
				after = input.length();
			}
			str[i] = input.substring(before + fsr.length(), after);
			before = after;
			i++;
		} while (i < ntotal);
		return str;
	}

	/**
	 * Despite the parameter name, the pattern is matched literally, not as a regular expression.
	 * Matches are taken left to right without overlap, so replacing aa with b in aaa gives ba, and
	 * an empty pattern returns the input unchanged.
	 */
	public static synchronized String replaceAll(String input, String regex, String repl) {
		char[] src_chars = input.toCharArray();
		char[] patt_chars = regex.toCharArray();
		StringBuffer sbr = new StringBuffer();
		boolean is_eq = false;

		int src_size = src_chars.length;
		int patt_size = patt_chars.length;

		for (int i = 0; i < src_size; i++) {
			int j = i;
			for (int k = 0; k < patt_size; k++) {
				if (j < src_size && src_chars[j] == patt_chars[k]) {
					j++;
					is_eq = true;
				} else {
					is_eq = false;
					break;
				}
			}

			if (is_eq) {
				sbr.append(repl);
				i += patt_size - 1;
			} else {
				sbr.append(src_chars[i]);
			}

		}

		return sbr.toString();

	}

	public static synchronized String CombineString(String str[], char fsr) {
		if (str.length == 0) {
			return "";
		}
		StringBuffer sbr = new StringBuffer();
		sbr.append(str[0]);
		for (int i = 1; i < str.length; i++) {
			sbr.append(fsr);
			sbr.append(str[i]);
		}
		return sbr.toString();
	}

	public static synchronized String CombineString(String str[], String fsr) {
		if (str.length == 0) {
			return "";
		}
		StringBuffer sbr = new StringBuffer();
		sbr.append(str[0]);
		for (int i = 1; i < str.length; i++) {
			sbr.append(fsr);
			sbr.append(str[i]);
		}
		return sbr.toString();
	}

	public static synchronized String CombineString(int str[], String fsr) {
		if (str.length == 0) {
			return "";
		}
		StringBuffer sbr = new StringBuffer();
		sbr.append(str[0]);
		for (int i = 1; i < str.length; i++) {
			sbr.append(fsr);
			sbr.append(str[i]);
		}
		return sbr.toString();
	}

}
