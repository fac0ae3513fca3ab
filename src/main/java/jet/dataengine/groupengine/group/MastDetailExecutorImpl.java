package jet.dataengine.groupengine.group;

import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.DbBufferDataFactory;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.MContextInfo;
import jet.dataengine.api.group.MastDetailExecutor;
import jet.dataengine.groupengine.GroupImpl;

/**
 * <p>Title: MastDetailExecutorImpl.java </p>
 *
 * <p>Description:<br>主从游标</p>
 **/
public class MastDetailExecutorImpl extends MDImpl implements MastDetailExecutor {

	/**
	 * the added records for the the record list
	 */
	private JDbBufferData dataBuffer;

	private JDbBufferCursor cursor;

	/**
	 * the current cursor position in the buffer
	 */
	private int currentPos = 0;

	/**
	 * the number of records added to the buffer
	 */
	private int recordCount = 0;

	public MastDetailExecutorImpl(MContextInfo MInfo) throws DSException {
		groups = MInfo.getGroups();
		grpIndex = MInfo.getGrpIndex();
		type = MInfo.getType();
		grpPath = MInfo.getGrpPath();

		// -ps:build the buffer for the data/record
		buildBuffer(MInfo.getRecord().getPosition());// for cursor setting
		// for next/prev/hasNext/hasPrev

		if (currentPos == 0) {
			throw new DSException(4151);// not find current cursor position
		}
	}// constructor

	/**
	 * as a tips for the record position
	 * @param position the position
	 * @throws DSException  the exception
	 */
	private void buildBuffer(int position) throws DSException {
		// Exceptions 4149 and 4150 here match different codes than in MOpenExecutorImpl for the
		// same checks.
		if (grpIndex < 0 || // invalid number
				grpIndex >= groups.length) {
			throw new DSException(4149, new Object[] { new Integer(grpIndex),
					new Integer(groups.length) });
		}

		Group Currentgroup = groups[grpIndex].peek(grpPath, true);

		if (Currentgroup == null) {
			throw new DSException(4150, new Object[] { new Integer(grpIndex),
					grpPath });
		}

		int rowset = Currentgroup.getGroupModel().getGroupIndex();

		// step 2,create a new temp.data the record list
		DbBufferDataFactory factory = new DbBufferDataFactory();
		// The buffer uses the record model of the group at the cursor's layer, so every record
		// copied in must share it.
		dataBuffer = factory.createDbBufferData(Currentgroup.getGroupModel()
				.getRecordModelInfo(), -1L, -1L,
				false);
		cursor = dataBuffer.createCursor();

		for (int i = 0; i < groups.length; i++) {
			Group iterateGroup = groups[i];

			// Leaf top-level groups add one record each; others add every group at the layer in
			// left-to-right order.
			if (iterateGroup.getGroupType() == 1) {
				GroupImpl gp_Impl = (GroupImpl) iterateGroup;
				JRecord tempRec = null;
				switch (type) {
				case 0:
					tempRec = gp_Impl
							.getFirstAvailRecord(gp_Impl.getBranchIdx());
					break;
				case 1:
					tempRec = gp_Impl.getLastAvailRecord(gp_Impl.getBranchIdx());
					break;
				}// switch

				recordCount++;
				// Only the first record with the matching original position in the cursor's own
				// top-level group marks the current position.
				if (currentPos == 0 && grpIndex == i && // find the
				// correct mark
				position == tempRec.getPosition()) {
					currentPos = recordCount;
				}
				// The record's position is overwritten with its 1-based slot in the new buffer, so
				// later lookups use buffer order.
				tempRec.setPosition(recordCount);// add
				// record
				dataBuffer.addRecord(tempRec);
			} else {
				addRecord(iterateGroup, i, 0, rowset, position);
			}// else

		}// for

		// finish must follow all addRecord calls and precede reading through the cursor.
		dataBuffer.finish();// finish the copy
	}

	/**
	 * as a tips for the record position
	 * @param group  the result group
	 * @param ctrlNum  the index of the group in groups
	 * @param mode  not used
	 * @param rowset  the group index of the records to add
	 * @param position position
	 * @throws DSException  exception
	 */
	private void addRecord(Group group, int ctrlNum, int mode, int rowset,
			int position) throws DSException {
		// Descends along first subgroups to the leftmost group at the wanted layer.
		while (!matchesIndex(group, rowset)) {// -ps:find the
			// top of the group
			// that according.
			group = (Group) group.getAvailSubgroups().firstElement();// -ps:the
			// left
		}// while

		JRecord tempRec = null;
		while (group != null) {// right
			GroupImpl gp_Impl = (GroupImpl) group;
			switch (type) {
			case 0:
				tempRec = gp_Impl.getFirstAvailRecord(gp_Impl.getBranchIdx());
				break;
			case 1:
				tempRec = gp_Impl.getLastAvailRecord(gp_Impl.getBranchIdx());
				break;
			}// switch

			recordCount++;
			if (currentPos == 0 && grpIndex == ctrlNum && // find the
					position == tempRec.getPosition()) {
				currentPos = recordCount;
			}

			tempRec.setPosition(recordCount);// add
			// record
			dataBuffer.addRecord(tempRec);

			// Stops when no right neighbour remains, including across parents within this tree.
			group = findNeighbor(group, 0, false, rowset);
		}
	}

	public boolean hasNext() throws DSException {
		// Positions run 1 to recordCount, so next is possible below the last slot.
		return currentPos < recordCount;
	}

	public boolean hasPrev() throws DSException {
		return currentPos > 1;
	}

	public JRecord next() throws DSException {
		JRecord tempRow = cursor.createRecord();
		// No bounds check here; callers must test hasNext first.
		currentPos++;

		tempRow.setPosition(currentPos);// for the use of the
		// buffer match
		tempRow.refresh(true);// new position;

		return tempRow;
	}

	public JRecord prev() throws DSException {
		JRecord tempRow = cursor.createRecord();
		// No bounds check here; callers must test hasPrev first.
		currentPos--;

		tempRow.setPosition(currentPos);// for the use of the
		// buffer match
		tempRow.refresh(true);// new position;

		return tempRow;
	}

	/**
	 * for the application
	 * @throws DSException  exception
	 */
	public void close() throws DSException {
		cursor.close();
		dataBuffer.close();

		cursor = null;
		dataBuffer = null;
	}

}
