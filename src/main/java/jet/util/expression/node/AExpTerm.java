/*
 * A tree node for an expression in parentheses; it keeps both parenthesis tokens around the inner
 * expression, so an analysis can see the grouping.
 */
package jet.util.expression.node;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.analysis.Analysis;

public final class AExpTerm extends PTerm
{
    private TLPar _left_;
    private PExp _exp_;
    private TRPar _right_;

    public AExpTerm(TLPar _left_, PExp _exp_, TRPar _right_)
    {
        this._left_ = _left_;
        this._exp_ = _exp_;
        this._right_ = _right_;
    }

    /**
     * The switch must be an Analysis or the cast fails; the node goes to caseAExpTerm.
     */
    public void apply(Switch sw) throws ConditionException
    {
        ((Analysis) sw).caseAExpTerm(this);
    }

    public TLPar getLeft()
    {
        return this._left_;
    }

    public PExp getExp()
    {
        return this._exp_;
    }

    public TRPar getRight()
    {
        return this._right_;
    }
}
