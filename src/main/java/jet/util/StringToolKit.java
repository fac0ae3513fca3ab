package jet.util;

import guitools.toolkit.Unit;

import java.util.Hashtable;
import java.util.Vector;

import jet.datasource.oracle.MyStringTokenizer;

/**
 * this class is a String function tool kit
 *
 */
public class StringToolKit {

    // these constants represent the indexes in the Vector array
    // returned by the parse method
    public static final int NAME = 0;
    public static final int WIDTH = 1;

    /**
     *  split a given String to a String array
     *
     */
    public static synchronized String[] splitString(String src, char ch){
        int index = -1;
        int nsub = 0;

        // This first pass only counts separators so the array can be sized exactly.
        while ((index = src.indexOf(ch, index + 1)) != -1) {
            nsub++;
        }

        nsub++;

        String[] result = new String[nsub];
        int start = -1;
        int end = -1;
        int i = 0;

        do {
            if ((end = src.indexOf(ch, start + 1)) == -1) {
                end = src.length();
            }

            result[i] = src.substring(start + 1, end);
            start = end;

            i++;
        } while (i < nsub);

        return result;
    }

    /**
     *  split a given String to a String array
     *
     */
    public static synchronized String[] splitString(String src, String sep){
        // Same rule as the char version, with a multi-character separator found left to right
        // without overlap. Example: "a--b" with "--" gives {"a", "b"}.
        int index = -1;
        int nsub = 0;
        int l = sep.length();
        // Starting at -l makes the first search begin at index 0.
        index = -l;

        while ((index = src.indexOf(sep, index + l)) != (-1)) {
            nsub++;
        }

        nsub++;

        String[] result = new String[nsub];
        int start = -l;
        int end = -l;
        int i = 0;

        do {
            if ((end = src.indexOf(sep, start + l)) == -1) {
                end = src.length();
            }

            result[i] = src.substring(start + l, end);
            start = end;

            i++;
        } while (i < nsub);

        return result;
    }

