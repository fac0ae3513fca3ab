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
}
