package jet.formula;

import java.util.Vector;

/**
 * A parameter description that also records whether other parameters refer to it.
 */
public class ClientParamDesc extends ParamDesc {
	private boolean referedBy = false;

	/**
	 * Forwards every argument except referedBy to ParamDesc unchanged.
	 */
	public ClientParamDesc(String fieldName, String dimArex, String pattern, Vector paramReference, Vector maskArex, String indexName,
			int firstRow, int lastRow, int fieldtype, String depType, Vector showRefs, Vector searchRefs, String direction, boolean settle,
			boolean dsv, boolean referedBy) {
		super(fieldName, dimArex, pattern, paramReference, maskArex, indexName, firstRow, lastRow, fieldtype, depType, showRefs, searchRefs, direction,
				settle, dsv);
		this.referedBy = referedBy;
	}

	/**
	 * Same as the constructor above, but also forwards revert1 to ParamDesc.
	 */
	public ClientParamDesc(String fieldName, String dimArex, String pattern, Vector paramReference, Vector maskArex, String indexName,
			int firstRow, int lastRow, int fieldtype, String depType, Vector showRefs, Vector searchRefs, String direction, boolean settle,
			boolean dsv, boolean revert1, boolean referedBy) {
		super(fieldName, dimArex, pattern, paramReference, maskArex, indexName, firstRow, lastRow, fieldtype, depType, showRefs, searchRefs, direction,
				settle, dsv, revert1);
		this.referedBy = referedBy;
	}

	public void setReferedBy(boolean referedBy) {
		this.referedBy = referedBy;
	}

	public boolean isReferedBy() {
		return this.referedBy;
	}

}
