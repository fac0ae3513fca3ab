package jet.reportLogic.objectInfo;

import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.reportset.JetRptDataSet;

/**
 * The description of a table: as a banded object's, its data, filter, header and footer, groups
 * and details, sorts and options.
 */
public class TableInfo extends SectionObjectInfo {

	public TableInfo(JetRptDataSet dataSet, IExpression filter, Vector children, boolean isHorizontal) {
		super(dataSet, filter, children, isHorizontal);
	}

	/** The table header (a table has at most one); null when there is none. */
	public HeaderInfo getHeaderInfo() {
		// The size check keeps get(0) from failing on an empty list. Any headers after the first
		// are not returned here.
		return getHeaderInfos() == null || getHeaderInfos().size() == 0 ? null : getHeaderInfo(0);
	}

	/** The table footer (a table has at most one); null when there is none. */
	public FooterInfo getFooterInfo() {
		// Any footers after the first are not returned here, just as with the header.
		return getFooterInfos() == null || getFooterInfos().size() == 0 ? null : getFooterInfo(0);
	}
}
