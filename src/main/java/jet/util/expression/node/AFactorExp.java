/*
 * A tree node for an expression with no "or": it wraps one factor, and Parser.parseExp starts each
 * expression with it.
 */
package jet.util.expression.node;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.analysis.Analysis;

public final class AFactorExp extends PExp
{
    private PFactor _factor_;

    public AFactorExp(PFactor _factor_)
    {
        this._factor_ = _factor_;
    }

    public void apply(Switch sw) throws ConditionException
    {
        ((Analysis) sw).caseAFactorExp(this);
    }

    public PFactor getFactor()
    {
        return this._factor_;
    }
}
