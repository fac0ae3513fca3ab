/*
 * The "or" token; Parser.parseExp keeps joining factors while the next token is one.
 */
package jet.util.expression.node;

import jet.util.expression.analysis.Analysis;

public final class TOr extends Token
{
    public TOr()
    {
    }

    public TOr(int line, int pos)
    {
        super(line, pos);
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseTOr(this);
    }
}
