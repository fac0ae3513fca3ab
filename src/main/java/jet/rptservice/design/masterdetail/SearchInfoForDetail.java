package jet.rptservice.design.masterdetail;

import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * What a detail executor searches: the record of the master to find among the records of the
 * cursor.
 */
public class SearchInfoForDetail {
	private JDbBufferCursor cursor;
	private JRecord record;

	public SearchInfoForDetail(JDbBufferCursor cursor, JRecord record) {
		// Both are held as given; SearchInfo.getDSearchInfo builds this from a detail search's
		// cursor and record.
		this.cursor = cursor;
		this.record = record;
	}

	public JDbBufferCursor getCursor() {
		return cursor;
	}

	public JRecord getRecord() {
		return record;
	}

	public String toString() {
		return "SearchInfoForDetail[cursor=" + cursor + ", record=" + record + "]";
	}
}
