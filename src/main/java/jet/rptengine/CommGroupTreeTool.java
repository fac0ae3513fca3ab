package jet.rptengine;

import jet.JRStopEngineException;
import jet.dataengine.api.Group;
import jet.report.JetRptDataContainer;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Gives the common group tree of a data container of a view engine (the groups of its data
 * without the record security of one user), for record security bursting; the queries made
 * for it are closed by closeAllQuerysNonReUsedForCommGT.
 */
public class CommGroupTreeTool {
	private JReportEngine engine;

	public CommGroupTreeTool(JReportEngine viewEngine) {
		this.engine = viewEngine;
	}

	/**
	 * The common group tree of the container, built on the query the container runs on now.
	 */
	public Group getCommGroupTree(JetRptDataContainer container) throws JRScheduleException, JRStopEngineException {
		// Without a group tree accessor nothing can be built, so it fails with 225004, naming the
		// container (null if the container is null).
		if (engine.gtAccessor == null)
			throw new JRScheduleException(225004, new String[] {container == null ? null : container.getInstName()}, null);
		// The query id is read at call time, so the tree follows the query the container runs now.
		int qId = engine.gtAccessor.getCurrQueryId(container);
		return engine.gtAccessor.getCommGroupTree(container, qId);
	}

	public void closeAllQuerysNonReUsedForCommGT() {
		// With no accessor there are no queries to close, so the call is a no-op.
		if (engine.gtAccessor != null)
			engine.gtAccessor.closeAllQuerysNonReUsedForCommGT();
	}

	public String toString() {
		return "CommGroupTreeTool[" + engine + "]";
	}
}
