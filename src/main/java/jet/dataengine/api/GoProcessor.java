/*
 * Applies a locate request to a group tree by marking groups available or unavailable, and on load
 * also sets the formula on the root and each node's cursor. doProcess picks the mode, locateGroups
 * resets the match lists and drives collectGroups, a recursive walk over subgroups and siblings,
 * and markAvailable then reopens the path above each final match. matchedGroups and selectedGroups
 * are instance state shared by the recursive calls of one locate.
 */
package jet.dataengine.api;

import java.util.ArrayList;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.groupengine.GroupImpl;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.util.DSLog;
import jet.formula.JavaFormula;
import jet.rptservice.engine.infocenter.GoToInfo;

public class GoProcessor
{
	private static DSLog logger=DSLog.getDSLog(GoProcessor.class.getName());
	/**
	 * @param gotoInfo the locate information, may be null
	 * @param group the root group
	 * @param formula the formula set on the root group when loading
	 * @param isLoad whether the group tree is being loaded
	 * @throws DSException 
	 */
	public void doProcess(GoToInfo gotoInfo,Group group,JavaFormula formula,boolean isLoad) throws DSException
	{
		// Without locate information only a load pass walks the tree; otherwise availability is
		// left as it is.
		if(gotoInfo==null)
		{
			if (isLoad) 
			{
				 locateGroups(null,null,group,formula,isLoad,false);
			}
			
			return;
		}
		
		if(gotoInfo.isNeedLocate())
		{
			((GroupImpl)group).setAllAvail(false);
			locateGroups(gotoInfo.getGroupIndexs(),gotoInfo.getLocateValues(),group,formula,isLoad,gotoInfo.locateSingleValue());
			group.getGroupModel().setDataChanged(true);
		}
		else
		{
			((GroupImpl)group).setAllAvail(true);
			
			if(isLoad)
			{
				locateGroups(null,null,group,formula,isLoad,false);
			}
			
		}	
		
	}
	
