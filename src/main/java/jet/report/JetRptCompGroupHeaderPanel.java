/*
 * Keeps the group identity of a header panel: a group name string and an integer group number. The
 * values arrive from setPrimUnit and setInt while loading, from the parent JetRptGroupPanel's
 * sNGroupBy in afterInit, or from the JetString and JetNumber controls through toPrimitive once
 * setEditable has created them. writePrim appends both values after the superclass's properties
 * and gives each a stream index in the shared primMap the first time it appears. Static tables
 * supply the two property codes, a fixed name-to-position map and six editing categories.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptCompGroupHeaderPanel extends JetRptHeaderPanel
{
	/**
	 * Edit control for the Group property; stays null until setEditable runs and is read only by
	 * toPrimitive.
	 */
	private JetString groupString;
	/**
	 * Edit control for GroupNumber; its null check gates the whole of toPrimitive, so before
	 * setEditable that method does nothing.
	 */
	public  JetNumber groupNumber;
	/**
	 * Group name that writePrim writes; starts empty and is replaced by afterInit, setPrimUnit or
	 * toPrimitive, whichever runs last.
	 */
	private String  groupValue = "";
	/**
	 * Group number that writePrim writes and getGroupNumber returns; an int field, so it is 0
	 * until setInt or toPrimitive assigns it.
	 */
	public int iNGroupNumber;

	/**
	 * Becomes true after getPrimProp has added the two group entries, so later calls return the
	 * cached table.
	 */
	private boolean primPropsReady = false;
	private Hashtable primProps      = new Hashtable();
	/**
	 * Maps the two group property names to codes 84 and 85, which the setters and toPrimitive
	 * switch on; shared by every instance.
	 */
	private static Hashtable primIndexes = new Hashtable();
	static
	{
		primIndexes.put( "Group"		,	new Integer( 84	) );
		primIndexes.put( "GroupNumber",	new Integer( 85	) );
	}

	/**
	 * Fixed positions for 74 property names, numbered 0 to 73 in insertion order; for example
	 * GroupNumber gets 25 and Group gets 47. getIndecialMap returns this single static map.
	 */
	private static final HashMap indecialMap;
	 static {
		int i = 0;
		indecialMap = new HashMap(71);
		indecialMap.put( "BranchIdx"	,	new Integer( i++ ) );
		indecialMap.put( "border-bottom-width",	new Integer( i++ ) );
		indecialMap.put( "RTFID"	,	new Integer( i++ ) );
		indecialMap.put( "Suppressed",	new Integer( i++ ) );
		indecialMap.put( "SuppressedIfNoRecords",	new Integer( i++ ) );
		indecialMap.put( "ChildStyle",	new Integer( i++ ) );
		indecialMap.put( "AnchorDispValue",	new Integer( i++ ) );
		indecialMap.put( "padding-top",	new Integer( i++ ) );
		indecialMap.put( "UDORenderName",	new Integer( i++ ) );
		indecialMap.put( "ExportToXLS",	new Integer( i++ ) );
		indecialMap.put( "padding-bottom",	new Integer( i++ ) );
		indecialMap.put( "LeftLine",	new Integer( i++ ) );
		indecialMap.put( "ExportToCSV",	new Integer( i++ ) );
		indecialMap.put( "border-right-width",	new Integer( i++ ) );
		indecialMap.put( "DisplayName",	new Integer( i++ ) );
		indecialMap.put( "clear",	new Integer( i++ ) );
		indecialMap.put( "margin-right",	new Integer( i++ ) );
		indecialMap.put( "Width",	new Integer( i++ ) );
		indecialMap.put( "Shadow",	new Integer( i++ ) );
		indecialMap.put( "Invisible",	new Integer( i++ ) );
		indecialMap.put( "BorderColor",	new Integer( i++ ) );
		indecialMap.put( "MergeToNextPanel",	new Integer( i++ ) );
		indecialMap.put( "Background",	new Integer( i++ ) );
		indecialMap.put( "padding-left",	new Integer( i++ ) );
		indecialMap.put( "ObjectIndex",	new Integer( i++ ) );
		indecialMap.put( "GroupNumber",	new Integer( i++ ) );
		indecialMap.put( "TopLine",	new Integer( i++ ) );
		indecialMap.put( "ShadowColor",	new Integer( i++ ) );
		indecialMap.put( "Y",	new Integer( i++ ) );
		indecialMap.put( "float",	new Integer( i++ ) );
		indecialMap.put( "X",	new Integer( i++ ) );
		indecialMap.put( "Alignment",	new Integer( i++ ) );
		indecialMap.put( "padding-right",	new Integer( i++ ) );
		indecialMap.put( "border-left-color",	new Integer( i++ ) );
		indecialMap.put( "ShowBottomLine",	new Integer( i++ ) );
		indecialMap.put( "border-top-color",	new Integer( i++ ) );
		indecialMap.put( "margin-top",	new Integer( i++ ) );
		indecialMap.put( "UDOName",	new Integer( i++ ) );
		indecialMap.put( "z-order",	new Integer( i++ ) );
		indecialMap.put( "BottomLine",	new Integer( i++ ) );
		indecialMap.put( "TOCAnchor",	new Integer( i++ ) );
		indecialMap.put( "refMode",	new Integer( i++ ) );
		indecialMap.put( "margin-left",	new Integer( i++ ) );
		indecialMap.put( "Height",	new Integer( i++ ) );
		indecialMap.put( "BorderWidth",	new Integer( i++ ) );
		indecialMap.put( "margin-bottom",	new Integer( i++ ) );
		indecialMap.put( "Label",	new Integer( i++ ) );
		indecialMap.put( "Group",	new Integer( i++ ) );
		indecialMap.put( "position",	new Integer( i++ ) );
		indecialMap.put( "border-left-width",	new Integer( i++ ) );
		indecialMap.put( "border-bottom-color",	new Integer( i++ ) );
		indecialMap.put( "Name_",	new Integer( i++ ) );
		indecialMap.put( "border-top-width",	new Integer( i++ ) );
		indecialMap.put( "ExternalCSSClassValue",	new Integer( i++ ) );
		indecialMap.put( "UDOResultName",	new Integer( i++ ) );
		indecialMap.put( "id",	new Integer( i++ ) );
		indecialMap.put( "Style",	new Integer( i++ ) );
		indecialMap.put( "RightLine",	new Integer( i++ ) );
		indecialMap.put( "RecordLocation",	new Integer( i++ ) );
		indecialMap.put( "WebStyleGroup",	new Integer( i++ ) );
		indecialMap.put( "dataInherit",	new Integer( i++ ) );
		indecialMap.put( "display",	new Integer( i++ ) );
		indecialMap.put( "border-right-color",	new Integer( i++ ) );
		indecialMap.put( "WebStyleName",	new Integer( i++ ) );
		indecialMap.put( "ColumnIndex",	new Integer( i++ ) );
		indecialMap.put( "RunTimeInstName",	new Integer( i++ ) );
		indecialMap.put( "StyleName",	new Integer( i++ ) );
		indecialMap.put( "dataSet",	new Integer( i++ ) );
		indecialMap.put( "class",	new Integer( i++ ) );
		indecialMap.put( "RowIndex",	new Integer( i++ ) );
		indecialMap.put( "ExportToDHTML",	new Integer( i++ ) );
		indecialMap.put( "Lang",	new Integer( i++ ) );
		indecialMap.put( "ExternalStyle",	new Integer( i++ ) );
		indecialMap.put( "ExternalID",	new Integer( i++ ) );

	}

	/**
	 * Property categories for editing, each key mapping to a Vector of property names in insertion
	 * order. ExternalCSSClassValue appears in both CSS and Accessibility.
	 */
	private static final HashVector propGroups = new HashVector(5);
	//static using for avoiding repeating addition,as those descriptions are fixed
	//IDs are names of properties or conditions
	static{
		HashMap ids = null, tmpVect = null;
		String catId = "Geometry";
		Vector jids = new Vector(2);
		jids.add("Width");jids.add("Height");
		propGroups.put(catId, jids);
		
		catId = "Color";    jids = new Vector(1);
		jids.add("Background");
		propGroups.put(catId, jids);
		
		catId = "CSS";      jids = new Vector(3);
		jids.add("Style");   jids.add("class"); jids.add("ExternalCSSClassValue");
		propGroups.put(catId, jids);
		
		catId = "Others";   jids = new Vector(11);
		jids.add("position");             jids.add("ExportToDHTML");
		jids.add("Invisible");   			jids.add("Suppressed");
		jids.add("SuppressedIfNoRecords");jids.add("RecordLocation");
		jids.add("ExportToCSV");          jids.add("ExportToXLS");
		jids.add("MergeToNextPanel");     jids.add("Label");
		jids.add("ShowBottomLine");
		propGroups.put(catId, jids);  
		
		catId = "Border";   jids = new Vector(6);
		jids.add("BorderWidth"); jids.add("TopLine");
		                   jids.add("BottomLine");   jids.add("LeftLine");
		                   jids.add("RightLine");    jids.add("BorderColor");
		propGroups.put(catId,jids);
		catId = "Accessibility";   jids = new Vector(2);
		jids.add("ExternalCSSClassValue"); jids.add("Lang");
		propGroups.put(catId,jids);
	}

	/**
	 * Gives the category table only while bEditable is set; otherwise null.
	 */
	public HashVector getPropGrpsDesc() 
	{
		if(bEditable) return propGroups;
		return null;
	}


	public JetRptCompGroupHeaderPanel()
	{
		super( true );
		primProSize += 2;
		setObjectType( 515 );
		
		// Makes the header template the default style and keeps it in the style list: a null list
		// becomes a one-element list, a list lacking it gets it inserted at position 0, and a list
		// already holding it is left unchanged.
		style.setDefault(JRObjectTemplate.DATAOBJGRPHEADERPANEL_STL);
		if(style.getList() == null){
			Vector v = new Vector();
			v.add(JRObjectTemplate.DATAOBJGRPHEADERPANEL_STL);
			style.setList(v);
		}
		else
			if(!style.getList().contains(JRObjectTemplate.DATAOBJGRPHEADERPANEL_STL))
				style.getList().insertElementAt(JRObjectTemplate.DATAOBJGRPHEADERPANEL_STL, 0);
	}

	/**
	 * Built lazily: the first call takes the superclass's table and adds Group as 84 and
	 * GroupNumber as 85; later calls return that same table.
	 */
	public Hashtable getPrimProp()
	{
		if( !primPropsReady )
		{
			primPropsReady = true;

			primProps = super.getPrimProp();
			primProps.put( "Group"		,	new Integer( 84	) );
			primProps.put( "GroupNumber",	new Integer( 85	) );
		}

		return primProps;
	}

	/**
	 * Controls are made after the superclass setup; each call replaces earlier controls with new
	 * ones.
	 */
	public void setEditable()
	{
		super.setEditable();
		createPropertyControls();
	}

	/**
	 * Copies an edit control's current value into the matching field; until setEditable has
	 * created the controls, every call is ignored, even for superclass names.
	 */
	public void toPrimitive( String strPros )
	{
		if( groupNumber != null )
		{
			int index          = 0;
			String tmpPropName = null;
			boolean hasProped  = false;
			Integer tmpInt     = (Integer)primIndexes.get( strPros );
			// Names other than Group and GroupNumber are passed to the superclass.
			if( tmpInt == null )
			{
				super.toPrimitive( strPros );
				return;
			}

			// Group takes the text control's value, GroupNumber the number control's value.
			switch(tmpInt.intValue())
			{
				case 84:
					groupValue=groupString.get();
					hasProped = true;
					break;
				case 85:
					iNGroupNumber=groupNumber.get();
					hasProped = true;
					break;
			}

			if(tmpPropName != null)
			{
				addPrimByF( tmpPropName, tmpInt.intValue() );
			}
		}
	}

	public String getInstancePrefix()
	{
		return "DataObjectGroupHeaderPanel";
	}

	public String getPrefix()
	{
		return JResource.getMessage( "GroupHeaderPanel" );
	}

	/**
	 * Runs the superclass initialization first, then copies the group name from the parent, which
	 * must be a JetRptGroupPanel or the cast throws ClassCastException; any Group value loaded
	 * earlier is overwritten.
	 */
	public void afterInit()
	{
		super.afterInit();
		
		groupValue   =((JetRptGroupPanel)this.getParent()).sNGroupBy;
	}

	/**
	 * Ignores objResult and returns the stored name.
	 */
	public String getGroup( JRObjectResult objResult )
	{
		return groupValue;
	}

	/**
	 * Ignores objResult and returns the stored number.
	 */
	public int getGroupNumber( JRObjectResult objResult )
	{
		return iNGroupNumber;
	}

	/**
	 * A GroupNumber name stores i directly and ignores defValue; a Group name matches no case and
	 * is neither stored nor passed to the superclass. Other names go to super.setInt.
	 */
	public void setInt( String strPros, int i , int defValue)
	{
		boolean hasProped = false;
		int prop          = 0;
		Integer tmpInt    = (Integer)primIndexes.get( strPros );
		if( tmpInt != null )
		{
			prop = tmpInt.intValue();
			switch( prop )
			{
				case 85:
					iNGroupNumber = i;
					hasProped = true;
					break;
			}
		}
		else
		{
			super.setInt( strPros, i , defValue);
		}
	}

	/**
	 * A Group name stores the string; a GroupNumber name matches no case and is neither stored nor
	 * forwarded. Other names go to super.setPrimUnit.
	 */
	public void setPrimUnit(String prop, String value)
	{
		boolean hasProped = false;
		int index         = 0;
		Integer tmpInt    = (Integer)primIndexes.get(prop);
		if (tmpInt != null)
		{
			 index = tmpInt.intValue();

			switch(index)
			{
				case 84:
					groupValue=value;
					hasProped = true;
					break;
			}
		}
		else
			super.setPrimUnit(prop, value);
	}

	/**
	 * Writes the superclass properties first, then Group as a string and GroupNumber as a unit
	 * value, each reusing its primMap index or taking the next free one. Example: super returns 12
	 * and neither name is mapped, so Group gets 12, GroupNumber 13, and 14 is returned.
	 */
	public short writePrim(short shIndex, HashVector primMap, DataOutput dos)
	throws IOException
	{
		short index=super.writePrim(shIndex, primMap, dos);
		Short prop=(Short)primMap.get("Group");
		if (prop==null)
		{
			prop=new Short(index++);
			primMap.put("Group", prop);
		}

		WriterTool.writePrimString(prop, false, groupValue, null, dos);

		prop=(Short)primMap.get("GroupNumber");
		if (prop==null)
		{
			prop=new Short(index++);
			primMap.put("GroupNumber", prop);
		}
		WriterTool.writePrimUnit(prop, false, iNGroupNumber, null,
			dos, 0x0005);
		return index;
	}

	/**
	 * Returns the shared static HashMap itself, so a caller's change is seen by every instance.
	 */
	public HashMap getIndecialMap(){
		return indecialMap;
	}
	/**
	 * Binds string and number controls to this panel under the property names that toPrimitive
	 * reads.
	 */
	private void createPropertyControls()
	{
		groupString=new JetString( this, "Group" );
		groupNumber=new JetNumber( this, "GroupNumber" );
	}
}
