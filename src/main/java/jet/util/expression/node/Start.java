package jet.util.expression.node;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.analysis.Analysis;

/**
 * The root of the tree of a filter expression: the expression and the end of the tokens.
 */
public final class Start extends Node
{
    private PExp _pExp_;
    private EOF _eof_;

    /**
     * Parser.parse makes it once the token after the expression is an EOF.
     */
    public Start(PExp _pExp_, EOF _eof_)
    {
        this._pExp_ = _pExp_;
        this._eof_ = _eof_;
    }

    /**
     * The cast fails with ClassCastException for a Switch that is not an Analysis.
     */
    public void apply(Switch sw) throws ConditionException
    {
        ((Analysis) sw).caseStart(this);
    }

    public PExp getPExp()
    {
        return this._pExp_;
    }

    public EOF getEOF()
    {
        return this._eof_;
    }
}
