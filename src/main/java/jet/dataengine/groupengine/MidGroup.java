package jet.dataengine.groupengine;

import java.util.Vector;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.util.DSLog;
import jet.util.Containable;
import jet.util.IntVector;
import jet.util.QuickSortableNode;
import jet.util.TreeIterater;

/**
 * Interior node of the group tree: holds child groups (mid or leaf) in subgroups and reports group
 * type 0; leaves report type 1.
 */
public class MidGroup extends GroupImpl implements Containable {
	Vector subgroups;

	private Vector savedSubgroups;

	private Vector availSubgroups;

	public MidGroup(GroupModel gm) {
		super(gm);
		subgroups = new Vector();
	}

	/* Containable */
	public Vector getAvailSubgroups() {
		if (availSubgroups == null)
			availSubgroups = new Vector();
		else
			availSubgroups.clear();
		for (int i = 0; i < subgroups.size(); i++) {
			Group group = (Group) subgroups.elementAt(i);
			if (group.isAvail())
				availSubgroups.add(group);
		}
		return availSubgroups;
	}

	/* Containable */
	public Vector getSubgroups() {
		return subgroups;
	}

	/**
	 * The first call snapshots the current subgroups; every later call restores the list from that
	 * snapshot, so the snapshot must be taken before any trimming or reordering that should be
	 * undone.
	 */
	public void resetSubgroups() {
		if (savedSubgroups == null)
			savedSubgroups = (Vector) subgroups.clone();
		else
			subgroups = (Vector) savedSubgroups.clone();
	}

	public void setSubgroups(Vector subgroups) {
		this.subgroups = subgroups;
	}

	/**
	 * Routes a record into the matching child group, creating and inserting a new child when no
	 * existing one compares equal. The first child is expected to exist; an empty subgroups list
	 * makes lastElement throw.
	 */
	void addRecord(JRecord r, boolean visible) {
		super.addRecord(r, false);
		GroupImpl g = (GroupImpl) subgroups.lastElement();
		// A last child with no group key has not received its first record yet, so it takes this
		// record's order and group values and keeps it.
		if (g.groupValue == null) {
			g.model.breaker.execOrderValue(r);
			g.setGroupValue(r);
			g.addRecord(r, visible);
			return;
		}
		int left = 0;
		int right = subgroups.size();
		boolean found = false;
		int d = 0;
		// In the sorted branch, sort mode 0 inverts the search direction relative to other modes:
		// a compare result of 1 moves the window left in mode 0 and right otherwise, and the
		// insert position flips to match.
		// Groups in a specified order are kept ascending by their order value, the index of the
		// name their records meet (SpecLeafGroup.compareGroupValue).
		int mode = g.model.isSpecifiedOrder() ? GroupConstant.ASCENDING : g.model.option;
		// Binary search is only used when children are kept ordered; flat models fall through to
		// appending at the end.
		if (g.model.option != GroupConstant.ORIGINAL) {
			while (true) {
				// The window is half-open [left, right); once it shrinks to one slot the record
				// goes just before or just after middle. For example, with 4 children, left 0 and
				// right 4 probe index 2, then 1 or 3.
				int middle = left + (right - left) / 2;
				GroupImpl candidate = (GroupImpl) subgroups.elementAt(middle);
				d = candidate.compareGroupValue((Record) r);
				if (d == 0) {
					candidate.addRecord(r, visible);
					return;
				} else if (d == 1) {
					if (right - left <= 1) {
						GroupImpl subgroup = g.model
								.createGroup(this, r);
						if (mode == 0) {
							subgroups.insertElementAt(subgroup,middle);
						} else {
							subgroups.insertElementAt(subgroup,middle+1);
						}
						subgroup.addRecord(r, visible );
						return;
					}
					if (mode == 0)
						right = middle;
					else
						left = middle;
				} else {
					if (right - left <= 1) {
						GroupImpl subgroup = g.model
								.createGroup(this, r);
						if (mode == 0) {
							subgroups.insertElementAt(subgroup,middle+1);
						}
						else {
							subgroups.insertElementAt(subgroup,middle);

						}
						subgroup.addRecord(r, visible);
						return;
					}
					if (mode == 0)
						left = middle;
					else
						right = middle;
				}
			}
		} else {
			// Records arriving in order keep matching the last child; only a mismatch needs a
			// lookup or a new group.
			if (g.compareGroupValue((Record) r) != 0 ) {
				found = false;
				// In mode 3, unless the cube buffer reports a value change, earlier children are
				// scanned from the end for a match. A match found here keeps its place in
				// subgroups and receives the record.
				if (g.model.option == 3
						&& !model.dataBuffer.valueChange){
					for (int middle=right-1;middle>=0;middle--){
						g=(GroupImpl) subgroups.elementAt(middle);
						if(g.compareGroupValue( (Record) r)==0){
							found=true;
							break;
						}
					}
				}
				if (!found) {
					GroupImpl subgroup = g.model.createGroup(
							this, r);
					g = subgroup;
				}

				// Appends under this object's monitor and wakes threads waiting on it for new
				// children.
				synchronized (this) {
					if (!found)
						subgroups.addElement(g);
					this.notifyAll();
				}

				g.addRecord(r, visible);

				return;
			}
		}

		g.addRecord(r, visible);
	}

