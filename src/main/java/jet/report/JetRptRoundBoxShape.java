/*
 * Round-cornered box shape that adds one property, CornerFactor (id 108), to the inherited box.
 * The value lives in iNCornerFactor in units and starts as 20 pixels converted to units.
 * setEditable creates the editor control and seeds it with that value, toPrimitive copies edits
 * back, setInt loads it through Unit.upgrade, and writePrim saves it after the superclass's
 * primitives. CornerFactor has no formula, so getCornerFactor always returns the stored value.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetUnitNumber;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptRoundBoxShape extends JetRptGTBox
{

	/**
	 * Editor control for CornerFactor; it stays null until setEditable creates it.
	 */
	public JetUnitNumber cornerFactor;

	/**
	 * Stored corner factor in units; it is the value both read and written.
	 */
	public int iNCornerFactor;

	private boolean primPropCached = false;

	private Hashtable primPropCache = new Hashtable();

	/**
	 * Property names this class handles itself; the only entry is CornerFactor with id 108, and
	 * any other name goes to the superclass.
	 */
	private static Hashtable idByName;

	static
	{

		idByName = new Hashtable();

		idByName.put("CornerFactor", new Integer(108));

	}

	/**
	 * Name-to-position map in insertion order starting at 0, so BottomAttachRow is 0 and
	 * CornerFactor is 10, out of 54 entries. Inserting an entry shifts every later position.
	 */
	private static final HashMap indexByName;


	static
	{

		indexByName = new HashMap(50);

		int i = 0;

		indexByName.put("BottomAttachRow",new Integer(i++));

		indexByName.put("SuppressedIfNoRecords",new Integer(i++));

		indexByName.put("class",new Integer(i++));

		indexByName.put("ObjectIndex",new Integer(i++));

		indexByName.put("Suppressed",new Integer(i++));

		indexByName.put("RTFID",new Integer(i++));

		indexByName.put("BottomAttach",new Integer(i++));

		indexByName.put("Style",new Integer(i++));

		indexByName.put("Width",new Integer(i++));

		indexByName.put("Height",new Integer(i++));

		indexByName.put("CornerFactor",new Integer(i++));

		indexByName.put("TopAttachPosY",new Integer(i++));

		indexByName.put("TopAttachPosX",new Integer(i++));

		indexByName.put("Name_",new Integer(i++));

		indexByName.put("ExportToCSV",new Integer(i++));

		indexByName.put("float",new Integer(i++));

		indexByName.put("refMode",new Integer(i++));

		indexByName.put("clear",new Integer(i++));

		indexByName.put("ColumnIndex",new Integer(i++));

		indexByName.put("DisplayName",new Integer(i++));

		indexByName.put("id",new Integer(i++));

		indexByName.put("BorderStyle",new Integer(i++));

		indexByName.put("BorderWidth",new Integer(i++));

		indexByName.put("Background",new Integer(i++));

		indexByName.put("Invisible",new Integer(i++));

		indexByName.put("WebStyleName",new Integer(i++));

		indexByName.put("position",new Integer(i++));

		indexByName.put("z-order",new Integer(i++));

		indexByName.put("TopAttachCol",new Integer(i++));

		indexByName.put("UDOResultName",new Integer(i++));

		indexByName.put("ExternalCSSClassValue",new Integer(i++));

		indexByName.put("AnchorDispValue",new Integer(i++));

		indexByName.put("TopAttach",new Integer(i++));

		indexByName.put("RowIndex",new Integer(i++));

		indexByName.put("BottomAttachPosY",new Integer(i++));

		indexByName.put("RecordLocation",new Integer(i++));

		indexByName.put("BottomAttachPosX",new Integer(i++));

		indexByName.put("TopAttachRow",new Integer(i++));

		indexByName.put("TOCAnchor",new Integer(i++));

		indexByName.put("UDORenderName",new Integer(i++));

		indexByName.put("WebStyleGroup",new Integer(i++));

		indexByName.put("BottomAttachCol",new Integer(i++));
		indexByName.put("ExportToDHTML", new Integer(i++));
		indexByName.put("ExportToXLS", new Integer(i++));
		indexByName.put("BorderColor", new Integer(i++));

		indexByName.put("UDOName",new Integer(i++));

		indexByName.put("Y",new Integer(i++));

		indexByName.put("display",new Integer(i++));

		indexByName.put("X",new Integer(i++));

		indexByName.put("StyleName",new Integer(i++));

		indexByName.put("ExternalTitle",new Integer(i++));

		indexByName.put("Lang",new Integer(i++));

		indexByName.put("ExternalStyle",new Integer(i++));
		indexByName.put("ExternalID",new Integer(i++));

	}

	public JetRptRoundBoxShape()
	{
		super();

		// Counts the one extra primitive that writePrim writes.
		primProSize++;

		// The default corner factor is 20 pixels converted to units. createCornerFactor copies the
		// stored value into the editor control.
		this.iNCornerFactor = Unit.convertPixelToUnit(20);

		this.setObjectType(20);

		// The round-box style becomes the default, either as the only item of a new list or
		// inserted at the front of an existing list if absent.
		style.setDefault(JRObjectTemplate.ROUNDBOXSHAPE_STL);

		if (style.getList() == null)
		{
			Vector list = new Vector();
			list.add(JRObjectTemplate.ROUNDBOXSHAPE_STL);
			style.setList(list);
		}
		else
		{
			if (!style.getList().contains(JRObjectTemplate.ROUNDBOXSHAPE_STL))
				style.getList().insertElementAt(JRObjectTemplate.ROUNDBOXSHAPE_STL, 0);
		}

		// setEditable calls this again, after the editor controls exist.
		closeAllPropertyChangeByOfGeometryObject();

	}

	public Hashtable getPrimProp()
	{

		// The first call copies the superclass table reference, adds CornerFactor with id 108 and
		// caches it; later calls return the cache.
		if (!primPropCached)
		{

			primPropCached = true;

			primPropCache = super.getPrimProp();

			primPropCache.put("CornerFactor", new Integer(108));

		}
		return primPropCache;
	}

	public void setEditable()
	{

		// The order matters: the superclass controls come first, then the corner control (seeded
		// from iNCornerFactor), then the geometry call once all controls exist.
		super.setEditable();

		createCornerFactor();

		closeAllPropertyChangeByOfGeometryObject();

	}

	/**
	 * Reset native property assistant field with the user modification
	 * 
	 * @param prop
	 *            property name
	 */
	public void toPrimitive(String prop)
	{

		// Without the editor control there is nothing to copy, so the call returns for every
		// property, including inherited ones.
		if (this.cornerFactor == null)
			return;

		boolean bMatched = true;

		String formula = null;

		int propIndex = 0;

		Integer iPropIndex = (Integer) idByName.get(prop);

		if (iPropIndex == null)
		{

			super.toPrimitive(prop);

			return;
		}

		propIndex = iPropIndex.intValue();

		switch (propIndex)
		{

			case 108:

				// Copies the edited unit value back into the stored field.
				iNCornerFactor = cornerFactor.getUnit();

				break;

			default:

				bMatched = false;

		}

		if (bMatched)
		{

			if (formula != null)

				addPrimByF(formula, propIndex);

		}

	}

	public String getInstancePrefix()
	{

		return "RoundBoxShape";

	}

	public String getPrefix()
	{

		return JResource.getMessage("RoundBoxShape");

	}

	public int getCornerFactor(JRObjectResult jRObjectResult)
	{

		// The argument is not read; the stored unit value is returned for every result.
		return iNCornerFactor;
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
			case 108:

				// Here value and value2 are both passed to Unit.upgrade, and its result becomes
				// the stored unit value.
				iNCornerFactor = Unit.upgrade(value, value2, false);

				bMatched = true;

				break;

			default:

				bMatched = false;
		}

		if (!bMatched)
		{

			super.setInt(sProp, value, value2);
		}
	}

	public short writePrim(short code, HashVector hint, DataOutput fileOut)
		throws IOException
	{

		// The superclass writes first; CornerFactor reuses a code already in hint, or else takes
		// the next free code and advances it. For example, a superclass return of 30 gives
		// CornerFactor 30 and a return value of 31.
		code = super.writePrim(code, hint, fileOut);

		Short codeCur;

		codeCur = (Short) hint.get("CornerFactor");

		if (codeCur == null)
		{

			codeCur = new Short(code++);

			hint.put("CornerFactor", codeCur);
		}

		// Written with the formula flag false and a null formula, since this property holds only a
		// unit value.
		WriterTool
			.writePrimUnit(codeCur, false, iNCornerFactor, null, fileOut, 4);

		return code;
	}

	public HashMap getIndecialMap()
	{
		// Returns the one static map shared by all instances.
		return indexByName;
	}

	private void createCornerFactor()
	{

		// The editor control starts at the stored corner factor.
		this.cornerFactor = new JetUnitNumber(this, "CornerFactor");

		// Seeds the control with the stored value, so the editor opens on 20 pixels' worth of
		// units unless setInt changed it.
		this.cornerFactor.setUnitValue(iNCornerFactor);

	}

	/**
	 * Seven editor groups. Geometry lists the attach positions rather than Width and Height, and
	 * CornerFactor is grouped with the border properties.
	 */
	private static final HashVector propGroups = new HashVector(6);

	static
	{

		String key = null;

		Vector props = null;

		key = "Geometry";

		props = new Vector(4);

		props.add("TopAttachPosX");

		props.add("TopAttachPosY");

		props.add("BottomAttachPosX");

		props.add("BottomAttachPosY");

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

		props = new Vector(5);
		props.add("ExportToDHTML");
		props.add("Invisible");
		props.add("SuppressedIfNoRecords");
		props.add("RecordLocation");
		props.add("ExportToXLS");
		propGroups.put(key, props);

		key = "Excel";

		props = new Vector(4);

		props.add("TopAttachCol");

		props.add("TopAttachRow");

		props.add("BottomAttachCol");

		props.add("BottomAttachRow");

		propGroups.put(key, props);

		key = "RoundBoxProperty";

		props = new Vector(4);
		props.add("CornerFactor");
		props.add("BorderColor");
		props.add("BorderStyle");
		props.add("BorderWidth");
		propGroups.put(key, props);

		key = "Accessibility";

		props = new Vector(5);
		props.add("ExternalCSSClassValue");
		props.add("ExternalID");
		props.add("ExternalStyle");
		props.add("Lang");
		props.add("ExternalTitle");
		propGroups.put(key, props);
	}

	public HashVector getPropGrpsDesc()
	{
		// Objects that are not editable get null instead of the groups.
		return bEditable ? propGroups : null;
	}

}
