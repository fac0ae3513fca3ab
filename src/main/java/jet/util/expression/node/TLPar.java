/*
 * The "(" token; after it Parser.parseTerm parses a nested expression and then requires a TRPar.
 */
package jet.util.expression.node;

import jet.util.expression.analysis.Analysis;

public final class TLPar extends Token
{
    public TLPar()
    {
    }

    public TLPar(int line, int pos)
    {
        super(line, pos);
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseTLPar(this);
    }
}