	void addRecordAt(JRecord r, int depth) {
        addRecordIn(r,depth,-1,null);
	}
	
	/**
	 * Adds a record at the given depth. An iParaValue of -1 means a plain group; any other value
	 * selects a branch of a ParaGroupModel, and sParaName picks the next model in that branch.
	 */
	void addRecordIn(JRecord r, int depth, int iParaValue,String sParaName){
	    GroupModel gm = null;
	    boolean isNewGroup=false;
	    GroupImpl g = null;
	    boolean isSibling = false;
	    ParaGroupModel parentGM = null;
	    if(iParaValue != -1)
	        parentGM = ((ParaGroupModel)model);
	    if (subgroups.size() <= 0) {//need create a child group then to add the record
	        if(parentGM == null)
	            gm = model.nextGroupModel();
	        else 
	            gm = parentGM.nextGroupModel(sParaName);
	        isNewGroup = true;		    
	    } else {//get last child group first
	        g = (GroupImpl) subgroups.lastElement();
	        gm = g.model;
	        // When the last child's model is not on the requested branch, the record goes to that
	        // child's sibling for the branch, created on first use and chained back to the last
	        // child.
	        if(iParaValue != -1 && !((ParaGroupModel)gm).isChildBranch(iParaValue)){
	            if(parentGM.getSiblings() != null){
	            	GroupImpl gLast = g;
	                g = gLast.getSibling(iParaValue);//find the child group for para's values
	                if(g == null){
	                    g = parentGM.nextGroupModel(sParaName).createGroupFor(null,r,true);
	                    g.branchIdx = iParaValue;
	                    g.prevGroup = this;
	                    g.model.breaker.execOrderValue(r);
	                    g.setGroupValue(r);
	                    gLast.addSibling(iParaValue,g);
	                    g.brother = gLast;
	                }
	                isSibling = true;
	            }            
	        }
	    }
	
	    // The parent's own bookkeeping runs before the record descends, so ancestors see the
	    // record first.
	    if (iParaValue != -1)
	        super.addRecordIn(r,depth,iParaValue,sParaName);
	    else super.addRecordAt(r,depth);

	    // A record joins the child of its value, if one is there: one whose depth would start a new
	    // child (each record of the bottom level does, when the level is grouped by a field of its
	    // own) and the further records of an element that joined an earlier child.
	    boolean join = false;
	    for (int i = subgroups.size() - 1; !isSibling && g != null && !join && i >= 0; i--) {
	        join = ((GroupImpl) subgroups.elementAt(i)).compareGroupValue((Record) r) == 0;
	        if (join)
	            g = (GroupImpl) subgroups.elementAt(i);
	    }

	    // An existing child is reused only when it is a branch sibling, the child of the record's
	    // value or the record's depth is at or below that child's level; otherwise a new child is
	    // created for it.
	    if (isSibling || join || (depth >= gm.getGroupIndex() && g != null)){
	        g.addRecordIn(r,depth,iParaValue,sParaName);
	    } else{
	        g = (GroupImpl) gm.createGroupFor(this,r,true);
	        g.branchIdx = iParaValue;
	        // Group and order values are set here only for a model that had no children yet;
	        // otherwise createGroupFor is left to set them.
	        if(isNewGroup){
	            g.model.breaker.execOrderValue(r);
	            g.setGroupValue(r);
	        }
	
	        synchronized (this) {
	            subgroups.addElement(g);
	            this.notifyAll();
	        }
	
	        g.addRecordIn(r,depth,iParaValue,sParaName);
	    }
	}

