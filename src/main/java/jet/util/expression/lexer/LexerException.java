/*
 * Checked exception raised when input characters match no token.
 */
package jet.util.expression.lexer;

public class LexerException extends Exception
{
    public LexerException(String message)
    {
        super(message);
    }
}
