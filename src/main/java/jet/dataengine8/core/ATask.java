package jet.dataengine8.core;

import com.mirevo.util.JRLog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.listener.JListenerContainer;
import jet.dataengine.listener.JQueryListener;
import jet.dataengine.listener.QueryEvent;
import jet.dataengine.util.DSLog;
import jet.util.EngineErrorListener;

/** The abstract class for getting result asynchronously or not asynchronously .*/
public abstract class ATask implements JListenerContainer,JCancelListener
{
	/**Logger. */
	protected final DSLog log = DSLog.getDSLog( getClass( ).getName( ) );
	
	/** Task name. */	
	protected final String taskName;
		
	/** Task state */
	protected volatile TaskState state = new TaskState();
	
	/**Whether the task runs in the calling thread instead of a new one. */
	protected boolean isSingleThread = false;
	
	/**Current thread. */
	protected Thread thread = null;
	
	/** Engine error listeners notified when the task fails. */
	protected Vector errorListenerContainer;

	/**
	 * Guarded by its own monitor, separate from lock, so listener callbacks never run while
	 * holding the state lock.
	 */
	private final List listeners = new LinkedList( );

	/**If cause exception, save here. */
	protected Throwable exception;
	
	/**
	 * Guards state transitions; waiters are woken with notifyAll on every change.
	 */
	private Object lock = new Object( );
	
	/**the temp query event. */
	protected QueryEvent queryEvent;
	
	/**the temp cancel event. */
	protected CancelEvent cancelEvent;
	
	/**Constructor.
	 * 
	 * @param taskName	the task name is equal to thread name. 
	 */
	protected ATask( String taskName )
	{
		this.taskName = taskName;
	}
	
	/**Execute task.
	 * 
	 * @throws DSException
	 */
	public final void execute( ) throws DSException
	{
		synchronized ( lock )
		{
			// A closed task throws instead of running; any other non-new state returns silently,
			// so a second execute is a no-op.
			checkClose( );
			
			if( !isCreated( ) )
				return;
			
			state.setState( TaskState.RUNNING );
			lock.notifyAll( );
		}

		// In single-thread mode the task runs to the end in the caller, and listeners are notified
		// before execute returns.
		if ( isSingleThread )
		{
			runTask( );
		}
		else
		{
			thread = new Thread( new Runnable( ) {
				public void run( )
				{
					runTask( );
				}
			} );
			
			thread.setName( taskName );
			// -1 means no priority was set; a rejected priority is only logged and the thread
			// still starts.
			if( threadPriority != -1)
			{
				try
				{
					thread.setPriority( threadPriority );
					if(JRLog.isTrace( 5 ) )
					JRLog.trace( 5,"Thread name in data engine:"+thread.getName()+" set prioriy as: "+threadPriority);
				}
				catch (Throwable e)
				{
					if(log.isWarnEnabled( ) )
						log.warn(1147,new Object[]{
							thread.getName()}, e);
				}
			}
			thread.start( );
		}
	}
	/**
	 * setter of the threadPriority
	 * @param priority 
	 */
	public void setThreadPriority( int  priority)
	{
		 this.threadPriority = priority ;
	}
	private int threadPriority = -1;
	/**
	 * Run the task.
	 */
	private final void runTask( )
	{
		try
		{
			try
			{
				doTask( );
			}
			catch ( JRStopEngineException localDSCancelException ) 
			{
			}
			
			complete( new QueryEvent( this ) );
		}
		catch ( Throwable th )
		{
			error( new QueryEvent( this, th ) );
		}
	}
	
	/**
	 * 
	 * @param event
	 */
	private final void complete( QueryEvent event )
	{
		synchronized ( lock )
		{
			// A task already canceled, errored or closed stays in that state; late completion is
			// dropped.
			if ( !isProcessing( ) )
				return;
			
			onComplete( );
			state.setState( TaskState.SUCCESS );
			lock.notifyAll( );
		}
		// The event is stored outside the lock, so a listener added in between may see the SUCCESS
		// state with an older event.
		this.queryEvent = event;
		sendCompleteEvent( );
	}

