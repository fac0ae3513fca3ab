/*
 * Holds Vertex objects, with typed add, addAll and set overloads; membership tests here compare
 * keys, not object identity.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import java.util.ArrayList;

public class VertexList extends ArrayList {
  public VertexList() {
  }

//Represents VertexList as String array
  public String[] toStringArray() {
    int size = this.size();
    String[] res = new String[size];
    for(int i=0; i<size; i++) {
        res[i] = ((Vertex)this.get(i)).getKey();
    }
    return res;
  }




  public boolean add(Vertex vertex) {
    return super.add(vertex);
  }


    /**
     * Linear scan that returns true when any vertex has an equal key, so two distinct Vertex
     * objects sharing a key count as the same.
     */
    public boolean contains(String key)
    {
        int size = size();
        for(int i=0; i<size; i++) {
            if(((Vertex)get(i)).getKey().equals(key))
                return true;
        }
        return false;
    }


    public boolean contains(Vertex vertex)
    {
        return contains(vertex.getKey());
    }


    public void add(int index, Vertex vertex) {
      super.add(index, vertex);
    }





  public boolean addAll(VertexList vertices) {
    return super.addAll(vertices);
  }

  public boolean addAll(int index, VertexList vertices) {
    return super.addAll(index, vertices);
  }

  public Vertex set(int index, Vertex vertex) {
    return (Vertex)super.set(index, vertex);
  }

    //Represents VertexList as String
  public String toString() {
    StringBuffer res = new StringBuffer();
    int size = super.size();
    res.append("[");
    for(int i=0; i<size; i++) {
      res.append(((Vertex)super.get(i)).getKey()+", ");
    }
    res.append("]");
    return res.toString();
  }
}
