package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.Vector;

import chart.ChartDefinition;
import jet.JRStopEngineException;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSChartPlatform;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.chart.JetRptChartPlatform;
import jet.rptengine.JRObjectResultCreater;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Lays out a chart: its result (a DSChartPlatform) with the results of its paper, legend and
 * labels (which the chart draws at their own bounds), and gives the result the data the chart shows, taken from the group tree the
 * engine fetches for the chart. The engine groups a chart's records by its series, then by its
 * category (JEngineInitializer sets runtimeSeries/runtimeCategory/runtimeValue to the resolved
 * column names); a detail chart keeps its records in one group, a point a record. A value is the
 * group's value of its column (the summaries a group computes), else the cell of the column on
 * the group's last record; a Double, or null when it is no number.
 */
public class ChartCreator extends FlowContainerCreator {

	private JetRptChartPlatform chart;
	/**
	 * This is set on the first pass, so a later doLayout call only continues the flow and does not
	 * fetch or add the parts again.
	 */
	private boolean filled = false;

	public ChartCreator(JetRptChartPlatform chart, ExecuteEnv env) {
		super(chart);
		this.chart = chart;
		this.env = env;
	}

	public JRVisiableResult doLayout(boolean breakable) throws UserException, JRScheduleException, DSException, JRStopEngineException {
		if (!filled && layoutManager.currentResult instanceof DSChartPlatform) {
			filled = true;
			DSChartPlatform result = (DSChartPlatform) layoutManager.currentResult;
			fillData(result);
			// the paper, legend and labels are drawn by the chart at their own bounds: they are
			// added as they are, not flowed one below the other
			for (int i = 0; i < unProcessedChildren.size(); i++) {
				// Only templates make parts. Any other child is dropped by the clear below and
				// never flowed.
				if (!(unProcessedChildren.get(i) instanceof JRObjectTemplate))
					continue;
				JRObjectResult part = JRObjectResultCreater.createJRObjectResult(env.engine,
					(JRObjectTemplate) unProcessedChildren.get(i), layoutManager.getCurrentRecord(), result, layoutManager);
				if (part != null)
					result.add(part);
			}
			// The list is cleared so that super.doLayout does not flow the parts a second time.
			unProcessedChildren.clear();
		}
		return super.doLayout(breakable);
	}

