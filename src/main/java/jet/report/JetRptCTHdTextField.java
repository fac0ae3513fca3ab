package jet.report;

import java.io.DataOutput;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetProperty;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

/**
 * Crosstab header text field. It adds IsXHeader, Depth and SuppressAggreate to the inherited text
 * field properties, as primitive property IDs 48, 49 and 50.
 */
public class JetRptCTHdTextField extends JetRptTextField {

	public jet.controls.JetBoolean isXheader;
	public jet.controls.JetNumber depth;
	public jet.controls.JetBoolean suppressAggreate;

	/* Primitive fields */
	public boolean bNIsXHeader = false;
	public boolean bNSuppressAggreate = false;

	public boolean bFSuppressAggreate = false;

	public int iNDepth;
	
	public int iIsXHEdFlag;
	public int iDepthEdFlag;
	public int iSuppAggEdFlag;
	
	public String cFSuppressAggreate;


	/**
	 * Flag to test if the primitive property table has been built
	 */
	private boolean primPropLoaded = false;

	/**
	 * The cached primitive property table, including the properties of this class
	 */
	private Hashtable props = new Hashtable();

	/**
	 * Maps the property names of this class to their property IDs
	 */
	private static Hashtable propIds = new Hashtable();

	/**
	 * the accessable fields
	 */
	public jet.controls.JetStringList scope;
	public jet.controls.JetString abbr;
	public jet.controls.JetString headers;
	public jet.controls.JetString axis;

	static{
		// These IDs must match the ones added in getPrimProp and the case labels in toPrimitive,
		// setInt and setChangeBy.
		propIds.put( "IsXHeader", new Integer(48));
		propIds.put( "Depth", new Integer(49));
		propIds.put( "SuppressAggreate", new Integer(50));
	}
	/**
	 * the indecial map
	 */
	private static java.util.HashMap indecialMap = null;

	/**
	 * the prop groups map
	 */
	private static final jet.util.HashVector propGroups;

	/**
	 * Constructs a crosstab header text field.
	 */
	public JetRptCTHdTextField() {
		super();
		initFields();
		// Counts the three extra primitive properties that writePrim writes after the inherited
		// ones.
		primProSize += 3;
		sNText = "Total";
		iNAlignment = 1;
		bNAutoFit = false;
		
		iIsXHEdFlag = 0;
		iDepthEdFlag = 0;
		// SuppressAggreate gets edit flag 1, the other two get 0. initEditableProps sets the same
		// values on the property objects.
		iSuppAggEdFlag = 1;

		bFSuppressAggreate = false;

		setObjectType(263);
		// Runs after initFields, so the properties created there are covered too.
		disableChangeByOthers();
		initPrimitiveFlags();

	}

	/**
	 * Clears change-by-others and change-by-BL on every property, inherited ones included.
	 */
	private void disableChangeByOthers() {
		for (JetProperty pro : (Collection<JetProperty>) this.getProperties().values()) {
			pro.setCanChangeByOthers(false);
			pro.setCanChangeByBL(false);
		}

	}

	/**
	 * Resets the primitive flags to the defaults of a crosstab header
	 */
	private void initPrimitiveFlags() {

		bFText = false;
		bFFontFace = false;
		bFBold = false;
		bFItalic = false;
		bFStrikeOut = false;
		bFUnderline = false;

		bFPatternColor = false;
		bFForeground = false;
		bFAutoFit = false;
		bFWordWrap = false;
		bFTransWhileToHtml = false;
		bFFormat = false;
		
		bNShadow = false;
		bFShadow = false;
		bFBorderColor = false;
		bFShadowColor = false;

		bFX = false;
		bFY = false;
		bFWidth = false;
		bFHeight = false;
		
		bNInvisible = false;
		bNSuppressed = false;
		bNSuppressedIfNoRecords = false;
		bNExportToCSV = true;
		bNExportToXLS = true;
		
		bFInvisible = false;
		bFSuppressed = false;
		bFSuppressedIfNoRecords = false;
		
		bFBackground = false;
		bFExportToCSV = false;
		bFExportToXLS = false;		
	}

	/**
	 * Built once per instance. The first call extends the table returned by super and keeps it, so
	 * later calls return that same table.
	 */
	public Hashtable getPrimProp() {
		if (!primPropLoaded) {
			primPropLoaded = true;			
			props = super.getPrimProp();

			
			props.put("IsXHeader", new Integer(48));
			props.put("Depth", new Integer(49));
			props.put("SuppressAggreate", new Integer(50));

		}
		return props;
	}

