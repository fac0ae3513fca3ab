/*
 * A tree node for one "or" that groups from the left: the expression so far, the or token, and one
 * factor, so "a or b or c" nests as ((a or b) or c).
 */
package jet.util.expression.node;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.analysis.Analysis;

public final class AOrlogicExp extends PExp
{
    private PExp _exp_;
    private TOr _or_;
    private PFactor _factor_;

    public AOrlogicExp(PExp _exp_, TOr _or_, PFactor _factor_)
    {
        this._exp_ = _exp_;
        this._or_ = _or_;
        this._factor_ = _factor_;
    }

    /**
     * The switch must be an Analysis or the cast fails; the node goes to caseAOrlogicExp.
     */
    public void apply(Switch sw) throws ConditionException
    {
        ((Analysis) sw).caseAOrlogicExp(this);
    }

    public PExp getExp()
    {
        return this._exp_;
    }

    public TOr getOr()
    {
        return this._or_;
    }

    public PFactor getFactor()
    {
        return this._factor_;
    }
}