	/* ------------------------ peek() methods ----------------------------- */
	public final Object peek(int idx) {
		Object result = null;
		if (idx >= subgroups.size())
			result = DataBuffer.GROUP_END;
		else
			result = subgroups.elementAt(idx);
		return result;
	}

	/**
	 * When the group at depth is a mid group, the index picks one of its children, and that child
	 * is also resolved at depth; a leaf answers peek directly.
	 */
	public final Object peek(int idx, int depth) {
		Group group = get(depth);
		if (group.getGroupType() == 0) {
			MidGroup gImpl = (MidGroup) (group);
			Object obj = null;
			if (idx >= gImpl.subgroups.size())
				obj = DataBuffer.GROUP_END;
			else
				obj = ((Group) gImpl.subgroups.elementAt(idx)).get(depth);
			return obj;
		} else
			return group.peek(idx);
	}

	public LeafGroup peekFirstLeafGroup() {
		Group group = this;
		while (group.getGroupType() != 1) { 
			MidGroup midGroup = (MidGroup) group;
			if (midGroup.subgroups.size() > 0)
				group = (Group) midGroup.subgroups.firstElement();
			else
				return null;

		}
		return (LeafGroup) group;
	}

	LeafGroup firstAvailLeafGroup(){
		Group group = this;
		while (group.getGroupType() != 1) { 
			if(group.getAvailSubgroups().size()>0)
				group = (Group) group.getAvailSubgroups().firstElement();
			else
				return null;
		}
		return (LeafGroup) group;
	}
	
	/**
	 * Unlike the avail variants, this assumes every mid group on the path has at least one child;
	 * an empty one makes firstElement throw.
	 */
	LeafGroup firstLeafGroupAt(int depth){
		Group group=get(depth);
		while (group.getGroupType()!= 1){
			group=(Group)((MidGroup)group).subgroups.firstElement();
			group=group.get(depth);
		}
		return (LeafGroup) group;
	}
	
	LeafGroup firstAvailLeafGroupAt(int depth){
		Group group=get(depth);
		while(group.getGroupType()!= 1){
			if(group.getAvailSubgroups().size()>0){
				group=(Group)group.getAvailSubgroups().firstElement();
				group=group.get(depth);
			}
			else 
				return null;
		}
		return (LeafGroup) group;
	}
	
	LeafGroup lastLeafGroupAt(int depth){
		Group group=get(depth);
		while (group.getGroupType()!= 1){
			group=(Group)group.getSubgroups().lastElement();
			group=group.get(depth);
		}
		return (LeafGroup) group;
	}

	LeafGroup lastAvailLeafGroupAt(int depth){
		Group group=get(depth);
		while(group.getGroupType()!=1){
			if(group.getAvailSubgroups().size()>0){
				group=(Group)group.getAvailSubgroups().lastElement();
				group=group.get(depth);
			}
			else
				return null;
		}
		return (LeafGroup) group;
	}
	
	LeafGroup lastLeafGroup() {
		Group group = this;
		while (group.getGroupType() != 1) {
			if (group.getSubgroups().size() > 0)
				group = (Group) group.getSubgroups().lastElement();
			else
				return null;
		}
		return (LeafGroup) group;
	}

	/**
	 * With the group finished or a split level set, the caller blocks until broken becomes true. The
	 * wait is on the subgroups monitor, and breaking notifies that monitor after setting broken.
	 * Interrupts are only logged, so the loop keeps waiting.
	 */
	public void peekFirstRecord(JRecord r) {
		synchronized (subgroups) {
			if (broken || model.topN != -1)
				while (!broken) {
					try {
						subgroups.wait();
					} catch (InterruptedException ie) {
						logger.error(4054,ie);
					} catch(IllegalArgumentException e){
						logger.error(4055,e);
					} catch(IllegalMonitorStateException e){
						logger.error(4056,e);
					}
				}
			subgroups.notifyAll();
		}
		LeafGroup group = peekFirstLeafGroup();
		// Throws NullPointerException if no leaf is reachable; peekFirstAvailRecord instead
		// returns false.
		group.peekFirstRecord(r);
	}

