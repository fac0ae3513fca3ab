/*
 * Keeps an ordered list of paragraph nodes on a java.util.Stack, offering both stack operations
 * and index access, with the top at the highest index. Reads and removals that fall outside the
 * list return null or do nothing instead of throwing.
 */
package jet.report.paragraph.build;

import java.util.Stack;

import jet.report.paragraph.com.ParaNode;
import jet.report.paragraph.com.ParaNodeList;

public class ParaNodeListImpl implements ParaNodeList
{
    private Stack nodeStack;
 public ParaNodeListImpl()
 {
     nodeStack=new Stack();
 }

 public ParaNode item(int index)
 {
	 if(index< 0 || index >= nodeStack.size())
	 {
	     return null;
	 }else
	 {
		 return (ParaNode)nodeStack.get(index);
	 }
 }

 public ParaNode pop()
 {
	 if(nodeStack.isEmpty())
	  return null;
	 else
	  return (ParaNode)nodeStack.pop();
 }

 public ParaNode peek()
 {
	 if(nodeStack.isEmpty())
	  return null;
	 else
	  return (ParaNode)nodeStack.peek();
 }

 /**
  * Inserts the node at the given index, or pushes it on top if the index is out of range.
  */
 public void insert(int index,ParaNode element)
 {
	 // An index equal to size() also counts as out of range, so both it and negative indexes
	 // append at the top.
	 if(index< 0 || index >= size())
	  {
	     push(element);
	  }else
	  {
		 nodeStack.insertElementAt(element,index);
	  }
 }

 public void push(ParaNode element)
 {
	 nodeStack.push(element);
 }

 public void clear()
 {
	 nodeStack.clear();
 }

 public boolean isEmpty()
 {
  return nodeStack.empty();
 }

 public int size()
 {
  return nodeStack.size();
 }

 public ParaNodeList backup()
 {
  // Copies the nodes into a new list in the same order, bottom to top; the nodes themselves are
  // shared, not cloned.
  ParaNodeList ret=new ParaNodeListImpl();
  for(int i=0;i<nodeStack.size();i++)
  {
     ret.push(item(i));
  }
  return ret;
 }

 public void removeAt(int index)
 {
	 if(index >=0 && index< nodeStack.size())
	   nodeStack.remove(index);
	 else
	   return;
 }

 public void remove(ParaNode node)
 {
	 // Removes only the first node that equals() the argument, and changes nothing when none
	 // matches.
	 nodeStack.remove(node);
 }

public String toString() 
{
	
	return nodeStack.toString();
}

public int indexOf(ParaNode node) 
{
	return nodeStack.indexOf(node);
}

}
