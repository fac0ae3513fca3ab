/*
 * Holds EdgeList entries, with typed add, addAll and set overloads that pass straight to
 * ArrayList; toString prints each edge list on its own line.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import java.util.ArrayList;

public class TreeList extends ArrayList {
  
  public TreeList() {
  }
  
   public boolean add(EdgeList edgeList) {
    return super.add(edgeList);
  }

  
  public void add(int index, EdgeList edgeList) {
    super.add(index, edgeList);
  }
  
  public boolean addAll(TreeList edgeList2D) {
    return super.addAll(edgeList2D);
  }
  
  public boolean addAll(int index, TreeList edgeList2D) {
    return super.addAll(index, edgeList2D);
  }
  
  
  /**
   * Returns the element previously at that index, cast to EdgeList.
   */
  public EdgeList set(int index, EdgeList edgeList) {
    return (EdgeList)super.set(index, edgeList);
  }
  
  /**
   * Represents the edge lists as a string, one per line
   * @return String
   */
public String toString() {
	StringBuffer result = new StringBuffer();
	for(int i=0, j=super.size(); i<j; i++) {
		result.append(((EdgeList)super.get(i))+"\n");
	}
	return result.toString();
}
}
