/*
 * Adds one report property, ToBottom, to the inherited footer panel behavior. The property is held
 * in three fields: a constant value, a flag saying a formula replaces it, and the formula text.
 * setInt, setChangeBy and toPrimitive fill those fields, getToBottom reads them at run time, and
 * writePrim saves them after the superclass's primitives. The editor control toBottom is created
 * only by setEditable, and toPrimitive does nothing before then. Static tables map property names
 * to the id 102, to display positions, and to editor groups.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptReportFooterPanel extends JetRptFooterPanel
{
	/**
	 * Editor control for ToBottom; it stays null until setEditable calls createToBottom.
	 */
	public JetBoolean toBottom;

	/**
	 * Constant ToBottom value. It is the result when no formula is set, and the fallback passed to
	 * formula evaluation when one is.
	 */
	public boolean bNToBottom = false;

	/**
	 * When true, getToBottom evaluates cFToBottom instead of returning bNToBottom directly.
	 */
	public boolean bFToBottom = false;

	/**
	 * Formula text for ToBottom; it is read only while bFToBottom is true.
	 */
	public String cFToBottom;

	/**
	 * Set by the first getPrimProp call so that later calls reuse primPropCache.
	 */
	private boolean primPropCached = false;
	private Hashtable primPropCache = new Hashtable();

	/**
	 * Names of the properties this class handles itself, mapped to their ids; any name not found
	 * here is passed to the superclass. The only entry is ToBottom with id 102.
	 */
	private static Hashtable idByName;

	static
	{

		idByName = new Hashtable();

		idByName.put("ToBottom", new Integer(102));

	}

	/**
	 * Name-to-position map returned by getIndecialMap. Positions come from insertion order
	 * starting at 0, so BranchIdx is 0, border-bottom-width is 1 and ToBottom is 32, out of 78
	 * entries. Inserting or removing an entry shifts every later position.
	 */
	private static final HashMap indexByName;

	static
	  {

		indexByName = new HashMap(75);

		int i=0;

		indexByName.put("BranchIdx",new Integer(i++));

		indexByName.put("border-bottom-width",new Integer(i++));

		indexByName.put("RTFID",new Integer(i++));

		indexByName.put("Suppressed",new Integer(i++));

		indexByName.put("SuppressedIfNoRecords",new Integer(i++));

		indexByName.put("ChildStyle",new Integer(i++));

		indexByName.put("AnchorDispValue",new Integer(i++));

		indexByName.put("padding-top",new Integer(i++));

		indexByName.put("UDORenderName",new Integer(i++));

		indexByName.put("ExportToXLS",new Integer(i++));

		indexByName.put("padding-bottom",new Integer(i++));

		indexByName.put("LeftLine",new Integer(i++));

		indexByName.put("ExportToCSV",new Integer(i++));

		indexByName.put("border-right-width",new Integer(i++));

		indexByName.put("DisplayName",new Integer(i++));

		indexByName.put("clear",new Integer(i++));

		indexByName.put("margin-right",new Integer(i++));

		indexByName.put("SuppressBlankSection",new Integer(i++));

		indexByName.put("Width",new Integer(i++));

		indexByName.put("Shadow",new Integer(i++));

		indexByName.put("FillWholePage",new Integer(i++));

		indexByName.put("Invisible",new Integer(i++));

		indexByName.put("BorderColor",new Integer(i++));

		indexByName.put("MergeToNextPanel",new Integer(i++));

		indexByName.put("Background",new Integer(i++));

		indexByName.put("padding-left",new Integer(i++));

		indexByName.put("ObjectIndex",new Integer(i++));

		indexByName.put("Underlay",new Integer(i++));

		indexByName.put("TopLine",new Integer(i++));

		indexByName.put("ShadowColor",new Integer(i++));

		indexByName.put("Y",new Integer(i++));

		indexByName.put("float",new Integer(i++));

		indexByName.put("ToBottom",new Integer(i++));

		indexByName.put("X",new Integer(i++));

		indexByName.put("Alignment",new Integer(i++));

		indexByName.put("padding-right",new Integer(i++));

		indexByName.put("border-left-color",new Integer(i++));

		indexByName.put("ShowBottomLine",new Integer(i++));

		indexByName.put("border-top-color",new Integer(i++));

		indexByName.put("margin-top",new Integer(i++));

		indexByName.put("UDOName",new Integer(i++));

		indexByName.put("z-order",new Integer(i++));

		indexByName.put("BottomLine",new Integer(i++));

		indexByName.put("TOCAnchor",new Integer(i++));

		indexByName.put("refMode",new Integer(i++));

		indexByName.put("CanCrossPage",new Integer(i++));

		indexByName.put("margin-left",new Integer(i++));

		indexByName.put("Height",new Integer(i++));

		indexByName.put("BorderWidth",new Integer(i++));

		indexByName.put("margin-bottom",new Integer(i++));

		indexByName.put("Label",new Integer(i++));

		indexByName.put("OnNewPage",new Integer(i++));

		indexByName.put("position",new Integer(i++));

		indexByName.put("border-left-width",new Integer(i++));

		indexByName.put("border-bottom-color",new Integer(i++));

		indexByName.put("Name_",new Integer(i++));

		indexByName.put("border-top-width",new Integer(i++));

		indexByName.put("ExternalCSSClassValue",new Integer(i++));

		indexByName.put("UDOResultName",new Integer(i++));

		indexByName.put("id",new Integer(i++));

		indexByName.put("Style",new Integer(i++));

		indexByName.put("RightLine",new Integer(i++));

		indexByName.put("RecordLocation",new Integer(i++));

		indexByName.put("WebStyleGroup",new Integer(i++));

		indexByName.put("dataInherit",new Integer(i++));

		indexByName.put("display",new Integer(i++));

		indexByName.put("border-right-color",new Integer(i++));

		indexByName.put("WebStyleName",new Integer(i++));

		indexByName.put("ColumnIndex",new Integer(i++));

		indexByName.put("RunTimeInstName",new Integer(i++));

		indexByName.put("StyleName",new Integer(i++));

		indexByName.put("dataSet",new Integer(i++));

		indexByName.put("class",new Integer(i++));

		indexByName.put("RowIndex",new Integer(i++));

		indexByName.put("ExportToDHTML",new Integer(i++));

		indexByName.put("Lang",new Integer(i++));

		indexByName.put("ExternalStyle",new Integer(i++));

		indexByName.put("ExternalID",new Integer(i++));

	  }

	/**
	 * Runs the superclass setup first and then adds the footer-specific parts on top of it.
	 */
	public JetRptReportFooterPanel()
	{
		super();

		// Counts the one extra primitive that writePrim writes after the superclass's primitives.
		primProSize++;

		this.setObjectType(516);

		// The footer-panel style becomes the default. A new list is created holding it, or the
		// style is inserted at the front of an existing list if absent; an entry already present
		// is left where it is, so no duplicate appears.
		style.setDefault(JRObjectTemplate.RPTFOOTERPANEL_STL);

		if (style.getList() == null)
		{
			Vector list = new Vector();
			list.add(JRObjectTemplate.RPTFOOTERPANEL_STL);
			style.setList(list);
		}
		else
		{
			if (!style.getList().contains(JRObjectTemplate.RPTFOOTERPANEL_STL))
				style.getList().insertElementAt(JRObjectTemplate.RPTFOOTERPANEL_STL, 0);

		}
	}

	/**
	 * The first call takes the superclass table, adds ToBottom with id 102 and caches the result;
	 * later calls return that cached table without asking the superclass again.
	 */
	public Hashtable getPrimProp()
	{

		if (!primPropCached)
		{
			primPropCached = true;

			primPropCache = super.getPrimProp();

			primPropCache.put("ToBottom", new Integer(102));

		}
		return primPropCache;
	}

	public void setEditable()
	{
		// The superclass controls are set up first; creating toBottom afterwards is what lets
		// toPrimitive copy the editor's value.
		super.setEditable();

		createToBottom();

	}

	/**
	 * Reset native property assistant field with the user modification
	 * 
	 * @param prop
	 *            property name
	 */
	public void toPrimitive(String prop)
	{

		// Until setEditable has run there is no control to read, so the call returns for every
		// property, including the superclass's own.
		if (toBottom == null)
			return;

		boolean bMatched = true;

		String formula = null;

		int propIndex = 0;

		Integer iPropIndex = (Integer) idByName.get(prop);

		// A name missing from idByName is an inherited property, so the superclass handles it and
		// this method stops.
		if (iPropIndex == null)
		{

			super.toPrimitive(prop);

			return;
		}

		propIndex = iPropIndex.intValue();

		switch (propIndex)
		{

			case 102:

				// Copies the control's value and its formula. A null formula clears bFToBottom, so
				// getToBottom falls back to the constant.
				bNToBottom = toBottom.get();

				formula = (String) toBottom.getChangeByObject();

				bFToBottom = (formula != null);

				cFToBottom = formula;

				break;

			default:

				bMatched = false;

		}

		if (bMatched)
		{

			// Only a non-null formula is registered through addPrimByF, together with the property
			// id.
			if (formula != null)
			{
				this.addPrimByF(formula, propIndex);
			}

		}

	}

	public String getInstancePrefix()
	{

		return "ReportFooterPanel";

	}

	public String getPrefix()
	{

		return JResource.getMessage("ReportFooterPanel");

	}

	/**
	 * @param jRObjectResult
	 *            a jet.datastream.JRObjectResult
	 * @return whether the object will align to the bottom of the page or not
	 */
	public boolean getToBottom(JRObjectResult jRObjectResult)
	{

		// With no formula the constant is returned without touching jRObjectResult. Otherwise the
		// formula is evaluated through it, with bNToBottom as the default.
		if (!bFToBottom)
		{
			return bNToBottom;
		}

		return jRObjectResult.getBoolean(cFToBottom, bNToBottom);

	}

	/**
	 * Same as the one-argument form, but the formula is evaluated against the given record.
	 */
	public boolean getToBottom(JRObjectResult jRObjectResult, Record theRecord)
	{

		if (!bFToBottom)
		{
			return bNToBottom;
		}

		return jRObjectResult.getBoolean(cFToBottom, theRecord, bNToBottom);

	}

	/**
	 * set property for integer value.
	 * 
	 * @param sProp
	 *            property name
	 * @param value
	 *            property value
	 */
	public void setInt(String sProp, int value, int value2)
	{

		int propIndex = 0;
		boolean bMatched = false;
		Integer iPropIndex = (Integer) idByName.get(sProp);

		if (iPropIndex != null)
			propIndex = iPropIndex.intValue();
		else
			super.setInt(sProp, value, value2);

		switch (propIndex)
		{
			case 102:

				// Any non-zero value counts as true, so both 1 and -1 set bNToBottom; value2 is
				// not used for this property.
				bNToBottom = value != 0;

				bMatched = true;

				break;

			default:

				bMatched = false;
		}

		if (!bMatched)
			super.setInt(sProp, value, value2);

	}

	public void setChangeBy(String sProp, String value)
	{

		boolean bMatched = false;
		int propIndex = 0;
		Integer iPropIndex = (Integer) idByName.get(sProp);

		if (iPropIndex != null)
			propIndex = iPropIndex.intValue();
		else
			super.setChangeBy(sProp, value);

		switch (propIndex)
		{

			case 102:

				// A formula set here always marks ToBottom as formula-driven, whatever value
				// holds, and it is also registered with addPrimByF below.
				bFToBottom = true;

				cFToBottom = value;

				bMatched = true;

				break;

			default:

				bMatched = false;

		}

		if (!bMatched)
		{

			super.setChangeBy(sProp, value);
		}
		else
		{

			addPrimByF(value, propIndex);
		}

	}

	/**
	 * writes primitive values of this object after those of the super class
	 * 
	 * @param fileOut
	 *            the stream to save report template
	 * @return the next free code
	 * @throws IOException
	 *             throws IOException when any IO error
	 */

	public short writePrim(short code, HashVector hint, DataOutput fileOut)
		throws IOException
	{

		// The superclass writes its primitives first and returns the next free code, which this
		// method continues from.
		code = super.writePrim(code, hint, fileOut);

		Short codeCur;

		// hint holds the codes already given to property names during this write. An existing
		// ToBottom code is reused; otherwise the next free code is taken. For example, if the
		// superclass returns 40, ToBottom gets 40 and the method returns 41.
		codeCur = (Short) hint.get("ToBottom");

		if (codeCur == null)
		{
			codeCur = new Short(code++);

			hint.put("ToBottom", codeCur);
		}

		// Writes the formula flag, the constant and the formula as a single boolean primitive
		// under that code.
		WriterTool.writePrimBool(codeCur, bFToBottom, bNToBottom, cFToBottom, fileOut);

		return code;

	}

	/**
	 * Returns the one static map, so every instance shares the same name-to-position table.
	 */
	public HashMap getIndecialMap()
	{
		return indexByName;

	}

	private void createToBottom()
	{

		// The control is created with false as its starting value.
		toBottom = new JetBoolean(this, "ToBottom", false);

	}

	/**
	 * Editor property groups, six of them, keyed by group name. ToBottom appears in the Others
	 * group.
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

		props = new Vector(15);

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

		props.add("ToBottom");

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
