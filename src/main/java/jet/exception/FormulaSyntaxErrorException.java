/*
 * Reports a formula syntax error, keeping the formula's name, the error text (also the message)
 * and an optional vector of individual errors.
 */
package jet.exception;

import java.util.Vector;

public class FormulaSyntaxErrorException extends Exception
{
  private String name;
  private String errorStr;
  private Vector errors;

  public FormulaSyntaxErrorException( String name, String errorStr )
  {
    super( errorStr );
    this.errorStr = errorStr;
    this.name = name;
  }

  /**
   * errors stays null when the two-argument constructor is used.
   */
  public FormulaSyntaxErrorException( String name, String errorStr, Vector errors )
  {
    this( name, errorStr );
    this.errors = errors;
  }

  public Vector getErrors()
  {
    return errors;
  }

  public String getErrorStr()
  {
    return errorStr;
  }

  public String getName()
  {
    return name;
  }
}
