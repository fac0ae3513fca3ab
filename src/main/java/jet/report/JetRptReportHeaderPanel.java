/*
 * Report header panel that, on top of the inherited header panel, sets its object type, makes the
 * header-panel style the default, supplies its name prefixes and lists its editor property groups.
 * It adds no properties of its own.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.util.HashVector;

public class JetRptReportHeaderPanel extends JetRptHeaderPanel
{
	public JetRptReportHeaderPanel()
	{

		super();

		/*
		 * 以下新增代码,用于初始化style部分
		 */
		this.setObjectType(513);

		// The header-panel style becomes the default and is put at the front of the style list. An
		// existing entry is kept in place, so the list never holds it twice.
		style.setDefault(JRObjectTemplate.RPTHEADERPANEL_STL);

		if (style.getList() == null)
		{
			Vector list = new Vector();
			list.add(JRObjectTemplate.RPTHEADERPANEL_STL);
			style.setList(list);
		}
		else
		{
			if (!style.getList().contains(JRObjectTemplate.RPTHEADERPANEL_STL))
				style.getList().insertElementAt(JRObjectTemplate.RPTHEADERPANEL_STL, 0);
		}

	}

	/**
	 * Unlike getPrefix, this returns a fixed string that is not looked up through JResource.
	 */
	public String getInstancePrefix()
	{
		return "ReportHeaderPanel";
	}

	/**
	 * Get JResource string according to the current class
	 */
	public String getPrefix()
	{
		return JResource.getMessage("ReportHeaderPanel");

	}

	/**
	 * Six editor groups, matching the footer panel's groups except that Others has no ToBottom.
	 */
	private static final HashVector propGroups = new HashVector(5);

	static
	{
		String key = null;
		Vector props = null;

		key = "Geometry";
		props = new Vector(2);
		props.add("Width");
		props.add("Height");
		propGroups.put(key, props);

		key = "Color";
		props = new Vector(1);
		props.add("Background");
		propGroups.put(key, props);

		key = "CSS";
		props = new Vector(2);
		props.add("Style");
		props.add("class");
		propGroups.put(key, props);

		key = "Others";
		props = new Vector(14);
		props.add("ExportToDHTML");
		props.add("Invisible");
		props.add("Suppressed");
		props.add("SuppressedIfNoRecords");
		props.add("RecordLocation");
		props.add("ExportToCSV");
		props.add("ExportToXLS");
		props.add("Label");
		props.add("OnNewPage");
		props.add("Underlay");
		props.add("CanCrossPage");
		props.add("SuppressBlankSection");
		props.add("FillWholePage");
		props.add("ShowBottomLine");
		propGroups.put(key, props);

		key = "Border";
		props = new Vector(6);
		props.add("BorderWidth");
		props.add("TopLine");
		props.add("BottomLine");
		props.add("LeftLine");
		props.add("RightLine");
		props.add("BorderColor");
		propGroups.put(key, props);

		key = "Accessibility";
		props = new Vector(4);
		props.add("ExternalCSSClassValue");
		props.add("ExternalID");
		props.add("ExternalStyle");
		props.add("Lang");
		propGroups.put(key, props);
	}

	public HashVector getPropGrpsDesc()
	{
		// Objects that are not editable get null instead of the groups.
		return bEditable ? propGroups : null;
	}

}
