package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The description of a hot area of a map: its shape (rectangle, circle or polygon) and the
 * coordinates of the shape ("x1,y1,x2,y2" for a rectangle, "x,y,r" for a circle, the points for a
 * polygon).
 */
public class AreaInfo implements FormattedInfo {
	public static final int AREATYPE_RECTANGLE = 1;
	public static final int AREATYPE_CIRCLE = 2;
	public static final int AREATYPE_POLYGON = 3;
	public static final int AREATYPE_DEFAULT = AREATYPE_RECTANGLE;

	private int areaType;
	private String coords;
	private String name;

	public AreaInfo() {
		// The default is a rectangle with no coordinates and no name.
		this(AREATYPE_DEFAULT, null);
	}

	public AreaInfo(int areaType, String coords) {
		this.areaType = areaType;
		this.coords = coords;
	}

	public int getAreaType() {
		return areaType;
	}

	public String getCoords() {
		return coords;
	}

	public void setCoords(String coords) {
		this.coords = coords;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/*------------------------------ XML ------------------------------*/

	public String getXMLTagName() {
		return "Area";
	}

	public Hashtable getToXMLProperties() {
		Hashtable h = new Hashtable();
		// Type is always written. Coordinates and name are written only when set, so an unset one
		// is left out of the XML rather than written as null.
		h.put("Type", String.valueOf(areaType));
		if (coords != null)
			h.put("Coordinates", coords);
		if (name != null)
			h.put("Name", name);
		return h;
	}

	public Hashtable getToXMLPropMarks() {
		// No property is marked, so every value is written as plain text.
		return new Hashtable();
	}

	public List getToXMLChildren() {
		return new Vector();
	}

	public void setXMLProperty(String tag, String value, boolean mark) {
		// For Type, the value must hold an integer; spaces around it are allowed. Any other text
		// throws NumberFormatException, and a null value throws NullPointerException. Unknown tags
		// are ignored.
		if ("Type".equals(tag))
			areaType = Integer.parseInt(value.trim());
		else if ("Coordinates".equals(tag))
			coords = value;
		else if ("Name".equals(tag))
			name = value;
	}

	/**
	 * Areas hold no children, so nothing is read here.
	 */
	public void setXMLChildren(List children) {
	}
}
