package jet.util.expression.parser;

import jet.util.expression.node.Token;

/**
 * The tokens of a filter expression do not form an expression; the token is where it broke.
 */
public class ParserException extends Exception
{
    private Token token;

    public ParserException(Token token, String message)
    {
        super(message);
        // The token may be of any kind, including EOF when the input ended early.
        this.token = token;
    }

    public Token getToken()
    {
        return token;
    }
}