	public boolean peekFirstAvailRecord(JRecord r){
		synchronized (subgroups) {
			if (broken || model.topN != -1)
				while (!broken) {
					try {
						subgroups.wait();
					} catch (InterruptedException ie) {
						logger.error(4054,ie);
					} catch(IllegalArgumentException e){
						logger.error(4055,e);
					} catch(IllegalMonitorStateException e){
						logger.error(4056,e);
					}
				}
			subgroups.notifyAll();
		}
		// A depth of -1 is passed through to get and firstAvailLeafGroupAt as is.
		LeafGroup group = firstAvailLeafGroupAt(-1);
		boolean isFind = (group != null);
		if(isFind)group.peekFirstRecord(r);
		return isFind;
	}
	
	public JRecord getLastAvailRecord(int depth) throws DSException {
		LeafGroup group =	lastAvailLeafGroupAt(depth);
		if(group == null)
				throw new DSException(4141,new Object[]{new Integer(depth)});
		return group.getLastRecord();
	}

	public JRecord getFirstAvailRecord(int depth) throws DSException {
		LeafGroup group =	firstAvailLeafGroupAt(depth);
		if(group == null)
				throw new DSException(4138,new Object[]{new Integer(depth)});
		return group.createFirstRecord();		
	}
	
	GroupImpl peekFirstAvailRecord(JRecord r, int depth){
		GroupImpl group=(GroupImpl) get(depth);
		if(group.getGroupType()==0){
			MidGroup midGroup =(MidGroup)group;
			synchronized (midGroup.subgroups){
				// Unlike the other peek helpers, this one also waits when a tail level is set.
				if(midGroup.broken||midGroup.model.topN!=-1||midGroup.model.bottomN!=-1)
					while(!midGroup.broken){
						try{
							midGroup.subgroups.wait();
						} catch(InterruptedException e){
							logger.error(4057, e);
						} catch(IllegalArgumentException e){
							logger.error(4058, e);
						} catch(IllegalMonitorStateException e){
							logger.error(4059, e);
						}
					}
				midGroup.subgroups.notifyAll();
			}
			group=midGroup.firstAvailLeafGroupAt(depth);
		}
		// A leaf is returned only if it belongs to the requested branch, so a leaf reached through
		// another branch yields null.
		if(group!=null&&group.branchIdx==depth&&group.isAvail()){
			((LeafGroup)group).peekFirstRecord(r);
			return group;
		}
		else
			return null;
	}
	
	GroupImpl peekFirstRecord(JRecord r,int depth){
		GroupImpl group=(GroupImpl) get(depth);
		if(group.getGroupType()==0){
			MidGroup midGroup =(MidGroup)group;
			synchronized (midGroup.subgroups){
				if(midGroup.broken||midGroup.model.topN!=-1)
					while(!midGroup.broken){
						try{
							midGroup.subgroups.wait();
						} catch(InterruptedException e){
							logger.error(4057, e);
						} catch(IllegalArgumentException e){
							logger.error(4058, e);
						} catch(IllegalMonitorStateException e){
							logger.error(4059, e);
						}
					}
				midGroup.subgroups.notifyAll();
			}
			group=midGroup.firstLeafGroupAt(depth);
		}
		if(group!=null&&group.branchIdx==depth){
			((LeafGroup)group).peekFirstRecord(r);
			return group;
		}
		else
			return null;
	}
		
