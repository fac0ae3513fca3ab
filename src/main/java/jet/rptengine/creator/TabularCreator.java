package jet.rptengine.creator;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainer;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.rptengine.JRObjectResultCreater;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Lays out a tabular on the record of its container, or once for each of its own records (one
 * grid under the other) when it has a data set of its own: each cell at its place in the
 * tabular's frame, as wide and high as the grid columns and rows it spans, with the objects in it.
 */
public class TabularCreator extends ContainerCreator {
	/**
	 * The tabular's own template; the same object is also kept as the template for the base class.
	 */
	private JetRptTabular tabular;
	private LayoutManager parentLayout;

	public TabularCreator(JetRptTabular tabular, ExecuteEnv env) {
		super();
		this.template = tabular;
		this.tabular = tabular;
		this.env = env;
	}

	public void init(LayoutManager parent) throws JRScheduleException, JRStopEngineException {
		parentLayout = parent;
		layoutManager = new BasicFlowLayoutManager(parent);
	}

	public JRObjectTemplate getTemplate() {
		return tabular;
	}

	public JRVisiableResult doLayout(boolean breakable) throws UserException, JRScheduleException, DSException, JRStopEngineException {
		DSContainer result = (DSContainer) JRObjectResultCreater.createJRObjectResult(env.engine, tabular, layoutManager.getCurrentRecord(),
			parentLayout == null ? null : parentLayout.currentResult, parentLayout);
		layoutManager.currentResult = result;
		// a tabular with its own data set lays its grid out for each of its records, one under the other
		Group root = tabular.dataInherit.get() ? null : env.engine.fetch(tabular, false, null, false, false);
		// All records are needed up front (allRecords), so the whole group must be ready first.
		if (root != null)
			root.waitWholeReady();
		// Null means one pass on the record of the container. That covers an inherited data set
		// and also a data set of no records.
		int[] records = root == null || root.isNoRecord() ? null : root.allRecords();
		JRecord record = records == null ? null : root.getDbBuffer().createRecord();
		Vector cells = tabular.getTabularCells();
		// Runs cells times records steps. With 3 cells and 2 records that is 6 steps, and i /
		// cells.size() is the grid (record) index.
		for (int i = 0; i < cells.size() * (records == null ? 1 : records.length); i++) {
			// The first cell of each grid moves the one shared JRecord to that record. Every cell
			// of the grid then reads it.
			if (record != null && i % cells.size() == 0) {
				record.setPosition(records[i / cells.size()]);
				record.refresh();
				layoutManager.setRecord(record);
			}
			JetRptTabularCell cell = (JetRptTabularCell) cells.elementAt(i % cells.size());
			int id = cell.getTabularCellId();
			int w = tabular.getTabularCellWidth(id), h = tabular.getTabularCellHeight(id);
			AbstractCreator creator = CreatorFactory.getCreator(cell, env);
			creator.init(layoutManager);
			// Only a creator with a manager of its own gets the cell's size. One sharing the
			// tabular's manager keeps that space.
			if (creator.layoutManager != null && creator.layoutManager != layoutManager)
				creator.layoutManager.setAvailableSpace(0, 0, w, h);
			JRVisiableResult r = creator.doLayout(false);
			if (r == null)
				continue;
			// Grids stack by the tabular's height. Grid 2 of a 100-high tabular starts at y 200,
			// plus the cell's vertical distance.
			r.setBounds(tabular.getTabualrCellHorizontalDistance(id), i / cells.size() * tabular.iNHeight + tabular.getTabularCellVerticalDistance(id), w, h);
			// A creator may already have put its result into the container; adding it again would
			// duplicate it.
			if (r.getParent() != result)
				result.add(r);
		}
		if (records != null)
			result.setHeight(records.length * tabular.iNHeight);
		stateCode = FINISHED;
		return result;
	}
}