	private void fillData(DSChartPlatform result) throws JRScheduleException, JRStopEngineException, DSException {
		Vector categories = new Vector();
		Vector serieses = new Vector();
		Vector cube = new Vector();
		// a chart that shares the grouping of the group it stands in has no query (container info) of its
		// own: its groups are the ones under the current group of the engine laying it out
		JReportEngine engine = layoutManager.getEngine() == null ? env.engine : layoutManager.getEngine();
		// The container check asks env.engine. Without a container info, the groups are those
		// under the current group of the engine laying the chart out.
		Group root = env.engine.getContainerInfo(chart.getInstName()) == null ? engine.getCurrentGroup()
			: env.engine.fetch(chart, false, null, false, false);
		// No group, or a group without records, leaves every list empty, but setChartData still
		// runs.
		JDbBufferCursor buffer = root == null || root.isNoRecord() ? null : root.getDbBuffer();
		JRecord record = buffer == null ? null : buffer.createRecord();
		if (record != null) {
			// the chart shows the whole tree: its groups are all made first
			root.waitWholeReady();
			Vector values = chart.runtimeValue.get();
			ChartDefinition def = chart.getChartDefinition();
			// There is one block per value column. newRows then adds one row to every block for
			// each series.
			for (int k = 0; k < values.size(); k++)
				cube.addElement(new Vector());
			if (def.isDetail()) {
				String catCol = first(chart.runtimeCategory.get());
				int[] records = root.allRecords();
				Vector[] rows = newRows(values.size(), cube);
				for (int r = 0; records != null && r < records.length; r++) {
					record.setPosition(records[r]);
					record.refresh();
					// A detail chart without a category column numbers its records from 1, so
					// three records give "1", "2", "3".
					categories.addElement(catCol == null ? String.valueOf(r + 1) : text(record.getCell(catCol)));
					for (int k = 0; k < values.size(); k++)
						rows[k].addElement(value(null, record, (String) values.elementAt(k)));
				}
			} else if (first(chart.runtimeSeries.get()) != null) {
				Vector seriesGroups = root.getSubgroups();
				for (int s = 0; seriesGroups != null && s < seriesGroups.size(); s++) {
					Group sg = (Group) seriesGroups.elementAt(s);
					serieses.addElement(text(sg.getGroupName()));
					Vector[] rows = newRows(values.size(), cube);
					Vector catGroups = sg.getSubgroups();
					for (int c = 0; catGroups != null && c < catGroups.size(); c++) {
						Group cg = (Group) catGroups.elementAt(c);
						String name = text(cg.getGroupName());
						// All series share the categories, in the order each name is first met in
						// any series.
						int at = categories.indexOf(name);
						if (at < 0) {
							at = categories.size();
							categories.addElement(name);
						}
						// When the group has no last record, value takes only the group's own
						// value.
						boolean last = cg.peekLastRecord(record);
						if (last)
							record.refresh();
						for (int k = 0; k < values.size(); k++) {
							// The row is padded with null up to the category's index. For example,
							// a series that first meets the category at index 2 keeps entries 0
							// and 1 null.
							while (rows[k].size() <= at)
								rows[k].addElement(null);
							rows[k].setElementAt(value(cg, last ? record : null, (String) values.elementAt(k)), at);
						}
					}
				}
				// every series lists a value a category (null where the series has no such group)
				for (int k = 0; k < cube.size(); k++) {
					Vector block = (Vector) cube.elementAt(k);
					for (int s = 0; s < block.size(); s++)
						((Vector) block.elementAt(s)).setSize(categories.size());
				}
			} else {
				// Without a series column there is one series: each value gets a row over the
				// root's subgroups.
				Vector catGroups = root.getSubgroups();
				Vector[] rows = newRows(values.size(), cube);
				for (int c = 0; catGroups != null && c < catGroups.size(); c++) {
					Group cg = (Group) catGroups.elementAt(c);
					categories.addElement(text(cg.getGroupName()));
					boolean last = cg.peekLastRecord(record);
					if (last)
						record.refresh();
					for (int k = 0; k < values.size(); k++)
						rows[k].addElement(value(cg, last ? record : null, (String) values.elementAt(k)));
				}
			}
		}
		result.setChartData(categories, serieses, cube);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "chart " + chart.getInstName() + ": categories " + categories + ", series " + serieses + ", values " + cube);
	}

	/** A new series (one list of category values) in every value block. */
	private static Vector[] newRows(int n, Vector cube) {
		Vector[] rows = new Vector[n];
		for (int k = 0; k < n; k++) {
			rows[k] = new Vector();
			((Vector) cube.elementAt(k)).addElement(rows[k]);
		}
		return rows;
	}

	private static String first(Vector v) {
		if (v == null || v.size() == 0 || v.elementAt(0) == null)
			return null;
		// A blank or whitespace-only entry counts as no column.
		String s = v.elementAt(0).toString().trim();
		return s.length() == 0 ? null : s;
	}

	private static String text(DbValue v) {
		return v == null || v.isNull() ? null : v.toString();
	}

	/**
	 * The value of the column for a group: the group's own value of it (a summary the group
	 * computed), else the cell on the record (the group's last one).
	 */
	private static Double value(Group group, JRecord record, String column) {
		if (column == null)
			return null;
		DbValue v = group == null ? null : group.getGroupLevelValue(column);
		if (v == null && record != null) {
			v = record.getCell(column);
			if (v == null)
				v = record.getCell(column.toUpperCase());
		}
		// A null cell, or one that is not a number, gives a null point.
		if (v instanceof DbNumber && !v.isNull())
			return new Double(((DbNumber) v).doubleValue());
		return null;
	}
}