	/**
	 * initEditableProps creates new property objects, so disableChangeByOthers has to run again
	 * afterwards to cover them.
	 */
	public void setEditable(){
		super.setEditable();
		initEditableProps();
		disableChangeByOthers();
       
	}
	
	/**
	 * Extracts the primitive property into this class
	 * @param propName property name
	 */
	public void toPrimitive(String propName) {

		// suppressAggreate exists only after setEditable. Until then nothing is extracted, not
		// even inherited properties.
		if(suppressAggreate == null)return;
		boolean bProced = false;
		String fieldName = null;

		Integer intValue=(Integer)propIds.get(propName);
		if(intValue ==null){
			super.toPrimitive(propName);
			return;
		}
		
		switch (((Integer) propIds.get(propName)).intValue()) {
		case 48:
			bNIsXHeader = isXheader.get();
			bProced = true;
			break;
		case 49:
			iNDepth = depth.get();
			bProced = true;
			break;
		case 50:
			bNSuppressAggreate = suppressAggreate.get();
			// A non-null change-by object is the field name the value is bound to. It is
			// registered below under ID 50.
			cFSuppressAggreate = (String) suppressAggreate.getChangeByObject();
			bFSuppressAggreate = (cFSuppressAggreate != null);
			if (bFSuppressAggreate) {
				fieldName = cFSuppressAggreate;
			}
			bProced = true;
			break;

		}
		// Only case 50 can set fieldName.
		if (fieldName != null) {
			addPrimByF(fieldName, intValue.intValue());
		}

	}

	public String getInstancePrefix() {
		return "CTTextField";
	}
	
	public String getPrefix(){
		return JResource.getMessage("CTTextField");
	}

	/**
	 * Returns the 'IsXHeader' attribute
	 * @return 'IsXHeader' attribute
	 */
	public boolean getIsXHeader(JRObjectResult cDataSet) {
		return bNIsXHeader;
	}

	/**
	 * Returns the depth of the current header
	 * @return the depth of the current header
	 */
	public int getDepth(JRObjectResult cDataSet) {
		return iNDepth;
	}

	/**
	 * When bound to a field, reads the boolean from the data set and falls back to the static
	 * value.
	 */
	public boolean getSuppressAggreate(JRObjectResult cDataSet) {
		if (!bFSuppressAggreate) {
			return bNSuppressAggreate;
		}
		return cDataSet.getBoolean(cFSuppressAggreate, bNSuppressAggreate);

	}

	public boolean getSuppressAggreate(JRObjectResult cDataSet, jet.connect.Record iCurTableRecord) {
		if (!bFSuppressAggreate) {
			return bNSuppressAggreate;
		}
		return cDataSet.getBoolean(cFSuppressAggreate, iCurTableRecord, bNSuppressAggreate);

	}

	/**
	 * Sets the value of the Property specified by the PropID parameter. This
	 * property is the primitive property and the dataType of its value is int
	 * @param PropID the Property name
	 * @param Value the int value of the property
	 * @param idx the index of the array Property
	 */
	public void setInt(String PropID, int Value, int idx) {
		boolean bProced = false;
		int loop = 0;
		

		Integer intValue=(Integer)propIds.get(PropID);
		
		if(intValue ==null){
			super.setInt(PropID, Value, idx);
		}else{			
			loop = ((Integer) propIds.get(PropID)).intValue();
		}

		switch (loop) {
		case 48:
			// Any non-zero value means true.
			bNIsXHeader = (Value != 0);
			bProced = true;
			break;
		case 49:
			iNDepth = Value;
			bProced = true;
			break;
		case 50:
			bNSuppressAggreate = (Value != 0);
			bProced = true;
			break;
		}

		if (!bProced) {
			super.setInt(PropID, Value, idx);
		}

	}

	/**
	 * Sets a specific Property descriptor of the object by the PropID parameter
	 * 
	 * @param PropID The Property name
	 * @param newObjectID The new originating property ID
	 */
	public void setChangeBy(String PropID, String newObjectID) {
		boolean bProced = false;
		int loop = 0;
		

		Integer intValue=(Integer)propIds.get(PropID);
		
		if(intValue ==null){
			super.setChangeBy(PropID, newObjectID);
		}else{			
			loop = ((Integer) propIds.get(PropID)).intValue();
		}

		// Only SuppressAggreate can be bound to a field here. IDs 48 and 49 fall through to super.
		switch (loop) {
		
		case 50:
			bFSuppressAggreate = true;
			cFSuppressAggreate = newObjectID;
			bProced = true;
			break;

		}
		if (!bProced) {
			super.setChangeBy(PropID, newObjectID);
		} else {
			// Registers the bound field under the property ID, the same way toPrimitive does.
			addPrimByF(newObjectID, loop);
		}
	}

