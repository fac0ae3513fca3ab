/*
 * Engine error built on JRException; each constructor passes the error key, message arguments and
 * child exception unchanged to the matching JRException constructor.
 */
package jet.exception;

import jet.JRException;

public class JREngineErrorException extends JRException
{
  public JREngineErrorException()
  {
  }

  public JREngineErrorException( int errorKey, Object[] mesgPams,
    Throwable childException )
  {
    super( errorKey, mesgPams, childException );
  }

  public JREngineErrorException( int errorKey, Throwable childException )
  {
    super( errorKey, childException );
  }

  public JREngineErrorException( int errorKey )
  {
    super( errorKey );
  }

  public JREngineErrorException( Throwable childException )
  {
    super( childException );
  }
}
