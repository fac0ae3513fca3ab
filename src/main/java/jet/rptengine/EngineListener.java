package jet.rptengine;

/**
 * Told when the engine of a subreport or section object has finished its part.
 */
public interface EngineListener {

	/**
	 * Called once per listener for each EngineListenerTool.sendMsgOut call; no step name is
	 * passed.
	 */
	public void finished();
}
