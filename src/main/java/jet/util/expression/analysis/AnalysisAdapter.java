/*
 * Gives every visitor case a no-op default by routing it to defaultCase, so a subclass overrides
 * only the cases it needs. The in and out slots are kept in two hash tables keyed by node, each
 * created on the first set.
 */
package jet.util.expression.analysis;

import java.util.Hashtable;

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
import jet.util.expression.node.TAnd;
import jet.util.expression.node.TLPar;
import jet.util.expression.node.TOp;
import jet.util.expression.node.TOperand;
import jet.util.expression.node.TOr;
import jet.util.expression.node.TRPar;

public class AnalysisAdapter implements Analysis
{
    /**
     * Created lazily by setIn; until then getIn returns null for every node.
     */
    private Hashtable inTable;
    private Hashtable outTable;

    public Object getIn(Node node)
    {
        if(this.inTable == null)
            return null;

        return this.inTable.get(node);
    }

    /**
     * Storing null removes the entry, so a cleared node and one never set both read back as null;
     * this also keeps null out of Hashtable, which rejects null values.
     */
    public void setIn(Node node,
                      Object in)
    {
        if(this.inTable == null)
            this.inTable = new Hashtable(1);

        if(in != null)
            this.inTable.put(node, in);
        else
            this.inTable.remove(node);
    }

    public Object getOut(Node node)
    {
        if(this.outTable == null)
            return null;

        return this.outTable.get(node);
    }

    /**
     * Same null-means-remove rule as setIn, applied to the separate out table.
     */
    public void setOut(Node node, Object out)
    {
        if(this.outTable == null)
            this.outTable = new Hashtable(1);

        if(out != null)
            this.outTable.put(node, out);
        else
            this.outTable.remove(node);
    }

    /**
     * Each case forwards to defaultCase, so overriding defaultCase alone changes the handling of
     * every node and token type not overridden one by one.
     */
    public void caseStart(Start node) throws ConditionException
    {
        defaultCase(node);
    }

    public void caseAOrlogicExp(AOrlogicExp node) throws ConditionException
    {
        defaultCase(node);
    }

    public void caseAFactorExp(AFactorExp node) throws ConditionException
    {
        defaultCase(node);
    }

    public void caseAAndlogicFactor(AAndlogicFactor node) throws ConditionException
    {
        defaultCase(node);
    }

    public void caseATermFactor(ATermFactor node) throws ConditionException
    {
        defaultCase(node);
    }

    public void caseAExpTerm(AExpTerm node) throws ConditionException
    {
        defaultCase(node);
    }

    public void caseAConditionTerm(AConditionTerm node) throws ConditionException
    {
        defaultCase(node);
    }

    public void caseTLPar(TLPar node)
    {
        defaultCase(node);
    }

    public void caseTRPar(TRPar node)
    {
        defaultCase(node);
    }

    public void caseTOperand(TOperand node)
    {
        defaultCase(node);
    }

    public void caseTOp(TOp node)
    {
        defaultCase(node);
    }

    public void caseTAnd(TAnd node)
    {
        defaultCase(node);
    }

    public void caseTOr(TOr node)
    {
        defaultCase(node);
    }

    public void caseEOF(EOF node)
    {
        defaultCase(node);
    }

    /**
     * Fallback for all cases; empty here, so an unhandled node is ignored and its children are not
     * visited.
     */
    public void defaultCase(Node node)
    {
    }
}
