/*
 * A recursive-descent parser that turns the lexer's tokens into a Start tree. parse calls
 * parseExp, parseExp calls parseFactor, and parseFactor calls parseTerm; after a "(" parseTerm
 * calls back into parseExp. The loops look ahead with lexer.peek and take a token with lexer.next
 * only when it is an or or an and, so the tokens are read once, left to right. The first token
 * that does not fit ends parsing with a ParserException that holds the token and its position.
 */
package jet.util.expression.parser;

import jet.util.expression.Lexer;
import jet.util.expression.lexer.LexerException;
import jet.util.expression.node.AAndlogicFactor;
import jet.util.expression.node.AConditionTerm;
import jet.util.expression.node.AExpTerm;
import jet.util.expression.node.AFactorExp;
import jet.util.expression.node.AOrlogicExp;
import jet.util.expression.node.ATermFactor;
import jet.util.expression.node.EOF;
import jet.util.expression.node.PExp;
import jet.util.expression.node.PFactor;
import jet.util.expression.node.PTerm;
import jet.util.expression.node.Start;
import jet.util.expression.node.TAnd;
import jet.util.expression.node.TLPar;
import jet.util.expression.node.TOp;
import jet.util.expression.node.TOperand;
import jet.util.expression.node.TOr;
import jet.util.expression.node.TRPar;
import jet.util.expression.node.Token;

/**
 * Builds the tree of a filter expression from its tokens, by the grammar that the analysis
 * classes walk:
 * <pre>
 * exp    = {orlogic} exp or factor | {factor} factor
 * factor = {andlogic} factor and term | {term} term
 * term   = {exp} l_par exp r_par | {condition} [left]:operand op [right]:operand
 * </pre>
 * "and" binds closer than "or"; both group from the left.
 */
public class Parser
{
    private Lexer lexer;

    public Parser(Lexer lexer)
    {
        this.lexer = lexer;
    }

    public Start parse() throws ParserException, LexerException
    {
        PExp exp = parseExp();
        Token t = lexer.next();
        // After the whole expression the next token must be the end, so a stray ")" or an extra
        // operand fails here and is not dropped.
        if (!(t instanceof EOF))
            throw new ParserException(t, "[" + t.getPos() + "] expecting: end, found: " + t);
        return new Start(exp, (EOF) t);
    }

    private PExp parseExp() throws ParserException, LexerException
    {
        PExp exp = new AFactorExp(parseFactor());
        // Peeks rather than reads, so a token that is not "or" is left for the caller, for example
        // the ")" that parseTerm expects after a nested expression.
        while (lexer.peek() instanceof TOr)
        {
            TOr or = (TOr) lexer.next();
            // The tree so far becomes the left side: "a or b or c" gives
            // AOrlogicExp(AOrlogicExp(AFactorExp(a), or, b), or, c).
            exp = new AOrlogicExp(exp, or, parseFactor());
        }
        return exp;
    }

    private PFactor parseFactor() throws ParserException, LexerException
    {
        PFactor factor = new ATermFactor(parseTerm());
        // Because the and loop runs inside each factor, "a or b and c" groups as a or (b and c).
        while (lexer.peek() instanceof TAnd)
        {
            TAnd and = (TAnd) lexer.next();
            factor = new AAndlogicFactor(factor, and, parseTerm());
        }
        return factor;
    }

    private PTerm parseTerm() throws ParserException, LexerException
    {
        Token t = lexer.next();
        if (t instanceof TLPar)
        {
            PExp exp = parseExp();
            Token r = lexer.next();
            if (!(r instanceof TRPar))
                throw new ParserException(r, "[" + r.getPos() + "] expecting: ')', found: " + r);
            return new AExpTerm((TLPar) t, exp, (TRPar) r);
        }
        if (t instanceof TOperand)
        {
            // A condition is exactly three tokens, operand, operator, operand; a missing operator
            // or right operand fails at the token found in its place.
            Token op = lexer.next();
            if (!(op instanceof TOp))
                throw new ParserException(op, "[" + op.getPos() + "] expecting: operator, found: " + op);
            Token right = lexer.next();
            if (!(right instanceof TOperand))
                throw new ParserException(right, "[" + right.getPos() + "] expecting: operand, found: " + right);
            return new AConditionTerm((TOperand) t, (TOp) op, (TOperand) right);
        }
        // Any other token here, such as ")", "and" or the end, cannot start a term.
        throw new ParserException(t, "[" + t.getPos() + "] expecting: '(' or operand, found: " + t);
    }
}
