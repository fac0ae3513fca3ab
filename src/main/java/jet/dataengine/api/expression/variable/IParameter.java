/*
 * Variable expression that adds only the isRefParameter flag query.
 */
package jet.dataengine.api.expression.variable;

public interface IParameter extends IVariableExpression
{

	public boolean isRefParameter( );
}
