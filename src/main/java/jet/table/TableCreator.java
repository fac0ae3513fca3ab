package jet.table;

import java.util.Vector;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.rptengine.JRObjectResultCreater;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.ContainerCreator;
import jet.rptengine.creator.CreatorFactory;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.util.Propertiable;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Lays out a table: its header rows, then its detail rows once for each record of its data (in
 * the order of its group tree), then its footer rows, one below the other in a table result;
 * each row holds its cells at their places, each cell the results of the objects in it.
 */
public class TableCreator extends ContainerCreator {
	/** the group trees the table creators of the process have fetched (for the log) */
	private static int gtNum = 0;

	private JetRptNewTable table;
	private LayoutManager parentLayout;

	public TableCreator(JetRptNewTable table, ExecuteEnv env) {
		super();
		// Kept in both fields; getTemplate gives the same table.
		this.template = table;
		this.table = table;
		this.env = env;
	}

	public static int getGTNum() {
		return gtNum;
	}

	public void init(LayoutManager parent) throws JRScheduleException, JRStopEngineException {
		// Kept for doLayout, which takes its current record and result; the flow layout made here
		// is the parent the cell objects are laid out in.
		parentLayout = parent;
		layoutManager = new BasicFlowLayoutManager(parent);
		stateCode = BREAKED;
	}

	public JRObjectTemplate getTemplate() {
		return table;
	}

