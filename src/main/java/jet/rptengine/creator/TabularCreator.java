package jet.rptengine.creator;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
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
 * Lays out a tabular on the record of its container: each cell at its place in the tabular's
 * frame, as wide and high as the grid columns and rows it spans, with the objects in it.
 */
public class TabularCreator extends ContainerCreator {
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
		Vector cells = tabular.getTabularCells();
		for (int i = 0; i < cells.size(); i++) {
			JetRptTabularCell cell = (JetRptTabularCell) cells.elementAt(i);
			int id = cell.getTabularCellId();
			int w = tabular.getTabularCellWidth(id), h = tabular.getTabularCellHeight(id);
			AbstractCreator creator = CreatorFactory.getCreator(cell, env);
			creator.init(layoutManager);
			if (creator.layoutManager != null && creator.layoutManager != layoutManager)
				creator.layoutManager.setAvailableSpace(0, 0, w, h);
			JRVisiableResult r = creator.doLayout(false);
			if (r == null)
				continue;
			r.setBounds(tabular.getTabualrCellHorizontalDistance(id), tabular.getTabularCellVerticalDistance(id), w, h);
			if (r.getParent() != result)
				result.add(r);
		}
		stateCode = 0;
		return result;
	}
}
