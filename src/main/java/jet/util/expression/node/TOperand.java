/*
 * An operand token of a comparison; a condition needs one on each side of a TOp.
 */
package jet.util.expression.node;

import jet.util.expression.analysis.Analysis;

public final class TOperand extends Token
{
    public TOperand()
    {
    }

    public TOperand(int line, int pos)
    {
        super(line, pos);
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseTOperand(this);
    }
}
