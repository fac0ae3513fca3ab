/*
 * Holds Path objects, with typed overloads of add, addAll and set that pass straight to ArrayList;
 * toString prints one path per line.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import java.util.ArrayList;

/**
 * List of paths.
 */

public class PathList extends ArrayList {

  public PathList() {
  }

  public boolean add(Path path) {
    return super.add(path);
  }

  public void add(int index, Path path) {
    super.add(index, path);
  }

  public boolean addAll(PathList list) {
    return super.addAll(list);
  }

  public boolean addAll(int index, PathList list) {
    return super.addAll(index, list);
  }

  public Path set(int index, Path path) {
    return (Path)super.set(index, path);
  }



  /**
   * Uses Path.equals(Path), so a reversed path, or a loop with a different starting vertex, counts
   * as contained.
   */
  public boolean contains(Path path) {
    for(int i=0, size = this.size(); i<size; i++) {
      if(((Path)this.get(i)).equals(path))
        return true;
    }
    return false;
  }



  //Represents PathList as String
  public String toString() {
    StringBuffer res = new StringBuffer();
    for(int i=0, size = super.size(); i<size; i++) {
      res.append(((Path)super.get(i))+"\n");
    }
    return res.toString();
  }
}