	/**
	 * Writes the primitive properties of this object to a DataOutput
	 *
	 * @param index the next free property index
	 * @param prop the primitive property HashVector
	 * @param out the target DataOutput
	 * @return the next free property index after writing
	 * @throws IOException if writing to the DataOutput fails
	 */
	public short writePrim(short index, HashVector prop, DataOutput out)
			throws java.io.IOException {

		// The inherited properties are written first. idx is the next free index after them.
		short idx = super.writePrim(index, prop, out);

		// An index already stored in prop for this name is reused. Otherwise the next free index
		// is taken and recorded, so every object writing to the same prop shares one index per
		// name.
		Short i = (Short) prop.get("IsXHeader");
		if (i == null) {
			i = new Short(idx++);
			prop.put("IsXHeader", i);
		}
		// IsXHeader and Depth are always written unbound: flag false, field null.
		WriterTool.writePrimBool(i, false, bNIsXHeader, null, out);

		i = (Short) prop.get("Depth");
		if (i == null) {
			i = new Short(idx++);
			prop.put("Depth", i);
		}
		WriterTool.writePrimUnit(i, false, iNDepth, null, out, 5);

		// SuppressAggreate
		i = (Short) prop.get("SuppressAggreate");
		if (i == null) {
			i = new Short(idx++);
			prop.put("SuppressAggreate", i);
		}
		WriterTool.writePrimBool(i, bFSuppressAggreate, bNSuppressAggreate, cFSuppressAggreate, out);

		
		// The order IsXHeader, Depth, SuppressAggreate must match the three slots added to
		// primProSize.
		return idx;
	}

	/**
	 * Returns a HashMap which includes all the Indecial by field name
	 * 
	 * @return the HashMap Object
	 */
	public HashMap getIndecialMap() {
		// The map is static, so the first call fixes it for all instances.
		if (indecialMap != null) {
			return indecialMap;
		}

		indecialMap = new HashMap();
		HashMap map = super.getIndecialMap();
		indecialMap.putAll(map);
		// The seven new names are numbered after the inherited ones. For example, if super's map
		// has 40 entries, Scope gets 40 and SuppressAggreate gets 46.
		int size = map.size();
		indecialMap.put("Scope", new Integer(size++));
		indecialMap.put("Abbr", new Integer(size++));
		indecialMap.put("Headers", new Integer(size++));
		indecialMap.put("Axis", new Integer(size++));
		indecialMap.put("IsXHeader", new Integer(size++));
		indecialMap.put("Depth", new Integer(size++));
		indecialMap.put("SuppressAggreate", new Integer(size++));


		return indecialMap;
	}

	/**
	 * Initiates the non-primitive property to their default value
	 */
	private void initFields() {

		scope = new jet.controls.JetStringList(this, "Scope");
		abbr = new jet.controls.JetString(this, "Abbr");
		headers = new jet.controls.JetString(this, "Headers");
		axis = new jet.controls.JetString(this, "Axis");

		style.setDefault(JRObjectTemplate.CTTEXTFIELD_STL);
		// Makes sure the crosstab style is in the list: creates the list if it is missing, or puts
		// the style first if the list lacks it.
		if (style.getList() == null) {
			java.util.Vector vector = new java.util.Vector();
			vector.add(JRObjectTemplate.CTTEXTFIELD_STL);
			style.setList(vector);
		} else if (!style.getList().contains(
				JRObjectTemplate.CTTEXTFIELD_STL)) {
			style.getList().insertElementAt(
					JRObjectTemplate.CTTEXTFIELD_STL, 0);
		}

		java.util.Vector vector = new java.util.Vector();
		vector.add("None");
		vector.add("Column");
		vector.add("Row");
		scope.setList(vector);
		scope.setEditorType(jet.controls.JetStringList.CHOICE_EDITOR);
		// Scope is a choice of None, Column or Row, and defaults to None.
		scope.setDefault("None");

		scope.setCanChangeByOthers(false);
		abbr.setCanChangeByOthers(false);
		headers.setCanChangeByOthers(false);
		axis.setCanChangeByOthers(false);

	}

