package com.mirevo.security.util;

/**
 * File name toolkit class
 *
 */
public class FileNameToolkit {
    /**
     * Build an authorization file name by replacing the extension of the given
     * file name; for names ending in .cat.xml both extensions are replaced.
     *
     * @param authDir    authorization file name
     * @param extendName file extension name
     * @return authorization file
     */
    public static String buildAuthFileName(String authDir, String extendName) {
        StringBuffer buffer = new StringBuffer();

        // With no dot, lastIndexOf returns -1 and dir becomes empty, so the result is just
        // extendName.
        int dotIndex = authDir.lastIndexOf(".");

        String dir = authDir.substring(0, dotIndex + 1);
        // Both extensions are dropped: "a.cat.xml" with "auth" gives "a.auth" rather than
        // "a.cat.auth".
        if (authDir.endsWith(".cat.xml")) {
            // dir still ends in a dot here, so the search starts before it and finds the dot
            // before "cat".
            dotIndex = dir.lastIndexOf(".", dir.length() - 2);
            dir = dir.substring(0, dotIndex + 1);
        }

        buffer.append(dir).append(extendName);

        return buffer.toString();
    }

    /**
     * Build a principal file name by replacing the extension of the given file name.
     *
     * @param fileName file name
     * @param extendName file extension name
     * @return String
     */
    public static String buildPrincipalFileName(String fileName, String extendName) {
        StringBuffer buffer = new StringBuffer();

        // "r.xml" with "pri" gives "r.pri"; a name without a dot gives just "pri".
        int dotIndex = fileName.lastIndexOf(".");

        String dir = fileName.substring(0, dotIndex + 1);

        buffer.append(dir).append(extendName);

        return buffer.toString();
    }

}
