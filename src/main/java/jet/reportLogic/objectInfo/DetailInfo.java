package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The description of a detail: the fields it shows (DisplayFieldInfo), its size, how it is
 * tiled, whether it belongs to a branch of parallel data, and its other properties as unit
 * strings.
 */
public class DetailInfo {
	private Vector displayInfos = new Vector();
	private boolean parallel;
	private boolean tileDetail;
	private boolean tileHorizontal;
	private int width;
	private int height;
	private Object parent;
	private Hashtable properties = new Hashtable();
	private String objectInstName;

	public DetailInfo(Vector displayInfos, boolean parallel, boolean tileDetail, boolean tileHorizontal) {
		// Goes through setDisplayInfos, so every field given gets this detail as its parent.
		setDisplayInfos(displayInfos);
		this.parallel = parallel;
		this.tileDetail = tileDetail;
		this.tileHorizontal = tileHorizontal;
	}

	public DetailInfo(Vector displayInfos, int width, int height, boolean parallel,
			boolean tileDetail, boolean tileHorizontal) {
		this(displayInfos, parallel, tileDetail, tileHorizontal);
		this.width = width;
		this.height = height;
	}

	public boolean isParallel() {
		return parallel;
	}

	public boolean isTileDetail() {
		return tileDetail;
	}

	public boolean isTileHorizontal() {
		return tileHorizontal;
	}

	/** The gap between tiled details side by side, from the HorizontalGap property; 0 if none. */
	public int getHorizontalGap() {
		return intProperty("HorizontalGap");
	}

	/** The gap between tiled details one above the other, from the VerticalGap property. */
	public int getVerticalGap() {
		return intProperty("VerticalGap");
	}

	/**
	 * A missing value or one that is not an integer gives 0. Spaces around the number are allowed:
	 * " 12 " gives 12, while "12px" gives 0.
	 */
	private int intProperty(String name) {
		Object v = properties.get(name);
		if (v == null)
			return 0;
		try {
			return Integer.parseInt(v.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Names the detail panel the info was made from. */
	public void setObjectInstName(String name) {
		objectInstName = name;
	}

	public Vector getDisplayInfos() {
		return displayInfos;
	}

	/** Takes the fields given; each field gets this as its parent. */
	public void setDisplayInfos(Vector infos) {
		displayInfos = infos == null ? new Vector() : infos;
		for (int i = 0; i < displayInfos.size(); i++) {
			// Entries of other types stay in the list but get no parent.
			if (displayInfos.elementAt(i) instanceof DisplayFieldInfo)
				((DisplayFieldInfo) displayInfos.elementAt(i)).setParent(this);
		}
	}

	public void addDisplayInfo(DisplayFieldInfo info) {
		// The parent is set before the field is added, so a field in the list always points back
		// to this detail.
		info.setParent(this);
		displayInfos.addElement(info);
	}

	public boolean removeDisplayInfo(DisplayFieldInfo info) {
		// Removes only the first equal entry. The removed field keeps this detail as its parent.
		return displayInfos.removeElement(info);
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/** The group or data component info that holds this one. */
	public Object getParent() {
		return parent;
	}

	public void setParent(Object parent) {
		this.parent = parent;
	}

	public Hashtable getProperties() {
		return properties;
	}

	public void setProperties(Hashtable properties) {
		// Null becomes an empty table, so the property methods never meet null.
		this.properties = properties == null ? new Hashtable() : properties;
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, Object value) {
		// A null value removes the property, since a Hashtable cannot hold null.
		if (value == null)
			properties.remove(name);
		else
			properties.put(name, value);
	}
}
