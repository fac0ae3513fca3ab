package jet.util;

import java.util.Vector;

/**
 * Finds the names that SQL text refers to with "@": @name, or @"name" for a name with other
 * characters. Text inside single quotes is skipped. The caller decides which names stand for
 * queries (and replaces them) and which for parameters.
 */
public class SQLTraveler
{
    /**
     * Where a name stands: the text from start to end is the name, and leader ("@" or "@\"")
     * comes right before it.
     */
    public static class Position
    {
        public int start;
        public int end;
        public String leader;

        Position(int start, int end, String leader)
        {
            this.start = start;
            this.end = end;
            this.leader = leader;
        }
    }

    /**
     * The places of the names, in order.
     */
    public static Vector find(String sql)
    {
        Vector v = new Vector();
        if (sql == null)
            return v;
        boolean inString = false;
        for (int i = 0; i < sql.length(); i++)
        {
            char c = sql.charAt(i);
            // Each quote toggles string mode, so the doubled quote '' inside a literal leaves the
            // scan inside it.
            if (c == '\'')
                inString = !inString;
            else if (c == '@' && !inString && i + 1 < sql.length())
            {
                if (sql.charAt(i + 1) == '"')
                {
                    int end = sql.indexOf('"', i + 2);
                    // Both @"" and an @" with no closing quote add nothing, and the scan goes on
                    // after the @.
                    if (end > i + 2)
                    {
                        v.addElement(new Position(i + 2, end, "@\""));
                        // The scan resumes after the closing quote, so an @ inside a quoted name
                        // does not start another name.
                        i = end;
                    }
                }
                else
                {
                    int j = i + 1;
                    // Character.isLetterOrDigit also accepts non-ASCII letters. In "a=@p_1+2" the
                    // name is p_1, with start 3 and end 6.
                    while (j < sql.length() && (Character.isLetterOrDigit(sql.charAt(j)) || sql.charAt(j) == '_'))
                        j++;
                    if (j > i + 1)
                    {
                        v.addElement(new Position(i + 1, j, "@"));
                        i = j - 1;
                    }
                }
            }
        }
        return v;
    }
}
