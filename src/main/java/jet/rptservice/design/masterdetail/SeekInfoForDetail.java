package jet.rptservice.design.masterdetail;

import jet.dataengine.api.dbbuffer.JDbBufferCursor;

/**
 * Where a detail search found its record: the cursor and the position of the record in it.
 */
public class SeekInfoForDetail {
	private JDbBufferCursor cursor;
	private int position;

	public SeekInfoForDetail(JDbBufferCursor cursor, int position) {
		this.cursor = cursor;
		this.position = position;
	}

	public JDbBufferCursor getCursor() {
		return cursor;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Only the position is printed; the cursor is left out of the text.
	 */
	public String toString() {
		return "SeekInfoForDetail[position=" + position + "]";
	}
}
