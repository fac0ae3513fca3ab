package jet.util;

/**
 * Turns the escapes that a user types in a delimiter ("\n", "\r", "\t", "\\") into the
 * characters they stand for.
 */
public class UpdLFString
{
    public static String getUpdString(String s)
    {
        // Without a backslash the same string is returned.
        if (s == null || s.indexOf('\\') < 0)
            return s;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            // A backslash that ends the string is kept as it is.
            if (c == '\\' && i + 1 < s.length())
            {
                char n = s.charAt(i + 1);
                if (n == 'n')
                    c = '\n';
                else if (n == 'r')
                    c = '\r';
                else if (n == 't')
                    c = '\t';
                else if (n == '\\')
                    c = '\\';
                else
                {
                    // An unknown escape keeps its backslash, and the next character is read on its
                    // own, so "\x" stays "\x".
                    sb.append(c);
                    continue;
                }
                // Skips the character the escape consumed.
                i++;
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
