/*
 * Holds one piece of a date pattern: its content, a PATTERN or DELIMITER type, and the begin/end
 * offsets into the display text that DatePatternEditor assigns.
 */
package jet.dataengine.api.datasource.xml;

public class GrammarSegment
{

    public GrammarSegment(String content, int type)
    {
        this.content = content;
        this.type = type;
    }

    public String toString()
    {
        return content;
    }

    /**
     * Quotes are doubled, and delimiters holding ASCII letters are wrapped in quotes so
     * SimpleDateFormat reads them literally: o'clock becomes 'o''clock', while " - " stays as is.
     */
    public String toStringWithQuotes()
    {
        if(needsQuotes())
            return (new StringBuilder()).append("'").append(content.replaceAll("'", "''")).append("'").toString();
        else
            return content.replaceAll("'", "''");
    }

    /**
     * Pattern segments are never quoted; a delimiter is quoted only when it holds an ASCII letter.
     */
    private boolean needsQuotes()
    {
        if(type == 0)
            return false;
        int n = content.length();
        for(int i = 0; i < n; i++)
        {
            char c = content.charAt(i);
            if(c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z')
                return true;
        }

        return false;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public int getBegin()
    {
        return begin;
    }

    public void setBegin(int begin)
    {
        this.begin = begin;
    }

    public int getEnd()
    {
        return end;
    }

    public void setEnd(int end)
    {
        this.end = end;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    /**
     * These values match the literal 0 and 1 type codes that DatePatternEditor passes.
     */
    public static final int PATTERN = 0;
    public static final int DELIMITER = 1;
    private String content;
    private int type;
    private int begin;
    private int end;
}
