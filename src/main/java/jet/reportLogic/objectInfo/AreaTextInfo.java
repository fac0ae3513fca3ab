package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The description of a text of a map area: 320 for a label, 321 for a DB text showing a column
 * (dbColumnText). It keeps the map field it is based on, the geometry objects drawn in it and
 * its properties as unit strings, with the marks of those bound to another object.
 */
public class AreaTextInfo {
	private final int textInfoType;
	private final String dbColumnText;
	private DisplayFieldInfo basedDisplayFieldInfo;
	/**
	 * The geometry list and both tables start empty, never null.
	 */
	private List geometryInfos = new Vector();
	private Hashtable properties = new Hashtable();
	private Hashtable marks = new Hashtable();
	private String instName;

	public AreaTextInfo(int textInfoType, String dbColumnText) {
		this.textInfoType = textInfoType;
		this.dbColumnText = dbColumnText;
	}

	public int getTextInfoType() {
		return textInfoType;
	}

	public String getDbColumnText() {
		return dbColumnText;
	}

	/** The field of the map this text takes its default look from. */
	public void setBasedDislayFieldInfo(DisplayFieldInfo info) {
		basedDisplayFieldInfo = info;
	}

	public List getGeometryInfos() {
		return geometryInfos;
	}

	public void setGeometryInfos(List infos) {
		// Null becomes an empty list, so callers can iterate without a check.
		geometryInfos = infos == null ? new Vector() : infos;
	}

	/** Adds properties and their marks to those already held. */
	public void appendProperties(Hashtable props, Hashtable propMarks) {
		// Later values replace earlier ones of the same name. A null table is skipped, so
		// properties and marks can be added separately.
		if (props != null)
			properties.putAll(props);
		if (propMarks != null)
			marks.putAll(propMarks);
	}

	/**
	 * The held table itself is returned, so changes made through it alter this info.
	 */
	public Hashtable getProperties() {
		return properties;
	}

	public Hashtable getMarks() {
		return marks;
	}

	public void setInstName(String name) {
		instName = name;
	}
}
