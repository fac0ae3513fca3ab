/*
 * Checked exception for a formula ring, optionally carrying a message.
 */
package jet.exception;

public class FormulaRingException
  extends Exception
{
  public FormulaRingException()
  {
  }

  public FormulaRingException( String what )
  {
    super( what );
  }
}