	public JRVisiableResult doLayout(boolean breakable) throws UserException, JRScheduleException, DSException, JRStopEngineException {
		// With no parent layout, the table has no parent record and no parent result.
		JRecord parentRecord = parentLayout == null ? null : parentLayout.getCurrentRecord();
		DSContainer result = (DSContainer) JRObjectResultCreater.createJRObjectResult(env.engine, table, parentRecord,
			parentLayout == null ? null : parentLayout.currentResult, parentLayout);
		// The objects of the rows are laid out against this result; addRow swaps in each cell and
		// then puts this back.
		layoutManager.currentResult = result;
		int y = 0;
		Vector rows = table.getAllRows();
		// All header rows, in template order, on the parent record.
		for (int i = 0; i < rows.size(); i++)
			if (rows.elementAt(i) instanceof JetRptTableHeader)
				y = addRow(result, (JetRptTableRowObject) rows.elementAt(i), parentRecord, y);

		Group root = env.engine.fetch(table, false, null, false, false);
		// Counted for each fetch, also when root is null or has no records.
		gtNum++;
		JRecord last = parentRecord;
		if (root != null && !root.isNoRecord()) {
			JDbBufferCursor buffer = root.getDbBuffer();
			// the table takes all the records: the tree is made whole first (as a crosstab)
			root.waitWholeReady();
			int[] records = root.allRecords();
			// One record is moved through every position; a cell stores its position
			// (setRecordIndex), not the record.
			JRecord record = buffer == null ? null : buffer.createRecord();
			// With no buffer there are no detail rows, and last becomes null, so the footer has no
			// record.
			for (int r = 0; record != null && records != null && r < records.length; r++) {
				record.setPosition(records[r]);
				record.refresh();
				// Each record lays out every detail row: 2 detail rows and 5 records give 10 rows.
				for (int i = 0; i < rows.size(); i++)
					if (rows.elementAt(i) instanceof JetRptTableDetail)
						y = addRow(result, (JetRptTableRowObject) rows.elementAt(i), record, y);
			}
			last = record;
		}

		// the footer on the last record; its summaries are those of the table's data (the group
		// level values of the root)
		for (int i = 0; i < rows.size(); i++)
			if (rows.elementAt(i) instanceof JetRptTableFooter) {
				Vector before = result.getChildren();
				// Counted before the row, so only a footer row that was really added, not
				// suppressed, takes the group values; lastElement is that row.
				int n = before == null ? 0 : before.size();
				y = addRow(result, (JetRptTableRowObject) rows.elementAt(i), last, y);
				if (root != null && result.getChildren() != null && result.getChildren().size() > n)
					takeGroupValues((JRObjectResult) result.getChildren().lastElement(), root);
			}
		// The sum of the rows placed: a header of 20, 3 records with a detail row of 15 and a
		// footer of 20 give 85.
		result.setHeight(y);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "table " + table.getInstName() + " laid out, height " + y);
		stateCode = FINISHED;
		return result;
	}

	private static void takeGroupValues(JRObjectResult r, Group group) {
		if (r instanceof DSDBField) {
			Propertiable p = r.getPropertyByName("RuntimeColumnName");
			// Only fields with a RuntimeColumnName take the root's group level value; the others
			// keep what the last record gave them.
			DbValue v = p == null || p.getObject() == null ? null : group.getGroupLevelValue(p.getObject().toString());
			if (v != null)
				((DSDBField) r).setValue((DbValue) v.clone());
		}
		Vector ch = r.getChildren();
		// Goes through every child, so fields nested in cells are reached.
		for (int i = 0; ch != null && i < ch.size(); i++)
			takeGroupValues((JRObjectResult) ch.elementAt(i), group);
	}

	/**
	 * A row of the template for the record at y; gives the y under it.
	 */
	private int addRow(DSContainer table, JetRptTableRowObject rowTemplate, JRecord record, int y)
		throws UserException, JRScheduleException, DSException, JRStopEngineException {
		// A suppressed row takes no height: y stays as it is.
		if (env.isSuppressed(rowTemplate, record))
			return y;
		DSTableRow row = (DSTableRow) JRObjectResultCreater.createJRObjectResult(env.engine, rowTemplate, record, table, layoutManager);
		row.setTableHeader(rowTemplate instanceof JetRptTableHeader);
		// Here table is the result being filled, this.table the template with the column widths.
		row.setBounds(0, y, table.getWidth(), rowTemplate.iNHeight);
		Vector cells = rowTemplate.getTableCells();
		for (int c = 0; c < cells.size(); c++) {
			JetRptTableCell cellTemplate = (JetRptTableCell) cells.elementAt(c);
			DSTableCell cell = (DSTableCell) JRObjectResultCreater.createJRObjectResult(env.engine, cellTemplate, record, row, layoutManager);
			// A column count below 1 is taken as a span of 1.
			cell.setColSpan(Math.max(1, cellTemplate.getColNum()));
			// the cell stands in its column, as wide as the columns it spans
			int x = 0, w = 0;
			// x sums the widths left of xIndex and w those the cell spans; columns past the last
			// are left out. Widths 50, 60, 70 with xIndex 1 and span 2 give x 50 and w 130.
			for (int col = 0; col < cellTemplate.xIndex.get() + cell.getColSpan() && col < this.table.getColumNum(); col++)
				if (col < cellTemplate.xIndex.get())
					x += this.table.getColumWidth(col).getUnit();
				else
					w += this.table.getColumWidth(col).getUnit();
			cell.setBounds(x, 0, w, rowTemplate.iNHeight);
			// A row laid out with no record gives its cells no record index.
			if (record != null)
				cell.setRecordIndex(record.getPosition());
			// The objects of the cell read this record.
			layoutManager.setRecord(record);
			DSContainer saved = layoutManager.currentResult;
			layoutManager.currentResult = cell;
			Vector objs = cellTemplate.getChildren();
			for (int k = 0; objs != null && k < objs.size(); k++) {
				// Children that are not object templates are skipped.
				if (!(objs.elementAt(k) instanceof JRObjectTemplate))
					continue;
				AbstractCreator creator = CreatorFactory.getCreator((JRObjectTemplate) objs.elementAt(k), env);
				creator.init(layoutManager);
				JRVisiableResult r = creator.doLayout(false);
				// A result that already has a parent is not added a second time.
				if (r != null && r.getParent() == null)
					cell.add(r);
			}
			// Put back so the next cell and the following rows see the table result again.
			layoutManager.currentResult = saved;
			row.add(cell);
		}
		table.add(row);
		// The next row starts right under this one.
		return y + rowTemplate.iNHeight;
	}
}
