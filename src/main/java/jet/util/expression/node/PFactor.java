/*
 * The base type of factor nodes, which ATermFactor and AAndlogicFactor extend.
 */
package jet.util.expression.node;

public abstract class PFactor extends Node
{
}
