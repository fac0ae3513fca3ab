/*
 * Signals an empty result as an SQLException with a fixed message.
 */
package jet.exception;

import java.sql.SQLException;

public class NoRecordsFoundException extends SQLException
{
  public NoRecordsFoundException()
  {
    super( "No records found" );
  }
}
