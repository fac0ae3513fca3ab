package com.mirevo.css.util;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import sun.io.Converters;

/**
 * Class to validate charset, include to get charset instances, get charset
 * encoding, etc.
 */
public class CharsetValidate {

    private static final String[] charsetNames;
    static {
        // Built once at class load; the index of each name follows the sorted order of the
        // available charsets.
        Map map = Charset.availableCharsets();
        Iterator iterator = map.entrySet().iterator();
        charsetNames = new String[map.size()];
        int i = 0;
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            Charset value = (Charset)entry.getValue();
            charsetNames[i] = value.name();
            ++i;
        }
    }

    /**
     * Get support charset
     * @return Vector
     */
    public static final Vector getSupportCharsets() {
        Vector results = new Vector();
        for(int i = 0; i < charsetNames.length; i++) {
            results.add(charsetNames[i]);
        }
        return results;
    }

    /**
     * Get default charset
     * @return String
     */
    public static final String getDefaultCharset() {
        // Uses the JDK-internal sun.io class for the default encoding name.
        return Converters.getDefaultEncodingName();
    }

    /**
     * Whether specfied charset is supported
     * @param name specified charset
     * @return true when specified charset supported, otherwise false
     */
    public static final boolean isSupportCharset(String name) {
        // Names are compared ignoring case, so a stored canonical name with lower-case letters
        // still matches.
        String encoding = name.toUpperCase();

        for(int i = 0; i < charsetNames.length; i++) {
            if(charsetNames[i].compareToIgnoreCase(encoding) == 0) {
                return true;
            }
        }
        return false;
    }

   /**
    * Get charset index by charset name
    * @param name charset name
    * @return charset index
    */
    public static final int getCharsetIndex(String name) {
        // Same matching rule as isSupportCharset; returns -1 when no name matches.
        String encoding = name.toUpperCase();

        for(int i = 0; i < charsetNames.length; i++) {
            if(charsetNames[i].compareToIgnoreCase(encoding) == 0) {
                return i;
            }
        }
        return -1;
    }

   /**
    * Get charset name by index
    * @param index charset index
    * @return charset name when index is not in valid range, return null
    */
    public static final String getCharsetIndext(int index) {
        // An index out of range gives null instead of throwing.
        if(index >= 0 && index < charsetNames.length) {
            return charsetNames[index];
        }
        return null;
    }
}
