/*
 * Defines a table's header row with one property of its own, repeat, which defaults to true. Like
 * the group header, it carries a static name-to-index map and a static category table for the
 * editor. Its map stops at ExternalID, index 77, and has no inline or refXIndex entries. No edit
 * flags are switched after initialization.
 */
package jet.report.table;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.util.HashVector;

/**
 * <p>Description: The table header class </p>
 */

public class JetRptTableHeader extends JetRptTableRowObject {

	/**
	 * Public property object named repeat, created in initProperties; it appears at index 64 in
	 * the map below.
	 */
	public JetBoolean repeat;
	/**
	 * initProperties runs before setObjectType and initRowObject, so repeat already exists when
	 * row setup happens.
	 */
	public JetRptTableHeader() {
		initProperties();
		setObjectType(16777220);
		super.initRowObject();
	}
	public String getInstancePrefix() {
		return "TableHeader";
	}

	/**
	 * Maps each property name to an index from 0 upward in insertion order, and adding a name in
	 * the middle shifts every later index. Up to 77, the indexes equal the group header's.
	 */
	private static final HashMap propertyIndexMap = new HashMap(75);
	private static final HashVector propGrpsDesc;
	static {
		// i is post-incremented on each put, so the first name gets 0 and each trailing comment
		// shows the index its put receives.
		int i = 0;
		propertyIndexMap.put("BranchIdx", new Integer(i++));//0
		propertyIndexMap.put("border-bottom-width", new Integer(i++));//1
		propertyIndexMap.put("RTFID", new Integer(i++));//2
		propertyIndexMap.put("Suppressed", new Integer(i++));//3
		propertyIndexMap.put("SuppressedIfNoRecords", new Integer(i++));//4
		propertyIndexMap.put("ChildStyle", new Integer(i++));//5
		propertyIndexMap.put("AnchorDispValue", new Integer(i++));//6
		propertyIndexMap.put("padding-top", new Integer(i++));//7
		propertyIndexMap.put("UDORenderName", new Integer(i++));//8
		propertyIndexMap.put("ExportToXLS", new Integer(i++));//9
		propertyIndexMap.put("padding-bottom", new Integer(i++));//10
		propertyIndexMap.put("LeftLine", new Integer(i++));//11
		propertyIndexMap.put("ExportToCSV", new Integer(i++));//12
		propertyIndexMap.put("border-right-width", new Integer(i++));//13
		propertyIndexMap.put("DisplayName", new Integer(i++));//14
		propertyIndexMap.put("clear", new Integer(i++));//15
		propertyIndexMap.put("margin-right", new Integer(i++));//16
		propertyIndexMap.put("SuppressBlankSection", new Integer(i++));//17
		propertyIndexMap.put("Width", new Integer(i++));//18
		propertyIndexMap.put("Shadow", new Integer(i++));//19
		propertyIndexMap.put("FillWholePage", new Integer(i++));//20
		propertyIndexMap.put("Invisible", new Integer(i++));//21
		propertyIndexMap.put("BorderColor", new Integer(i++));//22
		propertyIndexMap.put("MergeToNextPanel", new Integer(i++));//23
		propertyIndexMap.put("Background", new Integer(i++));//24
		propertyIndexMap.put("padding-left", new Integer(i++));//25
		propertyIndexMap.put("ObjectIndex", new Integer(i++));//26
		propertyIndexMap.put("Underlay", new Integer(i++));//27
		propertyIndexMap.put("TopLine", new Integer(i++));//28
		propertyIndexMap.put("ShadowColor", new Integer(i++));//29
		propertyIndexMap.put("Y", new Integer(i++));//30
		propertyIndexMap.put("float", new Integer(i++));//31
		propertyIndexMap.put("X", new Integer(i++));//32
		propertyIndexMap.put("Alignment", new Integer(i++));//33
		propertyIndexMap.put("padding-right", new Integer(i++));//34
		propertyIndexMap.put("border-left-color", new Integer(i++));//35
		propertyIndexMap.put("ShowBottomLine", new Integer(i++));//36
		propertyIndexMap.put("border-top-color", new Integer(i++));//37
		propertyIndexMap.put("margin-top", new Integer(i++));//38
		propertyIndexMap.put("UDOName", new Integer(i++));//39
		propertyIndexMap.put("z-order", new Integer(i++));//40
		propertyIndexMap.put("BottomLine", new Integer(i++));//41
		propertyIndexMap.put("TOCAnchor", new Integer(i++));//42
		propertyIndexMap.put("refMode", new Integer(i++));//43
		propertyIndexMap.put("CanCrossPage", new Integer(i++));//44
		propertyIndexMap.put("margin-left", new Integer(i++));//45
		propertyIndexMap.put("Height", new Integer(i++));//46
		propertyIndexMap.put("BorderWidth", new Integer(i++));//47
		propertyIndexMap.put("margin-bottom", new Integer(i++));//48
		propertyIndexMap.put("Label", new Integer(i++));//49
		propertyIndexMap.put("OnNewPage", new Integer(i++));//50
		propertyIndexMap.put("position", new Integer(i++));//51
		propertyIndexMap.put("border-left-width", new Integer(i++));//52
		propertyIndexMap.put("border-bottom-color", new Integer(i++));//53
		propertyIndexMap.put("Name_", new Integer(i++));//54
		propertyIndexMap.put("border-top-width", new Integer(i++));//55
		propertyIndexMap.put("ExternalCSSClassValue", new Integer(i++));//56
		propertyIndexMap.put("UDOResultName", new Integer(i++));//57
		propertyIndexMap.put("id", new Integer(i++));//58
		propertyIndexMap.put("Style", new Integer(i++));//59
		propertyIndexMap.put("RightLine", new Integer(i++));//60
		propertyIndexMap.put("RecordLocation", new Integer(i++));//61
		propertyIndexMap.put("WebStyleGroup", new Integer(i++));//62
		propertyIndexMap.put("dataInherit", new Integer(i++));//63
		propertyIndexMap.put("repeat", new Integer(i++));//64
		propertyIndexMap.put("display", new Integer(i++));//65
		propertyIndexMap.put("border-right-color", new Integer(i++));//66
		propertyIndexMap.put("WebStyleName", new Integer(i++));//67
		propertyIndexMap.put("ColumnIndex", new Integer(i++));//68
		propertyIndexMap.put("RunTimeInstName", new Integer(i++));//69
		propertyIndexMap.put("StyleName", new Integer(i++));//70
		propertyIndexMap.put("dataSet", new Integer(i++));//71
		propertyIndexMap.put("class", new Integer(i++));//72
		propertyIndexMap.put("RowIndex", new Integer(i++));//73
		propertyIndexMap.put("ExportToDHTML", new Integer(i++));//74
		propertyIndexMap.put("Lang", new Integer(i++));//75
		propertyIndexMap.put("ExternalStyle", new Integer(i++));//76
		propertyIndexMap.put("ExternalID", new Integer(i++));//77
		
		//initialize the property group description for the ordered properties
		String category = null;
		Vector ph = null;

		// Maps each category name to the property names listed under it. Compared with the group
		// header's table, Others omits FillWholePage, repeat and inline, and Accessibility adds
		// ExternalID.
		propGrpsDesc = new HashVector(5);

		category = "Geometry";
		ph = new Vector(2);
		ph.add("Width");
		ph.add("Height");
		propGrpsDesc.put(category,ph);

		category = "Color";
		ph = new Vector(1);
		ph.add("Background");
		propGrpsDesc.put(category,ph);

		category = "CSS";
		ph = new Vector(2);
		ph.add("Style");
		ph.add("class");
		propGrpsDesc.put(category,ph);

		// Others holds nine names, matching the initial capacity of 9.
		category = "Others";
		ph = new Vector(9);
		ph.add("ExportToDHTML");
		ph.add("Invisible");
		ph.add("Suppressed");
		ph.add("SuppressedIfNoRecords");
		ph.add("RecordLocation");
		ph.add("ExportToCSV");
		ph.add("ExportToXLS");
		ph.add("Label");
		ph.add("OnNewPage");
		propGrpsDesc.put(category,ph);

		category = "Border";
		ph = new Vector(6);
		ph.add("BorderWidth");
		ph.add("TopLine");
		ph.add("BottomLine");
		ph.add("LeftLine");
		ph.add("RightLine");
		ph.add("BorderColor");
		propGrpsDesc.put(category,ph);

		
		// Accessibility holds three names here, against two in the group header.
		category = "Accessibility";
		ph = new Vector(3);
		ph.add("ExternalCSSClassValue");
		ph.add("ExternalID");
		ph.add("Lang");
		propGrpsDesc.put(category,ph);

	}

	/**
	 * Returns the shared static map itself, the same one for every instance.
	 */
	public HashMap getIndecialMap(){
		return propertyIndexMap;
	}
	/**
	 * Creates only the repeat property, defaulting to true.
	 */
	private void initProperties(){
		repeat = new JetBoolean(this,"repeat",true);
	}
    /**
     * description of the property grp.
     *
     * @return HashVector
     */
    public HashVector getPropGrpsDesc() {
      // Returns the shared static table while bEditable is set and null otherwise.
      if (bEditable)
        return propGrpsDesc;
      return null;  //this object is used for runtime only
    }
}
