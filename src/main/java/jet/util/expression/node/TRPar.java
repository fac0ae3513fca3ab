/*
 * The ")" token, which must close each parenthesized expression, or parsing fails with a
 * ParserException.
 */
package jet.util.expression.node;

import jet.util.expression.analysis.Analysis;

public final class TRPar extends Token
{
    public TRPar()
    {
    }

    public TRPar(int line, int pos)
    {
        super(line, pos);
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseTRPar(this);
    }
}
