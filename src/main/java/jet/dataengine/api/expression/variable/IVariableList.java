/*
 * Indexed list of operands that is itself a variable expression; constants, formulas and
 * parameters are added or set at an index through typed methods, while size, lookup, indexOf and
 * removal work on IVariableExpression.
 */
package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.ConditionException;

public interface IVariableList extends IVariableExpression
{

	public int size( ) throws ConditionException;

	public void addConstant( IConstant constant ) throws ConditionException;

	public void setConstant( IConstant constant, int index )
			throws ConditionException;

	public void addFormula( IFormula formula ) throws ConditionException;

	public void setFormula( IFormula formula, int index )
			throws ConditionException;

	public void addParameter( IParameter parameter ) throws ConditionException;

	public void setParameter( IParameter parameter, int index )
			throws ConditionException;

	public IVariableExpression getVariableExp( int index )
			throws ConditionException;

	public int indexOf( IVariableExpression variable )
			throws ConditionException;

	/**
	 * Unlike the other members of this list, remove declares no ConditionException.
	 */
	public IVariableExpression remove( int index );
}
