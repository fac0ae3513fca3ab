/*
 * A null flag exposed as a setter and getter pair; IConstant takes it on.
 */
package jet.dataengine.api.expression.variable;

public interface INullable
{
	public void setNull( boolean isNull );

	public boolean isNull( );
}
