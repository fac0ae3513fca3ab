/*
 * Runs the crosstab's whole layout in one doLayout call. The engine fetches the crosstab's group
 * tree, each record is loaded into a JRecord and handed to the JCrossTabCreater, and the built
 * result is placed at the template's coordinates. The creater needs its engine, width and empty
 * flag before prepareFetchRecords. finishFetchRecords must come after the last fetch and before
 * createJRObjectResult.
 */
package jet.rptengine.creator;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.rptengine.JCrossTabCreater;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Lays out a crosstab: the records of its data (its group tree, fetched by the engine) go one by
 * one into a JCrossTabCreater, which builds the crosstab and gives its result (a JDSCrossTab).
 */
public class CrossTabCreator extends AbstractCreator {

	private JetRptCTCrossTab crossTab;
	private JCrossTabCreater creater;

	public CrossTabCreator(JetRptCTCrossTab crossTab, ExecuteEnv env) {
		this.crossTab = crossTab;
		this.env = env;
		creater = new JCrossTabCreater(crossTab);
	}

	public void init(LayoutManager layoutManager) throws JRScheduleException, JRStopEngineException {
		this.layoutManager = layoutManager;
	}

	public JRObjectTemplate getTemplate() {
		return crossTab;
	}

	public JRVisiableResult doLayout(boolean breakable) throws UserException, JRScheduleException, DSException, JRStopEngineException {
		Group root = env.engine.fetch(crossTab, false, null, false, false);
		// A missing tree or one with no records leaves record null, which marks the crosstab empty
		// and picks the prepareFetchRecords call with no argument.
		JDbBufferCursor buffer = root == null || root.isNoRecord() ? null : root.getDbBuffer();
		JRecord record = buffer == null ? null : buffer.createRecord();
		creater.setEngine(env.engine);
		creater.setUseableWidth(crossTab.iNWidth);
		creater.setEmptyCrosstab(record == null);
		if (record == null) {
			creater.prepareFetchRecords();
		} else {
			// the crosstab takes all the records: the tree is made whole first
			root.waitWholeReady();
			int[] records = root.allRecords();
			creater.setRecordModel(record.getRecordModel());
			creater.prepareFetchRecords(record);
			// One JRecord is reused: setPosition then refresh load each record's cells before the
			// record is handed on; a null array fetches nothing.
			for (int r = 0; records != null && r < records.length; r++) {
				record.setPosition(records[r]);
				record.refresh();
				creater.fetchNewRecord(record);
			}
		}
		creater.finishFetchRecords();
		// record is null here when the crosstab is empty.
		JRVisiableResult result = (JRVisiableResult) creater.createJRObjectResult(env.engine, crossTab, record);
		if (result != null) {
			result.setTemplate(crossTab);
			result.setTemplateIndex((short) crossTab.getTemplateIndex());
			result.setCommunicator(env.engine.getCommunicator());
			result.setX(crossTab.iNX);
			result.setY(crossTab.iNY);
		}
		// Finished after a single call, since the whole crosstab comes back at once.
		stateCode = FINISHED;
		return result;
	}
}
