/*
 * Checked exception raised by URL execution, carrying its message.
 */
package jet.exception;

public class JURLExecuterException extends Exception
{
  public JURLExecuterException( String exps )
  {
    super( exps );
  }
}
