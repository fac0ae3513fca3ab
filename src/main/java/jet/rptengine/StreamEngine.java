/*
 * Drives one report layout run. The constructor binds the engine's report and the communicator's
 * precision into an ExecuteEnv. start() then either calls run() inline on a single-thread engine
 * or launches a named worker thread in the engine's thread group. run() marks the run as started
 * and builds a ReportCreator that lays out the report. Two monitors link callers to the layout:
 * waitRunLock is signalled when the run starts or fails before starting, and waitRunFinishLock
 * when layout ends, so waitFinished() blocks on each in turn.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.sql.Timestamp;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.exception.UserException;
import jet.log.JRLoggingUtil;
import jet.report.JetRptDataContainer;
import jet.report.JetRptView;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.ReportCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.util.CPUToken;
import jet.util.ComponentEngineInfo;
import jet.util.EngineErrorListener;
import jet.util.StreamEngineInfo;
import jet.util.tokenChecker;

import timer.Clocker;

public class StreamEngine implements Runnable, tokenChecker {

	JCommunicator communicator;


	JReportEngine engine;
	JetRptReport report;
	Thread workerThread;

	private java.util.Vector listeners;

	boolean sortByServer = false;

	private boolean stopped = false;
	
	int engineId;
	long createTime;
	long runStartTime;
	
	
	CPUToken cpuToken;
	/**
	 * False once a non-null CPU token has been set, and runNewWorkFlow's finally block then
	 * releases that token; true means no token is held.
	 */
	private boolean doLayout = true;
	
	private long startedAt = 0;
	private String ndc;

	ExecuteEnv env = new ExecuteEnv();

	ReportCreator creator = null;
	
	private volatile boolean fault = false; 

	/**
	 * Only slot 0 is ever assigned, with the worker thread in multi-threaded mode; getAllThreads
	 * puts it ahead of the linked engines' threads.
	 */
	Thread[] threads = new Thread[3];
	
	private EngineErrorListener rptListener = null;
	
	private boolean running = false;
	
	private int pageSeq = 0;
	
	private boolean paused = false;	
	
	/**
	 * waitRunLock guards runStarted and failedBeforeRun, and waitRunFinishLock guards runFinished.
	 * Each flag only goes from false to true here, always paired with notifyAll so a thread
	 * blocked in waitFinished wakes.
	 */
	protected final Object waitRunLock = new Object();
	protected final Object waitRunFinishLock = new Object(); 
	private boolean runStarted = false;	
	private boolean failedBeforeRun = false;
	private boolean runFinished = false;


	JReportEngineListener engineListener;


	StreamEngine(JCommunicator	communicator, JReportEngine	engine
	, JReportEngineListener listener)
	{
		JRLog.indent("Stream engine");
		// Keeps the creating thread's logging context so the worker thread can adopt it in
		// runNewWorkFlow.
		this.ndc = JRLoggingUtil.getNDC();
		if (JRLog.isTrace(5)) {
			createTime = System.currentTimeMillis();
			engineId = engine.id;
			JRLog.trace(5, 5300058
				, new Boolean(engine.singleThread));
		}
		this.communicator = communicator;
		this.engine = engine;
		engineListener = listener;

	    report = engine.getReport();

		boolean isHighPrecision = communicator.isHighPrecision();
		env.setHighPrecision(isHighPrecision);
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, new StringBuffer().
				append("Get precision from communicator runtimeinfo:")
				.append(isHighPrecision).toString());
		}
		
		// Links the communicator back to this engine once env and report are set.
		communicator.setStreamEngine(this);
		if (JRLog.isTrace(4)) {
			Timestamp timestamp = new Timestamp(createTime);
			String id = toString() + '@';
			JRLog.trace(4, 4300004, new Object[]{id, timestamp});
		}
	}

	/**
	 * The communicator is given the same Vector object. If several elements are
	 * EngineErrorListener, the last one becomes rptListener. A null vector leaves the
	 * communicator's listeners and rptListener untouched.
	 */
	void setListeners(java.util.Vector v)
	{
		listeners = v;
		if (v == null)
			return;
		communicator.listeners = listeners;
		for( int i = 0; i < v.size(); i++ )
		{
			if( v.elementAt( i ) instanceof EngineErrorListener )
			{
				rptListener = ( EngineErrorListener )v.elementAt( i );
			}
		}
	}

	/**
	 * Each vector is emptied before its reference is dropped, so any other holder of the same
	 * Vector sees it empty; after setListeners both fields can be one object.
	 */
	public void removeAllListeners()
	{
		if (listeners != null){
			listeners.removeAllElements();
			listeners = null;
		}

		if(communicator.listeners != null){
			communicator.listeners.removeAllElements();
			communicator.listeners = null;
		}

	}


	/**
	 * Any Throwable while starting, including from Thread.start, is logged and recorded through
	 * markFailedBeforeRun so waitFinished does not block forever.
	 */
	void start()
	{
		try {
			if (JRLog.isTrace(4)) {	
				runStartTime = System.currentTimeMillis();
				String id = toString() + '@';
				Timestamp timestamp = new Timestamp(runStartTime);
				JRLog.trace(4, 4300005, new Object[] {id
					, timestamp, String.valueOf(runStartTime - createTime)});
			}
			
			if (JRLog.isTrace(6))
				JRLog.trace(6, new StringBuffer()
				.append("the streamengine is:").append(this).toString());
			
			running = true;
			
			if (engine.singleThread) {
				run();
			}else{
				// A destroyed ThreadGroup cannot take new threads, so a fresh group replaces it on
				// the engine.
				if(engine.engineThreadGroup.isDestroyed()) {
					engine.engineThreadGroup = new ThreadGroup("report thread group");
				}
				// Numbers each worker this instance starts; for example, the second start() from a
				// thread named "main" names its worker "main paging(2)".
				pageSeq++ ;
				
				workerThread = new Thread(engine.engineThreadGroup, this , Thread.currentThread()
				.getName() + " " + "paging" + "("+ pageSeq + ")");
				try {
					// setPriority can throw, for example for an out-of-range value; the failure is
					// only logged and the thread still starts.
					workerThread.setPriority(priority);
				} catch (Throwable t){
					if (JRLog.isError(3)) {
						JRLog.error(3, t);
					}
				} 				
				threads[0] = workerThread;
				workerThread.start();
			}
		} catch(Throwable e){
			if (JRLog.isError(3)) {
				JRLog.error(3, e);
			}
			markFailedBeforeRun();
		}
	}
	/**
	 * Wakes waiters in waitFinished with the news that no run will start.
	 */
	private void markFailedBeforeRun(){
		synchronized(waitRunLock){
			failedBeforeRun = true;
			waitRunLock.notifyAll();
		}
	}
	
	private boolean isSecurityReport() {
		boolean security = ObjectLogicFactory.getReportLogic().isSecurity(report);
		return security;
	}

	/**
	 * Does nothing once the communicator reports finished. Otherwise it sets the env stop flag,
	 * which runToPage checks through beSotpping.
	 */
	void stop()
	{
		if (communicator.isFinish()) return;
		stopped = true;
		env.setStopFlag( true );
		if (JRLog.isTrace(5)) {
			long now = System.currentTimeMillis();
            Timestamp timestamp = new Timestamp(now);
			JRLog.trace(5, 5300059, new Object[] {
                    toString(), timestamp, String.valueOf(now - runStartTime) });
		}
	}

	/**
	 * Entry point for both modes: the worker thread calls it, or start() calls it inline.
	 * markRunning comes first so waitFinished moves on to waiting on the finish lock.
	 */
	public void run()
	{
		markRunning();
		runNewWorkFlow();
	}
	private void markRunning(){
		synchronized(waitRunLock){
			runStarted = true;
			waitRunLock.notifyAll();
		}
	}

	public void setSortByServer( boolean SortByServer )
	{
		sortByServer = SortByServer;
	}

	public boolean isSortByServer()
	{
		return sortByServer;
	}
	
	public String toString(){
		return super.toString() + '@' + this.engineId;
	}
	
	/**
	 * A null token leaves doLayout as it was.
	 */
	public void setToken(CPUToken ct){
		cpuToken = ct;
		if(ct != null){
			doLayout = false;
			ct.register(this);
		}
	}

	
	/**
	 * Any Throwable from layout leads to a report level change and communicator.fault. A
	 * JRStopEngineException counts as a normal stop: it is traced but not passed to the error
	 * listener. The finally block marks the run finished and wakes waitFinished even after a
	 * failure.
	 */
	public void runNewWorkFlow(){
		Clocker clocker = null;
		try	{
			if (JRLog.isTrace(4)) {
				JRLog.trace(4
					, "begin layout in self thread if in multiplethread env. "
					+ "streamEngine is:" + this + ","
					+ "communicator is:" + communicator);
			}

			// Restores the creating thread's NDC when layout runs on a different thread.
			if( ndc != null && !ndc.equals(JRLoggingUtil.getNDC()) ){
				JRLoggingUtil.setNDC(ndc);
			}
			clocker = new Clocker();
			clocker.reset();
						
			env.setRptEngine(engine);

			env.setRptListener( rptListener );

			// Security reports are never laid out on demand or through the DHTML pipeline,
			// whatever the engine settings.
			if(isSecurityReport()){
				env.setOnDemand(false);
				env.setDhtmlPipeLine(false);
			}else{
				env.setOnDemand(engine.isDhtmlOnDemand());

				env.setDhtmlPipeLine(engine.isDhtmlPipeLine());
			}

			creator = new ReportCreator( report );

			env.setReportCreator( creator );


				// Logic-page mode is chosen by a case-insensitive match on the report's page mode.
				env.setIsLogicPage( report.getPageMode().equalsIgnoreCase(
							JetRptView.LOGIC_PAGE));

			creator.setEnv( env );

			creator.setStreamEngine( this );
			creator.setToken(cpuToken);

			creator.doLayout( false );

			// Reached only when layout completes without throwing.
			communicator.finish();
		}
		catch( Throwable e )
		{
			if (e instanceof jet.JRStopEngineException){
				if (JRLog.isTrace(4))
					JRLog.trace(4, new StringBuffer()
					.append("Layout main work flow is stopped! StreamEngine is:")
					.append(this).toString());
			}else {
				if (JRLog.isError(1)) {
					JRLog.error(1, e);
				}
				if( rptListener != null )
				{
					rptListener.noteError( Thread.currentThread(), e, 1
							, e.getMessage() );
				}
			}
			// A failure to set the level is only logged, so communicator.fault is still called.
			try {
				report.setLevel(4);
			} catch (UserException e2) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e2);
				}
			}
			communicator.fault(e);
		}
		finally
		{
			if(!doLayout)
				this.cpuToken.release(this);
						
			clocker.output("Mem Paging");
			EngineListenerTool.sendMsgOut(listeners , "Mem Paging");
			communicator.listeners = listeners;
			// Waits for linked engines before announcing completion, so waiters see runFinished
			// only after the linked layout is done.
			communicator.waitLinkedRptEnginesFinished();
			// runFinished is set under the same lock that waitFinished holds while checking it, so
			// a waiter cannot miss the wakeup between its check and its wait.
			synchronized (waitRunFinishLock) {
				runFinished  = true;
				communicator.setFinish(true);
				waitRunFinishLock.notifyAll();
			}			
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, new StringBuffer()
					.append("streamengine is").append(this)
					.append(" , communicator is:").append(communicator)
					.append(", the dbbuffer vector from data is:")
					.append(communicator.getBuffersFromDataEngine())
					.toString());
			}
			
			// In on-demand mode env and creator are kept so runToPage can continue layout with the
			// same creator; otherwise both are released.
			if (!engine.isDhtmlOnDemand()){ 
				if (JRLog.isTrace(6))
					JRLog.trace(6, "invoke StreamEngine.clearMem() from method of runNewWorkFlow() in StreamEngine ");

				clearMem();				
			}
			
			clocker.output("Paging");

			if (JRLog.isTrace(5)){
				long now = System.currentTimeMillis();
				Timestamp timestamp = new Timestamp(now);			
				JRLog.trace(4, 4300006, new Object[] { toString() 
					, timestamp, new Long(now - runStartTime)});
			}
			if (engineListener != null)
				engineListener.informStreamEngineFinished();
		}
	}
	
	/**
	 * False until the run has started or failed before starting. A failure before the run counts
	 * as finished; otherwise the result is runFinished.
	 */
	public boolean isEngineFinished(){	
		if (!this.failedBeforeRun && !runStarted)
			return false;
		if (this.failedBeforeRun)
			return true;
		return runFinished;
	}
	
	/**
	 * Waits in two phases: first for the run to start or fail to start, then, if it started, for
	 * it to finish. Each phase is a single wait() behind an if, so an interrupt or spurious wakeup
	 * returns early with only a log entry.
	 */
	public void waitFinished(){			
		synchronized (waitRunLock) {
			if (!failedBeforeRun && !runStarted) {
				try {
					waitRunLock.wait();
				} catch (InterruptedException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
					if (JRLog.isTrace(6))
						JRLog.trace(6, 
							"Wait of streamEngine.waitFinished() is interrupted!");
				}
			} 
		}		
		if (runStarted) {
			if (JRLog.isTrace(6)){
				JRLog.trace(6, new StringBuffer()
					.append("streamengine is:").append(this)
					.append(" ,it is running now, wait till it is over!")
					.toString());
			}
			synchronized (waitRunFinishLock) {
				if(!this.runFinished) {
					try {
						waitRunFinishLock.wait();
					} catch (InterruptedException e) {
						if (JRLog.isError(2)) {
							JRLog.error(2, e);
						}
						if (JRLog.isTrace(6))
							JRLog.trace(6, 
								"Waiting Communicator.isEngineFinished() is interrupted!");
					}
				}
			}
			if (JRLog.isTrace(6))
				JRLog.trace(6, new StringBuffer().append("streamengine is:").append(this)
				.append(", it running over, StreamEngine waitfinish return!")
				.toString());
		
		}else {	
			if (failedBeforeRun) {
				if (JRLog.isTrace(6))
					JRLog.trace(6, new StringBuffer().append("streamengine is:").append(this)
							.append(" ,before run, it appear error and not run, StreamEngine waitFinished return directly!")
							.toString());					
			}else if (JRLog.isTrace(6))
				JRLog.trace(6, 
					"Wait of streamEngine.waitFinished() is interrupted! return directly!");	
		}
	}

	public void refresh()
	{
		runNewWorkFlow();
	}

	/**
	 * In single-thread mode the first call starts on-demand layout in the caller's thread, and
	 * later calls continue with the existing creator up to the new page. The three caught layout
	 * errors are logged and sent to the error listener, not thrown. In multi-threaded mode the
	 * method only waits.
	 */
	public void runToPage(int pageNum)
		throws jet.JRStopEngineException
	{
		if(engine.singleThread){
			if (creator == null){
				env.setOnDemand( true );
				env.setDemandPageNum( pageNum );
				runNewWorkFlow();		
			}else{
				env.setDemandPageNum( pageNum );
				try {
					creator.doLayout( false );
				} catch (JRScheduleException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}

					if( rptListener != null )
					{
						rptListener.noteError( Thread.currentThread(), e, 1
								,e.getMessage() );
					}
				} catch (UserException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}

					if( rptListener != null )
					{
						rptListener.noteError( Thread.currentThread(), e, 1
								,e.getMessage() );
					}
				} catch (DSException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}

					if( rptListener != null )
					{
						rptListener.noteError( Thread.currentThread(), e, 1
								,e.getMessage() );
					}
				}
			}
		}else {	
			env.setDemandPageNum( pageNum );
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, new StringBuffer()
					.append("in method of runToPage() in StreamEngine, pageNumber is: ")
					.append(pageNum).append("; SteamEngine is:").append(this)
					.append("; env is:").append(env)
					.toString());
			}
			// Polls every 300 ms until layout finishes, a stop is requested, or the communicator
			// reaches the page. A pageNum of -1 turns off the page check, so the loop waits for
			// the whole run; with pageNum 5 it returns once getPageNum() is 5 or more.
			while ((!communicator.isFinish()) && (!env.beSotpping())) {
				if (communicator.getPageNum() >= pageNum && pageNum != -1)
					break;
				try {
					synchronized(this)
					{
						wait( 300 );
					}
				} catch (InterruptedException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
					if( env.beSotpping() )
					{
						throw new jet.JRStopEngineException( );
					}
				}
			}
			// A requested stop becomes JRStopEngineException even when the loop ended because
			// layout finished.
			if( env.beSotpping() )
			{
				throw new jet.JRStopEngineException( );
			}
		}

	}

	public void clearMem(){
		// the contents of the run stay with its result once the env goes
		if (env != null)
			communicator.getDSTOC();
		// After this, getExecuteEnv returns null and the creator can no longer be reused by
		// runToPage.
		creator = null;
		if (env != null)
			env.setReportCreator(null);

		env = null;
	}

	/**
	 * Slot 0 is this engine's worker thread, which is null in single-thread mode or before start.
	 * The linked engines' threads follow in the communicator's order.
	 */
	public Thread[] getAllThreads() {
		Vector v = communicator.getAllThreadsInLinkEngines();
		int size = v.size();
		Thread[] layoutThreads = new Thread[1 + size];
		layoutThreads[0] = threads[0];
		for (int i = 0; i < size; i++) {
			layoutThreads[1 + i] = (Thread)v.elementAt(i);
		}
		return layoutThreads;
	}

	public void setRptListener(EngineErrorListener rptListener) {
		this.rptListener = rptListener;
	}

	public EngineErrorListener getRptListener() {
		return rptListener;
	}
	
	
	public void removeRptListener(){
		rptListener = null;
		env.removeRptListener();
	}
	public ExecuteEnv getExecuteEnv(){
		return env;
	}
	
	public boolean isRun(){
		return running;
	}

	/**
	 * Does nothing without a communicator. Element 0 of the sub-engine list is skipped. Only
	 * component engines whose data container allows both group and self queries are reported, a
	 * failed query-id lookup is recorded as -1, and a missing dataset gives an empty name.
	 */
	public void getStreamEngineInfo( StreamEngineInfo info ){
		if(communicator == null){
			return;
		}
		
		info.setLayoutPageNumber(communicator.getCurPageNum());
		info.setFinished(communicator.isFinish());
		info.setThread(workerThread);

		Vector v = new Vector();
		Vector engines = communicator.getSubEngines();
		int count = engines == null ? 0 : engines.size();
		
		for( int j = 1; j < count; j++ ){
			Object eng = engines.elementAt(j);
			
			if( eng instanceof JSubReportEngine ){
				JSubReportEngine se = ( JSubReportEngine )eng;
				JetRptDataContainer dataContainer = se.getDataContainer();
				if( dataContainer != null && se.isCompEngine() && se.canGetGroupQuery(dataContainer)
					&& se.canGetQueryForSelf(dataContainer)){
					
					ComponentEngineInfo engInfo = new ComponentEngineInfo();

					engInfo.setEngineName(se.toString());

					DataSet dataSet = ReportTools.getDataSet(dataContainer);
					if(dataSet != null ){
						engInfo.setDatasetName(dataSet.getName());
					}else{
						engInfo.setDatasetName("");
					}
					
					try {
						engInfo.setGroupQueryID(se.getReportEngine().getQueryId(dataContainer));
					} catch (JRScheduleException e) {
						engInfo.setGroupQueryID(-1);
					} catch (JRStopEngineException e) {
						engInfo.setGroupQueryID(-1);
					}

					v.addElement(engInfo);
				}
			}				
		}
		
		ComponentEngineInfo[] a = new ComponentEngineInfo[0];
		info.setAllComponentEngineInfo((ComponentEngineInfo[])v.toArray(a));
	}


	
	/**
	 * Stored so start() can apply it to a worker created later; volatile because it may be set
	 * from a thread other than the one that calls start().
	 */
	private volatile int priority = Thread.NORM_PRIORITY;
	
	/**
	 * Applied at once only to a live worker; otherwise it is only stored for the next start().
	 */
	public void setThreadPriority( int priority) {
		this.priority = priority;
		if(workerThread != null && workerThread.isAlive()) {
			try{
				workerThread.setPriority( priority );
			} catch (Throwable t){
				if (JRLog.isError(3)) {
					JRLog.error(3, t);
				}
			} 			
			
		}
		
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, new StringBuffer()
				.append("\tStreamEngine set thread priority to self thread: ")
				.append(this.priority)
				.toString());
			}				
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}


}