	GroupImpl peekLastAvailRecord(JRecord r,int depth){
		GroupImpl	group=(GroupImpl)get(depth);
		if(group.getGroupType() == 0){
			MidGroup	midGroup=(MidGroup)group;
			synchronized (midGroup.subgroups) {
				if(midGroup.broken||midGroup.model.topN!=-1)
					while (!midGroup.broken){
						try{
							midGroup.subgroups.wait();
						} catch(InterruptedException e){
							logger.error(4060, e);
						} catch(IllegalArgumentException e){
							logger.error(4061, e);
						} catch(IllegalMonitorStateException e){
							logger.error(4062, e);
						}
					}
				midGroup.subgroups.notifyAll();
			}
			group=midGroup.lastAvailLeafGroupAt(depth);
		}
		if(group!=null&&group.branchIdx==depth&&group.isAvail()){
			((LeafGroup)group).peekLastRecord(r);
			return group;
		}
		else
			return null;
	}
	
	
	GroupImpl peekLastRecord(JRecord r,int depth){
		GroupImpl group=(GroupImpl) get(depth);
		if(group.getGroupType()==0){
			MidGroup midGroup =(MidGroup)group;
			synchronized (midGroup.subgroups){
				if(midGroup.broken||midGroup.model.topN!=-1)
					while(!midGroup.broken){
						try{
							midGroup.subgroups.wait();
						} catch(InterruptedException e){
							logger.error(4060, e);
						} catch(IllegalArgumentException e){
							logger.error(4061, e);
						} catch(IllegalMonitorStateException e){
							logger.error(4062, e);
						}
					}
				midGroup.subgroups.notifyAll();
			}
			group=midGroup.lastLeafGroupAt(depth);
		}
		if(group!=null&&group.branchIdx==depth){
			((LeafGroup)group).peekLastRecord(r);
			return group;
		}
		else
			return null;
	}
	
	public boolean peekLastRecord(JRecord r) {
		synchronized (subgroups) {
			if (broken || model.topN != -1)
				while (!broken) {
					try {
						subgroups.wait();
					} catch (InterruptedException ie) {
						logger.error(4063, ie);
					} catch(IllegalArgumentException e){
						logger.error(4064,e);
					} catch(IllegalMonitorStateException e){
						logger.error(4065,e);
					}
				}
			subgroups.notifyAll();
		}
		LeafGroup group = lastLeafGroup();
		boolean isFind = (group != null);
		if(isFind)group.peekLastRecord(r);
		return isFind;
	}

	/* ------------------------ end of peek() methods ---------------------- */

	/* ------------------- QuickSortableNode interface --------------------- */
	/*
	 * it is called by QuickSortable to get node
	 */
	public QuickSortableNode nodeAt(int i) {
		// The sort key comes from the child's parent: group values when the parent uses them,
		// otherwise sort values.
		Group g = (Group) subgroups.elementAt(i);
		GroupImpl gi = (GroupImpl) g.getParent();
		
		QuickSortableNode key = null;
		if (gi.model.orderColDesc == null)
			key = g.getGroupValue();
		else
			key = g.getSortValue();
		return key;
	}

	/*
	 * it is called by QuickSortable to swap position between two group nodes
	 */
	public void swap(int i, int j) {
		Object gi = subgroups.elementAt(i);
		Object gj = subgroups.elementAt(j);

		subgroups.setElementAt(gi, j);
		subgroups.setElementAt(gj, i);
	}

	/*
	 * it is called by QuickSortable to check if sorting is complete
	 */
	public boolean sortComplete(int i, int j) {
		return true;
	}

	/* ----------------- end of QuickSortableNode interface ---------------- */

	public int size() {
		return getAvailSubgroups().size();
	}

