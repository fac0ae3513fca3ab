package jet.rptengine;

import java.util.Vector;

import com.mirevo.util.JRLog;

/**
 * Tells the listeners of an engine that a step of it has finished.
 */
public class EngineListenerTool {

	/**
	 * Each EngineListener of the list is told (finished); the step's name goes to the trace.
	 */
	public static void sendMsgOut(Vector listeners, String step) {
		// A null list is a no-op. The step name is only written when trace level 6 is on.
		if (listeners == null)
			return;
		if (JRLog.isTrace(6))
			JRLog.trace(6, "engine step finished: " + step);
		for (int i = 0; i < listeners.size(); i++) {
			Object o = listeners.elementAt(i);
			// Entries that are not EngineListener are skipped.
			if (o instanceof EngineListener)
				((EngineListener) o).finished();
		}
	}
}
