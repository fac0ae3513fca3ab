package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.Token;

/**
 * This exception is thrown when parse errors are encountered.
 * You can explicitly create objects of this exception type by
 * calling the method generateParseException in the generated
 * parser.
 *
 * You can modify this class to customize your error reporting
 * mechanisms so long as you retain the public fields.
 */
public class ParseException extends Exception {

  /**
   * This constructor is used by the method "generateParseException"
   * in the generated parser.  Calling this constructor generates
   * a new object of this type with the fields "currentToken",
   * "expectedTokenSequences", and "tokenImage" set.  The boolean
   * flag "specialConstructor" is also set to true to indicate that
   * this constructor was used to create this object.
   * This constructor calls its super class with the empty string
   * to force the "toString" method of parent class "Throwable" to
   * print the error message in the form:
   *     ParseException: <result of getMessage>
   */
  public ParseException(Token currentTokenVal,
                        int[][] expectedTokenSequencesVal,
                        String[] tokenImageVal
                       )
  {
    super("");
    specialConstructor = true;
    currentToken = currentTokenVal;
    expectedTokenSequences = expectedTokenSequencesVal;
    tokenImage = tokenImageVal;
  }

  /**
   * The following constructors are for use by you for whatever
   * purpose you can think of.  Constructing the exception in this
   * manner makes the exception behave in the normal way - i.e., as
   * documented in the class "Throwable".  The fields "currentToken",
   * "expectedTokenSequences", and "tokenImage" do not contain
   * relevant information.
   */

  public ParseException() {
    super();
    specialConstructor = false;
  }

  public ParseException(String message) {
    super(message);
    specialConstructor = false;
  }

  /**
   * This variable determines which constructor was used to create
   * this object and thereby affects the semantics of the
   * "getMessage" method (see below).
   */
  protected boolean specialConstructor;

  /**
   * This is the last token that has been consumed successfully.  If
   * this object has been created due to a parse error, the token
   * followng this token will (therefore) be the first error token.
   */
  public Token currentToken;

  /**
   * Each entry in this array is an array of integers.  Each array
   * of integers represents a sequence of tokens (by their ordinal
   * values) that is expected at this point of the parse.
   */
  public int[][] expectedTokenSequences;

  /**
   * This is a reference to the "tokenImage" array of the generated
   * parser within which the parse error occurred.
   */
  public String[] tokenImage;

  /**
   * It uses "currentToken" and "expectedTokenSequences" to generate a parse
   * error message and returns it.  If this object has been created
   * due to a parse error, and you do not catch it (it gets thrown
   * from the parser) the correct error message
   * gets displayed.
   */
  public String getMessage() {
    // Objects built by the plain constructors keep the ordinary Throwable message; only the
    // token-based constructor gets the formatted report below.
    if (!specialConstructor) {
      return super.getMessage();
    }
    StringBuffer sb = new StringBuffer();
    int maxSize = 0;
    // Each expected sequence goes on its own indented line, and maxSize records the longest one so
    // the echo of encountered input shows that many tokens.
    for(int i = 0; i < expectedTokenSequences.length; i++) {
      if (maxSize < expectedTokenSequences[i].length) {
        maxSize = expectedTokenSequences[i].length;
      }
      for(int j = 0; j < expectedTokenSequences[i].length; j++) {
        sb.append(tokenImage[expectedTokenSequences[i][j]]).append(' ');
      }
      // An ellipsis marks a sequence that does not end in token kind 0, meaning more input would
      // follow it.
      if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1] != 0) {
        sb.append("...");
      }
      sb.append(eol).append("    ");
    }
    String retval = "Encountered \"";
    // Parsing failed at the token after currentToken, so the echo starts there and walks the next
    // chain.
    Token tok = currentToken.next;
    for(int i = 0; i < maxSize; i++) {
      if (i != 0) retval = retval + " ";
      // Kind 0 ends the echo early, printing tokenImage[0] in place of any further tokens.
      if (tok.kind == 0) {
        retval = retval + tokenImage[0];
        break;
      }
      retval = retval + add_escapes(tok.image);
      tok = tok.next; 
    }
    // Line and column come from the first unconsumed token, not from the last one consumed.
    retval += ("\" at line " + currentToken.next.beginLine + ", column " + currentToken.next.beginColumn);
    retval += ("." + eol);
    // The heading is singular only when exactly one sequence was expected.
    if (expectedTokenSequences.length == 1) {
      retval += ("Was expecting:" + eol + "    ");
    } else {
      retval += ("Was expecting one of:" + eol + "    ");
    }
    retval += sb.toString();
    return retval;
  }

  /**
   * Used to convert raw characters to their escaped version
   * when these raw version cannot be used as part of an ASCII
   * string literal.
   */

  protected String eol = System.getProperty("line.separator", "\n");
  /**
   * Each character is escaped so the token text can sit inside a quoted ASCII literal; a null
   * input throws.
   */
  protected String add_escapes (String str)
  {
    StringBuffer retval = new StringBuffer ();
    char ch;
    for (int i = 0;i < str.length();i ++)
    {
      switch (str.charAt (i))
      {
        // NUL characters are dropped, not escaped.
        case 0 :
          break;
        case '\b' :
          retval.append("\\b");
          break;
        case '\t' :
          retval.append("\\t");
          break;
        case '\n' :
          retval.append("\\n");
          break;
        case '\f' :
          retval.append("\\f");
          break;
        case '\r' :
          retval.append("\\r");
          break;
        case '\"' :
          retval.append("\\\"");
          break;
        case '\'' :
          retval.append("\\\'");
          break;
        case '\\' :
          retval.append("\\\\");
          break;
        default :
          if ((ch = str.charAt (i)) < 0x20 || ch > 0x7e)
          {
            String s = "0000" + Integer.toString(ch, 16);
            retval.append("\\u" + s.substring (s.length() - 4, s.length()));
          }
          else
          {
            retval.append(ch);
          }
          break;
      }
    }
    return retval.toString();
  }

}
