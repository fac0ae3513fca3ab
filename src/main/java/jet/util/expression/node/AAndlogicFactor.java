/*
 * A tree node for one "and" that groups from the left: the factor built so far, the and token, and
 * the next term, as Parser.parseFactor builds it.
 */
package jet.util.expression.node;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.analysis.Analysis;

public final class AAndlogicFactor extends PFactor
{
    private PFactor _factor_;
    private TAnd _and_;
    private PTerm _term_;

    public AAndlogicFactor(PFactor _factor_, TAnd _and_, PTerm _term_)
    {
        this._factor_ = _factor_;
        this._and_ = _and_;
        this._term_ = _term_;
    }

    /**
     * Casts the switch to Analysis, so any other Switch fails with a ClassCastException; the node
     * then goes to caseAAndlogicFactor.
     */
    public void apply(Switch sw) throws ConditionException
    {
        ((Analysis) sw).caseAAndlogicFactor(this);
    }

    public PFactor getFactor()
    {
        return this._factor_;
    }

    public TAnd getAnd()
    {
        return this._and_;
    }

    public PTerm getTerm()
    {
        return this._term_;
    }
}
