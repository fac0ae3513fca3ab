package jet.util;

/**
 * A string buffer that can be emptied and used again.
 */
public class JStringBuffer
{
    private StringBuffer sb = new StringBuffer();

    public JStringBuffer append(char c)
    {
        sb.append(c);
        return this;
    }

    public void clear()
    {
        // Keeps the allocated capacity, so reuse needs no new allocation.
        sb.setLength(0);
    }

    public String toString()
    {
        return sb.toString();
    }
}
