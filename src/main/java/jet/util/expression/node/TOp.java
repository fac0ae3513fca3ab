/*
 * The comparison operator token, which Parser.parseTerm requires between two operand tokens.
 */
package jet.util.expression.node;

import jet.util.expression.analysis.Analysis;

public final class TOp extends Token
{
    public TOp()
    {
    }

    public TOp(int line, int pos)
    {
        super(line, pos);
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseTOp(this);
    }
}
