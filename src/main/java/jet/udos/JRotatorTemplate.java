/*
 * Defines a report object template whose constructor creates property controls for a rotate angle,
 * display text, image, font, colors and two alignments, sets their defaults, sorts them into
 * property groups and makes "JRotator" its default style. Static tables built once per class load
 * map 46 property names to fixed indices and list the names in each of seven groups; every
 * instance returns these same shared objects. Setup relies on the superclass constructor running
 * first, since initProperties uses the inherited style field and the set and addPropertyToGroup
 * methods.
 */
package jet.udos;

import java.awt.Color;
import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.util.HashVector;

public class JRotatorTemplate extends JRObjectTemplate {
	public JetNumber angle;
	public JetString text;
	public JetImgProperty image;
	public JetFont fontFace ;
	public JetUnitNumber fontSize;
	public JetBoolean fontItalic;
	public JetBoolean fontBold;
	public JetColor foreColor;
	public JetColor backColor;
	public JetEnumeration HAlignment;
	public JetEnumeration VAlignment;

	/**
	 * Text written as the default style and kept in the style list; getInstancePrefix returns the
	 * same text as a literal rather than reading this field.
	 */
	private String templateName = "JRotator";

	public JRotatorTemplate() {
		super();
		// Runs after super() so that inherited members used by initProperties, such as style, are
		// already set up.
		initProperties();
	}

	private void initProperties() {
		angle = new JetNumber(this, "Rotate");
		text = new JetString(this, "DisplayValue");
		image = new JetImgProperty(this, "DisplayImage");
		fontFace = new JetFont(this, "FontFace") ;
		fontSize = new JetUnitNumber(this, "FontSize");
		fontItalic = new JetBoolean(this, "FontItalic");
		fontBold = new JetBoolean(this, "FontBold");
		foreColor = new JetColor(this, "Foreground");
		backColor = new JetColor(this, "Background", Color.white, true);
		// Both alignment properties take their names from PropertyNameConstant by id, and the same
		// ids are looked up again when adding them to Others, so the ids must stay in step.
		HAlignment = new JetEnumeration(this,PropertyNameConstant.getNameByID(979), 2);
		VAlignment = new JetEnumeration(this,PropertyNameConstant.getNameByID(1760), 6);
		templateName = "JRotator";

		// default values
		angle.set(0);
		// Width and height are set by property name through the generic set, since this class has
		// no fields for them.
		text.set("Text");
		backColor.set(Color.white);
		foreColor.set(Color.black);
		set("Width", 80);
		set("Height", 20);
		// Rotate, DisplayValue and DisplayImage go to Others, matching the static Others list;
		// Foreground alone is added to Color here, while Background is in Color only in the static
		// description.
		addPropertyToGroup("Rotate",
				"Others");
		addPropertyToGroup("DisplayValue",
				"Others");
		addPropertyToGroup("DisplayImage",
				"Others");
		addPropertyToGroup("Foreground", "Color");
		// Font and Accessibility are created with addPropertyGroup before members are added;
		// Others and Color are not created in this method.
		addPropertyGroup("Font");
		addPropertyToGroup("FontFace", "Font");
		addPropertyToGroup("FontSize", "Font");
		addPropertyToGroup("FontItalic", "Font");
		addPropertyToGroup("FontBold", "Font");
		fontFace.set("Dialog");
		// Size goes through setUnitValue with the inherited DEFAULT_FONTSIZE, unlike the plain set
		// used for the other font controls.
		fontSize.setUnitValue(DEFAULT_FONTSIZE);
		fontItalic.set(false);
		fontBold.set(false);
		
		/* Accessibility Option */
		addPropertyGroup("Accessibility");
		// ExternalCSSClassValue has no field in this class; it is grouped by name only, matching
		// the static Accessibility entry.
		addPropertyToGroup("ExternalCSSClassValue", "Accessibility");
		VAlignment.set(new Integer(0));
		HAlignment.set(new Integer(2));
		addPropertyToGroup(PropertyNameConstant.getNameByID(1760), "Others");
		addPropertyToGroup(PropertyNameConstant.getNameByID(979), "Others");
		
		// Ensures the style list holds JRotator: a null list becomes a new one-element Vector, and
		// a list lacking it gets it at index 0, so [A, B] becomes [JRotator, A, B]; a list that
		// already has it anywhere is left unchanged.
		style.setDefault(templateName);
		if (style.getList() == null) {
			Vector styleList = new Vector();
			styleList.add(templateName);
			style.setList(styleList);
		} else if (!style.getList().contains(templateName)) {
			style.getList().insertElementAt(templateName, 0);
		}
	}

	public String getInstancePrefix() {
		return "JRotator";
	}

	// ///////////////////////////////////////////////////////////
	// about propertyMap and prop group description data

	private final static HashMap propertyIndexMap = new HashMap(46);

	/**
	 * Maps each group name to the Vector of property names in it, filled once in the static block
	 * and shared by all instances.
	 */
	private final static HashVector propGroupsDesc;

