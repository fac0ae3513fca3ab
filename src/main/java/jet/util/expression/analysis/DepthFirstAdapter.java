/*
 * Walks an expression tree depth first, left to right: for each node it calls the in hook, visits
 * the children in their written order, then calls the out hook. Because a parent's out hook runs
 * only after its children's out hooks, a subclass can build a result bottom up, for example by
 * storing it with setOut. Token children are visited too, but their cases fall through to the
 * inherited no-op defaultCase unless overridden.
 */
package jet.util.expression.analysis;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.node.AAndlogicFactor;
import jet.util.expression.node.AConditionTerm;
import jet.util.expression.node.AExpTerm;
import jet.util.expression.node.AFactorExp;
import jet.util.expression.node.AOrlogicExp;
import jet.util.expression.node.ATermFactor;
import jet.util.expression.node.Node;
import jet.util.expression.node.Start;

public class DepthFirstAdapter extends AnalysisAdapter
{
    public void inStart(Start node)
    {
        defaultIn(node);
    }

    public void outStart(Start node)
    {
        defaultOut(node);
    }

    /**
     * Shared fallback for every in hook; overriding it sees each node on entry, before its
     * children.
     */
    public void defaultIn(Node node)
    {
    }

    /**
     * Shared fallback for every out hook, reached after the node's children are done.
     */
    public void defaultOut(Node node)
    {
    }

    /**
     * Unlike the other cases, the expression and EOF children are visited without null checks, so
     * a Start node must have both; the expression is visited before EOF.
     */
    public void caseStart(Start node) throws ConditionException
    {
        inStart(node);
        node.getPExp().apply(this);
        node.getEOF().apply(this);
        outStart(node);
    }

    public void inAOrlogicExp(AOrlogicExp node)
    {
        defaultIn(node);
    }

    public void outAOrlogicExp(AOrlogicExp node)
    {
        defaultOut(node);
    }

    /**
     * Visits the expression, the or token, then the factor, in that order; a null child is skipped
     * rather than failing.
     */
    public void caseAOrlogicExp(AOrlogicExp node) throws ConditionException
    {
        inAOrlogicExp(node);
        if(node.getExp() != null)
            node.getExp().apply(this);
        if(node.getOr() != null)
            node.getOr().apply(this);
        if(node.getFactor() != null)
            node.getFactor().apply(this);
        outAOrlogicExp(node);
    }

    public void inAFactorExp(AFactorExp node)
    {
        defaultIn(node);
    }

    public void outAFactorExp(AFactorExp node)
    {
        defaultOut(node);
    }

    public void caseAFactorExp(AFactorExp node) throws ConditionException
    {
        inAFactorExp(node);
        if(node.getFactor() != null)
            node.getFactor().apply(this);
        outAFactorExp(node);
    }

    public void inAAndlogicFactor(AAndlogicFactor node)
    {
        defaultIn(node);
    }

    public void outAAndlogicFactor(AAndlogicFactor node)
    {
        defaultOut(node);
    }

    /**
     * Same pattern as the or case one level down: factor, then the and token, then term.
     */
    public void caseAAndlogicFactor(AAndlogicFactor node) throws ConditionException
    {
        inAAndlogicFactor(node);
        if(node.getFactor() != null)
            node.getFactor().apply(this);
        if(node.getAnd() != null)
            node.getAnd().apply(this);
        if(node.getTerm() != null)
            node.getTerm().apply(this);
        outAAndlogicFactor(node);
    }

    public void inATermFactor(ATermFactor node)
    {
        defaultIn(node);
    }

    public void outATermFactor(ATermFactor node)
    {
        defaultOut(node);
    }

    public void caseATermFactor(ATermFactor node) throws ConditionException
    {
        inATermFactor(node);
        if(node.getTerm() != null)
            node.getTerm().apply(this);
        outATermFactor(node);
    }

    public void inAExpTerm(AExpTerm node)
    {
        defaultIn(node);
    }

    public void outAExpTerm(AExpTerm node)
    {
        defaultOut(node);
    }

    /**
     * Visits left, the inner expression, then right, so the enclosed expression is fully handled
     * between the two.
     */
    public void caseAExpTerm(AExpTerm node) throws ConditionException
    {
        inAExpTerm(node);
        if(node.getLeft() != null)
            node.getLeft().apply(this);
        if(node.getExp() != null)
            node.getExp().apply(this);
        if(node.getRight() != null)
            node.getRight().apply(this);
        outAExpTerm(node);
    }

    public void inAConditionTerm(AConditionTerm node)
    {
        defaultIn(node);
    }

    public void outAConditionTerm(AConditionTerm node)
    {
        defaultOut(node);
    }

    /**
     * Visits left, the operator, then right, so outAConditionTerm can rely on both operands and
     * the operator having been visited.
     */
    public void caseAConditionTerm(AConditionTerm node) throws ConditionException
    {
        inAConditionTerm(node);
        if(node.getLeft() != null)
            node.getLeft().apply(this);
        if(node.getOp() != null)
            node.getOp().apply(this);
        if(node.getRight() != null)
            node.getRight().apply(this);
        outAConditionTerm(node);
    }

}
