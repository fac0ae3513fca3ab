package jet.rptengine;

import java.util.Vector;

import jet.connect.DbValue;
import jet.crosstab.CTCrossTab;
import jet.crosstab.CTNode;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.datastream.DSCrossTab;
import jet.report.JetRptCTCrossTab;

/**
 * The result of a crosstab while the engine lays it out: a grid of fields, the column headers
 * (the keys of the x nodes) across the top, the row headers (the keys of the y nodes) down the
 * left, and in each cell the first measure of the cell of the crosstab.
 */
public class JDSCrossTab extends DSCrossTab {
	/** the height of a line of the grid, in report units (1/5 inch) */
	static final int LINE_HEIGHT = 1152;

	private JReportEngine engine;
	private CTCrossTab crossTab;
	private JCrossTabCreater creater;
	private JetRptCTCrossTab reportCrossTab;
	private boolean needNewSpace = false;
	private boolean logicMode = false;
	private boolean empty = false;
	private int useableWidth = -1;
	private int useableHeight = -1;
	private int layoutWidth = -1;

	public void init(JReportEngine engine, CTCrossTab crossTab, JCrossTabCreater creater) {
		this.engine = engine;
		this.crossTab = crossTab;
		this.creater = creater;
	}

	public void setReportCrossTab(JetRptCTCrossTab t) {
		reportCrossTab = t;
	}

	public void setNeedNewSpace(boolean b) {
		needNewSpace = b;
	}

	public boolean isNeedNewSpace() {
		return needNewSpace;
	}

	public void setUseableWidth(int w) {
		useableWidth = w;
	}

	public void setUseableHeight(int h) {
		useableHeight = h;
	}

	public void setLayoutWidth(int w) {
		layoutWidth = w;
	}

	public void setLogicMode(boolean b) {
		logicMode = b;
	}

	public void setEmpty(boolean b) {
		empty = b;
	}

	/**
	 * Lays the grid out; false (and needNewSpace) when it is higher than the space it has and it
	 * was not given a new space already.
	 */
	public boolean build(JRecord record) {
		removeAll();
		Vector gridRows = new Vector();
		if (crossTab == null || empty) {
			setGridInfos(gridRows);
			return true;
		}
		Vector xs = leaves(crossTab.getXRoot());
		Vector ys = leaves(crossTab.getYRoot());
		int width = layoutWidth > 0 ? layoutWidth : useableWidth > 0 ? useableWidth : getWidth();
		int colWidth = Math.max(1, width / (xs.size() + 1));
		Vector header = new Vector();
		header.addElement(cell(1, 0, 0, colWidth, "", null));
		for (int i = 0; i < xs.size(); i++)
			header.addElement(cell(1, 0, (i + 1) * colWidth, colWidth, keyText((CTNode) xs.elementAt(i)), null));
		gridRows.addElement(header);
		for (int j = 0; j < ys.size(); j++) {
			CTNode y = (CTNode) ys.elementAt(j);
			Vector row = new Vector();
			int top = (j + 1) * LINE_HEIGHT;
			row.addElement(cell(2, top, 0, colWidth, keyText(y), null));
			for (int i = 0; i < xs.size(); i++) {
				Object v = crossTab.getValue((CTNode) xs.elementAt(i), y, 0);
				row.addElement(cell(3, top, (i + 1) * colWidth, colWidth, null, v));
			}
			gridRows.addElement(row);
		}
		setGridInfos(gridRows);
		int height = (ys.size() + 1) * LINE_HEIGHT;
		if (useableHeight > 0 && height > useableHeight && !needNewSpace && !logicMode) {
			needNewSpace = true;
			return false;
		}
		setHeight(height);
		if (getWidth() <= 0)
			setWidth(width);
		return true;
	}

	private Vector leaves(CTNode root) {
		Vector v = new Vector();
		if (root == null)
			return v;
		Vector all = root.getNodeList(true);
		for (int i = 0; i < all.size(); i++) {
			CTNode n = (CTNode) all.elementAt(i);
			if (n.isLeaf() && !n.isRoot())
				v.addElement(n);
		}
		if (v.isEmpty())
			v.addElement(root);
		return v;
	}

	private static String keyText(CTNode n) {
		Object[] keys = n.getKeys();
		if (keys == null || keys.length == 0 || keys[keys.length - 1] == null)
			return n.isRoot() ? "" : String.valueOf(n);
		return String.valueOf(keys[keys.length - 1]);
	}

	private CTGridInfo cell(int type, int y, int x, int w, String text, Object value) {
		CTGridInfo info = new CTGridInfo(type, y);
		info.bgRect.setBounds(x, y, w, LINE_HEIGHT);
		DSCTField f = new DSCTField();
		f.setBounds(x, y, w, LINE_HEIGHT);
		if (value instanceof DbValue)
			f.setValue((DbValue) value);
		else
			f.setText(text != null ? text : value == null ? "" : String.valueOf(value));
		info.add(f);
		add(f);
		return info;
	}
}
