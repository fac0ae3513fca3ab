/*
 * Keeps the group identity of a footer panel: a group name string and an integer group number. The
 * values arrive from setPrimUnit and setInt while loading, from the parent JetRptGroupPanel's
 * sNGroupBy in afterInit, or from the JetString and JetNumber controls through toPrimitive once
 * setEditable has created them. writePrim appends both values after the superclass's properties
 * and gives each a stream index in the shared primMap the first time it appears. Static tables
 * supply the two property codes, a fixed name-to-position map and the property categories offered
 * while editing.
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

public class JetRptCompGroupFooterPanel extends JetRptFooterPanel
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
	 * until one of the setters or toPrimitive assigns it.
	 */
	public  int     iNGroupNumber;

	/**
	 * Becomes true after getPrimProp has added the two group entries, so later calls skip the
	 * superclass and return the cached table.
	 */
	private boolean primPropsReady = false;
	private Hashtable primProps      = new Hashtable();
	/**
	 * Maps the two group property names to codes 84 and 85, which toPrimitive, setInt and
	 * setPrimUnit switch on; one table is shared by every instance.
	 */
	private static Hashtable primIndexes = new Hashtable();
	static
	{
		primIndexes.put( "Group"		,	new Integer( 84	) );
		primIndexes.put( "GroupNumber",	new Integer( 85	) );
	}
	
	/**
	 * Fixed positions for 74 property names, numbered 0 to 73 in insertion order; for example
	 * GroupNumber gets 25 and Group gets 47. getIndecialMap hands this single static map to
	 * callers.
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
	 * Property categories for editing: each key names a category and its Vector holds property
	 * names in insertion order. Filled once in the static block because the lists never change.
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
	}
	
	/**
	 * Gives the category table only while bEditable is set; otherwise callers get null.
	 */
	public HashVector getPropGrpsDesc() 
	{
		if(bEditable) 
			return propGroups;
		else 
			return null;
	}


	public JetRptCompGroupFooterPanel()
	{
		super( true );
		primProSize += 2;
		setObjectType( 518 );
		primProSize += 2;
		
		// Makes the footer template the default style and keeps it in the style list: a null list
		// becomes a one-element list, a list lacking the template gets it inserted at position 0,
		// and a list already holding it is left unchanged.
		style.setDefault(JRObjectTemplate.DATAOBJGRPFOOTERPANEL_STL);	
		if(style.getList() == null){
			Vector v = new Vector();
			v.add(JRObjectTemplate.DATAOBJGRPFOOTERPANEL_STL);
			style.setList(v);
		}
		else 
			if(!style.getList().contains(JRObjectTemplate.DATAOBJGRPFOOTERPANEL_STL))
				style.getList().insertElementAt(JRObjectTemplate.DATAOBJGRPFOOTERPANEL_STL, 0);
	}
	
	/**
	 * Built lazily: the first call takes the table the superclass returns and adds Group as 84 and
	 * GroupNumber as 85; every later call returns that same table.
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
	 * The controls are made after the superclass setup, and each call replaces any earlier
	 * controls with new ones.
	 */
	public void setEditable()
	{
		super.setEditable();
		createPropertyControls();
	}

	/**
	 * Copies the current value of an edit control into the matching field. Until setEditable has
	 * created the controls, the call is ignored entirely, including for names the superclass would
	 * handle.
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
		return "DataObjectGroupFooterPanel";
	}

	public String getPrefix()
	{
		return JResource.getMessage( "GroupFooterPanel" );
	}

	/**
	 * Runs the superclass initialization first, then copies the group name from the parent. The
	 * parent must be a JetRptGroupPanel or the cast throws ClassCastException, and this overwrites
	 * any Group value loaded before.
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
	 * Only GroupNumber is kept here, taking i as given and ignoring defValue; a Group name has no
	 * case in the switch and goes to super.setInt through the hasProped check.
	 */
	public void setInt( String strPros, int i , int defValue)
	{
		boolean hasProped = false;
		int prop          = 0;
		Integer tmpInt    = (Integer)primIndexes.get( strPros );
		if( tmpInt != null )
			prop = tmpInt.intValue();
		else
			super.setInt( strPros, i , defValue);
		
		switch( prop )
		{
			case 85:
				iNGroupNumber = i;
				hasProped = true;
				break;
		}

		if (!hasProped)
			super.setInt(strPros, i , defValue);
	}

	/**
	 * String counterpart of setInt: only Group is stored here, and a GroupNumber name has no case,
	 * so it goes to super.setPrimUnit.
	 */
	public void setPrimUnit(String prop, String value)
	{
		boolean hasProped = false;
		int index         = 0;
		Integer tmpInt    = (Integer)primIndexes.get(prop);
		if (tmpInt != null)
			 index = tmpInt.intValue();
		else
			super.setPrimUnit(prop, value);
			
		switch(index)
		{
			case 84:
				groupValue=value;
				hasProped = true;
				break;
		}

		if (!hasProped)
		super.setPrimUnit(prop, value);
	}
	
	/**
	 * Writes the superclass properties first, then Group as a string and GroupNumber as a unit
	 * value. Each name reuses its index from primMap, or takes the next free index and records it
	 * there. Example: super returns 40 and primMap has neither name, so Group gets 40, GroupNumber
	 * 41, and 42 is returned; with both already mapped, 40 comes back unchanged.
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
	 * Returns the shared static HashMap itself, so a change made by a caller is seen by every
	 * instance.
	 */
	public HashMap getIndecialMap(){
		return indecialMap;
	}
	
	/**
	 * Binds a string control and a number control to this panel under the property names that
	 * toPrimitive reads.
	 */
	private void createPropertyControls()
	{
		groupString=new JetString( this, "Group" );
		groupNumber=new JetNumber( this, "GroupNumber" );
	}
}
