package jet.rptengine.creator;

import java.awt.Rectangle;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.DSContainer;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JetRptReportBody;
import jet.rptengine.JRObjectResultCreater;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Lays out the report body, one page a call: a body result as large as the printable area of
 * the page, into which the objects of the body (its section objects first) are laid in flow
 * order. The state code stays 3 while a section object has more pages to give.
 */
public class ReportBodyCreator extends FlowContainerCreator {

	public ReportBodyCreator(JetRptReportBody body, ExecuteEnv env) {
		super();
		this.template = body;
		this.env = env;
	}

	/**
	 * The layout manager of the body and its children to lay out.
	 */
	protected void init() throws JRScheduleException, JRStopEngineException {
		BasicFlowLayoutManager lm = new BasicFlowLayoutManager();
		// Each init makes a new layout manager, so a second init starts with no record and no
		// current result.
		lm.setEngine(env.engine);
		layoutManager = lm;
		super.init();
	}

	public JRVisiableResult doLayout(boolean breakable) throws UserException, JRScheduleException, DSException, JRStopEngineException {
		Rectangle area = env.engine.communicator.getCurPage().getPrintableArea();
		// A page with no usable printable area falls back to the body's own width and height.
		if (area == null || area.width <= 0 || area.height <= 0)
			area = new Rectangle(0, 0, ((JetRptReportBody) template).iNWidth, ((JetRptReportBody) template).iNHeight);
		DSContainer body = (DSContainer) JRObjectResultCreater.createJRObjectResult(env.engine,
			(JetRptReportBody) template, layoutManager.getCurrentRecord(), null, layoutManager);
		body.setBounds(0, 0, area.width, area.height);
		layoutManager.currentResult = body;
		layoutManager.setAvailableSpace(0, 0, area.width, area.height);
		super.doLayout(false);
		// a body bound to no data has the record of no columns the engine gives when there is none
		if (layoutManager.getCurrentRecord() == null)
			layoutManager.setRecord(new jet.rptengine.fakeObj.FakeRecord());
		// nothing was left for this page (the page before ended the report): no page
		if (body.getChildren().isEmpty() && env.engine.communicator.getPageNum() > 0)
			return null;
		return body;
	}
}
