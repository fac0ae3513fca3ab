/*
 * Keeps two attach points for a geometry object, each with a container reference, an X/Y position
 * and a column and row number that start at -1. toPrimitive copies property values into the public
 * primitive fields, and setInt writes positions read with a unit straight into them. The getters
 * return those fields without reading the result they are given. Attach targets read from a file
 * arrive by name through setTempName and become objects only in afterInit, once the root's naming
 * table can be reached.
 */
package jet.report;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetQualifyReference;
import jet.controls.JetRootable;
import jet.controls.JetUnitNumber;
import jet.datastream.JRObjectResult;

/**
 * A geometry object drawn between two points (a line or a shape's corners). Each point is
 * attached to a container (topAttach, bottomAttach) at a position inside it.
 */
public abstract class JetRptGeometryObject extends JetRpt2DGeometryObject {
	public JetQualifyReference topAttach;
	public JetQualifyReference bottomAttach;
	public JetUnitNumber topAttachPosX;
	public JetUnitNumber topAttachPosY;
	public JetUnitNumber bottomAttachPosX;
	public JetUnitNumber bottomAttachPosY;
	public JetNumber topAttachCol;
	public JetNumber topAttachRow;
	public JetNumber bottomAttachCol;
	public JetNumber bottomAttachRow;

	/** the objects the two points are attached to */
	public Object oNTopAttach;
	public Object oNBottomAttach;
	public int iNTopAttachPosX;
	public int iNTopAttachPosY;
	public int iNBottomAttachPosX;
	public int iNBottomAttachPosY;

	/** names of the attached objects read from a file, resolved in afterInit */
	private String topAttachName;
	private String bottomAttachName;

	public JetRptGeometryObject() {
		super();
		topAttach = new JetQualifyReference(this, "TopAttach");
		bottomAttach = new JetQualifyReference(this, "BottomAttach");
		topAttachPosX = new JetUnitNumber(this, "TopAttachPosX");
		topAttachPosY = new JetUnitNumber(this, "TopAttachPosY");
		bottomAttachPosX = new JetUnitNumber(this, "BottomAttachPosX");
		bottomAttachPosY = new JetUnitNumber(this, "BottomAttachPosY");
		topAttachCol = new JetNumber(this, "TopAttachCol", -1);
		topAttachRow = new JetNumber(this, "TopAttachRow", -1);
		bottomAttachCol = new JetNumber(this, "BottomAttachCol", -1);
		bottomAttachRow = new JetNumber(this, "BottomAttachRow", -1);
	}

	/**
	 * Keeps the name of an attached object ("TopAttach" or "BottomAttach") until the tree is
	 * complete.
	 */
	public void setTempName(String propName, String objName) {
		if ("TopAttach".equals(propName))
			topAttachName = objName;
		else if ("BottomAttach".equals(propName))
			bottomAttachName = objName;
	}

	/**
	 * Looks up each pending name in the root's naming table and clears the name afterwards, so a
	 * later call leaves the reference alone. If the root is not JetRootable or has no naming table
	 * yet, the names stay pending and the references are not changed.
	 */
	public void afterInit() {
		JetObject root = JetObject.getRoot(this);
		if (root instanceof JetRootable && ((JetRootable) root).getNamingTable() != null) {
			if (topAttachName != null) {
				oNTopAttach = ((JetRootable) root).getNamingTable().get(topAttachName);
				topAttachName = null;
			}
			if (bottomAttachName != null) {
				oNBottomAttach = ((JetRootable) root).getNamingTable().get(bottomAttachName);
				bottomAttachName = null;
			}
		}
		// Called last, so the superclass's afterInit runs with oNTopAttach and oNBottomAttach
		// already set.
		super.afterInit();
	}

	/**
	 * Copies one property into its primitive field: each attach reference becomes the object it
	 * holds, and each position is taken in units. Any other name goes to the superclass, the
	 * column and row numbers included.
	 */
	public void toPrimitive(String propName) {
		if ("TopAttach".equals(propName))
			oNTopAttach = topAttach.getObject();
		else if ("BottomAttach".equals(propName))
			oNBottomAttach = bottomAttach.getObject();
		else if ("TopAttachPosX".equals(propName))
			iNTopAttachPosX = topAttachPosX.getUnit();
		else if ("TopAttachPosY".equals(propName))
			iNTopAttachPosY = topAttachPosY.getUnit();
		else if ("BottomAttachPosX".equals(propName))
			iNBottomAttachPosX = bottomAttachPosX.getUnit();
		else if ("BottomAttachPosY".equals(propName))
			iNBottomAttachPosY = bottomAttachPosY.getUnit();
		else
			super.toPrimitive(propName);
	}

	/**
	 * Converts a position read with its unit through Unit.upgrade and stores it in the primitive
	 * field only. The JetUnitNumber property is not touched, so it can differ from the field until
	 * toPrimitive runs for that name.
	 */
	public void setInt(String name, int value, int unit) {
		if ("TopAttachPosX".equals(name))
			iNTopAttachPosX = guitools.toolkit.Unit.upgrade(value, unit, true);
		else if ("TopAttachPosY".equals(name))
			iNTopAttachPosY = guitools.toolkit.Unit.upgrade(value, unit, true);
		else if ("BottomAttachPosX".equals(name))
			iNBottomAttachPosX = guitools.toolkit.Unit.upgrade(value, unit, true);
		else if ("BottomAttachPosY".equals(name))
			iNBottomAttachPosY = guitools.toolkit.Unit.upgrade(value, unit, true);
		else
			super.setInt(name, value, unit);
	}

	/** A shape has no font, text colour or sides for a conditional format to set. */
	public boolean canDoConditionalFormatting() {
		return false;
	}

	/**
	 * res is not read, so every result gets the same stored position.
	 */
	public int getTopAttachPosX(JRObjectResult res) {
		return iNTopAttachPosX;
	}

	public int getTopAttachPosY(JRObjectResult res) {
		return iNTopAttachPosY;
	}

	public int getBottomAttachPosX(JRObjectResult res) {
		return iNBottomAttachPosX;
	}

	public int getBottomAttachPosY(JRObjectResult res) {
		return iNBottomAttachPosY;
	}

	private static HashMap indecialMap = null;

	/**
	 * Adds the ten attach names after the parent's entries, in this order. With n parent names,
	 * TopAttach gets n and BottomAttachRow n+9.
	 */
	public HashMap getIndecialMap() {
		if (indecialMap != null)
			return indecialMap;
		HashMap map = new HashMap();
		HashMap parent = super.getIndecialMap();
		map.putAll(parent);
		int i = parent.size();
		map.put("TopAttach", new Integer(i++));
		map.put("BottomAttach", new Integer(i++));
		map.put("TopAttachPosX", new Integer(i++));
		map.put("TopAttachPosY", new Integer(i++));
		map.put("BottomAttachPosX", new Integer(i++));
		map.put("BottomAttachPosY", new Integer(i++));
		map.put("TopAttachCol", new Integer(i++));
		map.put("TopAttachRow", new Integer(i++));
		map.put("BottomAttachCol", new Integer(i++));
		map.put("BottomAttachRow", new Integer(i++));
		indecialMap = map;
		return indecialMap;
	}
}