	private void initEditableProps() {

		isXheader = new jet.controls.JetBoolean(this, "IsXHeader");
		depth = new jet.controls.JetNumber(this, "Depth");
		
		suppressAggreate = new jet.controls.JetBoolean(this, "SuppressAggreate", false);
		
		// Gives the property objects the same defaults the constructor gave the primitive fields.
		text.set("Total");
		align.set(new Integer(1));
		autoFit.set(false);
		
		isXheader.setEditFlag(0);
		depth.setEditFlag(0);
		suppressAggreate.setEditFlag(1);
		

	}

	/*
	 * The following codes are for property grouping.
	 */

	/**
	 * Get the property group names and their correlated sub properties as Vector
	 * 
	 * @return the group name to sub property Vector map, or null if not editable
	 */
	public jet.util.HashVector getPropGrpsDesc() {
		// All instances share the same static groups.
		if (bEditable) {
			return propGroups;
		} else {
			return null;
		}
	}

	static {
		propGroups = new jet.util.HashVector(7);

		String contianerName = null;
		java.util.Vector containee = null;
		
		//TextFormat struct
		contianerName = "TextFormat";
		containee = new java.util.Vector(12);
		containee.add("Text");
		containee.add("FontFace");
		containee.add("FontSize");
		containee.add("Bold");
		containee.add("Italic");
		
		containee.add("StrikeOut");
		containee.add("Underline");
		containee.add("MaxWidth");
		containee.add("WordWrap");
		containee.add("TransWhileToHtml");
		containee.add("VerticalAlignment");
		containee.add("HorizontalAlignment");

		propGroups.put(contianerName, containee);

		//Color struct
		contianerName = "Color";
		containee = new java.util.Vector(2);
		containee.add("Background");
		containee.add("Foreground");
		propGroups.put(contianerName, containee);

		//CSS
		contianerName = "CSS";
		containee = new java.util.Vector(3);
		containee.add("Style");
		containee.add("id");
		containee.add("class");
		propGroups.put(contianerName, containee);

		contianerName = "Padding";
		containee = new java.util.Vector(4);
		containee.add("padding-top");
		containee.add("padding-bottom");
		containee.add("padding-left");
		containee.add("padding-right");
		propGroups.put(contianerName, containee);

		contianerName = "Border";
		containee = new Vector(8);
		containee.add("BorderWidth");
		containee.add("TopLine");
		containee.add("BottomLine");
		containee.add("LeftLine");
		containee.add("RightLine");
		containee.add("Shadow");
		containee.add("BorderColor");
		containee.add("ShadowColor");
		propGroups.put(contianerName, containee);
		
		contianerName = "Pattern";
		containee = new Vector(2);
		containee.add("PatternColor");
		containee.add("PatternStyle");
		propGroups.put(contianerName, containee);

		//Others
		contianerName = "Others";
		containee = new Vector(19);
		containee.add("ExportToDHTML");
		containee.add("Invisible");
		containee.add("Suppressed");
		containee.add("SuppressedIfNoRecords");
		containee.add("RecordLocation");
		containee.add("ExportToCSV");
		containee.add("ExportToXLS");
		containee.add("Link");
		containee.add("EnableHyperlinkOnPDF");
		containee.add("EnableHyperlinkOnExcel");
		containee.add("EnableHyperlinkOnHTML");
		containee.add("TransferStyle");
		containee.add("GotoDetail");
		containee.add("DetailTargetFrame");
		containee.add("FilterOptions");
		containee.add("Sortable");
		containee.add("Filterable");
		containee.add("BindColumn");
		// SuppressAggreate is the only one of the three new properties that appears in a group.
		containee.add("SuppressAggreate");
		containee.add("ExportToPDF");
		propGroups.put(contianerName, containee);
		
		//Accessibility
		contianerName = "Accessibility";
		containee = new Vector(14);
		containee.add("ExternalCSSClassValue");
		containee.add("ExternalID");
		containee.add("ExternalStyle");
		containee.add("ExternalAccessKey");
		containee.add("ExternalDir");
		containee.add("ExternalTabIndex");
		containee.add("ExternalTitle");
		containee.add("LongDesc");
		containee.add("Lang");
		containee.add("HrefLang");
		containee.add("Abbr");
		containee.add("Axis");
		containee.add("Headers");
		containee.add("Scope");
		propGroups.put(contianerName, containee);

	}

}
