package jet.dataengine.groupengine.group;

import java.util.ArrayList;

import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordComparator;
import jet.dataengine.api.group.MContextInfo;
import jet.dataengine.api.group.MOpenExecutor;
import jet.dataengine.api.group.MSInfo;
import jet.dataengine.api.group.MSchInfo;
import jet.dataengine.groupengine.GroupImpl;

/**
 * <p>Title: MOpenExecutorImpl.java </p>
 *
 * <p>Description:<br>
 * <p>主要是用来实现Group对象树的touring功能，在使用中必须确保group树中
 *    所有的group对象都需要执行完本身的breakgroup()方法</p>
 * <P>在对象布局中,首先关联到MContextInfo以获取type/group对象数组等信息</br>
 * 在这些信息中需要grpIndex的值</P>
 **/
public class MOpenExecutorImpl extends MDImpl implements MOpenExecutor {

	private MContextInfo contextInfo;

	/**
	 * the current group in Group Tree
	 */
	private Group currentGroup;

	private JRecord currentRecord;

	public MOpenExecutorImpl(MContextInfo aContextInfo) throws DSException {
		contextInfo = aContextInfo;
		groups = aContextInfo.getGroups();
		grpIndex = aContextInfo.getGrpIndex();
		type = aContextInfo.getType();
		grpPath = aContextInfo.getGrpPath();
		// check must run first: initEqual peeks the same path and would fail on a bad index or an
		// unbroken tree.
		check();
		initEqual();
	}

	/**
	 * 从grpIndex中获取到Group的值然后，调用相应的方法获取到属性中的第一条记录或最后一条记录.
	 * 实际上是分别调用组中的getFirstAvailRecord和getLastAvailRecord方法<P>
	 * @throws DSException the exception
	 */
	private void initEqual() throws DSException {
		// step 1,将grpIndex的值做为grpParent的索引值从grpPath中获取到Group对象
		GroupImpl grpParent = (GroupImpl) groups[grpIndex].peek(grpPath, true);

		// Any type other than 0 or 1 leaves currentRecord null.
		switch (type) {
		case 0:
			currentRecord = grpParent.getFirstAvailRecord(grpParent.getBranchIdx());
			break;
		case 1:
			currentRecord = grpParent.getLastAvailRecord(grpParent.getBranchIdx());
			break;
		}
	}

	private void check() throws DSException {
		// 首先索引是否合法
		if (grpIndex >= groups.length || grpIndex < 0) {
			throw new DSException(4147, new Object[] { new Integer(grpIndex),
					new Integer(groups.length) });
		}

		Group group = groups[grpIndex].peek(grpPath, true);

		if (group == null) {// -ps:cannot find the group
			throw new DSException(4148);
		}

		// 其次整个group树中的所有group是否都已经进行了breakGroup
		for (int i = 0; i < groups.length; i++) {// for each group in groups
			Group agroup = groups[i];
			if (!agroup.isBreak()) {
				throw new DSException(4149);
			}
		}
	}

	public MContextInfo getContextInfo() {
		return new MContextInfo(groups, grpIndex, type, currentRecord, grpPath);
	}

	public MSInfo search(MSchInfo info) throws DSException {
		MSInfo ms = null;
		Group specGroupList[] = info.getGroups();
		int grpIdx = info.getGrpIndex();
		int flag = info.getType();
		JRecord searhingRow = info.getRecord();
		ArrayList triple = null;

		RecordComparator rowcomparator = null;

		for (int i = 0; i < specGroupList.length; i++) {
			Group found_Group = specGroupList[i];

			// Group type 1 marks a leaf group whose own first or last record is compared directly.
			if (found_Group.getGroupType() == 1) {// leaf group
				GroupImpl gp_Impl = (GroupImpl) found_Group;
				JRecord tempRow = null;
				switch (flag) {
				case 0:
					tempRow = gp_Impl.getFirstAvailRecord(gp_Impl
							.getBranchIdx());
					break;
				case 1:
					tempRow = gp_Impl.getLastAvailRecord(gp_Impl.getBranchIdx());
					break;
				default:
					break;
				}// switch

				// One comparator is built from the first record met and reused for all later
				// comparisons.
				if (rowcomparator == null) {
					rowcomparator = new RecordComparator(searhingRow
							.getRecordModel(), tempRow.getRecordModel());
				}

				if (rowcomparator.equal(searhingRow, tempRow)) {// found the row
					triple = new ArrayList();
					triple.add(0, found_Group);
					triple.add(1, tempRow);
					this.grpIndex = i;
					break;
				}
			} else {// search the subgroups
				triple = search(found_Group, grpIdx, flag, searhingRow,
						rowcomparator);
			}// else

			// A match moves the cursor onto the top-level group that held it.
			if (triple != null) {// found it, remember the index in groups
				this.grpIndex = i;
				break;
			}
		}// for

		if (triple != null) {
			currentGroup = (Group) triple.get(0);

			JRecord tempRec = (JRecord) triple.get(1);
			currentRecord = tempRec;
			grpPath = ((GroupImpl) currentGroup).getGroupPath();

			// After a match the executor works on the searched group list instead of the original.
			groups = specGroupList;

			ms = new MSInfo(grpIndex, grpPath, tempRec);
		}

		return ms;
	}