	/**
	 * If relational query running unsuccessfully, cancel data aggregate query
	 * too.
	 * 
	 * @param event
	 *            DSError object which contain relational query exception
	 *            information
	 */
	protected final void dependTaskError( QueryEvent event )
	{
		try
		{
			// The cancel source is the dependency's error, or this task when no event is given.
			cancelEvent = new CancelEvent( event == null
					? this : event.getError( ) );
			onCancel( cancelEvent );
		}
		catch ( DSException e )
		{
			log.debug( "when the depend task fail, cancel current task fail.", e );
		}

		error( event );
	}
	
	/**
	 * 
	 * @param event
	 */
	private final void error( QueryEvent event )
	{
		synchronized ( lock )
		{
			// onError receives the previously stored exception, since the new one is only saved
			// after it is called.
			onError( exception );
			this.exception = event.getError( );
			this.queryEvent = event;
			state.setState( TaskState.ERROR );
			lock.notifyAll( );
		}
		
		sendErrorEvent( );
	}

	/**
	 * Cancel task.
	 * 
	 * @param cancelEvent
	 * @throws DSException
	 */
	public final void cancel( CancelEvent cancelEvent ) throws DSException
	{
		synchronized ( lock )
		{
			// A RUNNING task gets onCancel; a new task is marked CANCELED without it; any ended or
			// closed task is left unchanged.
			if ( !isCreated( ) )
			{
				if ( !isProcessing( ) )
					return;

				onCancel( cancelEvent );
			}

			state.setState( TaskState.CANCELED );
			lock.notifyAll( );
		}
		this.cancelEvent = cancelEvent;
		this.queryEvent = new QueryEvent( this );
		
		sendCancelEvent( );
	}

	/**
	 * Override this method to complete your Task.
	 * 
	 * @throws DSException
	 *             when throw this exception, means the task error.
	 * @throws JRStopEngineException
	 *             when throw this exception, means the task cancel.
	 */
	protected abstract void doTask( ) throws DSException,
			JRStopEngineException;

	/**
	 * When task complements successfully, it will call back this method to
	 * notify.
	 */
	protected void onComplete( )
	{
	}

	/**
	 * When task error, it will call back this method to error.
	 * 
	 * @param th
	 */
	protected void onError( Throwable th )
	{
	}

	/**
	 * When task canceled, it will call back this method to cancel.
	 * @param cancelEvent 	contains information about the cancel operation;
	 * @throws DSException
	 */
	protected void onCancel( CancelEvent cancelEvent ) throws DSException
	{
	}

	/**
	 * Clean aggregate task resource, so that the task couldn't be used again.
	 * @throws DSException	when exception catched
	 */
	protected abstract void onClose( ) throws DSException;
	
	/**
	 * Add listener
	 */
	public final void addListener( JQueryListener listener )
	{
		synchronized ( listeners )
		{
			listeners.add( listener );
			
			if ( isError( ) )
			{
				// A late listener is told at once about an end state already reached, using the
				// stored event.
				listener.error( this.queryEvent );
			}
			else if ( isSuccess( ) )
			{
				listener.complete( this.queryEvent );
			}
			else if ( isCanceled( ) )
			{
				listener.cancel( this.queryEvent );
			}
		}
	}

	/**
	 * Remove listener
	 */
	public final void removeListener( JQueryListener listener )
	{
		synchronized ( listeners )
		{
			listeners.remove( listener );
		}
	}

