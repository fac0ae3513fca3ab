package jet.rptengine;

/**
 * Told by a pipelined HTML export when the viewer stops the report or leaves it, so that the
 * engine behind the export can stop too.
 */
public interface ExportFinishListener {

	/**
	 * stopReport is for a stop from the viewer; exit is for leaving the report.
	 */
	public void stopReport();

	public void exit();
}
