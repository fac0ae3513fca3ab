/*
 * Marks a record read past the end of the records as an SQLException.
 */
package jet.exception;

import java.sql.SQLException;

public class EndOfRecordsException extends SQLException
{
  public EndOfRecordsException()
  {
    super( "End of records" );
  }
}
