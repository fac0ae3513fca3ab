package jet.thinviewer;

import jet.datastream.DSPage;
import jet.datastream.DataStream;

/**
 * Receives the drill down and table contents cards of a report view.
 */

public interface JetRptDrillDown {
	
	/**
	 * Adds a card listing the table contents of the given page and data stream.
	 */
	public void addTableContentsCard(DSPage dsPage, String bundleName, String tableName, DataStream dataStream);
	
	/**
	 * Adds a drill down card built from the page, bundle, table and data stream.
	 */
	public void addDrillDownCard(DSPage dsPage, String bundleName, String tableName, DataStream dataStream);
	
	public void removeAllDrillDownCard();
}
