package jet.util;

import java.sql.SQLException;
import java.text.ParseException;

import jet.connect.DbValue;

/**
 * The format of character and binary values. In its pattern each "X" stands for the next
 * character of the value and any other character is written as it is; a trailing "..." stands
 * for the rest of the value. A pattern of X alone (such as the default "XXXXXXXXX..."), or one
 * with no X at all, shows the whole value.
 */
public class CharBinaryFormat implements DbValueFormat
{
    private String pattern;

    public CharBinaryFormat(String pattern)
    {
        this.pattern = pattern;
    }

    public String format(String s)
    {
        if (s == null || pattern == null)
            return s;
        boolean rest = pattern.endsWith("...");
        String mask = rest ? pattern.substring(0, pattern.length() - 3) : pattern;
        // A mask of only X and blanks, or one with no X, leaves the value as it is.
        if (mask.indexOf('X') < 0 || mask.replace('X', ' ').trim().length() == 0)
            return s;
        StringBuffer sb = new StringBuffer();
        int i = 0;
        // "XXX-XX..." on "ABCDEFG" gives "ABC-DE", then the rest "FG": "ABC-DEFG".
        for (int m = 0; m < mask.length(); m++)
        {
            char c = mask.charAt(m);
            if (c == 'X')
            {
                // A value shorter than the mask drops the extra X but keeps the literal
                // characters: "XX-X" on "A" gives "A-".
                if (i < s.length())
                    sb.append(s.charAt(i++));
            }
            else
                sb.append(c);
        }
        if (rest && i < s.length())
            sb.append(s.substring(i));
        return sb.toString();
    }

    public String format(DbValue value)
    {
        // A missing or null value shows as an empty string, not as null.
        return value == null || value.isNull() ? "" : format(value.toString());
    }

    public String format(DbValue value, String delimiter)
    {
        return format(value);
    }

    public String getPattern()
    {
        return pattern;
    }

    public String getLocalizedPattern()
    {
        return pattern;
    }

    public void applyPattern(String pattern)
    {
        this.pattern = pattern;
    }

    public void applyLocalizedPattern(String pattern)
    {
        this.pattern = pattern;
    }

    public void parse(DbValue value, String text) throws ParseException
    {
        value.setValue(text);
    }

    public void parse(DbValue value, String text, String format) throws ParseException, SQLException
    {
        value.setValue(text);
    }
}
