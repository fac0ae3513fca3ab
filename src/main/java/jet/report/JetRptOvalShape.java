/*
 * Oval shape report object. The constructor sets object type 19, makes the oval style the default
 * and ensures that style is in the style list, then turns off change-by binding on its geometry
 * properties. Its property-sheet groups are a fixed static table, returned only while the object
 * is editable.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.util.HashVector;

public class JetRptOvalShape extends JetRptGTBox
{

	public JetRptOvalShape()
	{
		super();
		this.setObjectType(19);
		style.setDefault(JRObjectTemplate.OVALSHAPE_STL);
		// With no list, a one-entry list is created. If the list lacks the oval style, it is
		// inserted at the front; if the style is already present elsewhere, its position is kept.
		if(style.getList() == null)
		{
			Vector v1 = new Vector();
			v1.add(JRObjectTemplate.OVALSHAPE_STL);
			style.setList(v1);
		}
		else if(!style.getList().contains(JRObjectTemplate.OVALSHAPE_STL))
		{
			style.getList().insertElementAt(JRObjectTemplate.OVALSHAPE_STL,0);
		}
		this.closeAllPropertyChangeByOfGeometryObject();
	}

	public void setEditable()
	{
		super.setEditable();
	}
	public String getInstancePrefix()
	{
		return "OvalShape";
	}
	public String getPrefix()
	{
		// Localized display prefix, while getInstancePrefix returns the fixed key.
		return JResource.getMessage("OvalShape");
	}
	private static final HashVector propGroups;
	/**
	 * Seven groups, keyed by group name, each holding the property names shown under it.
	 */
	static
	{
		propGroups = new HashVector(6);
		String nodename = null;
		Vector v = null;
		nodename = "Geometry";
		v = new Vector(4);
		v.add("TopAttachPosX");
		v.add("TopAttachPosY");
		v.add("BottomAttachPosX");
		v.add("BottomAttachPosY");

		propGroups.put(nodename,v);

		nodename = "Color";
		v = new Vector(1);
		v.add("Background");
		propGroups.put(nodename,v);

		nodename = "CSS";
		v = new Vector(2);
		v.add("Style");
		v.add("class");
		propGroups.put(nodename,v);

		nodename = "Others";
		v = new Vector(5);
		v.add("ExportToDHTML");
		v.add("Invisible");


		v.add("SuppressedIfNoRecords");

		v.add("RecordLocation");
		v.add("ExportToXLS");
		propGroups.put(nodename,v);

		nodename = "Excel";
		v = new Vector(4);
		v.add("TopAttachCol");
		v.add("TopAttachRow");
		v.add("BottomAttachCol");
		v.add("BottomAttachRow");
		propGroups.put(nodename,v);

		nodename = "OvalProperty";
		v = new Vector(3);
		v.add("BorderColor");
		v.add("BorderStyle");
		v.add("BorderWidth");
		propGroups.put(nodename,v);

		nodename = "Accessibility";
		v = new Vector(5);
		v.add("ExternalCSSClassValue");
		v.add("ExternalID");
		v.add("ExternalStyle");
		v.add("Lang");
		v.add("ExternalTitle");
		propGroups.put(nodename,v);
	}
	public HashVector getPropGrpsDesc()
	{
		if(bEditable)
			return propGroups;
		else
			return null;
	}
}
