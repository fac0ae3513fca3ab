/*
 * Models one clickable area of an image map in a report: its shape, boundary, accessibility
 * attributes and link or drill-down settings, each held as a named property object. parseShape and
 * parseShapeInUnit turn the comma-separated Coordinates string into integers. An area whose Type
 * value is 0 acts as the default area. getBasedArea finds such a sibling under a JetRptMap parent,
 * and getDefaultProperties hands its settings, minus excludedKeys, to other areas. getIndecialMap
 * and getPropGrpsDesc give property keys their index positions and group them for editing; both
 * use the same key strings that initProperties creates.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.datastream.DSTemplatible;
import jet.log.JRLogger;
import jet.util.HashVector;
import jet.util.MapUtil;

public class JetRptArea extends JetRptDataContainer {

	/**
	 * Shape kinds for the Type property; initProperties starts every new area as RECTANGLE, while
	 * the value 0 checked elsewhere marks the default area and is none of these.
	 */
	public final static int RECTANGLE = 1;
	public final static int CIRCLE = 2;
	public final static int POLYGON = 3;

	/***
	 * Name of the Area
	 */
	public JetString name;

	/***
	 * Alternate title
	 */
	public JetString alt;

	/***
	 * Fill Color
	 */
	public JetColor fillColor;
	/***
	 * type of area
	 */
	public JetEnumeration type;
	/***
	 * coords
	 */
	public JetString coords;

	/***
	 * Boundary width
	 */
	public JetRptLineWidth boundaryWidth;
	/***
	 * Boundary Color
	 */
	public JetColor boundaryColor;
	/***
	 * Boundary Style
	 */
	public JetRptBorderStyle boundaryStyle;

	/***
	 * External Access key
	 */
	private JetString accessKey;

	/***
	 * Href language
	 */
	private JetString hrefLang;
	/***
	 * External Tab Index
	 */
	private JetNumber tabIndex;
	/***
	 * External Title
	 */
	private JetString title;
	/***
	 * Link
	 */
	public JetLink link;
	/***
	 * Link Target Component Instance Name
	 */
	public JetVector linkTargetCompInst;
	/***
	 * Detail target component Instance Name
	 */
	public JetVector detailTargetCompInst;
	/***
	 * Transfer Style
	 */
	public JetBoolean transferStyle;
	/***
	 * Link URL Target Frame
	 */
	public JetEnumeration linkURLTargetFrame;

	/***
	 * Using the Same Encoding for Links
	 */
	public JetBoolean sameEnc;
	/***
	 * Detail join
	 */
	public JetString detailJoin;
	/***
	 * Join operator
	 */
	public JetString joinOp;
	/***
	 * Master join
	 */
	public JetColumnName masterJoin;
	/***
	 * Detail cols
	 */
	public JetVector detailCols;
	/***
	 * Operators
	 */
	public JetVector ops;
	/***
	 * Logics
	 */
	public JetVector logics;
	/***
	 * parameter in detail
	 */
	public JetVector paraInDetail;
	/***
	 * Master cols
	 */
	public JetColumnVector masterCols;
	/***
	 * Parameter value in master
	 */
	public JetColumnVector paraValInMaster;


	/***
	 * Detail report
	 */
	public JetString detailRpt;
	/***
	 * Use default
	 */
	private JetBoolean useDefault;

	public JetString cusTargetFrame;

	/**
	 * Properties are built first, before the object type is set.
	 */
	public JetRptArea() {
		initProperties();
		setObjectType(41);
	}

	public void afterInit() {
		super.afterInit();
	}

	/**
	 * Uses the area's name when it is non-empty and falls back to the literal "Area"; name.get()
	 * must not be null, since length() is called on it.
	 */
	public String getInstancePrefix() {
		if (this.name.get().length() > 0) {
			return this.name.get();
		} else {
			return "Area";
		}
	}

	public String getPrefix() {
		return JResource.getMessage("Area");
	}

	/***
	 * Return the Shape, unit converted to pixels
	 *
	 * @return int[]
	 */
	public int[] parseShape() {
		// Splits on commas, trims each token and converts it from units to pixels, so "10, 20,30"
		// yields three converted values. An empty string yields an empty array. A non-integer
		// token ends the loop early: its slot and every later slot stay 0, the error is logged,
		// and the partly filled array is still returned.
		StringTokenizer token = new StringTokenizer(this.coords.get(),
				new String(","));
		int tokenCount = token.countTokens();
		int[] shp = new int[tokenCount];

		try {
			for (int i = 0; i < tokenCount; i++) {
				String str = token.nextToken();
				Integer val = new Integer(str.trim());

				shp[i] = Unit.convertUnitToPixel(val.intValue());
			}
		} catch (NumberFormatException ne) {
			if (logger.isErrorEnabled()) {
				logger.error("", ne);
			}
		}

		return shp;
	}

	/***
	 * Parse the shape in unit, not converted to pixel
	 *
	 * @return int[]
	 */
	public int[] parseShapeInUnit() {
		// Same coordinates as parseShape but left in units, parsed by MapUtil.
		return MapUtil.parseAreaShapeCoordinate(this.coords.get());
	}

	/***
	 * is the area linkable
	 *
	 * @return boolean
	 */
	public boolean isLinkable() {
		// The area counts as linkable whenever its Link property is not empty.
		return !link.isEmpty();
	}

	/***
	 * @return JetProperty
	 */
	public JetProperty getLinkProperty() {
		return this.link;
	}

	public boolean isDefaultTypeArea() {
		// Type 0 marks the default area whose settings other areas in the same map can share.
		return type.intValue() == 0;
	}

	public DSTemplatible getBasedArea() {
		// Scans only the children of a JetRptMap parent and returns the first JetRptArea with Type
		// 0, which may be this area itself. It returns null when the parent is not a map or no
		// default area exists.
		JetObject owner = (JetObject) getParent();
		DSTemplatible area;

		if (owner instanceof JetRptMap) {
			Vector children = owner.getChildren();

			for (int i = 0; i < children.size(); i++) {
				if (children.elementAt(i) instanceof JetRptArea) {
					JetRptArea child = (JetRptArea) children.elementAt(i);
					if (child.type.intValue() == 0) {
						area = child;
						return area;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the settings of the default area, or null if there is none.
	 */
	public Hashtable getDefaultProperties() {
		Hashtable aaProps = null;
		JetRptArea dArea;

		// A default area supplies its own settings; any other area looks up a default sibling.
		if (isDefaultTypeArea()) {
			dArea = this;
		} else {
			dArea = (JetRptArea) getBasedArea();
		}

		if (dArea == null) {
			return null;
		}

		// dArea has Type 0 here, so getAreaDefSettings does not throw.
		aaProps = dArea.getAreaDefSettings();
		return aaProps;
	}

	/**
	 * Copies all props except the excluded keys; only allowed on the default area.
	 */
	public Hashtable getAreaDefSettings(){
		Hashtable aaProps = null;
		// Only a Type 0 area may be asked; any other area gets an IllegalAccessError. The table
		// holds the same JetProperty objects as this area, keyed by property name, and skips the
		// names in excludedKeys.
		if (isDefaultTypeArea()){
			aaProps = new Hashtable(this.getProperties().size());
			Set<Map.Entry<String,JetProperty>> es = this.getProperties().entrySet();
			for (Map.Entry<String,JetProperty> entry : es){
				String key = entry.getKey();
				if (excludedKeys.contains(key)) {
					continue;
				}
				aaProps.put(key, entry.getValue());
			}
			return aaProps;
		}else{
			throw new IllegalAccessError();
		}
	}
	

	/**
	 * Identity and shape keys (name, coordinates, use-default flag, type) that stay specific to
	 * each area and are never shared from the default area.
	 */
	private static HashSet excludedKeys = new HashSet();

	static {
		excludedKeys.add("Name");
		excludedKeys.add("Coordinates");
		excludedKeys.add("UseDefault");
		excludedKeys.add("Type");
	}

	public void forbidenEditOnProps() {
	}

	/**
	 * Returns the first JetRptAreaText child in child order, or null when there is none.
	 */
	public JetRptAreaText getAreaText() {
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetRptAreaText) {
				return (JetRptAreaText) children.elementAt(i);
			}
		}
		return null;
	}

	/**
	 * Keeps child order; the array is empty when no JetRptAreaDBText child exists.
	 */
	public JetRptAreaDBText[] getAllAreaDBTexts() {
		Vector v = new Vector();
		Vector children = this.getChildren();

		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetRptAreaDBText) {
				v.add(children.elementAt(i));
			}
		}

		int size = v.size();
		JetRptAreaDBText[] texts = new JetRptAreaDBText[size];
		for (int i = 0; i < size; i++) {
			texts[i] = (JetRptAreaDBText) v.get(i);
		}
		return texts;
	}

	/**
	 * Static, so it is built on the first call and the same map is then shared by every instance.
	 */
	private static HashMap indecialMap = null;

	public HashMap getIndecialMap() {
		if (indecialMap != null) {
			return indecialMap;
		}
		indecialMap = new HashMap();
		HashMap hh = super.getIndecialMap();

		indecialMap.putAll(hh);
		// Indices continue after the superclass entries: with n inherited keys, Name gets n, Alt
		// n+1, and so on, up to CusTargetFrame at n+28. UseDefault gets no index.
		int cur = hh.size();

		indecialMap.put("Name", new Integer(cur++));
		indecialMap.put("Alt", new Integer(cur++));
		indecialMap.put("Link", new Integer(cur++));
		indecialMap.put("FillColor", new Integer(cur++));
		indecialMap.put("Type", new Integer(cur++));
		indecialMap.put("Coordinates", new Integer(cur++));
		indecialMap.put("BoundaryWidth", new Integer(cur++));
		indecialMap.put("BoundaryColor", new Integer(cur++));
		indecialMap.put("BoundaryStyle", new Integer(cur++));
		indecialMap.put("ExternalAccessKey", new Integer(cur++));
		indecialMap.put("HrefLang", new Integer(cur++));
		indecialMap.put("ExternalTabIndex", new Integer(cur++));
		indecialMap.put("ExternalTitle", new Integer(cur++));
		indecialMap.put("DetailReport", new Integer(cur++));
		indecialMap.put("DetailJoin", new Integer(cur++));
		indecialMap.put("JoinOP", new Integer(cur++));
		indecialMap.put("MasterJoin", new Integer(cur++));
		indecialMap.put("DetailCols", new Integer(cur++));
		indecialMap.put("Operators", new Integer(cur++));
		indecialMap.put("MasterCols", new Integer(cur++));
		indecialMap.put("Logics", new Integer(cur++));
		indecialMap.put("ParaValueInMaster", new Integer(cur++));
		indecialMap.put("SameEncode", new Integer(cur++));
		indecialMap.put("ParaInDetail", new Integer(cur++));
		indecialMap.put("LinkTargetComponent", new Integer(cur++));
		indecialMap.put("DetailTargetComponent", new Integer(cur++));
		indecialMap.put("LinkURLTargetFrame", new Integer(cur++));
		indecialMap.put("TransferStyle", new Integer(cur++));
		indecialMap.put("CusTargetFrame", new Integer(cur++));

		return indecialMap;
	}

	/**
	 * Each key string here must match the keys used in getIndecialMap, excludedKeys and
	 * propGrpsDesc.
	 */
	private void initProperties() {
		name = new JetString(this, "Name");
		alt = new JetString(this, "Alt");
		fillColor = new JetColor(this, "FillColor", null, true);
		type = new JetEnumeration(this, "Type", 8);
		coords = new JetString(this, "Coordinates");
		boundaryWidth = new JetRptLineWidth(this, "BoundaryWidth");
		boundaryColor = new JetColor(this, "BoundaryColor", Color.black);
		boundaryStyle = new JetRptBorderStyle(this, "BoundaryStyle");
		accessKey = new JetString(this, "ExternalAccessKey");
		hrefLang = new JetString(this, "HrefLang");
		tabIndex = new JetNumber(this, "ExternalTabIndex");
		title = new JetString(this, "ExternalTitle");
		// A new area starts as a RECTANGLE, so it is not a default area until Type is changed to
		// 0.
		type.set(new Integer(RECTANGLE));
		boundaryStyle.set(new Integer(1));
		// Boundary width and style may be changed by others, whereas useDefault below has all
		// three change permissions turned off.
		boundaryWidth.setCanChangeByOthers(true);
		boundaryStyle.setCanChangeByOthers(true);
		coords.setEditFlag(0);
		link = new JetLink(this, "Link");
		detailRpt = new JetString(this, "DetailReport");
		detailJoin = new JetString(this, "DetailJoin");
		joinOp = new JetString(this, "JoinOP");
		masterJoin = new JetColumnName(this, "MasterJoin");
		detailCols = new JetVector(this, "DetailCols");
		ops = new JetVector(this, "Operators");
		masterCols = new JetColumnVector(this, "MasterCols");
		logics = new JetVector(this, "Logics");
		paraValInMaster = new JetColumnVector(this, "ParaValueInMaster");
		sameEnc = new JetBoolean(this, "SameEncode", true);
		paraInDetail = new JetVector(this, "ParaInDetail");
		linkTargetCompInst = new JetVector(this, "LinkTargetComponent");
		detailTargetCompInst = new JetVector(this, "DetailTargetComponent");
		linkURLTargetFrame = new JetEnumeration(this, "LinkURLTargetFrame",
				65);
		transferStyle = new JetBoolean(this, "TransferStyle");
		detailRpt.setEditorType(JetString.DETAIL_REPORT_EDITOR);
		linkURLTargetFrame.set(new Integer(4));
		type.setEditFlag(0);
		useDefault = new JetBoolean(this, "UseDefault");
		useDefault.setCanChangeByBL(false);
		useDefault.setCanChangeByFmtt(false);
		useDefault.setCanChangeByOthers(false);

		cusTargetFrame = new JetString(this, "CusTargetFrame");
	}

	/**
	 * Static description of editor groups: each group name maps to the ordered property keys shown
	 * under it.
	 */
	private final static HashVector propGrpsDesc;
	static {
		String strPath = "Area";
		Vector pathVector = new Vector(4);

		pathVector.add("Name");
		pathVector.add("Alt");
		pathVector.add("DetailReport");
		pathVector.add("Link");
		pathVector.add("FillColor");

		propGrpsDesc = new HashVector(5);
		propGrpsDesc.put(strPath, pathVector);

		strPath = "Shape";
		pathVector = new Vector(2);
		pathVector.add("Type");
		pathVector.add("Coordinates");
		propGrpsDesc.put(strPath, pathVector);

		strPath = "Boundary";
		pathVector = new Vector(3);
		pathVector.add("BoundaryWidth");
		pathVector.add("BoundaryColor");
		pathVector.add("BoundaryStyle");
		propGrpsDesc.put(strPath, pathVector);

		strPath = "Accessibility";
		pathVector = new Vector(5);
		pathVector.add("ExternalCSSClassValue");
		pathVector.add("ExternalAccessKey");
		pathVector.add("HrefLang");
		pathVector.add("ExternalTabIndex");
		pathVector.add("ExternalTitle");
		propGrpsDesc.put(strPath, pathVector);

		strPath = "General";
		pathVector = new Vector(1);
		pathVector.add("UseDefault");
		propGrpsDesc.put(strPath, pathVector);
	}

	public HashVector getPropGrpsDesc() {
		// Returns null when the area is not editable. A default area gets a duplicated description
		// with Name taken out of the Area group and the General and Shape groups dropped, which
		// leaves the shared static copy unchanged. Other areas get the shared instance itself, so
		// callers must not modify it.
		if (this.bEditable) {
			if (this.type.intValue() == 0) {
				HashVector hv = JetObject
						.duplicatePropGrpsDesc(propGrpsDesc);
				Vector pathVector = (Vector) hv.get("Area");
				pathVector.remove("Name");

				hv.remove("General");
				hv.remove("Shape");

				return hv;
			} else {
				return propGrpsDesc;
			}
		} else {
			return null;
		}
	}

	/**
	 * Used by parseShape to log coordinate tokens that cannot be parsed.
	 */
	private static JRLogger logger = JRLogger
			.getLogger(JetRptArea.class.getName());
}
