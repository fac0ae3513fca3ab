/*
 * A tree node for a factor with no "and": it wraps one term, and Parser.parseFactor starts each
 * factor with it.
 */
package jet.util.expression.node;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.analysis.Analysis;

public final class ATermFactor extends PFactor
{
    private PTerm _term_;

    public ATermFactor(PTerm _term_)
    {
        this._term_ = _term_;
    }

    public void apply(Switch sw) throws ConditionException
    {
        ((Analysis) sw).caseATermFactor(this);
    }

    public PTerm getTerm()
    {
        return this._term_;
    }
}
