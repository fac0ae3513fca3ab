/*
 * Checked exception for an invalid parameter, carrying its message.
 */
package jet.exception;

public class InvalidParameterException extends Exception
{
  public InvalidParameterException( String exps )
  {
    super( exps );
  }
}