	/**
	 * Call error method on the listeners.
	 * 
	 */
	protected void sendErrorEvent( )
	{
		synchronized ( listeners )
		{
			for ( Iterator itr = listeners.iterator( ); itr.hasNext( ); )
			{
				( (JQueryListener) itr.next( ) ).error( this.queryEvent );
			}
			if(this.errorListenerContainer != null)
			{
				Thread t = this.thread;
				
				if(t == null)
				{
					t = Thread.currentThread( );
				}
				
				// The error sent to engine error listeners is reported against the task thread, or
				// the current thread in single-thread mode.
				Throwable th = queryEvent.getError();
				
				for( Iterator itr = this.errorListenerContainer.iterator(); itr.hasNext( ); )
				{
					((EngineErrorListener) itr.next( ))
					.noteError(t, th, 1, "0");
				}				
			}
		}
	}
	/**
	 * Get task execution id.
	 * @return	task execution id
	 */
	protected abstract int getQueryId( ) throws DSException;

	/**
	 * Call complete method on the listeners.
	 */
	protected void sendCompleteEvent( )
	{
		synchronized ( listeners )
		{
			for ( Iterator itr = listeners.iterator( ); itr.hasNext( ); )
			{
				( (JQueryListener) itr.next( ) ).complete( this.queryEvent );
			}
		}
	}

	/**
	 * Call cancel method on the listeners.
	 */
	protected void sendCancelEvent( )
	{
		synchronized ( listeners )
		{
			for ( Iterator itr = listeners.iterator( ); itr.hasNext( ); )
			{
				( (JQueryListener) itr.next( ) ).cancel( this.queryEvent );
			}
		}
	}

	/**
	 * Get the task calculating result. The task status is checked first:
	 * error, then cancel, then close. Otherwise getCrroectResult is returned.
	 * Group query tasks are not checked under the task lock.
	 * 
	 * @return	correct temporal data
	 * @throws DSException
	 * @throws JRStopEngineException
	 */
	public final Object getResult( ) throws DSException,
			JRStopEngineException
	{
		// Group query tasks skip the state lock here, so the state they read may change during the
		// checks.
		if ( this instanceof GroupQueryTask )
		{
			if ( isError( ) )
			{
				throw exception == null ? new DSException( 1085 )
						: new DSException( 1085,
								new Object[]{exception.getMessage( )}, exception );
			}
			else if ( isCanceled( ) )
			{
				throw new JRStopEngineException( );
			}
			else if ( isClosed( ) )
			{
				throw new DSException( 1087 );
			}
			return getCrroectResult( );
		}

		synchronized ( lock )
		{
			// Checks run in the order error, canceled, closed; only a task in none of them returns
			// its result.
			if ( isError( ) )
			{
				throw exception == null ? new DSException( 1085 )
						: new DSException( 1085,
								new Object[]{exception.getMessage( )}, exception );
			}
			else if ( isCanceled( ) )
			{
				throw new JRStopEngineException( );
			}
			else if ( isClosed( ) )
			{
				throw new DSException( 1087 );
			}
			return getCrroectResult( );
		}
		

	}

	/**
	 * Get correct temporal data.
	 * 
	 * @return
	 * @throws DSException 
	 * @throws JRStopEngineException 
	 */
	protected abstract Object getCrroectResult( ) throws DSException, JRStopEngineException;

	/**
	 * The task thread is created, <code>execute</code> do not invoke yet.
	 * 
	 * @return
	 */
	public final boolean isCreated( )
	{
		return state.isNew( );
	}

	/**
	 * <code>execute</code> has be invoke, but task is not been running yet.
	 * 
	 * @return
	 */
	public final boolean isReady( )
	{
		return state.isReady2( );
	}

	/**
	 * The task thread is running.
	 * 
	 * @return
	 */
	public final boolean isProcessing( )
	{
		return state.isProcessing2( );
	}

	/**
	 * The task thread is end.
	 * 
	 * @return
	 */
	public final boolean isEnd( )
	{
		return isSuccess( ) || isCanceled( ) || isError( );
	}

	/**
	 * The task thread is end, and thread has run successfully.
	 * 
	 * @return
	 */
	public final boolean isSuccess( )
	{
		return state.isSuccess2( );
	}

