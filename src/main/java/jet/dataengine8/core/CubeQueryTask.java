package jet.dataengine8.core;

import com.mirevo.dataservice.relational.IRelationData;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.olap.core.CubeInstance;
import jet.dataengine8.olap.core.CubeInstanceManager;

/**
 * Cube Engine to create cube from relationship data for olap application.
 * <p>
 * 
 */
public class CubeQueryTask extends ADependentQueryTask
{
	/**Relation query task. */
	private final AQueryTask task;

	/**Cube query to create cube instance. */
	private final JCubeQuery cubeQuery;
	
	/** Store build cube instance. */
	private final CubeInstanceManager buildCubeInstance;
	
	/** Cube instance. */
	private CubeInstance cubeInstance;	
	
	private JRStopEngineException stopException = null;	

	/**
	 * Constructor.
	 * 
	 * @param cubeQuery
	 * @param task
	 * @throws DSException
	 */
	public CubeQueryTask( JCubeQuery cubeQuery, DataEngineOption engineOption,
			AQueryTask task, CubeInstanceManager buildCubeInstance  ) throws DSException
	{
		// The dependency is started by the parent constructor; the second execute below returns
		// without action.
		super( "CubeEngine" +cubeQuery.getQueryId( ), cubeQuery, engineOption, task );		
		this.task = task;
		this.cubeQuery = cubeQuery;
		this.buildCubeInstance = buildCubeInstance;						
		String cubeQueryId = String.valueOf( cubeQuery.getQueryId( ));
		
		try
		{		
			log.outline( 1002, new Object[]{"CubeQueryTask", cubeQueryId} );					
			this.task.execute( );
			
			// The cube is built in the constructor from the relational result, which waits on the
			// dependency.
			buildCubeInstance.buildCubeInstance( (IRelationData) this.task.getCrroectResult( ),
					cubeQuery );
			
			cubeInstance = buildCubeInstance.getCubeInstance( cubeQuery
					.getCubeQueryId( ) );
		}
		catch(JRStopEngineException jrse)
		{
			// A stop during construction is kept and rethrown from doTask, so the task still ends
			// through the normal run path.
			stopException = jrse;
		}
	}

	/**
	 * Do cube create.
	 */
	protected void doTask( ) throws DSException, JRStopEngineException
	{
		if ( stopException != null )
			throw stopException;
		
		long start = System.currentTimeMillis( );
		String cubeQueryId = String.valueOf( cubeQuery.getQueryId( ));
		
		try 
		{
			// A task canceled before running skips building and returns normally.
			if(isCanceled( ))
				return;
			
			cubeInstance.createIfNeeded( );
		}
		finally
		{	
			log.outline( 1003, new Object[]{"CubeQueryTask", cubeQueryId,
					String.valueOf( System.currentTimeMillis( ) - start )} );
		}
	}
	
	/**
	 * Cancel the query.
	 * @param cancelEvent 	contains information about the cancel operation;
	 * @throws DSException
	 */
	protected void onCancel( CancelEvent cancelEvent ) throws DSException
	{
		if ( log.isDebugEnabled( ) )
		{
			log.debug( "CubeQueryTask Cancel: "+cubeQuery.getQueryId( ) );
		}

		super.onCancel( cancelEvent );
		// cubeInstance stays null when construction stopped early, hence the check.
		if(cubeInstance != null)
			cubeInstance.cancel( );		
	}

	/**
	 * Return the cube report object.
	 */
	protected Object getCrroectResult( ) throws DSException
	{
		// the view is made of the built cube: this waits while doTask builds it
		if ( cubeInstance != null )
			cubeInstance.createIfNeeded( );
		return buildCubeInstance.createCubeView( cubeQuery.getQueryId( ) );
	}
	
	/**
	 * clean the listeners and releate tasks for recycle.
	 */
	protected void onClose( ) throws DSException
	{
		super.onClose( );
		// The instance is looked up again by cube query id rather than using the stored field.
		buildCubeInstance.removeCubeInstance( buildCubeInstance.getCubeInstance( cubeQuery.getCubeQueryId( )));
		if(cubeInstance != null)
			cubeInstance.destroy( );
	}

	protected int getQueryId( ) throws DSException
	{
		return cubeQuery.getQueryId( );
	}
}