	private ArrayList search(Group specGroup, int rowset, int flag,
			JRecord searchRow, RecordComparator rowcomparator)
			throws DSException {
		ArrayList triple = null;
		Group tempGroup = specGroup;

		// Descends through first subgroups until the wanted layer; loops without a stop if the
		// layer is never reached.
		while (true) {
			if (matchesIndex(tempGroup, rowset)) {// is head of rowset
				break;
			}// if

			tempGroup = (Group) tempGroup.getAvailSubgroups().firstElement();
		}// while

		GroupImpl gp_Impl = (GroupImpl) tempGroup;
		JRecord tempRow = null;
		switch (flag) {
		case 0:
			tempRow = gp_Impl.getFirstAvailRecord(gp_Impl.getBranchIdx());
			break;
		case 1:
			tempRow = gp_Impl.getLastAvailRecord(gp_Impl.getBranchIdx());
			break;
		}// switch

		if (rowcomparator == null && tempRow != null) {
			rowcomparator = new RecordComparator(searchRow.getRecordModel(),
					tempRow.getRecordModel());
		}

		// If tempRow was null and no comparator was passed in, rowcomparator is null here.
		if (rowcomparator.equal(searchRow, tempRow)) {// found the row
			triple = new ArrayList();
			triple.add(0, tempGroup);
			triple.add(1, tempRow);
			return triple;
		}

		// 继续查找相邻组，直到找到或没有相邻组
		tempGroup = findNeighbor(tempGroup, 0, false, rowset);
		while (tempGroup != null) {
			triple = search(tempGroup, rowset, flag, searchRow, rowcomparator);
			if (triple != null) {
				break;
			}

			tempGroup = findNeighbor(tempGroup, 0, false, rowset);// next

		}// while

		return triple;
	}

	/**
	 * <p>移动设置移动点</p>
	 * 设置移动点信息，首先根据grpIndex关联到Group并peek到Group，
	 * 然后保存为当前组，方便next/prev方法的处理</P>
	 */
	public boolean seek(MSInfo info) throws DSException {
		int grpIdx = info.getGrpIndex();
		int[][] path = info.getGrpPath();

		// Seek checks bounds but, unlike check, not that groups are broken.
		if (grpIdx < 0 || grpIdx >= groups.length) {
			throw new DSException(4148, new Object[] { new Integer(grpIdx) });
		}// if

		Group group = groups[grpIdx].peek(path, true);

		if (group != null) {// is a normal group
			currentGroup = group;

			grpPath = path;
		}

		// On failure the current group and path stay as they were.
		return group != null;
	}

	/**判断当前组的右边（next）或左边（prev）是否还有相邻的组<P>
	 * 超过左边根节点 -prev <P>
	 * 超过右边根节点 -next<P>
	 * 时，相邻的组为null<P>
	 * 这类只负责FIRST和LAST两种类型的情况                <P>
	 */
	public boolean hasNext() throws DSException {
		Group tempGroup = findAdjacent(0, false);
		return tempGroup != null;
	}

	public boolean hasPrev() throws DSException {
		Group tempGroup = findAdjacent(1, false);
		return tempGroup != null;
	}

	public JRecord next() throws DSException {
		return moveRecord(0);
	}

	public JRecord prev() throws DSException {
		return moveRecord(1);
	}