	/**
	 * Moves every record under the removed groups into g and marks those rows as out of the cube.
	 * It then clears the marks on rows still in the remaining leaves and snapshots the mid groups
	 * so resetSubgroups can restore them.
	 */
	private void rebuildGroups(GroupImpl g, Vector empties) {
		GroupImpl lastSib = g;
		int cnt = empties.size();
		try {
			JRecord r = null;
			if (model.dataBuffer.dbBufferCursor != null)
				r = model.dataBuffer.dbBufferCursor
						.createRecord();
			else
				r = model.dataBuffer.parallelBuffer
						.createRecord(branchIdx);

			TreeIterater iter = new TreeIterater();
			Group group;
			/* move the records of the leaves of the removed groups into group g */
			for (int i = 0; i < cnt; i++) {
				// The removed groups no longer sit in subgroups, so each one is walked on its own.
				iter.reset((GroupImpl) empties.elementAt(i), false);
				while ((group = (Group) iter.next()) != null) {
					if (group.getGroupType() == 1) {
						LeafGroup leaf = (LeafGroup) group;
						leaf.breaking();
						if (leaf.model.getType() == 4) {
							((LeafGroupModel) leaf.model).list
									.remove(leaf);
						} else {
							((ParaLeafGroupModel) leaf.model).leafList
									.remove(leaf);
						}

						int[] buf;
						int ln = leaf.recordIndexes.size();
						buf = leaf.recordIndexes.getAllElements();

						for (int ii = 0; ii < ln; ii++) {
							r.setPosition(buf[ii]);
							r.refresh(true);
							// Cell 0 of a row holds the cube mark; it is nulled and written back
							// before the record is added to g.
							r.getCell(0).setNull();
							/* mark this record as no longer in cube */
							r.update(0);

							/* group key has not been set in this case */
							if (g.groupValue == null) {
								if (g.model.specFunc != null)
									g.groupValue = (DbValue) r
											.getCell(g.model.specFunc)
											.clone();
								else
									g.groupValue = (DbValue) r.getCell(
											g.model.colDesc).clone();
							}
							g.addRecord(r, false);
						}
					}
				}
			}

			for (int i = 0; i < subgroups.size(); i++) {
				iter.reset((Group) subgroups.elementAt(i), false);
				while ((group = (Group) iter.next()) != null) {
					if (group.getGroupType() == 1) {
						LeafGroup leaf = (LeafGroup) group;
						leaf.resetRecords();

						if (leaf.groups != null)
							leaf.updateRecords(leaf.groups);

						/* clear the cube mark of the records in the remaining leaves */
						int[] buf;
						int ln = leaf.recordIndexes.size();
						buf = leaf.recordIndexes.getAllElements();

						for (int ii = 0; ii < ln; ii++) {
							r.setPosition(buf[ii]);
							r.getCell(0).setNull();
							r.update(0);
						}
						/*
						 * reset current leaf records
						 */
						leaf.setRecordIndexs((IntVector) leaf.recordIndexes.clone());
					} else if (group.getGroupType() == 0) {
						MidGroup ggg = (MidGroup) group;
						ggg.savedSubgroups = (Vector) ggg.subgroups.clone();
					}

				}
			}

		} catch (DSException e) {
			logger.error(4066, e);
		}
		// A leaf with row references keeps its state; every other g is reset after the rebuild.
		if(g.getGroupType()!=1||((LeafGroup)g).groups == null)
			g.reset();
	}

	/**
	 * Keeps at most splitLevel children from the front, or tailLevel children from the back. With
	 * a split key set, the cut children are merged into one extra group, so the result has limit +
	 * 1 children. For example, with 7 children and a split level of 5, children 5 and 6 merge into
	 * a new child at index 5.
	 */
	private void applyGroupLimits() {
		int size = 0;
		int depthID = model.topN;
		int tMax = model.bottomN;
		String sortClause = model.getOtherName();
		if (depthID != -1) {
			size = subgroups.size();
			if (size > depthID) {
				if (sortClause != null) {
					/*
					 * keep the first groups and merge the rest into one new group
					 */

					int cnt = size - depthID;
					Vector empties = new Vector(cnt);
					boolean cloneFirst = true;

					empties.setSize(cnt);

					for (int i = depthID; i < size; i++) {
						empties.setElementAt(subgroups.elementAt(i), i
								- depthID);
					}

					subgroups.setSize(depthID + 1);
					GroupImpl g = model.createGroup(this, null);
					subgroups.setElementAt(g, depthID);

					rebuildGroups(g, empties);

				} else {
					/* drop the groups beyond the split level */
					subgroups.setSize(depthID);
				}
			}
		} else if (tMax != -1) {
			/* begin tail operator */
			size = subgroups.size();
			if (size > tMax) {
				int cnt = size - tMax;
				if (sortClause != null) {
					Vector empties = new Vector(cnt);
					empties.setSize(cnt);

					GroupImpl g = model.createGroup(this, null);
					/* take the key of the first group */
					g.groupValue = ((GroupImpl) subgroups.firstElement()).groupValue;

					// Removing from the front shifts the list, so index 0 is taken cnt times. The
					// empties Vector was already sized to cnt, so add places the groups after cnt
					// null slots; those slots hold no group for rebuildGroups to walk.
					for (int i = 0; i < cnt; i++)
						empties.add(subgroups.remove(0));

					// After the removals size equals tMax, so this adds one slot at index tMax for
					// the merged group.
					subgroups.setSize(tMax + 1);
					subgroups.setElementAt(g, tMax);

					rebuildGroups(g, empties);
				} else {
					/* no sort key, so just remove the first cnt groups */
					for (int i = 0; i < cnt; i++)
						subgroups.remove(0);
				}
			}
		}
	}

