package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The description of a footer: the fields it shows (DisplayFieldInfo), its size and its other
 * properties as unit strings. Its type tells where it stands: 0 in a data component, 1 in a
 * group, 2 on the page.
 */
public class FooterInfo {
	private Vector displayInfos = new Vector();
	/**
	 * Starts at 0, a footer of a data component, until setFooterType is called.
	 */
	private int footerType = 0;
	private int width;
	private int height;
	private Object parent;
	private Hashtable properties = new Hashtable();

	public FooterInfo(Vector displayInfos) {
		// Goes through setDisplayInfos, so every field given gets this footer as its parent.
		setDisplayInfos(displayInfos);
	}

	public FooterInfo(Vector displayInfos, int width, int height) {
		this(displayInfos);
		this.width = width;
		this.height = height;
	}

	public int getFooterType() {
		return footerType;
	}

	public void setFooterType(int type) {
		footerType = type;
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
		info.setParent(this);
		displayInfos.addElement(info);
	}

	/** Puts the field at index among the fields (at the end when index is past them). */
	public void addDisplayInfo(int index, DisplayFieldInfo info) {
		info.setParent(this);
		// A negative index, or one at or past the end, appends. With 3 fields, index 3 or -1 adds
		// at the end, while index 1 inserts before the second field.
		if (index < 0 || index >= displayInfos.size())
			displayInfos.addElement(info);
		else
			displayInfos.insertElementAt(info, index);
	}

	public boolean removeDisplayInfo(DisplayFieldInfo info) {
		// Removes only the first equal entry. The removed field keeps this footer as its parent.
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