	private JRecord moveRecord(int dflag) throws DSException {
		JRecord resultRec = null;
		currentGroup = findAdjacent(dflag, true);
		if (currentGroup == null) {// no adjacent group in that direction
			if (dflag == 0) {
				throw new DSException(4144);// next() throw it
			} else {
				throw new DSException(4145);// prev() throw it
			}
		} else {
			switch (type) {
			case 0:
				resultRec = ((GroupImpl) currentGroup).getFirstAvailRecord(currentGroup
						.getBranchIdx());
				break;
			case 1:
				resultRec = ((GroupImpl) currentGroup).getLastAvailRecord(currentGroup
						.getBranchIdx());
				break;
			default:
				break;
			}
		}

		return resultRec;
	}

	/**
	 * 获取到指定的方向（flag）即left, right的相邻分支, 这个分支为GroupTree branch的根节点，
	 * 在这之后，它的递归分支需要调用相应以获取相应的Group <P>
	 * 如果已经超过了groups数组的边界那么返回的结果就为null <P>
	 * @param mod  0 for right, 1 for left
	 * @param scrollCursor 是否修改grpIndex的值
	 * @return the right or left
	 * @throws DSException  the exception
	 */
	private Group findAdjacent(int mod, boolean scrollCursor) throws DSException {
		int finddex = 0;

		Group group = null;
		Group adjacent = null;

		finddex = grpIndex;
		// With no current group yet, the start group itself is the first "next" result, so next()
		// lands on it before moving.
		if (currentGroup == null) {// no current group, peek it
			if (!groups[finddex].isBreak()) {// breakGroup() has not been executed
				throw new DSException(4142,
						new Object[] { new Integer(finddex) });
			}// if

			group = groups[finddex].peek(grpPath, true);

			if (group == null) {// grpPath should be a path defined in the
				// current group list
				throw new DSException(4143, new Object[] {
						new Integer(finddex), grpPath });
			}// if

			if (mod == 0) {// right should return current group
				return group;
			}
		} else {
			group = currentGroup;
		}// else

		// A root leaf group has no neighbours in a tree, so moving just steps to the adjacent
		// entry of groups.
		if (group.getGroupType() == 1
				&& group.getParent() == null) {// a root leaf group, move within groups
			if (mod == 0) {
				if (finddex < groups.length - 1) {// in the array bounds
					finddex++;
					adjacent = groups[finddex];
				} else {// out of the groups bounds
					adjacent = null;
				}// else
			} else {
				if (finddex > 0) {// in the array bounds
					finddex--;
					adjacent = groups[finddex];
				} else {// out of the groups bounds
					adjacent = null;
				}// else
			}// else

			// Only next/prev move grpIndex; hasNext/hasPrev probe without changing the cursor.
			if (scrollCursor) {// -ps:need scroll to left or right
				grpIndex = finddex;
			}// if

			return adjacent;
		}

		int rowset = group.getGroupModel().getGroupIndex();
		adjacent = findNeighbor(group, mod, false, rowset);

		// Past the end of one tree, the search continues into the next or previous top-level group
		// at the same layer.
		while (adjacent == null) {// -ps:hit the bound, continue in the next group of groups
			if (mod == 0) {// right
				if (finddex < groups.length - 1) {// in the bound of range
					finddex++;
				} else {// out of the bound of range
					break;
				}
			} else {// left
				if (finddex > 0) {// in the bound of range
					finddex--;
				} else {// out of the bound of range
					break;
				}
			}// else

			group = groups[finddex];
			if (!group.isBreak()) {// breakGroup() must have been executed
				throw new DSException(4146, new Object[] {
						new Integer(finddex), });
			}// if

			while (true) {// find the group with the index
				if (matchesIndex(group, rowset)) {
					break;
				}// if

				if (mod == 0) {// right=firstElement
					group = (Group) group.getAvailSubgroups().firstElement();
				} else {// left=lastElement
					group = (Group) group.getAvailSubgroups().lastElement();
				}
			}// while

			// flogin true so the group reached by descent counts as a candidate itself.
			adjacent = findNeighbor(group, mod, true, rowset);
		}// while

		if (scrollCursor) {// -ps:need scroll to left or right
			grpIndex = finddex;
		} // if

		return adjacent;
	}

	/**
	 * for the application
	 * @throws DSException  exception
	 */
	public void close() throws DSException {
		contextInfo = null;

		currentGroup = null;

		currentRecord = null;
	}

}