	/**
	 * Throws DSException 4081 when nothing matches, with indexes and values each joined by ";", so
	 * indexes {1,2} and values {A,B} give "1;2;" and "A;B;".
	 */
	private void locateGroups(int[] locateIdxes,DbValue[]values,Group root,JavaFormula formula,boolean isLoad, boolean singleValue) throws DSException
	{

		GroupImpl rootImpl=(GroupImpl)root;
		boolean needLocate=false;
		
		if(locateIdxes!=null && locateIdxes.length>0)
		{
			needLocate=true;
		}
		
		if(isLoad)
		{
			rootImpl.setJavaFormula(formula);
		}

		if(needLocate)
		{
			// Recreated on each locate so matches from an earlier call are not counted again.
			matchedGroups=new ArrayList();
			selectedGroups=new ArrayList();
		}
		
		// With neither load nor locate there is nothing to set, so the walk is skipped.
		if(isLoad || needLocate)
		{
			collectGroups(isLoad,needLocate,locateIdxes,values,rootImpl,false,0,singleValue);
		}
		
		if(needLocate)
		{
			int count=matchedGroups.size();
			
			if(count<=0)
			{
				// locate fails: report the group indexes and values that were searched
				String suffix="";
				
				for(int i=0;i<locateIdxes.length;i++)
				{
					suffix+=new Integer(locateIdxes[i]).toString()+";";
				}
				String suffix2="";
				for(int i=0;i<locateIdxes.length;i++)
				{
					suffix2+=values[i]+";";
				}
				// On failure the root and all its groups become unavailable before the exception
				// leaves.
				rootImpl.setAllAvail(false);
				rootImpl.setAvail(false);
				
				throw new DSException(4081,new Object[]{suffix,suffix2});
			}

			for(int i=0;i<count;i++)
			{
				markAvailable((GroupImpl)matchedGroups.get(i));
			}	

		}
		
	}
	
	
	/**
	 * location is the position in indexes to match next; a node matches when its model's group
	 * index equals indexes[location] and its value equals values[location], with a null value or a
	 * parentless root skipping the value test.
	 */
	private void collectGroups(boolean isLoad,boolean needLocate,int[] indexes,DbValue[] values,
		GroupImpl treeNode,boolean parentMatch,int location,boolean singleValue)
	{
		boolean selfMatch=false;
		boolean addLocation=false;

		if(isLoad)
		{
			treeNode.setCursor(Group.MIDGROUP);
		}
		
		if(needLocate)
		{
			// A node inherits availability from parentMatch, so every descendant of a final match
			// stays available.
			treeNode.setAvail(parentMatch);  //first set all children as unavailable
			
			DbValue selfValue=treeNode.getGroupValue();
			GroupModel model=treeNode.getGroupModel();
			Group parent=treeNode.getParent();
			
			if(location<=indexes.length-1 && 
				model.getGroupIndex()==indexes[location] &&
					(selfValue==null || parent==null || selfValue.compareTo(values[location])==0))
			{
				// At the last position a match counts only if it is the first one when singleValue
				// is set and has indexes.length-1 selected ancestors; for indexes {0,2,3} a
				// level-3 node needs two selected ancestors.
				if(location==indexes.length-1 && 
						(!singleValue || matchedGroups.size()==0) &&
							hasMatchedAncestors(indexes.length,treeNode))
				{
					selfMatch=true;
					treeNode.setAvail(selfMatch);
					matchedGroups.add(treeNode);
				}
				else
				{
					// An intermediate match advances location for this node's subtree only.
					addLocation=true;
					selectedGroups.add(treeNode);
				}
		
				location++;
			}
		}
		
		// A final match makes its children and later siblings available too.
		parentMatch=selfMatch || parentMatch;
		
		Vector subgroups=treeNode.getSubgroups();
		int size=subgroups!=null?subgroups.size():0;

		for(int i=0;i<size;i++)
		{
			collectGroups(isLoad,needLocate,indexes,values,(GroupImpl)subgroups.elementAt(i),parentMatch,location,singleValue);
		}
		
		Vector siblings=treeNode.getSiblings();
		size=siblings!=null?siblings.size():0;
		
		for(int i=0;i<size;i++)
		{
			GroupImpl si=(GroupImpl)siblings.elementAt(i);
			
			// A sibling sits at the same level as this node, so a level this node consumed is
			// handed back to each sibling.
			collectGroups(isLoad,needLocate,indexes,values,si,parentMatch,
					addLocation?location-1:location,singleValue);
		}

	}
	
	/**
	 * Counts ancestors found in selectedGroups and requires exactly depth-1 of them.
	 */
	private boolean hasMatchedAncestors(int depth,Group treeNode)
	{
		Group parent=treeNode.getParent();
		int matched=0;

		while(parent!=null)
		{
			if(selectedGroups.contains(parent))
			{
				matched++;
			}
			
			parent=parent.getParent();
		}
		
		return (matched==depth-1);
	}

	/**
	 * Makes the node's brother available, then climbs: each ancestor and, if present, its brother
	 * become available, and the climb continues from that brother's parent.
	 */
	private void markAvailable(GroupImpl treeNode)
	{
		GroupImpl parent=(GroupImpl)treeNode.getParent();
		boolean hasSibling=(treeNode.getBrother()!=null);
		
		if(hasSibling)
		{
			treeNode.getBrother().setAvail(true);
		}
		
		while(parent!=null)
		{
			parent.setAvail(true);
			hasSibling=(parent.getBrother()!=null);
			
			if(hasSibling)
			{
				parent=parent.getBrother();
				parent.setAvail(true);
			}
			
			parent=(GroupImpl)parent.getParent();
		}		
	}
	
	/**
	 * Final-level matches of the current locate; selectedGroups holds nodes matched at earlier
	 * positions.
	 */
	private ArrayList matchedGroups;
	private ArrayList selectedGroups;	
	
}
