/*
 * Represents one cell field of a crosstab. It holds the cell's grid coordinates and its current
 * value, and builds a list of value comparers for the header values that identify the cell. add()
 * reads the parent crosstab's column-header levels and row grid infos, picking fields by
 * coordinate and grid type. getAvailableValues() calls add() and then puts the crosstab's group
 * values in front. Persistence writes xCoord and yCoord after the superclass properties, and what
 * is read back depends on the stream version.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.rptservice.api.design.ActionWithValueInfo;
import jet.util.Converter;
import jet.util.DbValueComparer;
import jet.util.Propertiable;
import jet.util.VersionControlable;

public class DSCTField extends DSOtherField implements
		ActionWithValueInfo {
	/**
	 * Grid coordinates compared with other fields' coordinates in add(). For a column header,
	 * yCoord also limits how many column-header levels are scanned.
	 */
	public int xCoord;

	public int yCoord;

	/**
	 * No persistence
	 */
	private CTGridInfo gridInfo;
	/**
	 * Rebuilt from scratch on each add() call; dup() shares the same list object with the copy.
	 */
	public java.util.ArrayList valueList;

	/**
	 * When a value already exists, val is passed to that object's set and the reference is kept. A
	 * null val drops the reference, and a null val with no current value changes nothing.
	 */
	public void setValue(DbValue val) {
		if (this.value == null) {
			if (val != null) {
				this.value = val;
			}
		} else {
			if (val != null)
				this.value.set(val);
			else
				this.value = null;
		}
	}

	/**
	 * Line break positions are deep-copied (two ints per line) and the copy's line range is reset
	 * to span all of them. value, gridInfo and instanceProperties stay shared references.
	 */
	public DSCTField duplicate() {
		DSCTField result = new DSCTField();

		result.setCacheRecord(this.getCacheRecord());
		result.setTemplate(this.template);
		result.setTemplateIndex(this.getTemplateIndex());
		result.x = this.x;
		result.y = this.y;
		result.xCoord = this.xCoord;
		result.yCoord = this.yCoord;
		result.primaryAttribute = this.primaryAttribute;
		result.secondaryAttribute = this.secondaryAttribute;
		result.value = this.value;
		result.setFormIndex(this.getFormIndex());

		// No persistence
		result.gridInfo = this.gridInfo;
		int[][] breakpos = getLineBreakPos();
		if (breakpos != null) {
			int[][] newbreakpos = new int[breakpos.length][2];
			for (int i = 0; i < breakpos.length; i++) {
				newbreakpos[i][0] = breakpos[i][0];
				newbreakpos[i][1] = breakpos[i][1];
			}
			result.setLineBreakPos(newbreakpos);
			result.setStartLine(0);
			result.setEndLine(breakpos.length - 1);
		}
		result.instanceProperties = this.instanceProperties;
		return result;
	}

	public boolean isDBField() {
		// if text is null, then it is a field in database
		return (getTemplate().getText(this) == null) ? true : false;
	}

	public boolean isHdDbField() {
		// if orderby is not null, then it is a field in database
		return (getTemplate().getOrderby(this) != null) ? true : false;
	}

	/**
	 * The template text is looked up twice. Without runtime conversion, the communicator's
	 * encodings are stored into fromEncoding and toEncoding before use. Conversion happens only
	 * when neither encoding is -1; a null template text falls back to the superclass.
	 */
	public String getText(JRecord rec) {
		if (getTemplate().getText(this, rec) != null) {
			String str = getTemplate().getText(this, rec);
			if (isRuntimeConvert) {
				if ((fromEncoding != -1) && (toEncoding != -1)) {
					return Converter.convertString(str, fromEncoding,
							toEncoding);
				} else
					return str;
			} else {
				Communicator communicator = getCommunicator();
				fromEncoding = communicator.getFromEncoding();
				toEncoding = communicator.getToEncoding();
				if ((fromEncoding != -1) && (toEncoding != -1)) {
					return Converter.convertString(str, fromEncoding,
							toEncoding);
				} else
					return str;
			}
		} else
			return super.getText(rec);
	}

	/**
	 * Same encoding rules as getText(JRecord), using the template text without a record.
	 */
	public String getText() {
		if (getTemplate().getText(this) != null) {
			String str = getTemplate().getText(this);
			if (isRuntimeConvert) {
				if ((fromEncoding != -1) && (toEncoding != -1)) {
					return Converter.convertString(str, fromEncoding,
							toEncoding);
				} else
					return str;
			} else {
				Communicator communicator = getCommunicator();
				fromEncoding = communicator.getFromEncoding();
				toEncoding = communicator.getToEncoding();
				if ((fromEncoding != -1) && (toEncoding != -1)) {
					return Converter.convertString(str, fromEncoding,
							toEncoding);
				} else
					return str;
			}
		} else
			return super.getText();
	}

	// ---------- persistence methods ---------------------------
	protected void readProperties(DataInput in, DSDataStreamable cache)
			throws IOException, JRStopEngineException {
		super.readProperties(in, cache);

		// The cast requires the stream to implement VersionControlable. Version 0 is read like a
		// current stream for the coordinates.
		int version = ((VersionControlable) in).getVersion();
		if (version >= 9 || version == 0) {
			xCoord = in.readInt();
			yCoord = in.readInt();
		}

		// Read value
		if ((version < 262176) && version != 0
				&& ((version >= 262145) || (version == 0))) {
			if (in.readBoolean()) {
				this.value = DSOtherField.readValue(in); // static method
			}
		}
	}

	/**
	 * Only the coordinates are added; the value is never written, so propLength must stay in step
	 * with exactly these two ints.
	 */
	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeInt(xCoord);
		out.writeInt(yCoord);
	}

	protected int propLength() {
		int total = super.propLength();
		// Two 4-byte ints.
		total += 8; // xCoord and yCoord
		return total;
	}

	// ---------- persistence methods ends ---------------------------
	public Object clone() {
		return dup(new DSCTField());
	}

	/**
	 * Copies superclass state into other, then the coordinates, and returns other so clone() can
	 * pass a fresh instance.
	 */
	public DSCTField dup(DSCTField other) {
		super.dup(other);
		other.xCoord = xCoord;
		other.yCoord = yCoord;
		other.valueList = valueList;
		return other;
	}

	public CTGridInfo getParentGridInfo() {
		return gridInfo;
	}

	public void setParentGridInfo(CTGridInfo gridinfo) {
		gridInfo = gridinfo;
	}

	public String getObjectName() {
		return getJetObjInstName();
	}

	/**
	 * Requires the parent to be a DSCrossTab and gridInfo to be set. gridInfo.type selects column
	 * header (1), row header (2) or data item (3); any other type leaves valueList empty.
	 */
	public void add() {
		valueList = new ArrayList();
		DbValueComparer dbComparer = new DbValueComparer();
		DSCrossTab crossTab = (DSCrossTab) getParent();

		Vector gridInfos = crossTab.getGridInfos();
		Vector colHeaderVector = crossTab.getColHeaderVector();
		int indent = crossTab.getRowDepth();
		int colHeaderSize = 0;
		if (colHeaderVector != null)
			colHeaderSize = colHeaderVector.size();

		CTGridInfo gridinfo;
		DSCTField ctField;
		DSCTField tmpctField = null;

		// Each level above this field is scanned, using the first child of each grid info. An
		// exact xCoord match that is a DB field is added; otherwise the last field to the left is
		// remembered and added at the first field at or past xCoord. Example: with fields at x=0
		// and x=3 and xCoord 2, the x=0 field's value is added.
		if (gridInfo.type == 1) { // Column Header
			for (int i = 0; i < yCoord; i++) {
				Vector tmpGroups = (Vector) colHeaderVector.get(i);
				int tmpSize = tmpGroups.size();
				for (int j = 0; j < tmpSize; j++) {
					CTGridInfo tmpGridInfo = (CTGridInfo) tmpGroups.get(j);
					if (tmpGridInfo.getChildren().size() != 0) {
						ctField = (DSCTField) tmpGridInfo.getChildren().get(0);
						if ((ctField.xCoord == xCoord)
								&& ctField.isDBField() == true) {
							dbComparer = new DbValueComparer();
							addValueComparer(dbComparer, ctField.value, -1);
							break;
						}

						if (ctField.xCoord < xCoord) {
							tmpctField = (DSCTField) tmpGridInfo.getChildren()
									.get(0);
						} else {
							if (tmpctField != null
									&& tmpctField.isDBField() == true) {
								dbComparer = new DbValueComparer();
								addValueComparer(dbComparer, tmpctField.value,
										-1);
								break;
							}
						}
					}
				}
			}

			// current DSCTField is a DB field, add to valueList
			if (isDBField() == true)
				addValueComparer(new DbValueComparer(), value, -1);

			return;
		} else if (gridInfo.type == 2) { // Row Header
			int maxXCoord = 0;
			int yCoord = gridInfo.yCoord;
			Vector rowHeaderVector = (Vector) gridInfos.get(yCoord);

			int rowSize = rowHeaderVector.size();
			// The first indent entries are walked right to left, appending row-header values left
			// of this field. maxXCoord takes the xCoord of entry 0.
			for (int i = indent - 1; i >= 0; i--) {
				gridinfo = (CTGridInfo) rowHeaderVector.get(i);
				ctField = (DSCTField) gridinfo.getChildren().get(0);
				if (gridinfo.type == 2) { // Row Header
					if (ctField.xCoord < xCoord) {
						addValueComparer(new DbValueComparer(), ctField.value, -1);
					}
					if (i == 0) {
						maxXCoord = ctField.xCoord;
					}
				}
			}

			if (rowSize != 0) {
				gridinfo = (CTGridInfo) rowHeaderVector.get(0);
				ctField = (DSCTField) gridinfo.getChildren().get(0);
				// When the row's first header is not in column 0, earlier rows are searched upward
				// for outer groups spanning down to this row, inserting each at the front.
				// Example: with maxXCoord 2 and a previous row at x=2,1,0, x=1 is inserted and
				// maxXCoord becomes 1, then x=0 is inserted and the search stops.
				if (ctField.xCoord != 0 && (yCoord > 0)) {
					boolean found = false;
					for (int i = yCoord - 1; i >= 0; i--) {
						Vector prevRowGroups = (Vector) gridInfos.get(i);
						for (int j = maxXCoord; j >= 0; j--) {
							CTGridInfo tmpGridInfo = (CTGridInfo) prevRowGroups
									.get(j);
							if (tmpGridInfo.getChildren().size() > 0)
								ctField = (DSCTField) tmpGridInfo.getChildren()
										.get(0);

							if (ctField.xCoord == 0
									&& tmpGridInfo.type == 2) {
								addValueComparer(new DbValueComparer(), ctField.value, 0);
								found = true;
								break;
							}
							if (ctField.xCoord == (maxXCoord - 1)
									&& tmpGridInfo.type == 2) {
								addValueComparer(new DbValueComparer(), ctField.value, 0);
								maxXCoord--;
							}
						}

						if (found)
							break;
					}
				}
			}

			// current DSCTField is a DB field, add to valueList
			if (isDBField() == true)
				addValueComparer(new DbValueComparer(), value, -1);

			return;
		} else if (gridInfo.type == 3) { // Data Item
			for (int i = 0; i < colHeaderSize; i++) {
				Vector tmpGroups = (Vector) colHeaderVector.get(i);
				int tmpSize = tmpGroups.size();
				for (int j = 0; j < tmpSize; j++) {
					CTGridInfo tmpGridInfo = (CTGridInfo) tmpGroups.get(j);
					if (tmpGridInfo.getChildren().size() != 0) {
						ctField = (DSCTField) tmpGridInfo.getChildren().get(0);
						if ((ctField.xCoord == xCoord)
								&& ctField.isDBField() == true) {
							dbComparer = new DbValueComparer();
							addValueComparer(dbComparer, ctField.value, -1);
							break;
						}

						if (ctField.xCoord < xCoord) {
							tmpctField = (DSCTField) tmpGridInfo.getChildren()
									.get(0);
						} else {
							if (tmpctField != null
									&& tmpctField.isDBField() == true) {
								dbComparer = new DbValueComparer();
								addValueComparer(dbComparer, tmpctField.value,
										-1);
								break;
							}
						}
					}
				}
			}

			int maxXCoord = 0;
			int yCoord = gridInfo.yCoord;
			Vector rowHeaderVector = (Vector) gridInfos.get(yCoord);

			int rowSize = rowHeaderVector.size();
			for (int i = indent - 1; i >= 0; i--) {
				gridinfo = (CTGridInfo) rowHeaderVector.get(i);
				ctField = (DSCTField) gridinfo.getChildren().get(0);
				// Unlike the row-header case, entries are chosen by being DB fields rather than by
				// grid type.
				if (ctField.isDBField() == true) {
					addValueComparer(new DbValueComparer(), ctField.value, -1);

					if (i == 0) {
						maxXCoord = ctField.xCoord;
					}
				}
			}

			if (rowSize == 0)
				return;

			ctField = (DSCTField) ((CTGridInfo) rowHeaderVector.get(0))
					.getChildren().get(0);
			// No earlier-row search is needed when the row starts in column 0 or is the first row.
			if (ctField.xCoord == 0 || (yCoord <= 0))
				return;

			rows: for (int i = yCoord - 1; i >= 0; i--) {
				Vector prevRowGroups = (Vector) gridInfos.get(i);
				for (int j = maxXCoord; j >= 0; j--) {
					gridinfo = (CTGridInfo) prevRowGroups.get(j);
					ctField = (DSCTField) gridinfo.getChildren().get(0);
					if (ctField.isDBField() == true && ctField.xCoord == 0) {
						addValueComparer(new DbValueComparer(), ctField.value, 0);
						break rows;
					}

					// Here maxXCoord itself is matched, not maxXCoord - 1.
					if (ctField.isDBField() == true
							&& ctField.xCoord == maxXCoord) {
						addValueComparer(new DbValueComparer(), ctField.value, 0);
						maxXCoord--;
					}
				}
			}

			return;
		}
	}

	/**
	 * dbValue must be non-null because its descriptor's column name is read. Each comparer uses
	 * operator 0.
	 */
	private void addValueComparer(DbValueComparer dbComparer, DbValue dbValue,
			int LeftOrRight) {
		dbComparer.operator = 0;
		dbComparer.value = dbValue;
		dbComparer.columnName = dbValue.desc.colName;
		// 0 inserts at the front, anything else appends
		if (LeftOrRight == 0)
			valueList.add(0, dbComparer);
		else
			valueList.add(dbComparer);
	}

	/**
	 * Rebuilds the list through add(), then inserts the group values at the front from last to
	 * first, so they keep their order. For example, groups [g0, g1] give [g0, g1, ...entries from
	 * add()].
	 */
	public List getAvailableValues() {
		add();

		ArrayList gList = ((DSCrossTab) getParent()).getGroupList();
		DbValueComparer comparer = null;
		if (gList != null) {
			for (int i = gList.size() - 1; i >= 0; i--) {
				addValueComparer(new DbValueComparer(), (DbValue) gList.get(i),
						0);
			}
		}

		return valueList;
	}

	/**
	 * Without instance properties, the template is asked directly and rec is not used.
	 */
	public Propertiable getPropertyByName(String name, Record rec) {
		if (instanceProperties == null) {
			return template.getPropertyByName(name);
		} else
			return super.getPropertyByName(name, rec);
	}

}