	/**
	 * Finalizes this group. The steps run in order: indexes are applied, the children are sorted,
	 * limits are applied, the children are broken, and then broken is set and waiters are woken. A
	 * group already broken only passes the call on to its siblings.
	 */
	public void breaking() {
		if (broken) {
			int siblings = (this.siblings == null ? 0 : this.siblings.size());
			for (int i = 0; i < siblings; i++) {
				((GroupImpl) this.siblings.elementAt(i)).breaking();
			}
			return;
		}
		int[] groupIndex = null;
		if (model.getType() == 5) {
			groupIndex = ((ParaGroupModel) model).groupLevelIndexes;
		}

		computeLocalSums(groupIndex);

		if (model.orderColDesc != null
				&& model.option != 3) {

			int len = subgroups.size();
			for (int i = 0; i < len; i++) {
				int[] curIndex = null;
				GroupImpl g = (GroupImpl) subgroups.elementAt(i);
				if (g.model.getType() == 5)
					curIndex = ((ParaGroupModel) g.model).groupLevelIndexes;
				g.computeLocalSums(curIndex);
			}

			// If the children are leaves, they are sorted now. If sorting by another field over
			// mid groups, sorting and limits wait until the children are broken, because their
			// values are only known then.
			if (model.orderColDesc == null
					|| ((Group) subgroups.firstElement()).getGroupType() == 1) {
				/*
				 * when sorting by other fields over non-leaf subgroups, the
				 * sort is done after the subgroups are broken
				 */
				sortGroup();
			}
		}

		boolean sorted = (model.orderColDesc != null)
				&& model.orderColDesc != null
				&& (model.option != 3)
				&& ((Group) subgroups.firstElement()).getGroupType() != 1;

		if (!sorted)
			applyGroupLimits();

		synchronized (subgroups) {
			subgroups.notifyAll();
		}
		
		int len = subgroups.size();
		for (int i = 0; i < len; i++) {
			GroupImpl g = (GroupImpl) subgroups.elementAt(i);
			g.breaking();
		}

		if (sorted) {
			sortGroup();
			applyGroupLimits();
		}

		// The first available leaf's first row supplies this group's values when sorting by
		// another field.
		if ((model.orderColDesc != null) && this.getGroupType() != 1) {
			LeafGroup leaf = firstAvailLeafGroup();
			if (leaf != null) {
				try {
					JRecord r = null;
					if (model.dataBuffer.dbBufferCursor != null)
						r = model.dataBuffer.dbBufferCursor
								.createRecord();
					else
						r = model.dataBuffer.parallelBuffer
								.createRecord(branchIdx);
					r.setPosition(leaf.recordIndexes.firstElement());
					r.refresh();
					setDBValues(r);
				} catch (DSException e) {
					logger.error(4078, e);
				}
			} else {
				logger
						.debug("Not find Leaf Group for sort group by other field!!!");
			}
		}

		// Queued removals are applied only after the parent's own breaking has run, so the
		// children are not changed during the walk above.
		super.breaking();
		if (dependents != null) {
			/*
			 * remove the groups queued for removal
			 */
			for (int i = 0; i < dependents.size(); i++)
				remove((GroupImpl) dependents.elementAt(i));
		}

		// broken must be set before notifying; waiters in the peek methods loop on it.
		synchronized (this) {
			broken = true;
			this.notifyAll();
		}

		synchronized (subgroups) {
			subgroups.notifyAll();
		}
		/*
		 * detach from the parent once all the subgroups have been removed
		 */
		if (subgroups.size() == 0 && prevGroup != null) {
			prevGroup.addDependent(this);
		}
	}

	public synchronized void resetCursor() {
		super.resetCursor();
		int len = subgroups.size();
		for (int i = 0; i < len; i++) {
			((Group) subgroups.elementAt(i)).resetCursor();
		}
	}

