/*
 * The base type of expression nodes, which AFactorExp and AOrlogicExp extend.
 */
package jet.util.expression.node;

public abstract class PExp extends Node
{
}
