/*
 * The end-of-input token; Parser.parse requires it after the whole expression and keeps it in
 * Start.
 */
package jet.util.expression.node;

import jet.util.expression.analysis.Analysis;

public final class EOF extends Token
{
    public EOF()
    {
    }

    public EOF(int line, int pos)
    {
        super(line, pos);
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseEOF(this);
    }
}
