/*
 * JRException for user errors that also keeps the error key it was built with, so callers can read
 * it back through getErrorKey.
 */
package jet.exception;

import jet.JRException;

public class UserException extends JRException
{
  private int errorKey;

  public UserException()
  {
  }

  public UserException( int errorKey, Object[] mesgPams,
    Throwable childException )
  {
    super( errorKey, mesgPams, childException );
    this.errorKey = errorKey;
  }

  public UserException( int errorKey, Throwable childException )
  {
    this( errorKey, null, childException );
    this.errorKey = errorKey;
  }

  public UserException( int errorKey )
  {
    super( errorKey );
    this.errorKey = errorKey;
  }

  /**
   * errorKey is not set here, so getErrorKey returns 0 for this constructor and the no-argument
   * one.
   */
  public UserException( Throwable childException )
  {
    super( childException );
  }

  public int getErrorKey()
  {
    return errorKey;
  }
}
