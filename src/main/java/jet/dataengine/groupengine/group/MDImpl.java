package jet.dataengine.groupengine.group;

import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.groupengine.GroupImpl;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.ParaGroupModel;

/**
 * <p>Title: MDImpl.java </p>
 *
 * <p>Description:<br>
 * Mast/Detail的辅助类，此类主要是获取相邻的Group， 追查Group及解析Group <p></p>
 * 在该类中有对ParaGroupModel的处理，即有并行组的处理在实现处需要处用户的设计思想而定! </p>
 */
public class MDImpl {

	/**
	 * group的数组
	 */
	Group groups[];

	/**
	 * group所在在groups中的索引
	 */
	int grpIndex;

	/**
	 * 取第一条(0)或最后一条(1)记录的标志
	 */
	int type;

	/**
	 * group中branchIdx数组
	 */
	int[][] grpPath;

	/**The methd of the find neighbor<br>
	 *输入的Group为分支的父结合，在并行组的处理中如果其相邻的是并行组则需要<P>
	 *进行不同地处理，获取到并行组中第一个或最后一个的组<P>
	 * @param aGroup the group
	 * @param dflag  the direction: 0 for right, 1 for left
	 * @param flogin true to start at aGroup's own position instead of the next one
	 * @param grpIndex  the index of the group layer
	 * @return  Group
	 * @throws DSException  the exception
	 */
	Group findNeighbor(Group aGroup, int dflag, boolean flogin, int grpIndex) throws DSException {

		// Returns null when the walk climbs past the root with no match.
		Group resultGroup = null;
		Group forefather = aGroup.getParent();

		if (forefather == null) {
			return null;
		}

		// The siblings of aGroup, in order; availGroupNumber is its index in this list.
		Vector rightGroups = forefather.getAvailSubgroups();
		GroupImpl gImpl = (GroupImpl) aGroup;
		if (dflag == 0) {// find right neighbor

			int rightCount = rightGroups != null ? rightGroups.size() : 0;
			int idx = aGroup.availGroupNumber();
			// With flogin the search includes aGroup's own position, used after descending into a
			// subgroup.
			if (!flogin) {
				idx++;
			}

			if (idx < rightCount) {// ps:may equal the last sibling
				Group temp = (Group) rightGroups.elementAt(idx);

				// A sibling at the wanted group layer is scanned along the list; otherwise the
				// walk descends to the wanted layer through its first subgroup.
				if (matchesIndex(temp, grpIndex)) {
					resultGroup = findForward(rightGroups, idx, grpIndex);
					if (resultGroup == null) {// move to parent
						resultGroup = findNeighbor(forefather, dflag,
								false, grpIndex);
					}
				} else {// descend into the first subgroup
					// Assumes a sibling not at the wanted layer has at least one available
					// subgroup; firstElement on an empty Vector throws.
					temp = (Group) temp.getAvailSubgroups()
							.firstElement();
					resultGroup = findNeighbor(temp, dflag,
							true, grpIndex);
				}
			} else {// move to parent
				resultGroup = findNeighbor(forefather, dflag,
						false, grpIndex);
			}
		} else if (dflag == 1) {// find left neighbor
			int idx = aGroup.availGroupNumber();
			if (!flogin) {
				idx--;
			}

			if (idx >= 0) {// ps:may equal the first sibling
				// Unlike the right branch, rightGroups is not checked for null here.
				Group temp = (Group) rightGroups.elementAt(idx);
				if (matchesIndex(temp, grpIndex)) {
					resultGroup = findBackward(rightGroups, idx, grpIndex);
					if (resultGroup == null) {// move to parent
						resultGroup = findNeighbor(forefather, dflag,
								false, grpIndex);
					}
				} else {// descend into the last subgroup
					// Going left, the walk enters the last subgroup so the nearest group on that
					// side is found first.
					temp = (Group) temp.getAvailSubgroups()
							.lastElement();
					resultGroup = findNeighbor(temp, dflag,
							true, grpIndex);
				}
			} else {// move to parent
				resultGroup = findNeighbor(forefather, dflag, false,
						grpIndex);
			}
		}

		return resultGroup;
	}

