/*
 * Formula operand typed as a variable expression; it declares no members of its own.
 */
package jet.dataengine.api.expression.variable;

public interface IFormula extends IVariableExpression
{

}
