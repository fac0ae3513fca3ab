/*
 * Converts between an object's JetRptConditionalFormatList and ConditionalFormatInfo values. A new
 * list goes into the report's conditional format set and is linked to the object. Setting formats
 * clears the list, takes it off the report's conditional formatting manager under the data set's
 * data source and, when there are infos, puts it back, then adds one JetRptConditionalFormat per
 * info through BasicComponentLogic. Removing unlinks the object and drops the list once nothing
 * refers to it.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.JetRptConditionalFormat;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;

/**
 * The lists of conditional formats stand in the conditional format set of the report, and
 * each object refers to its own list.
 */
class ConditionalFormattingLogicImpl implements ConditionalFormattingLogic {
	/**
	 * Taken from the factory once per instance; every add and remove of lists and formats here
	 * goes through it.
	 */
	private BasicComponentLogic basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();

	ConditionalFormattingLogicImpl() {
	}

	public Vector getConditionalFormatting(ConditionalFormatable formatable) throws ConditionException {
		Vector infos = new Vector();
		// An object without a list gives an empty Vector, not null.
		JetRptConditionalFormatList list = formatable.getConditionalFormatList();
		if (list == null)
			return infos;
		Vector formats = list.getChildren();
		for (int i = 0; i < formats.size(); i++) {
			// Children of other types in the list are skipped.
			if (!(formats.elementAt(i) instanceof JetRptConditionalFormat))
				continue;
			JetRptConditionalFormat f = (JetRptConditionalFormat) formats.elementAt(i);
			infos.add(new ConditionalFormatInfo(f.getIExpression(true), f.getTopBorder(),
					f.getBottomBorder(), f.getLeftBorder(), f.getRightBorder(), f.getFontFace(),
					f.getFontSize(), f.isBold(), f.isItalic(), f.isUnderline(), f.getFontColor(),
					f.getBgColor()));
		}
		return infos;
	}

	public void setConditionalFormatting(ConditionalFormatable formatable, Vector infos) throws ConditionException {
		if (!formatable.hasConditionalFormat())
			addConditionalFormatList(formatable);
		JetRptConditionalFormatList list = formatable.getConditionalFormatList();
		// Old formats go before any new one is added, so a null or empty infos leaves the object
		// with an empty list.
		list.removeAll();
		JetRptDataSet dataSet = formatable.getDataSet();
		// the report's manager compiles the formats of the list before a run
		JetRptReport report = formatable.getRptReport();
		if (report != null && dataSet != null) {
			// Registration is always removed first and restored only when there are infos, so an
			// emptied list is no longer compiled; without a report or a data set neither step
			// happens.
			report.getConditionalFormattingManager().removeCompileUnit(dataSet.getDataSourceName(), list);
			if (infos != null && infos.size() > 0)
				report.getConditionalFormattingManager().addCompileUnit(formatable, dataSet.getDataSourceName(), list);
		}
		if (infos == null)
			return;
		for (int i = 0; i < infos.size(); i++) {
			// Each element must be a ConditionalFormatInfo; otherwise a ClassCastException stops
			// the loop with the earlier formats already added.
			ConditionalFormatInfo info = (ConditionalFormatInfo) infos.elementAt(i);
			// The data set's universe, data source and query go with each format; all three are
			// null when there is no data set.
			JetRptConditionalFormat f = new JetRptConditionalFormat(info.getIExpression(),
					info.getTopBorder(), info.getBottomBorder(), info.getLeftBorder(),
					info.getRightBorder(), info.getFontFace(), info.getFontSize(), info.isBold(),
					info.isItalic(), info.isUnderline(), info.getFontColor(), info.getBgColor(),
					dataSet == null ? null : dataSet.getCurrentUniverse(),
					dataSet == null ? null : dataSet.getDataSourceName(),
					dataSet == null ? null : dataSet.getQueryName());
			basicComponentLogic.add(list, f);
		}
	}

	public void addConditionalFormatList(ConditionalFormatable formatable) {
		JetRptConditionalFormatList list = new JetRptConditionalFormatList();
		list.setEditable();
		JetRptReport report = formatable.getRptReport();
		// Without a report the list is linked to the object but placed in no format set.
		if (report != null)
			basicComponentLogic.add(report.getConditionalFormatSet(), list);
		formatable.setConditionalFormatList(list);
	}

	public void removeConditionalFormatList(ConditionalFormatable formatable) {
		JetRptConditionalFormatList list = formatable.getConditionalFormatList();
		// Only a list that still has a parent and no referring objects is removed; a list other
		// objects share stays.
		formatable.setConditionalFormatList(null);
		// the list goes with the last object that refers to it
		if (list != null && list.getParent() != null
				&& (list.getRefObjects() == null || list.getRefObjects().size() == 0))
			basicComponentLogic.remove(list);
	}
}
