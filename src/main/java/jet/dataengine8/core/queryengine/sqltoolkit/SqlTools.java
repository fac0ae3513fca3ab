/*
 * Strips one pair of surrounding quote characters from a string.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class SqlTools
{
  public static String removeQuotes( String a_str )
  {
    if ( a_str == null )
      return null;

    if ( a_str.length() < 2 )
      return a_str;

    // Only the first character is tested, for a double quote, backtick or single quote; the last
    // character is dropped with it, so 'ab' gives ab.
    char ch1 = a_str.charAt( 0 );
    if ( ch1 != '\"' && ch1 != '`' && ch1 != '\'' )
      return a_str;

    return a_str.substring( 1, a_str.length() - 1 );
  }

}
