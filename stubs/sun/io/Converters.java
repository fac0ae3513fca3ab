/*
 * Stand-in for the JDK's old sun.io.Converters (removed from the JDK): the default encoding name.
 */
package sun.io;

public class Converters
{
	public static String getDefaultEncodingName()
	{
		return java.nio.charset.Charset.defaultCharset().name();
	}
}
