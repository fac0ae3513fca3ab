/*
 * Runs one raw data query through a query engine and hands out its result, its query info and the
 * shared fetch message. The constructor rejects queries whose canBeChange() is true, then builds
 * the engine through QueryEngineFactory, giving it this task's FetchMessage object, and reads the
 * query info at once. doTask runs the engine, and getCrroectResult later fetches the relation from
 * it and caches it. onClose releases the cached relation and drops the query and its info, after
 * which the accessors that call checkClose fail.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.relational.IRelationData;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.JQueryEngine;
import jet.dataengine8.core.queryengine.QueryEngineFactory;
import jet.dataengine8.core.queryengine.transform.AQueryInfo;

public class RawDataQueryTask extends AQueryTask
{
  private JQueryEngine queryEngine;

  private JRawDataQuery query;

  private AQueryInfo queryInfo;

  private IRelationData relation = null;

  /**
   * Created along with the task and handed to QueryEngineFactory in the constructor, so the dmt
   * file and report name that writeDmtFile sets later land on the same object the factory
   * received.
   */
  private FetchMessage fetchMessage = new FetchMessage();

  public RawDataQueryTask( JRawDataQuery query, DataEngineOption option ) throws DSException
  {
    this( query, option, null, null );
  }

  public RawDataQueryTask( JRawDataQuery query, DataEngineOption option, ITupleExpression tuple, ISortExpression sort ) throws DSException
  {
    super( "RawDataQueryTask[" + query.hashCode( ) + "] id = " + query.getQueryId( ), query, option );

    // Only queries that can no longer change are accepted; otherwise error 1082 is raised,
    // carrying the query id.
    if ( query.canBeChange( ) )
    {
      throw new DSException( 1082, new Object[]{
        String.valueOf( query.getQueryId( ) )
      } );
    }
    this.query = query;

    long start = System.currentTimeMillis( );
    queryEngine = QueryEngineFactory.getInstance( query, tuple, sort, true, fetchMessage );

    queryInfo = queryEngine.getQueryInfo( );
    // Checked only when assertions are enabled; getQueryinfo and getConstantFormulaValues return
    // this value as it is.
    assert queryInfo != null : "RawDataQueryTask queryinfo is null";

    if ( log.isDebugEnabled( ) )
      log.debug( "create query engine(id:" + query.getQueryId( ) + ") time(ms):" + ( System.currentTimeMillis( ) - start ) );
  }

  protected void doTask( ) throws DSException, JRStopEngineException
  {
    long start = System.currentTimeMillis( );
    String name = "RawDataQueryTask";
    String id = String.valueOf( query.getQueryId( ) );
    if ( log.isOutlineEnabled( ) )
      log.outline( 1002, new Object[]{
          name, id
      } );

    // Outline message 1002 is logged before execute and 1003, with the elapsed milliseconds, after
    // it returns; when execute throws, no 1003 is logged.
    queryEngine.execute( );

    if ( log.isOutlineEnabled( ) )
    {
      log.outline( 1003, new Object[]{
          name, id, String.valueOf( System.currentTimeMillis( ) - start )
      } );
    }
  }

  public Object getCrroectResult( ) throws DSException
  {
    // The relation is asked of the engine on the first call only and cached, so every later call
    // returns the same object until onClose closes it.
    if ( relation == null )
    {
      relation = queryEngine.getRelation( );
    }
    return relation;
  }

  public AQueryInfo getQueryinfo( ) throws DSException
  {
    super.checkClose( );
    return queryInfo;
  }

  JQueryEngine getQueryEngine( ) throws DSException
  {
    super.checkClose( );
    return queryEngine;
  }

  protected DbValue[] getConstantFormulaValues( )
  {
    return queryInfo.getConstantFormulaValues( );
  }

  protected void onClose( ) throws DSException
  {
    // The relation is closed only if getCrroectResult fetched it; queryEngine is left set, so
    // onCancel can still reach the engine after close.
    if ( relation != null )
    {
      relation.close( );
      relation = null;
    }
    query = null;
    queryInfo = null;
  }

  protected void writeDmtFile( String dmtFile, String rptName ) throws DSException
  {
    fetchMessage.setDmtFile( dmtFile );
    fetchMessage.setRptName( rptName );
  }

  public FetchMessage getFetchMessage( ) throws DSException, JRStopEngineException
  {
    // The states are checked in a fixed order (error, then canceled, then closed), so a task that
    // failed and was then closed reports 1085 rather than 1087.
    if ( this.isError( ) )
    {
      throw exception == null ? new DSException( 1085 )
          : new DSException( 1085, exception );
    }
    if ( this.isCanceled( ) )
    {
      throw new JRStopEngineException( );
    }
    if ( this.isClosed( ) )
    {
      throw new DSException( 1087 );
    }

    return fetchMessage;
  }

  protected void onCancel( CancelEvent cancel ) throws DSException
  {
    super.onCancel( cancel );
    // The base class handles the event first; the engine is then told to cancel its own work.
    queryEngine.cancel( cancel );
  }

  @Override
  protected void onError( Throwable ex )
  {
    super.onError( ex );
  }

  protected int getQueryId( ) throws DSException
  {
    checkClose( );
    return query.getQueryId( );
  }
}
