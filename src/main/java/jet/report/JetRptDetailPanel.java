/*
 * Describes the detail band as a section with a data source, two tiling switches, and a block
 * index and size, all made as properties by both constructors through one shared helper.
 * getIndecialMap appends those five property names after the parent section's indexes, and two
 * plain flags record refresh and recycling state for callers.
 */
package jet.report;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;

/**
 * The detail band: repeated once for each record of its data.
 */
public class JetRptDetailPanel extends JetRptSection {
	public JetRptDataSourceProperty dataSource;
	public JetBoolean tileHorizontal;
	public JetBoolean tileDetail;
	public JetNumber currentBlockIndex;
	public JetNumber itemsPerBlock;

	public JetRptDetailPanel() {
		super();
		initDetailProperties();
	}

	public JetRptDetailPanel(boolean compSection) {
		super(compSection);
		initDetailProperties();
	}

	/**
	 * Both constructors end here, so either kind of section gets the same properties; each name
	 * must match a key added in getIndecialMap.
	 */
	private void initDetailProperties() {
		setObjectType(519); // DETAIL_PANEL: a section (0x200), whose result is a DSSection
		dataSource = new JetRptDataSourceProperty(this, "DataSource");
		tileHorizontal = new JetBoolean(this, "TileHorizontal", false);
		tileDetail = new JetBoolean(this, "TileDetail", false);
		currentBlockIndex = new JetNumber(this, "currentBlockIndex", 0);
		// -1: all the records of the block
		itemsPerBlock = new JetNumber(this, "itemsPerBlock", -1);
	}

	/**
	 * Set and read only through the four accessors below; nothing in this class changes them
	 * itself.
	 */
	private boolean refreshed = false, recyclable = false;

	public boolean isRefreshed() { return refreshed; }

	public void setRefreshed(boolean b) { refreshed = b; }

	public boolean canBeRecycled() { return recyclable; }

	public void setCanBeRecycled(boolean b) { recyclable = b; }

	public String getInstancePrefix() {
		return "DetailPanel";
	}

	/**
	 * Built on the first call and then shared by every detail panel; the new keys take the numbers
	 * right after the parent's, so a parent map of 30 entries gives DataSource 30 and
	 * itemsPerBlock 34.
	 */
	private static HashMap indecialMap = null;

	public HashMap getIndecialMap() {
		if (indecialMap != null)
			return indecialMap;
		HashMap map = new HashMap();
		HashMap parent = super.getIndecialMap();
		map.putAll(parent);
		int i = parent.size();
		map.put("DataSource", new Integer(i++));
		map.put("TileHorizontal", new Integer(i++));
		map.put("TileDetail", new Integer(i++));
		map.put("currentBlockIndex", new Integer(i++));
		map.put("itemsPerBlock", new Integer(i++));
		indecialMap = map;
		return indecialMap;
	}
}
