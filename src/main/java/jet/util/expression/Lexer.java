/*
 * Token source for the Parser: peek looks ahead, next consumes, filter is a hook.
 */
package jet.util.expression;

import jet.util.expression.lexer.LexerException;
import jet.util.expression.node.Token;

public interface Lexer
{
    void filter() throws LexerException;
    Token peek() throws LexerException;
    Token next() throws LexerException;
}
