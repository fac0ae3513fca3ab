/*
 * Page footer panel that adds the SuppressInLastPage setting, primitive id 103, to the inherited
 * footer panel. The setting lives in three fields: a plain value, a flag for whether a formula
 * field drives it, and that field's name. toPrimitive fills them from the property, setInt and
 * setChangeBy set them directly, writePrim serializes them, and getSuppressInLastPage evaluates
 * them against a result. The property object itself is created only in setEditable, and property
 * indexes and property-sheet groups are fixed static tables.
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

public class JetRptPageFooterPanel extends JetRptFooterPanel
{
	/**
	 * Created in setEditable and null until then.
	 */
	public JetBoolean suppressInLastPage;
	/**
	 * Plain value, used when no formula drives the setting and as the fallback when one does.
	 */
	public boolean bNSuppressInLastPage = false;
	/**
	 * True when cFSuppressInLastPage names a field whose value decides the setting.
	 */
	public boolean bFSuppressInLastPage = false;
	public String cFSuppressInLastPage;

	/**
	 * Set to 1 by the no-argument constructor and to 2 by the one taking an object type.
	 */
	private short styleVariant;
	/**
	 * getPrimProp builds primProps once per instance, guarded by this flag.
	 */
	private boolean primPropsAdded=false;
	private Hashtable primProps= new Hashtable();

	/**
	 * Property names handled by this class, with their primitive ids; only SuppressInLastPage
	 * (103).
	 */
	private static Hashtable primIds = new Hashtable();
	static{
		primIds.put("SuppressInLastPage",new Integer(103));
	}
	public JetRptPageFooterPanel()
	{
		super();
		// Counts the one primitive property this class adds to the inherited count.
		primProSize+=1;
		styleVariant = 1;
		setObjectType(517);
		style.setDefault(JRObjectTemplate.PAGEFOOTERPANEL_STL);
		// If there is no style list, a one-entry list is created; if the footer style is missing
		// from the list, it is inserted at the front.
		if(style.getList() == null)
		{
			Vector v1 = new Vector();
			v1.add(JRObjectTemplate.PAGEFOOTERPANEL_STL);
			style.setList(v1);
		}
		else if(!style.getList().contains(JRObjectTemplate.PAGEFOOTERPANEL_STL))
		{
			style.getList().insertElementAt(JRObjectTemplate.PAGEFOOTERPANEL_STL,0);
		}
	}

	public JetRptPageFooterPanel(int objtype)
	{
		super();
		setObjectType(objtype);
		primProSize+=1;
		styleVariant = 2;
		style.setDefault(JRObjectTemplate.PAGEFOOTERPANEL_STL);
		if(style.getList() == null)
		{
			Vector v1 = new Vector();
			v1.add(JRObjectTemplate.PAGEFOOTERPANEL_STL);
			style.setList(v1);
		}
		else if(!style.getList().contains(JRObjectTemplate.PAGEFOOTERPANEL_STL))
		{
			style.getList().insertElementAt(JRObjectTemplate.PAGEFOOTERPANEL_STL,0);
		}
	}

	public Hashtable getPrimProp()
	{
		// The first call takes the inherited table and adds SuppressInLastPage under 103; later
		// calls return that same table.
		if(!primPropsAdded)
		{
			primPropsAdded=true;
			primProps = super.getPrimProp();
			primProps.put("SuppressInLastPage",new Integer(103));
		}
		return primProps;
	}
	public void setEditable()
	{
		super.setEditable();
		// The SuppressInLastPage property exists only after this runs, and toPrimitive depends on
		// it.
		createSuppressInLastPage();
		if(styleVariant == 1)
		{
		}
	}

	public void toPrimitive(String propName)
	{
		// Until setEditable has created the property, nothing is converted here, including names
		// the superclass would handle.
		if (suppressInLastPage != null)
		{
			String field = null;
			int fieldIdx = -1, primId = 0;
			Integer temp = (Integer)primIds.get(propName);
			if(temp == null)
			{
				super.toPrimitive(propName);
				return;
			}
			primId = temp.intValue();

			switch (primId)
			{
				case 103:
					bNSuppressInLastPage = suppressInLastPage.get();
					// A non-null change-by object means a formula field drives the setting, and
					// that field is registered through addPrimByF. Otherwise only the plain value
					// is kept.
					cFSuppressInLastPage = (String)suppressInLastPage.getChangeByObject();
					bFSuppressInLastPage = cFSuppressInLastPage != null;
					if (bFSuppressInLastPage)
				 		field = cFSuppressInLastPage;
					break;

			}
			if(field!=null)
				addPrimByF(field,primId);
		}
	}
	public String getInstancePrefix()
	{
		return "PageFooterPanel";
	}
	public String getPrefix()
	{
		return JResource.getMessage("PageFooterPanel");
	}
	public boolean getSuppressInLastPage(JRObjectResult jro)
	{
		// With a formula, the field's value is read from the result, using the plain value as the
		// default. Without one, the plain value is returned as is.
		return bFSuppressInLastPage?
			jro.getBoolean(cFSuppressInLastPage, bNSuppressInLastPage) :
			bNSuppressInLastPage;
	}
	/**
	 * Same rule, but the field is evaluated against the given record.
	 */
	public boolean getSuppressInLastPage(JRObjectResult jro, Record curRec)
	{
		return bFSuppressInLastPage?
			jro.getBoolean(cFSuppressInLastPage, curRec, bNSuppressInLastPage) :
			bNSuppressInLastPage;
	}
	public void setInt(String propName, int propValue, int changeType)
	{
		boolean handle = false;
		int primId = 0;
		Integer tempPrim = (Integer)primIds.get(propName);
		if(tempPrim!=null)
		{
			primId = tempPrim.intValue();
		}
		else
		{
			super.setInt(propName,propValue,changeType);
		}
		switch(primId)
		{
			case 103:
				// Any nonzero value means true: 2 and -1 both suppress, 0 does not.
				bNSuppressInLastPage = propValue != 0;
				handle = true;
				break;
		}
		if(!handle)
			super.setInt(propName, propValue, changeType);
	}

	public void setChangeBy(String propName, String propValue)
	{
		boolean handle = false;
		int primId = 0;
		Integer tempPrim = (Integer)primIds.get(propName);
		if(tempPrim!=null)
		{
			primId = tempPrim.intValue();
		}
		else
		{
			super.setChangeBy(propName,propValue);
		}
		switch(primId)
		{
			case 103:
				// Binding a formula sets the flag and field name and registers the field through
				// addPrimByF. The plain value stays as the default.
				bFSuppressInLastPage = true;
				cFSuppressInLastPage = propValue;
				handle = true;
				break;
		}
		if(!handle)
			super.setChangeBy(propName, propValue);
		else
			addPrimByF(propValue,primId);
	}

	public short writePrim(short primId, HashVector primIdMap, DataOutput out) throws IOException
	{
		// The superclass writes its primitives first and returns the next free id.
		primId = super.writePrim(primId,primIdMap, out);
		Short PrimShortId = (Short) primIdMap.get("SuppressInLastPage");
		// The shared primIdMap keeps one id per property name, and the name takes the next free id
		// only the first time. For example, if super returns 40 and the name is new, it maps to 40
		// and 41 is returned. If the name is already mapped, 40 is returned unchanged.
		if (PrimShortId == null)
		{
			PrimShortId = new Short(primId++);
			primIdMap.put("SuppressInLastPage", PrimShortId);
		}
		// Writes the formula flag, the plain value and the field name together under that id.
		WriterTool.writePrimBool(PrimShortId,bFSuppressInLastPage, bNSuppressInLastPage, cFSuppressInLastPage, out);
		return primId;
	}

	/**
	 * Fixed index table. Indexes run from 0 in the order of the puts, so BranchIdx is 0 and
	 * SuppressInLastPage, the seventeenth put, is 16. Inserting or removing a line shifts every
	 * later index.
	 */
	private static final HashMap indecialIndexes;
	static
	{
		indecialIndexes = new HashMap(75);
		int index = 0;
		indecialIndexes.put("BranchIdx",  new Integer(index++));
		indecialIndexes.put("border-bottom-width",  new Integer(index++));
		indecialIndexes.put("RTFID",  new Integer(index++));
		indecialIndexes.put("Suppressed",  new Integer(index++));
		indecialIndexes.put("SuppressedIfNoRecords",  new Integer(index++));
		indecialIndexes.put("ChildStyle",  new Integer(index++));
		indecialIndexes.put("AnchorDispValue",  new Integer(index++));
		indecialIndexes.put("padding-top",  new Integer(index++));
		indecialIndexes.put("UDORenderName",  new Integer(index++));
		indecialIndexes.put("ExportToXLS",  new Integer(index++));
		indecialIndexes.put("padding-bottom",  new Integer(index++));
		indecialIndexes.put("LeftLine",  new Integer(index++));
		indecialIndexes.put("ExportToCSV",  new Integer(index++));
		indecialIndexes.put("border-right-width",  new Integer(index++));
		indecialIndexes.put("DisplayName",  new Integer(index++));
		indecialIndexes.put("clear",  new Integer(index++));
		indecialIndexes.put("SuppressInLastPage",  new Integer(index++));
		indecialIndexes.put("margin-right",  new Integer(index++));
		indecialIndexes.put("SuppressBlankSection",  new Integer(index++));
		indecialIndexes.put("Width",  new Integer(index++));
		indecialIndexes.put("Shadow",  new Integer(index++));
		indecialIndexes.put("FillWholePage",  new Integer(index++));
		indecialIndexes.put("Invisible",  new Integer(index++));
		indecialIndexes.put("BorderColor",  new Integer(index++));
		indecialIndexes.put("MergeToNextPanel",  new Integer(index++));
		indecialIndexes.put("Background",  new Integer(index++));
		indecialIndexes.put("padding-left",  new Integer(index++));
		indecialIndexes.put("ObjectIndex",  new Integer(index++));
		indecialIndexes.put("Underlay",  new Integer(index++));
		indecialIndexes.put("TopLine",  new Integer(index++));
		indecialIndexes.put("ShadowColor",  new Integer(index++));
		indecialIndexes.put("Y",  new Integer(index++));
		indecialIndexes.put("float",  new Integer(index++));
		indecialIndexes.put("X",  new Integer(index++));
		indecialIndexes.put("Alignment",  new Integer(index++));
		indecialIndexes.put("padding-right",  new Integer(index++));
		indecialIndexes.put("border-left-color",  new Integer(index++));
		indecialIndexes.put("ShowBottomLine",  new Integer(index++));
		indecialIndexes.put("border-top-color",  new Integer(index++));
		indecialIndexes.put("margin-top",  new Integer(index++));
		indecialIndexes.put("UDOName",  new Integer(index++));
		indecialIndexes.put("z-order",  new Integer(index++));
		indecialIndexes.put("BottomLine",  new Integer(index++));
		indecialIndexes.put("TOCAnchor",  new Integer(index++));
		indecialIndexes.put("refMode",  new Integer(index++));
		indecialIndexes.put("CanCrossPage",  new Integer(index++));
		indecialIndexes.put("margin-left",  new Integer(index++));
		indecialIndexes.put("Height",  new Integer(index++));
		indecialIndexes.put("BorderWidth",  new Integer(index++));
		indecialIndexes.put("margin-bottom",  new Integer(index++));
		indecialIndexes.put("Label",  new Integer(index++));
		indecialIndexes.put("OnNewPage",  new Integer(index++));
		indecialIndexes.put("position",  new Integer(index++));
		indecialIndexes.put("border-left-width",  new Integer(index++));
		indecialIndexes.put("border-bottom-color",  new Integer(index++));
		indecialIndexes.put("Name_", new Integer(index++));
		indecialIndexes.put("border-top-width",  new Integer(index++));
		indecialIndexes.put("ExternalCSSClassValue",  new Integer(index++));
		indecialIndexes.put("UDOResultName",  new Integer(index++));
		indecialIndexes.put("id",  new Integer(index++));
		indecialIndexes.put("Style",  new Integer(index++));
		indecialIndexes.put("RightLine",  new Integer(index++));
		indecialIndexes.put("RecordLocation",  new Integer(index++));
		indecialIndexes.put("WebStyleGroup",  new Integer(index++));
		indecialIndexes.put("dataInherit",  new Integer(index++));
		indecialIndexes.put("display",  new Integer(index++));
		indecialIndexes.put("border-right-color",  new Integer(index++));
		indecialIndexes.put("WebStyleName",  new Integer(index++));
		indecialIndexes.put("ColumnIndex",  new Integer(index++));
		indecialIndexes.put("RunTimeInstName",  new Integer(index++));
		indecialIndexes.put("StyleName",  new Integer(index++));
		indecialIndexes.put("dataSet",  new Integer(index++));
		indecialIndexes.put("class",  new Integer(index++));
		indecialIndexes.put("RowIndex",  new Integer(index++));
		indecialIndexes.put("ExportToDHTML",  new Integer(index++));
		indecialIndexes.put("Lang",  new Integer(index++));
		indecialIndexes.put("ExternalStyle",  new Integer(index++));
		indecialIndexes.put("ExternalID",  new Integer(index++));
	}

	public HashMap getIndecialMap()
	{
		return indecialIndexes;
	}

	private void createSuppressInLastPage()
    {
        // Defaults to false.
        suppressInLastPage = new JetBoolean(this, "SuppressInLastPage", false);
        // This is an exact class comparison, so every other class, including subclasses of
        // JetRptSectionPageFooter, gets width's edit flag set to 0.
        if(this.getClass() != JetRptSectionPageFooter.class)
		{
			width.setEditFlag(0);
		}
    }

	/**
	 * Six property-sheet groups; SuppressInLastPage is listed under Others.
	 */
	private static final HashVector propGrpsDesc;
	static
	{
		propGrpsDesc = new HashVector(5);
		String nodename = null;
		Vector v = null;
		nodename = "Geometry";
		v = new Vector(2);
		v.add("Width");
		v.add("Height");
		propGrpsDesc.put(nodename,v);

		nodename = "Color";
		v = new Vector(1);
		v.add("Background");
		propGrpsDesc.put(nodename,v);

		nodename = "CSS";
		v = new Vector(2);
		v.add("Style");
		v.add("class");
		propGrpsDesc.put(nodename,v);

		nodename = "Others";
		v = new Vector(12);
		v.add("ExportToDHTML");
		v.add("Invisible");
		v.add("Suppressed");
		v.add("SuppressedIfNoRecords");
		v.add("RecordLocation");
		v.add("ExportToCSV");
		v.add("ExportToXLS");
		v.add("Underlay");
		v.add("SuppressBlankSection");
		v.add("ShowBottomLine");
		v.add("SuppressInLastPage");
		propGrpsDesc.put(nodename,v);

		nodename = "Border";
		v = new Vector(6);
		v.add("BorderWidth");
		v.add("TopLine");
		v.add("BottomLine");
		v.add("LeftLine");
		v.add("RightLine");
		v.add("BorderColor");
		propGrpsDesc.put(nodename,v);

		nodename = "Accessibility";
		v = new Vector(4);
		v.add("ExternalCSSClassValue");
		v.add("ExternalID");
		v.add("ExternalStyle");
		v.add("Lang");
		propGrpsDesc.put(nodename,v);
	}

	public HashVector getPropGrpsDesc()
	{
		// Returned only while the object is editable; otherwise null.
		if (bEditable)
			return propGrpsDesc;
		else
			return null;
	}
}
