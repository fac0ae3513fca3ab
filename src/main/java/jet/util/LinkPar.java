package jet.util;

import java.util.StringTokenizer;

/**
 * One pair of linked columns of a report link: the column of the main report (with its business
 * logic column), the operator, and the column of the linked report (with its business logic
 * column). Its text form joins the five parts with DELIM and ends with "}".
 */
public class LinkPar
{
    /**
     * Separates the parts of the text form.
     */
    public static final String DELIM = "\003";

    /**
     * Separates a column from its business logic column in link texts.
     */
    public static final String BL_DELIM = "\002";

    public String left;
    public String blLeft;
    public int oper;
    public String right;
    public String blRight;

    public LinkPar(String left, String blLeft, int oper, String right, String blRight)
    {
        this.left = left;
        this.blLeft = blLeft;
        this.oper = oper;
        this.right = right;
        this.blRight = blRight;
    }

    /**
     * Reads the text form (with or without its closing "}"); missing parts are empty.
     */
    public LinkPar(String text)
    {
        // Only one closing brace is stripped.
        if (text.endsWith("}"))
            text = text.substring(0, text.length() - 1);
        String[] parts = new String[5];
        // Delimiters come back as tokens so empty parts keep their places. Without that, adjacent
        // delimiters would merge.
        StringTokenizer st = new StringTokenizer(text, new String(DELIM), true);
        int i = 0;
        parts[0] = "";
        // Text beyond the fifth part is ignored.
        while (st.hasMoreTokens() && i < 5)
        {
            String t = st.nextToken();
            if (t.equals(new String(DELIM)))
            {
                i++;
                if (i < 5)
                    parts[i] = "";
            }
            else
                parts[i] = t;
        }
        // Parts after the last delimiter are still null at this point.
        for (int j = 0; j < 5; j++)
            if (parts[j] == null)
                parts[j] = "";
        left = parts[0];
        blLeft = parts[1];
        // An empty operator reads as 0. Non-numeric text throws NumberFormatException.
        oper = parts[2].length() == 0 ? 0 : Integer.parseInt(parts[2]);
        right = parts[3];
        blRight = parts[4];
    }

    public String toString()
    {
        String d = new String(DELIM);
        // Null business logic columns are written as empty text, and the text constructor reads
        // them back as empty, not null.
        return left + d + (blLeft == null ? "" : blLeft) + d + oper + d + right + d
                + (blRight == null ? "" : blRight) + "}";
    }
}
