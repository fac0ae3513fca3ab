package jet.rptengine;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.connect.DbValue;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSSection;
import jet.datastream.DSSystemField;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSystemField;
import jet.rptengine.layoutManager.LayoutManager;
import jet.util.Propertiable;

/**
 * Makes the result of a template for a record: a result of the template's kind, at the
 * template's place and size, that keeps what it shows (the value of the column a field shows,
 * the record a section is made from), since the record moves on.
 */
public class JRObjectResultCreater {

	public static JRObjectResult createJRObjectResult(JReportEngine engine, JRObjectTemplate template, JRecord record, DSContainer parent) throws JRStopEngineException {
		return createJRObjectResult(engine, template, record, parent, null);
	}

	/**
	 * A null template gives null. Without an engine there is no communicator, so no locale, data
	 * stream or group value is set.
	 */
	public static JRObjectResult createJRObjectResult(JReportEngine engine, JRObjectTemplate template, JRecord record, DSContainer parent, LayoutManager layoutManager) throws JRStopEngineException {
		if (template == null)
			return null;
		// The result is of the template's object type and comes from the engine's recycler;
		// without an engine a fresh recycler supplies it.
		JRObjectResult result = engine == null ? new DSObjectRecycler().recycleADSObject(template.getObjectType())
			: engine.getRecycler().recycleADSObject(template.getObjectType());
		result.setTemplate(template);
		result.setTemplateIndex((short) template.getTemplateIndex());
		JCommunicator comm = engine == null ? null : engine.communicator;
		if (comm != null)
			result.setCommunicator(comm);
		if (result instanceof DSContainer && comm != null) {
			((DSContainer) result).setLocale(comm.getLocale());
			((DSContainer) result).setTimeZone(comm.getTimeZone());
		}
		if (result instanceof JRVisiableResult)
			((JRVisiableResult) result).setBounds(template.iNX, template.iNY, template.iNWidth, template.iNHeight);
		if (result instanceof DSSection && comm != null) {
			DSSection section = (DSSection) result;
			int subIdx = 0;
			// A section inside a subreport reads that subreport's data stream; a negative index
			// falls back to stream 0.
			if (parent instanceof jet.datastream.DSSubReport)
				subIdx = Math.max(0, ((jet.datastream.DSSubReport) parent).getSubIdx());
			section.setDataStream(comm.getDataStream(subIdx));
			if (record != null)
				section.setRecordIndex(record.getPosition());
			// its group level: the group panels between it and its data container
			section.groupLevel = 0;
			// Counting stops at the nearest data container, so the group panels of an outer
			// container are not counted.
			for (Object p = template.getParent(); p instanceof JetObject && !(p instanceof JetRptDataContainer); p = ((JetObject) p).getParent())
				if (p instanceof JetRptGroupPanel)
					section.groupLevel++;
		}
		if ((result instanceof DSDBField || result instanceof jet.datastream.DSBarcode) && record != null) {
			String column = columnOf(template);
			DbValue v = null;
			if (column != null) {
				// a page level formula is not in the record: the section laid out holds its value
				v = record.indexOfCell(column) >= 0 ? record.getCell(column) : parent == null ? null : parent.getPagelevel(column, 0);
				// When neither the record nor the page level gives a value, the upper-case column
				// name is tried.
				if (v == null)
					v = record.getCell(column.toUpperCase());
				// the group name of a group in a specified order: the name its records meet
				JetRptGroupPanel panel = panelOf(template);
				// The walk goes from the current group out to its parents, and a later match
				// overwrites an earlier one, so the outermost matching group's name wins. The
				// panel is matched by identity.
				for (Group g = panel != null && engine != null ? engine.getCurrentGroup() : null; g != null; g = g.getParent())
					if (g.getGroupModel() != null && g.getGroupModel().isSpecifiedOrder() && g.getGroupModel().getModelCreater() == panel)
						v = g.getGroupName();
				// The value is cloned because the record's cells change as the record moves on.
				if (v != null && result instanceof jet.datastream.DSBarcode)
					((jet.datastream.DSBarcode) result).setValue((DbValue) v.clone());
				else if (v != null) {
					((DSDBField) result).setValue((DbValue) v.clone());
					// a saved result (RST) keeps it: the record no longer holds a group's summary
					((DSDBField) result).setCanBeSaveDbValue(true);
				}
				else if (JRLog.isTrace(6))
					JRLog.trace(6, "no column " + column + " for " + template.getInstName());
			}
			// a system field the record gives no value shows an empty value of its type
			if (result instanceof DSSystemField && v == null)
				try {
					((DSDBField) result).setValue(DbValue.makeDbValue(JetRptSystemField.getColDescForType(((JetRptSystemField) template).getFieldType())));
					((DSDBField) result).setCanBeSaveDbValue(true);
				} catch (JRUnSupportedSpecialTypeException e) {
					JRLog.trace(6, e);
				}
		}
		return result;
	}

	/**
	 * The column a field template shows: its RuntimeColumnName; a group name (system field 9),
	 * the group-by column of the group panel it is in.
	 */
	static String columnOf(JRObjectTemplate template) {
		JetRptGroupPanel g = panelOf(template);
		if (g != null)
			return JGroupInitializer.getBasedGroupByInfofromGroupPanel(g, null, null, null, null);
		Propertiable p = template.getPropertyByName("RuntimeColumnName");
		Object o = p == null ? null : p.getObject();
		return o == null || o.toString().length() == 0 ? null : o.toString();
	}

	/**
	 * The group panel a group name (system field 9) is in; null for another template.
	 */
	static JetRptGroupPanel panelOf(JRObjectTemplate template) {
		if (template instanceof JetRptSystemField && ((JetRptSystemField) template).getFieldType() == 9)
			for (Object g = template.getParent(); g instanceof JetObject; g = ((JetObject) g).getParent())
				if (g instanceof JetRptGroupPanel)
					return (JetRptGroupPanel) g;
		return null;
	}
}