	void reset() {
		super.reset();
		synchronized (subgroups) {
			subgroups.notifyAll();
		}
		int len = subgroups.size();
		for (int i = 0; i < len; i++) {
			((GroupImpl) subgroups.elementAt(i)).reset();
		}
	}

	/* Containable */
	protected void addSubGroup(Group g) {
		subgroups.addElement(g);
	}

	/* Containable */
	public void remove(GroupImpl g) {
		int id = subgroups.indexOf(g);
		if (id > -1) {
			/* found the Group in the vector of subgroups */
			GroupImpl obj = ((GroupImpl) subgroups.elementAt(id)).removeMain();
			if (obj == null)
				subgroups.removeElementAt(id);
			else
				subgroups.setElementAt(obj, id);
		} else {
			/* didn't find the Group, perhaps it's a sibling */
			int len = subgroups.size();
			for (int i = 0; i < len; i++) {
				GroupImpl gi = (GroupImpl) subgroups.elementAt(i);
				if (gi.removeSibling(g))
					break;
			}
		}
	}

	/* Containable */
	public Vector getChildren() {
		return subgroups;
	}

	public void clear() {
		super.clear();
		int len = subgroups.size();
		for (int i = 0; i < len; i++) {
			((GroupImpl) subgroups.elementAt(i)).clear();
		}
		if (siblings != null) {
			len = siblings.size();
			for (int i = 0; i < len; i++) {
				((GroupImpl) siblings.elementAt(i)).clear();
			}
		}
	}

	public Group dup() {
		MidGroup copy = new MidGroup(model);
		copyStateTo(copy);
		return (MidGroup) copy;
	}

	/**
	 * Copies children recursively. Sibling copies are attached to the new parent, and the branch
	 * keys Vector is cloned.
	 */
	public Group deepDup() {
		MidGroup copy = (MidGroup) dup();
		GroupImpl g;
		for (int i = 0; i < subgroups.size(); i++) {
			g = (GroupImpl) subgroups.elementAt(i);
			GroupImpl cp = (GroupImpl) g.deepDup();
			copy.add(cp);

			//copies siblings if any
			if (g.siblings != null) {
				cp.siblingIdxs = (Vector) g.siblingIdxs.clone();
				cp.siblings = new Vector();
				for (int j = 0; j < g.siblings.size(); j++) {
					GroupImpl sibling = ((GroupImpl) g.siblings.elementAt(j));
					GroupImpl scp = (GroupImpl) sibling.deepDup();
					scp.prevGroup = copy;
					cp.siblings.add(scp);
				}
			}
		}

		return copy;
	}

	public void add(GroupImpl g) {
		subgroups.addElement(g);
		g.prevGroup = this;
	}

	/**
	 * Walks up until an ancestor has a later child, then descends through first children to this
	 * group's model depth. Returns null at the last group of the tree, and the cast assumes the
	 * result is a mid group.
	 */
	public Group nextLeaf() {
		MidGroup parent = (MidGroup) this.prevGroup;
		MidGroup child = this;
		GroupImpl sibling = null;

		while (parent != null) {
			int id = parent.subgroups.indexOf(child);
			if (id == parent.subgroups.size() - 1) {
				child = parent;
				parent = (MidGroup) parent.prevGroup;
				continue;
			}
			sibling = (GroupImpl) parent.subgroups.elementAt(id + 1);
			if (sibling.model.groupIndex != model.groupIndex) {
				while (sibling.model.groupIndex < model.groupIndex) {
					sibling = (GroupImpl) ((MidGroup) sibling).subgroups
							.elementAt(0);
				}
			}
			break;
		}
		// return next sibling
		return (MidGroup) sibling;
	}

	public int getGroupType() {
		return 0;
	}

	static Class class$jet$dataengine$groupengine$MidGroup;
	/**
	 * Resolves the class object lazily on first use and caches it in the static field.
	 */
	private static DSLog logger = DSLog.getDSLog((class$jet$dataengine$groupengine$MidGroup == null
			? (class$jet$dataengine$groupengine$MidGroup = class$("jet.dataengine.groupengine.MidGroup"))
			: class$jet$dataengine$groupengine$MidGroup).getName());

	static Class class$(String x0) {
		try {
			return Class.forName(x0);
		} catch (ClassNotFoundException x1) {
			throw new NoClassDefFoundError(x1.getMessage());
		}
	}
}
