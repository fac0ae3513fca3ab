/*
 * The base type of term nodes, which AExpTerm and AConditionTerm extend.
 */
package jet.util.expression.node;

public abstract class PTerm extends Node
{
}
