/*
 * Records the latest engine error passed to noteError or ThreadException, logging it first unless
 * the listener is disabled. The getters expose the stored values, and notifyReceiver replays them
 * to another listener. ThreadException updates only the throwable and thread, so the type and
 * message from an earlier noteError stay in place.
 */
package jet.rptservice.listener;

import com.mirevo.util.JRLog;

import jet.util.EngineErrorListener;

/**
 * A class for receiving error notifying from engine
 */
public class DataSetListener implements EngineErrorListener{

	private boolean enabled = true; 
	private Throwable e;
	private Thread detector;
	private int errorType;
	private String msg;

	/** Creates new DataSetListener */
	public DataSetListener() {
		enabled = true;
	}

	public void noteError( Thread detector, Throwable e, int errorType, String msg){
		if ( JRLog.isTrace(6) ) {
			JRLog.trace(6, "DataSetListener.noteError()..., detector: "+detector+" e: "+e+" errorType: "+errorType+" msg: "+msg );
			JRLog.trace(6, "enable listener: "+enabled );
		}
		// When disabled, an error is neither logged nor stored, so the getters keep returning the
		// previous error.
		if ( !enabled){
			return;
		}
		JRLog.error(2, e);
		this.e = e;
		this.detector = detector;
		this.errorType = errorType;
		this.msg = msg;
	}

	public void notifyReceiver( EngineErrorListener receiver ){
		if ( JRLog.isTrace(6) ) {
			JRLog.trace(6, "ReportViewListener.notifyReceiver()..., receiver: "+receiver );
		}
		// Forwards whatever was stored last; if nothing was noted yet, the receiver gets nulls and
		// type 0.
		receiver.noteError( detector, e, errorType, msg );
	}

	public void ThreadException( Thread detector, Throwable e) {
		if ( !enabled){
			return;
		}
		JRLog.error(2, e);
		this.e = e;
		this.detector = detector;
	}

	public void enable(){
		enabled = true;
	}

	public void disable(){
		enabled = false;
	}

  public Thread getThread() {
    return this.detector;
  }

  public Throwable getError() {
    return this.e;
  }

  public int getErrorType() {
    return this.errorType;
  }

  public String getErrorMsg() {
    return this.msg;
  }
}
