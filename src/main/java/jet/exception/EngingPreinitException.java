/*
 * Wraps a failure that happened before the engine started in a JRException and keeps the original
 * throwable. The stack trace methods print the kept cause's trace instead of this exception's own
 * trace.
 */
package jet.exception;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import jet.JRException;

public class EngingPreinitException extends JRException
{
  Throwable cause = null;

  public EngingPreinitException( Throwable e )
  {
    super( e );
    cause = e;
  }

  public void printStackTrace()
  {
    cause.printStackTrace();
  }

  public void printStackTrace( PrintWriter outp )
  {
    cause.printStackTrace( outp );
  }

  public void printStackTrace( PrintStream outp )
  {
    cause.printStackTrace( outp );
  }

  /**
   * The cause's full stack trace is appended in brackets; with a null cause only the inherited
   * text is returned.
   */
  public String toString()
  {
    StringWriter out = new StringWriter();

    if( cause != null )
      cause.printStackTrace( new PrintWriter( out ) );

    return super.toString() + 
      ( cause != null ? "[Cause by:" + out.toString() + "]" : "");
  }

  public Throwable getException()
  {
    return cause;
  }
}
