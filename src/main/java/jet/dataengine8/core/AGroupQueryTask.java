package jet.dataengine8.core;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.groupengine.DataBuffer;

/**
 * Typical level and group task. Many group-related query task can extends from
 * the class.
 */
public abstract class AGroupQueryTask extends ADependentQueryTask {
	/**
	 * Constructor.
	 * 
	 * @param taskName
	 *            task name, also used as the thread name.
	 * @param query
	 *            query which contains many other queries and client parameters
	 *            values.
	 * @param engineOption
	 *            data engine option.
	 * @param relationalQueryTask
	 *            relational query task for this task to depend on.
	 * @throws DSException
	 *             when create engine fails caused by execute relational query
	 *             task.
	 */
	protected AGroupQueryTask(String taskName, JQuery query,
			DataEngineOption engineOption, AQueryTask relationalQueryTask)
			throws DSException {
		// Passing the relational task starts it here, so a failure running it surfaces from this
		// constructor.
		super(taskName, query, engineOption, relationalQueryTask);
	}

	/**
	 * Get the correct group engine.
	 * 
	 * @return DataBuffer.
	 */
	protected abstract DataBuffer getGroupEngine();

	/**
	 * Get the total records that could be fetched.
	 * 
	 * @return int value.
	 */
	public int getTotalRecord() {
		// Index 0 of the group engine's count array holds the total fetchable records, index 1 the
		// fetched ones; both read the engine anew on each call.
		return getGroupEngine().getSpecFldCount()[0];
	}

	/**
	 * Get the total records that have been fetched.
	 * 
	 * @return int value.
	 */
	public int getTotalFetchedRecord() {
		return getGroupEngine().getSpecFldCount()[1];
	}
}
