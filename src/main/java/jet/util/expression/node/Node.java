package jet.util.expression.node;

import jet.dataengine.api.expression.ConditionException;

/**
 * A node of the tree of a filter expression.
 */
public abstract class Node
{
    /**
     * Calls the case method of the analysis that fits this node.
     */
    public abstract void apply(Switch sw) throws ConditionException;
}