	/** return true if the group index of aGroup, or of one of its para groups, is aIndex
	 * @param aGroup the group
	 * @param aIndex the index of the group
	 * @return boolean
	 */
	boolean matchesIndex(Group aGroup, int aIndex) {
		GroupModel gModel = aGroup.getGroupModel();
		boolean result = false;

		if (gModel.getGroupIndex() == aIndex) {// it is normal
			result = true;
		} else {// it may be para model
			// Type 5 marks a parallel group model; every parallel branch counts as a match.
			if (gModel.getType() == 5) {// para model
				ParaGroupModel pgm = (ParaGroupModel) gModel;

				// The brother, when set, stands as the head whose siblings list the other parallel
				// branches.
				if (pgm.getBrother() != null) {
					pgm = pgm.getBrother();
				}

				if (pgm.getGroupIndex() == aIndex) {
					result = true;
				} else {
					Vector otherSiblings = pgm.getSiblings();
					int otherCount = otherSiblings != null ? otherSiblings.size()
							: 0;
					for (int i = 0; i < otherCount; i++) {
						pgm = (ParaGroupModel) otherSiblings.elementAt(i);
						if (pgm.getGroupIndex() == aIndex) {
							result = true;
							break;
						}
					}
				}
			}
		}

		return result;
	}

	/**从aIndex位置向前查找组索引为rowset的组，并行组也会被查找
	 * 
	 * @param rightGroups Vector
	 * @param aIndex the start position
	 * @param rowset the group index to find
	 * @return  Group
	 */
	private Group findBackward(Vector rightGroups, int aIndex, int rowset) {
		int rightCount = rightGroups.size();
		Group finded = null;
		// If no match is found, the last group looked at is returned, not null.
		while (aIndex >= 0) {
			finded = (Group) rightGroups.elementAt(aIndex);
			// When the group at this slot is not at the layer, a parallel sibling at the layer
			// takes its place.
			if (finded.getGroupModel().getGroupIndex() != rowset
					&& finded.getAvailSiblings() != null) {// maybe the
				// para group should be found from the available siblings
				Vector availSiblings = finded.getAvailSiblings();
				for (int h = 0; h < availSiblings.size(); h++) {
					Group temp = (Group) availSiblings.elementAt(h);
					if (temp.getGroupModel().getGroupIndex() == rowset) {
						finded = temp;
						break;
					}
				}// for
			}// if

			if (finded.getGroupModel().getGroupIndex() == rowset) {
				break;
			}

			aIndex--;
		}// while

		return finded;
	}

	/**从aIndex位置向后查找组索引为rowset的组，并行组也会被查找
	 * 
	 * @param rightGroups Vector
	 * @param aIndex the start position
	 * @param rowset the group index to find
	 * @return  Group
	 */
	private Group findForward(Vector rightGroups, int aIndex, int rowset) {
		int rightCount = rightGroups.size();
		Group finded = null;
		// As in findBackward, returns the last element inspected, not null, when nothing matches.
		while (aIndex < rightCount) {
			finded = (Group) rightGroups.elementAt(aIndex);
			if (finded.getGroupModel().getGroupIndex() != rowset
					&& finded.getAvailSiblings() != null) {// maybe the
				// para group should be found from the available siblings
				Vector availSiblings = finded.getAvailSiblings();
				for (int h = 0; h < availSiblings.size(); h++) {
					Group temp = (Group) availSiblings.elementAt(h);
					if (temp.getGroupModel().getGroupIndex() == rowset) {
						finded = temp;
						break;
					}
				}// for
			}// if

			if (finded.getGroupModel().getGroupIndex() == rowset) {
				break;
			}

			aIndex++;
		}// while

		return finded;
	}
}
