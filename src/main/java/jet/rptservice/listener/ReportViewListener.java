/*
 * Stores the latest engine error and forwards it to every registered receiver, but suppresses
 * repeats. An error whose cause chain holds a JRException with an already seen error key is still
 * stored and logged, yet not forwarded. reset clears the stored error and the seen keys, so a
 * repeated key is forwarded again. ThreadException stores and logs without forwarding.
 */
package jet.rptservice.listener;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.JRException;
import jet.util.EngineErrorListener;
import jet.util.IntVector;

/**
 * A class for receiving error notifying from engine to ReportViewEngine
 */
public class ReportViewListener implements EngineErrorListener{

	private Throwable e;
	private Thread detector;
	private int errorType;
	private String msg;
    Vector receivers = new Vector();
    IntVector errorKeys = new IntVector();
	/** Creates new ReportViewListener */
	public ReportViewListener() {
	}

	//as listener
	public void noteError( Thread detector, Throwable e, int errorType, String msg ){
		if ( JRLog.isTrace(6) ) {
			JRLog.trace(6, "ReportViewListener.noteError()..., detector: "+detector+" e: "+e+" errorType: "+errorType+" msg: "+msg );
		}
		this.e = e;
		this.detector = detector;
		this.errorType = errorType;
		this.msg = msg;
		JRLog.error(2, e);

		// Errors with no JRException among their causes bypass the key check and are always
		// forwarded.
		Throwable jrException = getOriginalJRException(e);
		if (jrException != null) {
		    int thisErrorKey = ((JRException)jrException).getErrorKey();
		    // On a repeated key the fields were already overwritten, so the getters show this
		    // error even though receivers never hear of it.
		    if (errorKeys.contains(thisErrorKey))
		        return;
		    errorKeys.addElement(thisErrorKey);
		}


         if ( receivers!=null && !receivers.isEmpty() ) {
            for ( int i=0;i<receivers.size();i++ ) {
                notifyReceiver( (EngineErrorListener)receivers.elementAt(i) );
            }
            return;
        }
	}

	public void notifyReceiver( EngineErrorListener receiver ){
		if ( JRLog.isTrace(6) ) {
			JRLog.trace(6, "ReportViewListener.notifyReceiver()..., receiver: "+receiver );
		}
		receiver.noteError( detector, e, errorType, msg );
	}


	public void ThreadException( Thread detector, Throwable e) {
		JRLog.error(2, e);
		this.e = e;
		this.detector = detector;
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

	//manage receiver
	public void addListener( EngineErrorListener listener ) {
		if ( receivers==null )  receivers = new Vector();
		// A listener already present by equals is not added twice, so it is notified once per
		// error.
		if ( !receivers.contains(listener) ) {
			receivers.addElement( listener );
		}
	}

  public void reset() {
    this.e = null;
    this.detector = null;
    this.msg = null;
    // errorType is left unchanged here.
    errorKeys.removeAllElements();
  }

  /*
   * Returns the innermost JRException in the cause chain of the given throwable.
   */
  public static Throwable getOriginalJRException(Throwable thr) {
    Throwable jrException = null;
    // The search starts at the cause, so thr itself is never returned. Each match overwrites the
    // last, so the deepest wins: for a chain A→JR1→B→JR2 the result is JR2.
    Throwable thisThrowable = thr.getCause();
    while (thisThrowable != null) {
      if (thisThrowable instanceof JRException)
        jrException = thisThrowable;
      thisThrowable = thisThrowable.getCause();
    }
    return jrException;
  }
}
