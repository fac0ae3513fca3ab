/*
 * Represents one report section tied to a data stream and a record index, through which it fetches
 * its current, calculated and synchronised records. readProperties selects a branch stream when
 * the template has a BranchIdx property, then decodes fields whose presence and width depend on
 * the stream version. writeProperties always writes the newest layout, and propLength counts the
 * same bytes. Group values are kept only for object types 515 and 518, with a full group value for
 * 515 alone. The section also paints an optional bottom line and derives equality comparers and
 * group paths from its record's grouping.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jet.JRStopEngineException;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.naming.PropertyNameConstant;
import jet.util.Containable;
import jet.util.DbValueComparer;
import jet.util.Propertiable;
import jet.util.VersionControlable;

public class DSSection extends DSContainer {
	private boolean splitFinished = true;
	public boolean getSplitFinishStatus() {return splitFinished;}
	public void setSplitFinishStatus(boolean splitFinished) {
		this.splitFinished = splitFinished;
	}

	protected int recordIndex;
	/**
	 * Must be set, by setDataStream or readProperties, before any record accessor is called, since
	 * each one delegates to it with recordIndex.
	 */
	protected DSDataStreamable dataStream;
	public int groupLevel = -1;
	public DbValue groupValue;
	public DbValue fullGroupValue;

	/**
	 * Width for the bottom line in paint; -1 means the section's own bounds width is used.
	 */
	int addWidth = -1;

	public void setDataStream(DSDataStreamable dataStream) {
		this.dataStream = dataStream;
	}
	public DSDataStreamable getDataStream() {
		return dataStream;
	}
	public Communicator getCommunicator() {
		return getDataStream().getCommunicator();
	}
	public JRecord getRecord() {
		return dataStream.getRecord(recordIndex);
	}
	public JRecord getCalculateRecord() {
		return dataStream.getCalculateRecord(recordIndex);
	}
	public final int getResolution() {
		return dataStream.getCommunicator().getResolution();
	}
	public Record getSynRecord() {
		return dataStream.getSynRecord(recordIndex);
	}
	public int getRecordIndex() {
		return recordIndex;
	}
	public void setRecordIndex(int rIdx) {
		this.recordIndex = rIdx;
	}
	protected void readProperties(DataInput comm,
								  DSDataStreamable dataInfo) throws IOException,
			JRStopEngineException {
		dataStream = dataInfo;
		int branchIdx = -1;
		Propertiable prop = template.getPropertyByName("BranchIdx");
		if(prop != null){
			branchIdx = ((Integer)prop.getNormalObject()).intValue();
		}
		// The branch stream replaces the passed one before the superclass reads, so the superclass
		// and all later record lookups use the branch.
		if(branchIdx > -1){
			dataStream = dataInfo.getCommunicator().getDataStream(dataInfo, branchIdx);
		}
		super.readProperties(comm, dataStream);

		recordIndex = comm.readInt();

		int objectType = getObjectType();
		if (objectType == 515 ||
			objectType == 518) {
			groupValue = DSOtherField.readValue(comm);
		}

		if (comm instanceof VersionControlable) {
			int version = ( (VersionControlable) comm).getVersion();
			// Version 0 is treated as the newest format throughout. groupLevel was an int before
			// 262176 and is a short from then on; versions below 8 carry no group level.
			if (version >= 8 || version == 0) {
				if (version < 262176 && version != 0) {
					groupLevel = comm.readInt();
				}
				else {
					groupLevel = comm.readShort();
				}
			}
			// This one version carries an extra string that has to be read past to keep later
			// fields aligned.
			if (version == 131088) {
				comm.readUTF(); // consume dummy
			}
			// Streams older than 131102 stored the record index one lower, so it is shifted up to
			// the current numbering.
			if (version < 131102 && version != 0) {
				recordIndex++;
			}
		}

		if(objectType == 515 && comm instanceof VersionControlable){
			int version = ((VersionControlable) comm).getVersion();
			if(version >= 131086 || version == 0){
				fullGroupValue = DSOtherField.readValue(comm);
			}
		}
	}

	protected void writeProperties(DataOutput comm)
			throws IOException {
		super.writeProperties(comm);
		comm.writeInt(recordIndex);

		int objectType = getObjectType();
		if (objectType == 515 ||
			objectType == 518) {
			DSOtherField.writeValue(comm, groupValue);
		}

		comm.writeShort(groupLevel);
		if(objectType == 515){
			DSOtherField.writeValue(comm, fullGroupValue);
		}
	}

	/**
	 * Must match writeProperties byte for byte: 4 for recordIndex, 2 for groupLevel, plus group
	 * value lengths for the same object types.
	 */
	protected int propLength() {
		int length = super.propLength();
		length += 4; // recordIndex

		length += 2; //groupLevel

		int objectType = getObjectType();
		if (objectType == 515 ||
			objectType == 518) {
			length += DSOtherField.valueLength(groupValue);
		}
		if(objectType == 515){
			length += DSOtherField.valueLength(fullGroupValue);
		}
		return length;
	}
	/**
	 * Two sections are equal when they share the same template instance and the same record index,
	 * whatever their other fields.
	 */
	public boolean equals(Object obj) {
		boolean equals = false;
		if (obj instanceof DSSection) {
			DSSection secObj = (DSSection) obj;
			if (secObj.getRecordIndex() == recordIndex &&
				secObj.getTemplate() == this.getTemplate()) {
				equals = true;
			}
		}
		return equals;
	}

	/* (non-Javadoc)
	   * @see java.lang.Object#clone()
	   */
	public Object clone() {
		DSSection result = new DSSection();
		dup(result);
		return result;
	}

	public DSSection dup(DSSection dup) {
		super.dup(dup);
		dup.recordIndex = this.recordIndex;
		// The data stream and the group values are shared with the copy, not duplicated.
		dup.dataStream = this.dataStream;
		dup.groupLevel = this.groupLevel;
		dup.groupValue = this.groupValue;
		dup.fullGroupValue = this.fullGroupValue;
		return dup;
	}

	void setAddWidth(int w) {
		this.addWidth = w;
	}

	public void paint(Graphics g) {
		super.paint(g);

		boolean showBottomLine = false;
		Propertiable prop = this.getPropertyByName("ShowBottomLine");
		if(prop != null){
			showBottomLine = ((Boolean)prop.getObject()).booleanValue();
		}
		// The line runs along the bottom pixel row from x 0 to w - 1. For example, a
		// 200-pixel-wide section draws from 0 to 199, or to addWidth - 1 when addWidth is set.
		if(showBottomLine){
			int w = this.getBounds().width;
			if(addWidth != -1){
				w = addWidth;
			}
			g.setColor(Color.black);
			g.drawLine(0,this.getBounds().height - 1, w - 1, this.getBounds().height- 1);
		}
	}

	private ArrayList availableValues;

	public List getAvailableValues(){
		// Built on the first call and cached, so later calls return the same list even if
		// recordIndex has changed since.
		if(availableValues == null){
			availableValues = new ArrayList();
			JRecord record = getRecord();
			Groupable gp = record.getRecordModel().getGroupable();
			try {
				// The integer in cell 0 of the record and this section's groupLevel select the
				// group values; each value becomes an equality comparer on its column.
				DbValue[] values = gp.peekGroupValues(((DbInteger)record.getCell(0)).value,groupLevel);
				DbValueComparer cmp;
				for(int i= 0;i < values.length;i ++){
					cmp = new DbValueComparer();
					cmp.columnName = values[i].getColDesc().getColName();
					cmp.value = values[i];
					cmp.operator = DbValueComparer.getOperatorForName("=");
					availableValues.add(cmp);
				}
				// a detail row's own values follow those of its groups (a list without groups has none)
				DbValue[] cells = getObjectType() == 519 ? record.getValueArray() : new DbValue[0];
				for(int i= 0;i < cells.length;i ++){
					if(cells[i] == null || cells[i].getColDesc() == null)
						continue;
					cmp = new DbValueComparer();
					cmp.columnName = cells[i].getColDesc().getColName();
					cmp.value = cells[i];
					cmp.operator = DbValueComparer.getOperatorForName("=");
					availableValues.add(cmp);
				}
			} catch (DSException ex) {
				if(JRLog.isError(2)){
					JRLog.error(2, ex);
				}
			}
		}
		return availableValues;
	}

	public int getGroupTreeIDX(){
		Containable parent = getParent();
		// Only a section whose direct parent is a sub-report has a group tree index; otherwise the
		// result is -1.
		if(parent instanceof DSSubReport){
			return ((DSSubReport)parent).getGRootIdx();
		}
		return -1;
	}

	public int[][] getGroupPath() {
		try {
			JRecord record = this.getRecord();

			if (record.getRecordModel() == null) {
				return null;
			}
			Groupable gp = record.getRecordModel().getGroupable();
			int type = this.getObjectType();
			int groupLevel = this.groupLevel;
			// Types 519 and 527 look up the location one level above their stored group level.
			if(type == 519 || type == 527){
				groupLevel --;
			}

			// Types 2561 and 2562 at level 0 or below skip the grouping and return a fixed 2x1
			// path: template property 540 first, then 0.
			if ((type != 2561 && type!= 2562) || groupLevel > 0) {
				return gp.peekGroupLocation(((DbInteger) record.getCell(0)).value, groupLevel);
			}else{
				int[][] paths = new int[2][1];
				paths[0][0] = ((Number) getTemplate().getPropertyByName(PropertyNameConstant.getNameByID(540)).getObject()).intValue();
				paths[1][0] = 0;
				return paths;
			}
		} catch (DSException ex) {
			if (JRLog.isError(2)) {
				JRLog.error(2, ex);
			}
			return null;
		}
	}
}
