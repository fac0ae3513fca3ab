/*
 * Reference operand exposing an attribute name, a type name and flags for case sensitivity and
 * currency, plus nullability, precision, scale and length; setNullable, setPrecision, setScale and
 * setLength declare ConditionException, so they may reject a value.
 */
package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.ConditionException;

public interface IReference extends IVariableExpression
{

	/**
	 * These are the nullability codes returned by isNullable and passed to setNullable: 0 means
	 * nullable, 1 means not null, and -1 means unknown.
	 */
	public static final int NULL_NULLABLE = 0;

	public static final int NULL_NOTNULL = 1;

	public static final int NULL_UNKNOWN = -1;

	public String getAttributeName( );

	public boolean isQualifyName( );

	public String getTypeName( );

	public boolean isCaseSensitive( );

	public void setCaseSensitive( boolean isCaseSensitive );

	public boolean isCurrency( );

	public void setCurrency( boolean isCurrency );

	public int isNullable( );

	public void setNullable( int nullable ) throws ConditionException;

	public int getPrecision( );

	public void setPrecision( int precision ) throws ConditionException;

	public int getScale( );

	public void setScale( int scale) throws ConditionException;

	public int getLength( );
			
	public void setLength( int length) throws ConditionException;
}
