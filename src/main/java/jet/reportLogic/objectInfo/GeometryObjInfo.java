package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The description of a geometry object (line, box, arc, oval, round box or polyline): its type,
 * its points (each at a position, attached to an object or not) and its properties as unit
 * strings, with the marks of those bound to another object.
 */
public class GeometryObjInfo {
	/** One point of the object: where it is and what it is attached to. */
	public static class GPointInfo {
		private final Object attachedObj;
		private final int[] coordinate;

		public GPointInfo(Object attachedObj, int x, int y) {
			this.attachedObj = attachedObj;
			// The array is made once and getCoordinate returns it itself, so writing to it moves
			// the point.
			this.coordinate = new int[] { x, y };
		}

		public Object getAttachedObj() {
			return attachedObj;
		}

		/** The position, x then y. */
		public int[] getCoordinate() {
			return coordinate;
		}
	}

	private final int geometryType;
	private final Vector points = new Vector();
	private Hashtable properties = new Hashtable();
	private Hashtable marks = new Hashtable();
	private String instName;

	public GeometryObjInfo(int geometryType) {
		this.geometryType = geometryType;
	}

	/** 5 line, 4 box, 3 arc, 6 oval, 7 round box, 322 polyline. */
	public int getGeometryType() {
		return geometryType;
	}

	public void appendAttachPos(Object attachedObj, int x, int y) {
		// Points are kept in the order appended, and that is the order getGPointInfoAt indexes.
		points.addElement(new GPointInfo(attachedObj, x, y));
	}

	public int getGPointInfoCount() {
		return points.size();
	}

	public GPointInfo getGPointInfoAt(int index) {
		// index must lie between 0 and the count minus 1, or ArrayIndexOutOfBoundsException is
		// thrown.
		return (GPointInfo) points.elementAt(index);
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
	 * The held tables themselves are returned, so changes made through them alter this info.
	 */
	public Hashtable getProperties() {
		return properties;
	}

	public Hashtable getMarks() {
		return marks;
	}

	public String getInstName() {
		return instName;
	}

	public void setInstName(String name) {
		instName = name;
	}
}
