/*
 * Declares the visitor over expression syntax trees: one case method per node and token type, plus
 * in and out slots that hold a value per node so results can pass between visits. The case methods
 * for tree nodes may throw ConditionException, but those for tokens declare no checked exception,
 * so only visits of tree nodes can fail with it.
 */
package jet.util.expression.analysis;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.node.AAndlogicFactor;
import jet.util.expression.node.AConditionTerm;
import jet.util.expression.node.AExpTerm;
import jet.util.expression.node.AFactorExp;
import jet.util.expression.node.AOrlogicExp;
import jet.util.expression.node.ATermFactor;
import jet.util.expression.node.EOF;
import jet.util.expression.node.Node;
import jet.util.expression.node.Start;
import jet.util.expression.node.Switch;
import jet.util.expression.node.TAnd;
import jet.util.expression.node.TLPar;
import jet.util.expression.node.TOp;
import jet.util.expression.node.TOperand;
import jet.util.expression.node.TOr;
import jet.util.expression.node.TRPar;

public interface Analysis extends Switch
{
    /**
     * Reads the value held for node in the in slot; setIn writes it, and getOut and setOut do the
     * same for the separate out slot.
     */
    Object getIn(Node node);
    void setIn(Node node, Object in);
    Object getOut(Node node);
    void setOut(Node node, Object out);

    void caseStart(Start node) throws ConditionException;
    void caseAOrlogicExp(AOrlogicExp node) throws ConditionException;
    void caseAFactorExp(AFactorExp node) throws ConditionException;
    void caseAAndlogicFactor(AAndlogicFactor node) throws ConditionException;
    void caseATermFactor(ATermFactor node) throws ConditionException;
    void caseAExpTerm(AExpTerm node) throws ConditionException;
    void caseAConditionTerm(AConditionTerm node) throws ConditionException;
    void caseTLPar(TLPar node);
    void caseTRPar(TRPar node);
    void caseTOperand(TOperand node);
    void caseTOp(TOp node);
    void caseTAnd(TAnd node);
    void caseTOr(TOr node);
    void caseEOF(EOF node);
}
