/*
 * Receives a line number when a drag selects, and a separate call on unselect.
 */
package guitools.toolkit;

public interface DrawDragSelectionListener{
    
     void  selectDrawDrag(int line);
    void unselectDrawDrag();
    
}
