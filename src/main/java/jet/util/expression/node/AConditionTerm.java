/*
 * A tree node for one comparison: the left operand token, the operator token and the right operand
 * token, which Parser.parseTerm reads in that order.
 */
package jet.util.expression.node;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.analysis.Analysis;

public final class AConditionTerm extends PTerm
{
    private TOperand _left_;
    private TOp _op_;
    private TOperand _right_;

    public AConditionTerm(TOperand _left_, TOp _op_, TOperand _right_)
    {
        this._left_ = _left_;
        this._op_ = _op_;
        this._right_ = _right_;
    }

    /**
     * The switch must be an Analysis or the cast fails; the node goes to its caseAConditionTerm.
     */
    public void apply(Switch sw) throws ConditionException
    {
        ((Analysis) sw).caseAConditionTerm(this);
    }

    public TOperand getLeft()
    {
        return this._left_;
    }

    public TOp getOp()
    {
        return this._op_;
    }

    public TOperand getRight()
    {
        return this._right_;
    }
}
