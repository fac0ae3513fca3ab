package jet.dataengine8.core;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.query.JQuery;
import jet.dataengine8.core.queryengine.FetchMessage;

/**
 * The abstract class for query executing on data engine.
 * 
 */
public abstract class AQueryTask extends ATask {
	/** The query to execute. */
	protected final JQuery query;

	/**
	 * Options of the data engine.
	 */
	protected final DataEngineOption engineOption;

	/**
	 * Constructor.
	 * 
	 * @param taskName
	 *            name of the task engine task
	 * @param query
	 *            the query to execute
	 * @param engineOption
	 *            DataEngineOption
	 * 
	 * @throws DSException
	 */
	protected AQueryTask(String taskName, JQuery query,
			DataEngineOption engineOption) throws DSException {
		super(taskName);
		// Threading mode and error listeners come from the query's options, before any state
		// check.
		isSingleThread = query.getQueryOption().isSingleThread();
		errorListenerContainer = query.getQueryOption().getErrorlisteners();
		this.query = query;
		this.engineOption = engineOption;
		// Cancel is tested before closed, so a query flagged as both starts as CANCELED.
		if (this.query.isCancel()) {
			state.setState(TaskState.CANCELED);
		} else if (this.query.isClosed()) {
			state.setState(TaskState.CLOSED);
		}
	}

	/**
	 * Get all calculated values of constant calculced columns or fields in
	 * outputs, or group-related fields.
	 * <p>
	 * Get all constant calculated values from current query task which is done
	 * in this task.
	 * 
	 * @return the constant calculated values.
	 */
	abstract protected DbValue[] getConstantFormulaValues();

	/**
	 * Get fetch message, with which user can get rows by extended fetch.
	 * 
	 * @return FetchMessage
	 * @throws DSException
	 */
	abstract public FetchMessage getFetchMessage() throws DSException,
			JRStopEngineException;

	/**
	 * Write dmt file.
	 * 
	 * @param folderPath
	 *            folder path of the file
	 * @param dmtObjectName
	 *            name of the result object.
	 * @throws DSException
	 */
	protected void writeDmtFile(String folderPath, String dmtObjectName)
			throws DSException {
	}
}
