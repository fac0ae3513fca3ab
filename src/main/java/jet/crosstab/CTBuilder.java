package jet.crosstab;

import java.util.Enumeration;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.exception.UserException;
import jet.util.DbRecordable;

/**
 * Builds a crosstab from its records: each record finds (or makes) its path in the column tree
 * and in the row tree, and is aggregated into the cell group of every pair of nodes on the two
 * paths, so that the groups of the inner nodes and of the roots hold the subtotals and totals.
 */
public class CTBuilder {
	private CTCrossTab crossTab;

	private CTAggregater aggregater;

	private int measureNum;

	private boolean measureTitleFirst;

	private boolean verticalLayout;

	private boolean emptyCrosstab;

	private boolean fakeRecord;

	private boolean needCalSpFuc;

	private int aggNum;

	private boolean rowTotalOnTop, columnTotalOnLeft;

	private Object dataSet;

	private Object engine;

	private boolean finished;

	CTBuilder(CTCrossTab crossTab) {
		this.crossTab = crossTab;
	}

	public void setMeasureNum(int measureNum) {
		this.measureNum = measureNum;
	}

	public void setMeasureTitleFirst(boolean measureTitleFirst) {
		this.measureTitleFirst = measureTitleFirst;
	}

	public void setVerticalLayout(boolean verticalLayout) {
		this.verticalLayout = verticalLayout;
	}

	public boolean isVerticalLayout() {
		return verticalLayout;
	}

	public void setEmptyCrosstab(boolean empty) {
		emptyCrosstab = empty;
	}

	public boolean isEmptyCrosstab() {
		return emptyCrosstab;
	}

	/** Marks the records as made up (a crosstab without data): they add no values. */
	public void setFakeRecord(boolean fake) {
		fakeRecord = fake;
	}

	public void setNeedCalSpFuc(boolean need) {
		needCalSpFuc = need;
	}

	public boolean isNeedCalSpFuc() {
		return needCalSpFuc;
	}

	/** The number of values each cell group keeps, one per aggregation. */
	public void setAggNum(int aggNum) {
		this.aggNum = aggNum;
	}

	public int getAggNum() {
		// When setAggNum was never called with a positive count, each group keeps one value per
		// measure.
		return aggNum > 0 ? aggNum : measureNum;
	}

	/** Where the totals stand: the row total above its rows, the column total left of its columns. */
	public void setLayout(boolean rowTotalOnTop, boolean columnTotalOnLeft) {
		this.rowTotalOnTop = rowTotalOnTop;
		this.columnTotalOnLeft = columnTotalOnLeft;
	}

	public boolean isRowTotalOnTop() {
		return rowTotalOnTop;
	}

	public boolean isColumnTotalOnLeft() {
		return columnTotalOnLeft;
	}

	public void setDataSet(Object dataSet) {
		this.dataSet = dataSet;
	}

	public void setEngine(Object engine) {
		this.engine = engine;
	}

	/** Makes the empty header trees; the measures are set before. */
	public void init() {
		CTCrossTabDef def = crossTab.getDef();
		// The true marks the column tree; the row tree below gets false.
		crossTab.xRoot = new CTRoot(def, def.getColDefs(), true);
		crossTab.yRoot = new CTRoot(def, def.getRowDefs(), false);
		crossTab.xRoot.setMeasureNum(measureNum);
		crossTab.xRoot.setMeasureTitleFirst(measureTitleFirst);
		crossTab.yRoot.setMeasureNum(measureNum);
		crossTab.yRoot.setMeasureTitleFirst(measureTitleFirst);
		crossTab.groups.clear();
		aggregater = null;
		finished = false;
	}

	public CTRoot getXRoot() {
		return crossTab.xRoot;
	}

	public CTRoot getYRoot() {
		return crossTab.yRoot;
	}

	/**
	 * The aggregater is taken from the definition once per build, on first use.
	 */
	private CTAggregater aggregater() {
		if (aggregater == null)
			aggregater = crossTab.getDef().getAggregater();
		return aggregater;
	}

	/** Adds a record: its header paths, and its values to the groups on both paths. */
	public void addRecord(jet.connect.Record record) {
		// The paths hold one slot more than there are levels, one for the root. Slots left null
		// are skipped below.
		CTNode[] xPath = new CTNode[crossTab.getDef().getColDefs().length + 1];
		CTNode[] yPath = new CTNode[crossTab.getDef().getRowDefs().length + 1];
		crossTab.xRoot.getOrCreateLeaf(record, xPath, false);
		crossTab.yRoot.getOrCreateLeaf(record, yPath, true);
		// A made-up record still builds its header paths, so the headers show. It adds no group at
		// all.
		if (fakeRecord)
			return;
		CTAggregater agg = aggregater();
		// Every pair of nodes on the two paths gets the record. With 2 column levels and 1 row
		// level, that is 3 x 2 = 6 groups per record, root by root being the grand total.
		for (int i = 0; i < xPath.length; i++) {
			for (int j = 0; j < yPath.length; j++) {
				if (xPath[i] == null || yPath[j] == null)
					continue;
				// The group is made even without an aggregater, so it still marks where records
				// fell.
				CTGroup group = getOrCreateGroup(xPath[i], yPath[j]);
				if (agg != null)
					agg.aggregate(group, record);
			}
		}
	}

	private CTGroup getOrCreateGroup(CTNode x, CTNode y) {
		Object key = CTGroup.getKey(x, y);
		CTGroup group = (CTGroup) crossTab.groups.get(key);
		if (group == null) {
			// The group is sized from getAggNum(), so the counts must be set before the first
			// record.
			group = new CTGroup(x, y, getAggNum());
			crossTab.groups.put(key, group);
		}
		return group;
	}

	/** Completes the values of every group; no record may come after. */
	public void finish() {
		// A second call does nothing, so no group is finished twice.
		if (finished)
			return;
		CTAggregater agg = aggregater();
		// Without an aggregater no group is touched, but the build still counts as finished.
		for (Enumeration e = crossTab.groups.elements(); agg != null && e.hasMoreElements();)
			agg.finish((CTGroup) e.nextElement());
		finished = true;
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * Takes the data from a cube instead of records. A cube without records leaves the crosstab
	 * empty; the cube's own cells are not read into the trees, so a cube with records is refused.
	 */
	public void fetchDataFromCube(CubeCursor cursor) throws UserException {
		try {
			// The cursor's check may fail with DSException; it is passed on as a UserException.
			if (cursor == null || cursor.isNoRecord()) {
				emptyCrosstab = true;
				finish();
				return;
			}
		} catch (DSException e) {
			throw new UserException(225014, e);
		}
		// A cube that has records is always refused here.
		throw new UserException(225015, new Object[] { "cube" }, null);
	}

	/** Takes the data from the cube the crosstab was set up with: none here, so it stays empty. */
	public void fetchDataFromCube() {
		emptyCrosstab = true;
		finish();
	}
}
