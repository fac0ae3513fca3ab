/*
 * The "and" token; Parser.parseFactor keeps joining terms while the next token is one.
 */
package jet.util.expression.node;

import jet.util.expression.analysis.Analysis;

public final class TAnd extends Token
{
    public TAnd()
    {
    }

    public TAnd(int line, int pos)
    {
        super(line, pos);
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseTAnd(this);
    }
}