	static {

		// Indices 0 through 45 are each used exactly once, so each of the 46 names has its own
		// slot.
		propertyIndexMap.put("HorizontalAlignment", new Integer(0));
		propertyIndexMap.put("SuppressedIfNoRecords", new Integer(1));
		propertyIndexMap.put("class", new Integer(2));
		propertyIndexMap.put("ObjectIndex", new Integer(3));
		propertyIndexMap.put("Suppressed", new Integer(4));
		propertyIndexMap.put("RTFID", new Integer(5));
		propertyIndexMap.put("Style", new Integer(6));
		propertyIndexMap.put("Width", new Integer(7));
		propertyIndexMap.put("DisplayImage", new Integer(8));
		propertyIndexMap.put("Height", new Integer(9));
		propertyIndexMap.put("Name_", new Integer(10));
		propertyIndexMap.put("ExportToCSV", new Integer(11));
		propertyIndexMap.put("float", new Integer(12));
		propertyIndexMap.put("refMode", new Integer(13));
		propertyIndexMap.put("clear", new Integer(14));
		propertyIndexMap.put("ColumnIndex", new Integer(15));
		propertyIndexMap.put("DisplayName", new Integer(16));
		propertyIndexMap.put("id", new Integer(17));
		propertyIndexMap.put("DisplayValue", new Integer(18));
		propertyIndexMap.put("Background", new Integer(19));
		propertyIndexMap.put("Invisible", new Integer(20));
		propertyIndexMap.put("WebStyleName", new Integer(21));
		propertyIndexMap.put("VerticalAlignment", new Integer(22));
		propertyIndexMap.put("FontBold", new Integer(23));
		propertyIndexMap.put("position", new Integer(24));
		propertyIndexMap.put("z-order", new Integer(25));
		propertyIndexMap.put("FontSize", new Integer(26));
		propertyIndexMap.put("UDOResultName", new Integer(27));
		propertyIndexMap.put("ExternalCSSClassValue", new Integer(28));
		propertyIndexMap.put("FontFace", new Integer(29));
		propertyIndexMap.put("AnchorDispValue", new Integer(30));
		propertyIndexMap.put("RowIndex", new Integer(31));
		propertyIndexMap.put("RecordLocation", new Integer(32));
		propertyIndexMap.put("TOCAnchor", new Integer(33));
		propertyIndexMap.put("UDORenderName", new Integer(34));
		propertyIndexMap.put("FontItalic", new Integer(35));
		propertyIndexMap.put("WebStyleGroup", new Integer(36));
		propertyIndexMap.put("ExportToDHTML", new Integer(37));
		propertyIndexMap.put("ExportToXLS", new Integer(38));
		propertyIndexMap.put("Rotate", new Integer(39));
		propertyIndexMap.put("UDOName", new Integer(40));
		propertyIndexMap.put("Foreground", new Integer(41));
		propertyIndexMap.put("Y", new Integer(42));
		propertyIndexMap.put("display", new Integer(43));
		propertyIndexMap.put("X", new Integer(44));
		propertyIndexMap.put("StyleName", new Integer(45));
	
		propGroupsDesc = new HashVector(6);
		
		// key and v are reused as scratch, but each group gets a newly allocated Vector, so the
		// stored lists stay separate.
		Vector v = null;
		String key = null;
		
		//~~~~~~~~~~~~~~~ keys for JRotatorTemplate groups ~~~~~~~~~~~~~~~~

		key="Geometry";
		v = new Vector(4);
		v.add("X");
		v.add("Y");
		v.add("Width");
		v.add("Height");
		propGroupsDesc.put(key, v);
	
		key="Color";
		v = new Vector(2);
		v.add("Background");
		v.add("Foreground");
		propGroupsDesc.put(key, v);
		
		key="CSS";
		v = new Vector(2);
		v.add("Style");
		v.add("class");
		propGroupsDesc.put(key, v);
		
		key="Others";
		// Holds the 13 names of the Others group; Rotate, DisplayValue and DisplayImage here are
		// the same ones initProperties adds to Others.
		v = new Vector(13);
		v.add("position");
		v.add("ExportToDHTML");
		v.add("Invisible");
		v.add("Suppressed");
		v.add("SuppressedIfNoRecords");
		v.add("RecordLocation");
		v.add("ExportToCSV");
		v.add("ExportToXLS");
		v.add("Rotate");
		v.add("DisplayValue");
		v.add("DisplayImage");
		v.add("VerticalAlignment");
		v.add("HorizontalAlignment");
		propGroupsDesc.put(key, v);
		
		key="Excel";
		v = new Vector(2);
		v.add("ColumnIndex");
		v.add("RowIndex");
		propGroupsDesc.put(key, v);
		
		key="Font";
		v = new Vector(4);
		v.add("FontFace");
		v.add("FontSize");
		v.add("FontItalic");
		v.add("FontBold");
		propGroupsDesc.put(key, v);
        
		/* Accessibility Option */
		key="Accessibility";
		v = new Vector(1);
		v.add("ExternalCSSClassValue");
		propGroupsDesc.put(key, v);
	}

	/**
	 * Returns the shared static map itself, not a copy, so a caller's change is seen by every
	 * instance; getPropGrpsDesc does the same with the group table.
	 */
	public HashMap getIndecialMap() {
		return propertyIndexMap;
	}

	public HashVector getPropGrpsDesc() {
		return propGroupsDesc;
	}

}
