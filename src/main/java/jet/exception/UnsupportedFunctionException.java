/*
 * Unchecked exception for an unsupported function, with a default or given message.
 */
package jet.exception;

public class UnsupportedFunctionException extends RuntimeException
{
  public UnsupportedFunctionException()
  {
    super( "Unsupported function" );
  }

  public UnsupportedFunctionException( String message )
  {
    super( message );
  }
}
