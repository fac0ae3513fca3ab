/*
 * Defines the header row of a table group and adds three properties of its own: repeat, inline and
 * refXIndex. A static map assigns each of its 80 property names an index, and a static category
 * table groups properties for the editor. The inline flag is the main control. Both setInline and
 * afterInit switch six inherited properties between edit flag 0 and edit flag 2 together.
 * getTableGroup assumes the parent is a JetRptTableGroup.
 */
package jet.report.table;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.util.HashVector;

/**
 * <p>Description: the table group Header class</p>
 * 
 */

public class JetRptTableGroupHeader extends JetRptTableRowObject {

	public JetBoolean repeat;

	/**
	 * Casts the parent directly, so it throws ClassCastException under any other container and
	 * returns null when there is no parent.
	 */
	public JetRptTableGroup getTableGroup() {
		return (JetRptTableGroup) getParent();
	}

	/**
	 * The property objects are created before the object type is set and initRowObject runs, so
	 * repeat, inline and refXIndex already exist during row setup.
	 */
	public JetRptTableGroupHeader() {
		initProperties();
		setObjectType(16777218);
		super.initRowObject();
	}
	public String getInstancePrefix() {
		return "TableGroupHeader";
	}

	/**
	 * Maps each property name to an index from 0 upward in insertion order. Adding a name mid-list
	 * shifts every later index. Here repeat is 64, inline is 78 and refXIndex is 79.
	 */
	private static final HashMap propertyIndexMap = new HashMap(75);
	private static final HashVector propGrpsDesc;
	static {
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
		// inline and refXIndex appear only in this map, not in the table header's, so the two maps
		// agree only up to index 77.
		propertyIndexMap.put("inline", new Integer(i++));//78
		propertyIndexMap.put("refXIndex", new Integer(i++));//79
		
		//initialize the property group description for the ordered properties
		String category = null;
		Vector ph = null;

		// Maps each category name to the property names listed under it. Unlike the table header's
		// version, Others here also lists FillWholePage, repeat and inline.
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

		category = "Others";
		ph = new Vector(11);
		ph.add("ExportToDHTML");
		ph.add("Invisible");
		ph.add("Suppressed");
		ph.add("SuppressedIfNoRecords");
		ph.add("RecordLocation");
		ph.add("ExportToCSV");
		ph.add("ExportToXLS");
		ph.add("Label");
		ph.add("OnNewPage");
		ph.add("FillWholePage");
		ph.add("repeat");
		ph.add("inline");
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

		
		category = "Accessibility";
		ph = new Vector(2);
		ph.add("ExternalCSSClassValue");
		ph.add("Lang");
		propGrpsDesc.put(category,ph);

	}

	/**
	 * Returns the shared static map itself, not a copy.
	 */
	public HashMap getIndecialMap(){
		return propertyIndexMap;
	}
	/**
	 * Defaults are repeat true, inline false and refXIndex -1. Only inline and refXIndex are
	 * marked with setCanChangeByOthers(false).
	 */
	private void initProperties(){
		repeat = new JetBoolean(this,"repeat",true);
		inlineFlag = new JetBoolean(this,"inline",false);
		refXIndexValue = new JetNumber(this,"refXIndex",-1);
		inlineFlag.setCanChangeByOthers(false);
		refXIndexValue.setCanChangeByOthers(false);
	}
    /**
     * description of the property grp.
     *
     * @return HashVector
     */
    public HashVector getPropGrpsDesc() {
      // Returns null when bEditable is false, so only editable instances expose the category
      // table.
      if (bEditable)
        return propGrpsDesc;
      return null;  //this object is used for runtime only
    }

	 private JetBoolean inlineFlag;
	 private JetNumber refXIndexValue;
	public boolean isInline() {
		return inlineFlag.get();
	}
	/**
	 * Stores the flag, then sets the same six inherited properties to edit flag 0 when inline is
	 * true and to 2 when it is false. For example, setInline(true) moves onNewPage from 2 to 0.
	 * afterInit repeats this list, so a property added here must also be added there.
	 */
	public void setInline(boolean inline) {
		inlineFlag.set(inline);
		if (inline) {
			onNewPage.setEditFlag(0);
			fillWholePage.setEditFlag(0);
			invisible.setEditFlag(0);
			suppressed.setEditFlag(0);
			suppressedIfNoRecords.setEditFlag(0);
			exportToDHTML.setEditFlag(0);
		}
		else {
			onNewPage.setEditFlag(2);
			fillWholePage.setEditFlag(2);
			invisible.setEditFlag(2);
			suppressed.setEditFlag(2);
			suppressedIfNoRecords.setEditFlag(2);
			exportToDHTML.setEditFlag(2);
		}
	}
	/**
	 * Returns -1 until a value is set, which is the default given in initProperties.
	 */
	public int getRefXIndex() {
		return refXIndexValue.get();
	}
	/**
	 * Writes through the JetNumber property object rather than a plain field.
	 */
	public void setRefXIndex(int refXIndex) {
		this.refXIndexValue.set(refXIndex);
	}

    /**
     * deal with the inline propeties here.
     */
    public void afterInit()
    {
       // Runs the superclass step first, then derives the six edit flags from the inline value as
       // it stands after initialization, matching setInline. A loaded header with inline true
       // therefore gets flag 0 even though setInline was never called.
       super.afterInit();
       if (isInline()) {
		onNewPage.setEditFlag(0);
		fillWholePage.setEditFlag(0);
		invisible.setEditFlag(0);
		suppressed.setEditFlag(0);
		suppressedIfNoRecords.setEditFlag(0);
		exportToDHTML.setEditFlag(0);
	}
	else {
		onNewPage.setEditFlag(2);
		fillWholePage.setEditFlag(2);
		invisible.setEditFlag(2);
		suppressed.setEditFlag(2);
		suppressedIfNoRecords.setEditFlag(2);
		exportToDHTML.setEditFlag(2);
	}
    }
}
