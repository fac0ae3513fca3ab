package com.mirevo.dataservice.relational.datasource.xml;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Base64;

/**
 * Reads the lexical forms of the XML Schema simple types into Java values. Blanks around a value
 * are ignored; a value that is not of the type throws IllegalArgumentException (NumberFormatException
 * for the numbers).
 */
public final class DataConverterImpl {

    private DataConverterImpl() {
    }

    /**
     * The only parser that does not trim the string. Blanks are kept as they are.
     */
    public static String parseString(String lexicalXSDString) {
        return lexicalXSDString;
    }

    /**
     * Trims and drops one leading '+', so " +42 " reads as 42. A second sign stays and fails to
     * parse.
     */
    private static String number(String s) {
        s = s.trim();
        return s.startsWith("+") ? s.substring(1) : s;
    }

    public static int parseInt(String s) {
        return Integer.parseInt(number(s));
    }

    public static long parseLong(String s) {
        return Long.parseLong(number(s));
    }

    public static short parseShort(String s) {
        return Short.parseShort(number(s));
    }

    public static byte parseByte(String s) {
        return Byte.parseByte(number(s));
    }

    public static BigInteger parseInteger(String s) {
        return new BigInteger(number(s));
    }

    public static BigDecimal parseDecimal(String s) {
        return new BigDecimal(number(s));
    }

    /**
     * Also takes the special values INF, -INF and NaN of xs:float.
     */
    public static float parseFloat(String s) {
        // The special values are matched exactly after the trim, so "inf" or "+INF" fall through
        // to Float.parseFloat. That parser also takes forms that are not xs:float, such as
        // "Infinity".
        s = s.trim();
        if (s.equals("INF"))
            return Float.POSITIVE_INFINITY;
        if (s.equals("-INF"))
            return Float.NEGATIVE_INFINITY;
        if (s.equals("NaN"))
            return Float.NaN;
        return Float.parseFloat(s);
    }

    /**
     * Also takes the special values INF, -INF and NaN of xs:double.
     */
    public static double parseDouble(String s) {
        // The special values are matched exactly after the trim, so "inf" or "+INF" fall through
        // to Double.parseDouble. That parser also takes "Infinity".
        s = s.trim();
        if (s.equals("INF"))
            return Double.POSITIVE_INFINITY;
        if (s.equals("-INF"))
            return Double.NEGATIVE_INFINITY;
        if (s.equals("NaN"))
            return Double.NaN;
        return Double.parseDouble(s);
    }

    /**
     * xs:boolean: true, false, 1 or 0.
     */
    public static boolean parseBoolean(String s) {
        // Case matters: "TRUE" or "True" throws.
        s = s.trim();
        if (s.equals("true") || s.equals("1"))
            return true;
        if (s.equals("false") || s.equals("0"))
            return false;
        throw new IllegalArgumentException("not a boolean: " + s);
    }

    /**
     * xs:base64Binary; line breaks and blanks inside are allowed.
     */
    public static byte[] parseBase64Binary(String s) {
        // The MIME decoder skips line breaks and any other character outside the base64 alphabet.
        return Base64.getMimeDecoder().decode(s.trim());
    }

    /**
     * xs:hexBinary: two hex digits a byte.
     */
    public static byte[] parseHexBinary(String s) {
        s = s.trim();
        // The odd length is checked first, so the array always holds exactly half as many bytes as
        // there are digits.
        if (s.length() % 2 != 0)
            throw new IllegalArgumentException("odd length of hex binary: " + s);
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            int hi = Character.digit(s.charAt(2 * i), 16);
            int lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0)
                throw new IllegalArgumentException("not a hex binary: " + s);
            // Upper and lower case digits both work. For example, "a0" gives (10 << 4) | 0 = 160,
            // which is stored as the byte -96.
            b[i] = (byte) ((hi << 4) | lo);
        }
        return b;
    }
}
