/*
 * Checks a value against a user wildcard format by turning the format into a Java regular
 * expression that must match the whole value. Runs of '_' or '?' match that many characters, and
 * '*' or '%' match any text; formatCount separately counts how many characters a format stands
 * for.
 */
package jet.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import jet.log.JRLogger;

public class StringFormatCheck {
    
    private static JRLogger logger = JRLogger.getLogger(StringFormatCheck.class.getName());

    public static boolean checkString(final String format, final String value) {
        // An empty or null format or value counts as a match, so an unset format never rejects
        // input.
        if (format == "" || (format == null) || format.equals("") || value == "" || (value == null) || value.equals("")) {
            return true;
        }
        try {
            // Format "A_C" becomes "A.{1}C", which accepts "ABC" but not "ABCD".
            final Pattern pattern = Pattern.compile(toRegex(format));
            final Matcher matcher = pattern.matcher(value);
            final boolean matches = matcher.matches();
            return matches;
        }
        catch (PatternSyntaxException pse) {
            if (StringFormatCheck.logger.isErrorEnabled()) {
                StringFormatCheck.logger.error(new StringBuffer().append("Invalid user defined format ").append(pse).append("!").toString());
            }

            return false;
        }
    }

    private static String toRegex(String format) {
        // Runs are converted before '*' and '%' are. The inserted ".{n}" text never contains '_'
        // or '?', so each pass ends and later passes leave earlier output alone.
        format = replaceRuns(format, '_');
        format = replaceRuns(format, '?');
        format = StringToolKit.replaceAll(format, "*", ".*");
        format = StringToolKit.replaceAll(format, "%", ".*");
        return format;
    }

    // replaces each run of the given char with a regex ".{n}" quantifier
    private static String replaceRuns(String format, final char c) {
        int count = 0;
        final JStringBuffer jsb = new JStringBuffer();
        int i = format.indexOf(c);
        while (i != -1) {
            if (i < format.length() && format.charAt(i) == c) {
                ++count;
                ++i;
                jsb.append(c);
            }
            else {
                // Every occurrence of the run is replaced at once, and the scan then restarts at
                // the first remaining c. For example, a "___" left over after a "__" run becomes
                // ".{2}" plus a lone '_', which the next pass turns into ".{1}".
                format = StringToolKit.replaceAll(format, jsb.toString(), new StringBuffer().append(".{").append(count).append("}").toString());
                jsb.clear();
                count = 0;
                i = format.indexOf(c);
            }
        }

        return format;
    }

    public static int formatCount(final String format) {
        int count = 0;
        if (format.equals("")) {
            return 0;
        }
        final char[] carr = format.toCharArray();
        for (int i = 0; i < carr.length; ++i) {
            final char c = carr[i];
            if (c == '%') {
                continue;
            }
            // A bracketed group counts as one character because i jumps to its ']': "[abc]d%"
            // counts 2. A '[' with no later ']' counts as itself.
            if (c == '[') {
                final String theRest = format.substring(i);
                if (theRest.indexOf(']') != -1) {
                    i += theRest.substring(0, theRest.indexOf(']')).length();
                }
            }
            ++count;
        }

        return count;
    }

}