	/**
	 * The task thread is end, and thread has run canceled.
	 * 
	 * @return
	 */
	public final boolean isCanceled( )
	{
		return state.isCanceled2( );
	}

	/**
	 * The task thread is end, and thread has runned error.
	 * 
	 * @return
	 */
	public final boolean isError( )
	{
		return state.isError2( );
	}

	/**
	 * The task has been closed.
	 * 
	 * @return
	 */
	public final boolean isClosed( )
	{
		return state.isClosed2( );
	}

	/**
	 * Close task.
	 * 
	 * @throws DSException
	 *             if error occurs when task is running.
	 */
	public final void close( ) throws DSException
	{
		if( JRLog.isTrace( 6 ) )
			log.externalDebug(1021, new Object[]{
				taskName,"["+this.hashCode()+"]"});
		
		synchronized ( lock )
		{
			if ( isClosed( ) )
				return;
			
			// A running task is canceled before its resources are released; listeners are dropped
			// after CLOSED is set.
			if ( isProcessing( ) )
				onCancel( new CancelEvent( this ) );
			
			onClose( );
			state.setState( TaskState.CLOSED );
			lock.notifyAll( );
		}
		synchronized ( listeners )
		{
			listeners.clear( );
		}
	}

	/**
	 * Check if the query task is been closed. If it is, throw exception.
	 * 
	 * @throws DSException
	 */
	protected void checkClose( ) throws DSException
	{
		if ( isClosed( ) )
			throw new DSException( 1090 );
	}

	/**
	 * Class of the state of ATask.
	 */
	protected class TaskState
	{
		/** The task has been created, but not executed. */
		static final int UNKNOWN = 0;

		/** Execute has been invoked, but the task is not running yet. */
		static final int READY = 1;

		/** State of executing. */
		static final int RUNNING = 2;

		/** Stte of success. */
		static final int SUCCESS = 3;

		/** State of cancelled. */
		static final int CANCELED = 4;

		/** State of error. */
		static final int ERROR = 5;

		/** State of closed. */
		static final int CLOSED = 6;

		/** The state. */
		private volatile int code;

		/**
		 * Constructor.
		 */
		protected TaskState( )
		{
			code = UNKNOWN;
		}

		/**
		 * Test whether it is new or not.
		 * 
		 * @return true if new
		 */
		boolean isNew( )
		{
			return code == UNKNOWN;
		}

		/**
		 * Test whether it is ready or not.
		 * 
		 * @return true if it is ready
		 */
		boolean isReady2( )
		{
			return code == READY;
		}

		/**
		 * Test whether it is running or not.
		 * 
		 * @return true if it is running
		 */
		boolean isProcessing2( )
		{
			return code == RUNNING;
		}

		/**
		 * Test whether it is cancelled or not.
		 * 
		 * @return true if it is cancelled
		 */
		boolean isCanceled2( )
		{
			return code == CANCELED;
		}

		/**
		 * Test whether it is successful or not.
		 * 
		 * @return true if it is successful
		 */
		boolean isSuccess2( )
		{
			return code == SUCCESS;
		}

		/**
		 * Test whether it encounters an error or not.
		 * 
		 * @return true if it encounters an error
		 */
		boolean isError2( )
		{
			return code == ERROR;
		}

		/**
		 * Test whether it is closed or not.
		 * 
		 * @return true if it is closed
		 */
		boolean isClosed2( )
		{
			return code == CLOSED;
		}

		/**
		 * Set the value for state.
		 * 
		 * @param value
		 *            state value
		 */
		void setState( int value )
		{
			// Assignment has no guard beyond equality, so any state may follow any other.
			if ( code != value )
			{
				code = value;
			}
		}
	}

	/**
	 * Gets the query thread list.
	 * 
	 * @return the query thread list
	 */
	public Thread[] getThreadList( )
	{
		// Empty array when no thread was created, including single-thread mode.
		if ( thread == null )
			return new Thread[0];

		return new Thread[]{thread};
	}
}
