package jet.rptservice.design.masterdetail;

import jet.dataengine.api.group.MSInfo;

/**
 * Where a master-detail search found the record: in the groups of a header or footer, or in a
 * detail cursor.
 */
public class SeekInfo {
	private MSInfo headerFooterInfo;
	private SeekInfoForDetail detailInfo;

	/**
	 * Only one of the two infos is set by each constructor; the other stays null.
	 */
	public SeekInfo(MSInfo info) {
		headerFooterInfo = info;
	}

	public SeekInfo(SeekInfoForDetail info) {
		detailInfo = info;
	}

	public MSInfo getHeaderFooterInfo() {
		return headerFooterInfo;
	}

	public SeekInfoForDetail getDetailInfo() {
		return detailInfo;
	}

	public String toString() {
		// The detail info is shown when set; otherwise the header or footer info is shown.
		return "SeekInfo[" + (detailInfo != null ? String.valueOf(detailInfo) : String.valueOf(headerFooterInfo)) + "]";
	}
}
