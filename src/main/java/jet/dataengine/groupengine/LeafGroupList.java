/*
 * Keeps an ordered list of leaf groups for one group model and fills records with group values by
 * walking from a leaf group up its chain of earlier groups. The constructor links the list back
 * into its model, so the model can reach it. Values can be looked up by list position, or by a
 * record's index, which reuses the last matching leaf group across calls. The peek methods climb
 * parent links from a leaf group to report branch indexes, group numbers, values or names for a
 * requested number of levels.
 */
package jet.dataengine.groupengine;

import java.util.Vector;

import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;

public class LeafGroupList implements Groupable {
  /**
   * Position in this Vector is the lookup key for getValues and the peek methods; getLeafGroups
   * hands out this same Vector, not a copy.
   */
  private Vector groups = new Vector(10);
  
  GroupModel model;
  
  /**
   * Cache shared between calls of getValuesByRecordNumber, so runs of records from the same leaf
   * group skip the linear search.
   */
  LeafGroup currentGroup = null;
  
  /**
   * Constructor used for cloning.
   */
  public LeafGroupList() {
  }
  
  /**
   * A model of type 4 is cast to LeafGroupModel and any other type to ParaLeafGroupModel, so a
   * model of a third class fails here with a ClassCastException.
   */
  public LeafGroupList(GroupModel model) {
    this.model = model;
    if (model.getType() == 4)
      ((LeafGroupModel)model).list = this;
    else
      ((ParaLeafGroupModel)model).leafList = this;
  }
  
  public void add(LeafGroup list) {
    // The index is the size before appending, so the first group gets 0, the second 1, and so on.
    if (model.indexed) {
      list.setGroupIndex(groups.size());
    }
    groups.addElement(list);
  }
  
  /**
   * Replaces the group in place; unlike add, it never sets a group index on the new group.
   */
  public void update(int index, LeafGroup list) {
    groups.removeElementAt(index);
    groups.add(index, list);
  }

  public void remove(LeafGroup list) {
    groups.removeElement(list);
  }
  
  public void getValues(int index, Record result) {
    if (index >= groups.size() || index < 0)
      return;
    // An out-of-range index leaves result untouched; otherwise every group from the leaf back
    // through prevGroup writes its values into the record.
    for (GroupImpl list = (GroupImpl) groups.elementAt(index); list != null; list = list.prevGroup)
      list.copyGroupValues((JRecord) result);
  }
  
  public void getValuesByRecordNumber(Record result) {
    int rr = result.getRecordIndex();
    // search the leaf groups only when the cached one does not hold the record
    if (currentGroup == null || !currentGroup.recordIndexes.contains(rr)) {
      // If no group holds the record, the loop ends on the last group, which then stays cached and
      // supplies the values; with no groups, currentGroup stays null and nothing is copied.
      for (int i = 0, size = groups.size(); i < size; i++) {
        currentGroup = (LeafGroup)groups.elementAt(i);
        if (currentGroup.recordIndexes.contains(rr)) {
          break;
        }
      }
    }
    for (GroupImpl g = currentGroup; g != null; g = g.prevGroup) {
      g.copyGroupValues((JRecord)result);
    }
  }
  
  public int size() {
    return groups.size();
  }

  public void setLeafModel(GroupModel model) {
    this.model = model;
  }
  
  final public int indexOf(GroupImpl object) {
    return groups.indexOf(object);
  }
  
  final public Vector getLeafGroups() {
    return this.groups;
  }
  
  public GroupModel getLeafModel() {
    return model;
  }
  
  /**
   * The copy shares the model but starts with no groups and no cached group, and it does not link
   * itself into the model.
   */
  public Object clone() {
    LeafGroupList list =new LeafGroupList();
    list.model=this.model;
    return list;
  }
  
