package jet.dataengine8.core;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JQueryListener;
import jet.dataengine.listener.QueryEvent;
import jet.dataengine8.core.queryengine.FetchMessage;

/**
 * A query task that wraps another task: it starts that task, follows its error and cancel events,
 * and forwards results and fetches to it.
 */
public abstract class ADependentQueryTask extends AQueryTask {
	/**
	 * All constant formula values of output schema.
	 */
	private final DbValue[] constantFormulaValues;

	/** depend task listener for current task. */
	protected JQueryListener dependentTaskListener = new JQueryListener() {
		public void error(QueryEvent event) {
			dependTaskError(event);
		}

		public void cancel(QueryEvent event) {
			try {
				log
						.debug("Depended task was canceled, so cancel current task("
								+ taskName + ").");
				// A null event falls back to the listener itself as the cancel source.
				ADependentQueryTask.this.cancel(new CancelEvent(event == null ? this : event.getSource()));
			} catch (DSException e) {
				log.debug("cancel task fail.", e);
			}
		}

		public void complete(QueryEvent event) {
		}
	};

	/**
	 * In relational database, target task is relational query task which get
	 * sql result set from physical database. In olap database, the task is cube
	 * task which to build cube instance.
	 */
	protected AQueryTask dependTask;

	/**
	 * Constructor.
	 * 
	 * @param taskName
	 *            task name. is thread name if the thread for the task exits.
	 * @param query
	 *            a JQuery object which contain parameter data for data query
	 * @param engineOption
	 *            a DataEngineOption object which used by execute task here.
	 * @param dependTask
	 *            a relational result set task for the target task.
	 * @throws DSException
	 *             DSException
	 */
	protected ADependentQueryTask(String taskName, JQuery query,
			DataEngineOption engineOption, AQueryTask dependTask)
			throws DSException {
		// The parent constructor may already mark this task CANCELED or CLOSED from the query
		// flags.
		super(taskName, query, engineOption);
		this.dependTask = dependTask;
		// The dependency is started before this task listens, so addListener below replays an
		// already reached end state to the new listener.
		this.dependTask.execute();
		this.dependTask.addListener(dependentTaskListener);
		// Taken from the dependency, so this task's constant values always mirror those of the
		// task it wraps.
		constantFormulaValues = dependTask.getConstantFormulaValues();
	}

	/**
	 * Get depend task.
	 * 
	 * @return AQueryTask
	 */
	protected AQueryTask getDependTask() {
		return dependTask;
	}

	public DbValue[] getConstantFormulaValues() {
		return constantFormulaValues;
	}

	/**
	 * Write dmt file object at given folder.
	 */
	protected void writeDmtFile(String folderPath, String dmtObjectName)
			throws DSException {
		dependTask.writeDmtFile(folderPath, dmtObjectName);
	}

	/**
	 * Get fetch message.
	 */
	public FetchMessage getFetchMessage() throws DSException,
			JRStopEngineException {
		return dependTask.getFetchMessage();
	}

	/**
	 * dispose the task object.
	 */
	protected void onClose() throws DSException {
		// clean the listeners.
		if (dependTask != null) {
			// Detach before dropping the reference so the closed task no longer receives error or
			// cancel callbacks from the dependency.
			dependTask.removeListener(dependentTaskListener);
			dependTask = null;
		}
	}
}
