package jet.rptengine;

/**
 * Handed to the stream engine that lays out a report view: when the layout is over it lets the
 * view's engine end its work (submit the result, run what follows the run, release waiters).
 */
public class JReportEngineListener {

	private JReportEngine engine;

	public JReportEngineListener(JReportEngine engine) {
		this.engine = engine;
	}

	/**
	 * Called when the layout is over; the engine ends its work here.
	 */
	public void informStreamEngineFinished() {
		engine.endWork();
	}
}