    /**
     * Escapes the characters that a Java regular expression treats as special, except the SQL
     * wildcards % and _, so that a LIKE pattern can then be turned into a regex: "a.b%" gives
     * "a\\.b%".
     */
    public static String replacePatternChar(String pattern){
        if (pattern == null)
            return null;
        StringBuffer ret = new StringBuffer(pattern.length() + 8);
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if ("\\[](){}.*+?^$|".indexOf(c) >= 0)
                ret.append('\\');
            ret.append(c);
        }
        return ret.toString();
    }

    /**
     *
     * Replaces every literal occurrence of pattern in source with replacement,
     * scanning left to right without re-examining replaced text.
     *
     */
    public synchronized static String replaceAll(String source,
        String pattern,
        String replacement){
        // Example: replaceAll("aaa", "aa", "b") gives "ba". An empty pattern leaves the source
        // unchanged.
        char[] src = source.toCharArray();
        char[] ptn = pattern.toCharArray();
        StringBuffer ret = new StringBuffer();
        boolean found = false;
        int len = src.length;
        int plen = ptn.length;

        for (int i = 0; i < len; i++) {
            // naive search: compare the pattern at every position
            for (int j = i, k = 0; k < plen; j++, k++) {
                if ((j >= len) || (src[j] != ptn[k])) {
                    found = false;

                    break;
                }

                found = true;
            }

            if (found) {
                ret.append(replacement);
                // Skips past the matched text so replaced text is never rescanned. Together with
                // the loop's i++, this lands on the first char after the match.
                i += plen - 1;
            } else {
                ret.append(src[i]);
            }
        }

        return ret.toString();
    }

    /**
     * Combines an element-specified array to a String, and separates them with the given char
     */
    public synchronized static String CombineString(String[] elements, char sep){
        // Returns "" for an empty array. Otherwise separators go only between elements. Example:
        // {"a", "b"} with ',' gives "a,b". Null String elements are written as "null".
        if (elements.length == 0) {
            return "";
        }

        StringBuffer result = new StringBuffer();
        result.append(elements[0]);

        for (int i = 1; i < elements.length; i++) {
            result.append(sep);
            result.append(elements[i]);
        }

        return result.toString();
    }

    /**
     * Combines an element-specified array to a String, and separates them with the given char
     */
    public synchronized static String CombineString(int[] elements, char sep){
        if (elements.length == 0) {
            return "";
        }

        StringBuffer result = new StringBuffer();
        result.append(elements[0]);

        for (int i = 1; i < elements.length; i++) {
            result.append(sep);
            result.append(elements[i]);
        }

        return result.toString();
    }

    /**
     * Combines an element-specified array to a String, and separates them with the given separator
     */
    public synchronized static String CombineString(String[] elements, String sep){
        if (elements.length == 0) {
            return "";
        }

        StringBuffer result = new StringBuffer();
        result.append(elements[0]);

        for (int i = 1; i < elements.length; i++) {
            result.append(sep);
            result.append(elements[i]);
        }

        return result.toString();
    }

    /**
     * Combines an element-specified array to a String, and separates them with the given separator
     */
    public synchronized static String CombineString(int[] elements, String sep){
        if (elements.length == 0) {
            return "";
        }

        StringBuffer result = new StringBuffer();
        result.append(elements[0]);

        for (int i = 1; i < elements.length; i++) {
            result.append(sep);
            result.append(elements[i]);
        }

        return result.toString();
    }

    /**
     * Maps each upper-cased name of the comma-separated list to its width,
     * converted from inches to units (-1 when missing).
     */
    public static Hashtable parseString(String xml, String widths) {
        // Names and widths are paired by position. A blank name is dropped but still uses up its
        // width position. A name without a width gets -1, and a repeated name keeps the width of
        // its last occurrence.
        Hashtable destTable = new Hashtable();
        Vector dest = new Vector();
        Vector widthVect = new Vector();
       
        // "\," first becomes a lone backslash so the tokenizer does not split there, and each
        // token then turns backslashes back into commas. Example: "a\,b, c" gives "A,B" and "C". A
        // backslash already present in the input also comes out as a comma.
        xml = replaceAll(xml, "\\,", "\\");

        MyStringTokenizer tokenizer = new MyStringTokenizer(xml,",");
        while (tokenizer.hasMoreTokens()) {
            String elem = (String) tokenizer.nextToken();

            if( elem != null && ( elem.trim().length() > 0)) {
                elem = replaceAll(elem, "\\",",");
                elem = elem.trim();
            } else {
                elem = "";
            }

            // upper-case the name
            elem = elem.toUpperCase();

            dest.add(elem);
        }

        tokenizer = new MyStringTokenizer(widths,",");
        Integer width = null;
        int w = 0;

        while (tokenizer.hasMoreTokens()) {
            String elem = (String) tokenizer.nextToken();

            if( elem != null && ( elem.trim().length() > 0) ) {
                // A width that is not a number throws NumberFormatException out of this method.
                w = Unit.convertInchToUnit(new Double(elem));
            } else {
                w = -1;
            }
            width = new Integer(w);

            widthVect.add(width);
        }

        String name = null;
        Integer tempWidth = null;

        for (int k = 0; k < dest.size(); k++) {
            name = (String) dest.elementAt(k);
            if (name.trim().length() > 0) {
                try{
                    // elementAt throws when there are fewer widths than names, and that case maps
                    // to -1.
                    tempWidth = (Integer) widthVect.elementAt(k);

                }
                catch(Exception ee) {
                    tempWidth = new Integer(-1);
                }
                destTable.put(name, tempWidth);
            }
        }

        return destTable;
    }

    /**
     * Parses a comma-separated name list and a comma-separated width list into
     * two parallel vectors: the upper-cased names at NAME and the widths,
     * converted from inches to units (-1 when missing), at WIDTH.
     * @param xml the comma-separated names; "\," escapes a comma.
     * @param widths the comma-separated widths in inches.
     */
    public static Vector[] parse(String xml, String widths) {
        // Parses the same way as parseString, but keeps order and repeated names. Index NAME holds
        // the names and WIDTH the matching widths.
        Vector[] destTable = new Vector[2];
        destTable[0] = new Vector();
        destTable[1] = new Vector();

        Vector dest = new Vector();
        Vector widthVect = new Vector();
        xml = replaceAll(xml, "\\,", "\\"); //$NON-NLS-1$

        MyStringTokenizer tokenizer = new MyStringTokenizer(xml,","); //$NON-NLS-1$
        while (tokenizer.hasMoreTokens()) {
            String elem = (String) tokenizer.nextToken();
            if( elem != null && ( elem.trim().length() > 0)) {
                elem = replaceAll(elem, "\\",","); //$NON-NLS-1$
                elem = elem.trim();
            } else {
                elem = ""; //$NON-NLS-1$
            }

            // upper-case the name
            elem = elem.toUpperCase();
            dest.add(elem);
        }

        tokenizer = new MyStringTokenizer(widths,","); //$NON-NLS-1$
        Integer width = null;
        int w = 0;
        while (tokenizer.hasMoreTokens()) {
            String elem = (String) tokenizer.nextToken();
            if( elem != null && ( elem.trim().length() > 0) ) {
                w = Unit.convertInchToUnit(new Double(elem));
            } else {
                w = -1;
            }
            width = new Integer(w);
            widthVect.add(width);
        }

        String name = null;
        Integer tempWidth = null;

        for (int k = 0; k < dest.size(); k++) {
            name = (String) dest.elementAt(k);
            if (name.trim().length() > 0) {
                try{
                    tempWidth = (Integer) widthVect.elementAt(k);
                }
                catch(Exception ee) {
                    tempWidth = new Integer(-1);
                }
                destTable[0].add(name);
                destTable[1].add(tempWidth);
            }
        }

        return destTable;
    }
}
