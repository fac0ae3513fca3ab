/*
 * Converts a string one character at a time, looking each character up in one of two tables chosen
 * by the source and target codes. The tables are filled lazily: convertString calls needsInit
 * first, and init runs only while either table is empty. Characters with no table entry, and code
 * pairs with no mapping, are copied unchanged.
 */
package jet.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class Converter
{
    // gb
    public static int UNKNOWN = -1, GB2312=0, GBK=1;
    // Big 5
    public static int BIG5=2, CNS11643=3, TYPES = 4;
    /**
     * s2t maps the first character of each table line to its second character, and t2s maps every
     * character after the first back to the first; keys are interned.
     */
    public static Hashtable s2t = new Hashtable();
    public static Hashtable t2s = new Hashtable();

    public static synchronized void init()
    {
        try
        {
            // The resource comes from the system class loader; if it is absent the stream is null,
            // the reader constructor throws, the catch below swallows it, and the empty tables
            // make the next conversion try loading again.
            InputStream is = ClassLoader.getSystemResourceAsStream("resource/ConvertTable.txt");
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF8"));
            String line;
            while((line = br.readLine()) != null)
            {
                // Blank lines and lines starting with '#' are skipped.
                if (line.length() == 0 || line.charAt(0) == '#')
                    continue;
                // For a line "abc", s2t gets a->b, while t2s gets b->a and c->a; a line is read as
                // at least two characters.
                s2t.put(line.substring(0,1).intern(),line.substring(1,2));
                for(int i=1;i<line.length();i++)
                    t2s.put(line.substring(i,i+1).intern(),line.substring(0,1));
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }
    private synchronized static boolean needsInit()
    {
        // Loading counts as done only when both tables are non-empty.
        if (s2t.size() !=0 && t2s.size() !=0)
            return false;
        else
            return true;
    }

    /**
     * Translates one encoded str into another
     * @param str
     * @param from source encoding
     * @param to target encoding
     * @return the converted string
     */
    public static String convertString(String str, int from, int to)
    {
        StringBuffer result = new StringBuffer();

        if (needsInit())
            init();

        for(int i=0; i < str.length(); i++)
        {
            // Works on single UTF-16 char units, so a character outside the BMP is looked up as
            // two separate halves.
            String s = str.substring(i, i+1);
            
            // From GB2312 or GBK, only a BIG5 or CNS11643 target uses s2t; any other target copies
            // the character.
            if (from == GB2312 || from == GBK)// from s or g
            {
                if(to == BIG5 || to == CNS11643) // to t or c
                {
                    if (s2t.containsKey(s))
                        result.append(s2t.get(s.intern()));
                    else
                        result.append(s);
                }
                else // to s
                {
                    result.append(s);
                }
            }
            else if(from == BIG5 || from == CNS11643 )
            {
                // From BIG5 or CNS11643, only a GB2312 target uses t2s, so a GBK target copies
                // unchanged.
                if(to == GB2312) // to s
                {
                    if (t2s.containsKey(s))
                        result.append(t2s.get(s.intern()));
                    else
                        result.append(s);
                }
                else
                {
                    result.append(s);
                }
            }
            else
            {
                // UNKNOWN or any other source code leaves the input as it is.
                result.append(s);
            }
        }
        return result.toString();

    }
}
