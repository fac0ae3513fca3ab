/*
 * Receives drag-insert notices carrying two ints, plus a separate notice with none.
 */
package guitools.toolkit;

public interface DrawDragInsertListener {
    void insertDrawDrag(int elem,int i);
     void  overDrawDrag();
    
}
