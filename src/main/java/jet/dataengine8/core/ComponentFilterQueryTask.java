/*
 * Filters the result of a depended task by a component filter. The constructor replaces the
 * filter's parameters with constant values and builds a filter task over the depended raw data
 * task. Results come from that filter task when one exists; otherwise they come straight from the
 * depended task.
 */
package jet.dataengine8.core;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine8.query.ComponentFilterQuery;

public class ComponentFilterQueryTask extends ADependentQueryTask
{
	private JComponentFilterQuery componentFilterQuery;	
	
	/**task use to change param to constant value. */
	private FilterSortTask changeParam2Constant;
	
	public ComponentFilterQueryTask( ComponentFilterQuery componentFilterQuery,
			DataEngineOption engineOption, AQueryTask dependTask,
			JRawDataQuery forSummField )throws DSException
	{
		super( "ComponentFilterQueryTask", componentFilterQuery, engineOption, dependTask );
		
		this.componentFilterQuery = componentFilterQuery;
		
		if(this.componentFilterQuery.getComponentFilter( ) != null )
		{
			IExpression expression = ExpressionToolKit.changeParam2Constant( this.componentFilterQuery.getComponentFilter( ), 
					this.componentFilterQuery.getParameterValues( ).getParameterDescriptions( ));
			
			// The depended task must be a RawDataQueryTask here, or the cast throws
			// ClassCastException.
			changeParam2Constant = new FilterSortTask( forSummField,engineOption, expression, (RawDataQueryTask )super.dependTask );
		}
	}
	
	protected void doTask( ) throws DSException, JRStopEngineException
	{
		// The filter task's doTask runs inline within this task's own run rather than through its
		// execute.
		if(changeParam2Constant != null)
			changeParam2Constant .doTask( );
	}

	protected Object getCrroectResult( ) throws DSException,
			JRStopEngineException
	{
		if(changeParam2Constant == null)
			return super.dependTask.getCrroectResult( );
		else
			return changeParam2Constant .getCrroectResult( );
	}

	protected int getQueryId( ) throws DSException {
		return query.getQueryId( );
	}
}
