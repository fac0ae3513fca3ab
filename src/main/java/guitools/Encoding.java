package guitools;

import java.nio.charset.Charset;

/**
 * The character encoding of this platform, used for texts written before reports named
 * their own encoding, and for resource files that name none.
 */
public class Encoding
{
    public static String getEncoding()
    {
        // The JVM default, which can differ between machines.
        return Charset.defaultCharset().name();
    }
}
