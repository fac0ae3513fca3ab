/*
 * Callbacks for the prepare, drag and over-drag phases of the first-line, left and right indent
 * markers, each given an index and returning a boolean.
 */
package guitools.toolkit;

public interface IndentListener {
	public boolean prepareFLIndent(int index);
	
	public boolean dragFLIndent(int index);
	
	public boolean overDragFLIndent(int index);	
	
	public boolean prepareLIndent(int index);
	
	public boolean dragLIndent(int index);	
	
	public boolean overDragLIndent(int index, int type);
	
	public boolean prepareRIndent(int index);
	
	public boolean dragRIndent(int index);	
	
	public boolean overDragRIndent(int index);	

}