  public int[][] peekGroupLocation(int rec, int levels) throws DSException {
    int[][] result = null;
    
    try {
      // find the deepest group;
      Group group = (Group) groups.elementAt(rec);
      Group g;
      GroupModel one = group.getGroupModel();
      int levelCount;
      // For models other than type 4 the depth is counted by parent links, e.g. leaf, parent, root
      // gives 2; type 4 models store it.
      if (one.getType() != 4) {
        g = group;
        levelCount = 0;
        
        // find depth of group tree
        while (g.getParent() != null) {
          levelCount++;
          g = g.getParent();
        }
        g = group;
      } else {
        levelCount = one.levelCount;
        g = group;
      }
      
      // how many levels up do we need to go
      int upward = levelCount - levels;
      for (int i = upward; i > 0; i--)
        g = g.getParent();
      
      result = new int[2][levels + 1];
      
      // Filled from the last column back, so column 0 holds the topmost requested ancestor; with
      // levels 1 there are two columns, the last for g and the first for its parent.
      for (int i = result[0].length - 1; i >= 0; i--) {
        result[0][i] = g.getBranchIdx();
        result[1][i] = g.groupNumber();
        g = g.getParent();
      }
      
    } catch (Exception e) {
      // Any failure, such as rec outside the list or climbing past the root, is rethrown as a
      // DSException carrying rec and levels.
      throw new DSException(4087, new Integer[]{new Integer(rec), new Integer(levels)}, e);
    }
    
    return result;
  }

  public DbValue[] peekGroupValues(int rec, int levels) throws DSException {
    DbValue[] result = null;
    try 
    {
      // find the deepest group;
      Group group = (Group) groups.elementAt(rec);
      Group g;
      GroupModel one = group.getGroupModel();
      int levelCount;
      if (one.getType() != 4) {
        g = group;
        levelCount = 0;
          
        // find depth of group tree
        while (g.getParent() != null) {
          levelCount++;
          g = g.getParent();
        }
        g = group;
      } else {
        levelCount = one.levelCount;
        g = group;
      }
      
      // how many levels up do we need to go
      int upward = levelCount - levels;
      for (int i = upward; i > 0; i--)
        g = g.getParent();
      
      result = new DbValue[levels];
      
      // Unlike peekGroupLocation, index 0 here holds the deepest requested group and later slots
      // hold its ancestors.
      for (int i = 0; i < result.length; i++) {
        result[i] = g.getGroupValue();
        g = g.getParent();
      }
    } 
    catch (ArrayIndexOutOfBoundsException e) 
    {
      // Only a bad list position or a null parent or group is turned into a DSException; other
      // exceptions pass through unchanged.
      throw new DSException(4079, 
                            new Integer[]{new Integer(rec), new Integer(levels)}, e);
    }
    catch (NullPointerException ne) 
    {
      throw new DSException(4079, 
                            new Integer[]{new Integer(rec), new Integer(levels)}, ne);
      
    }
    return result;
  }

  public String[] peekGroupNames(int rec, int levels) throws DSException
  {
    String[] result = null;
    
    try 
    {
      // find the deepest group;
      Group group = (Group) groups.elementAt(rec);
      Group g;
      GroupModel one = group.getGroupModel();
      int levelCount;
      if (one.getType() != 4) {
        g = group;
        levelCount = 0;
          
        // find depth of group tree
        while (g.getParent() != null) {
          levelCount++;
          g = g.getParent();
        }
        g = group;
      } else {
        levelCount = one.levelCount;
        g = group;
      }
      
      // how many levels up do we need to go
      int upward = levelCount - levels;
      for (int i = upward; i > 0; i--)
        g = g.getParent();
      
      result = new String[levels];
      
      for (int i = 0; i < result.length; i++) 
      {
        // A null group name gives a NullPointerException, which the catch below reports as a
        // DSException.
        result[i] = g.getGroupName().toString();
        g = g.getParent();
      }
    } 
    catch (ArrayIndexOutOfBoundsException e) 
    {
      throw new DSException(4079, 
                            new Integer[]{new Integer(rec), new Integer(levels)}, e);
    }
    catch (NullPointerException ne) 
    {
      throw new DSException(4079, 
                            new Integer[]{new Integer(rec), new Integer(levels)}, ne);
    }
    return result;
  }
}
