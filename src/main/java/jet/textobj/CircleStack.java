package jet.textobj;

import java.util.Vector;

import jet.log.JRLogger;

/**
 * A stack of limited depth that overwrites its oldest entry when full.
 */
public class CircleStack extends Vector {
  /**
   * topIndex is the top slot and is -1 when empty. startIndex is the oldest slot, and count is the
   * number of live entries.
   */
  int maxDepth=100;
  int topIndex=-1;
  int startIndex=0;
  int count=0;
  /**create new CircleStack with depth 100 as default.
   */
  public CircleStack() {}
  /**create new CircleStack with depth iSize.
   * @param iSize the max depth, 100 if not positive
   */
  public CircleStack(int iSize) {
    if (iSize <= 0) iSize = 100;
    maxDepth = iSize;
  }
  /**set circle stack max depth.
   * @param iSize the new max depth, ignored if not positive
   */
  public void setMaxDepth(int iSize) {
    if (iSize <= 0) return;
    maxDepth = iSize;
  }
  /**check whether circle stack is empty or not.
   * @return if the circlestack is empty, true
   */
  public boolean empty() { 
    return count==0;
  }
  /**pop circlestack.
   * @return the top element
   */
  public Object pop() {
    // Callers must check empty() first. With no entries topIndex is -1, and elementAt throws.
    Object objRet = (Object) elementAt(topIndex);
    count--;
    if (count == 0) { topIndex = -1; startIndex = 0;  return (objRet); }
    // Popping below slot 0 wraps to the last slot while entries remain.
    if (topIndex == 0 && count > 0) {
      topIndex=maxDepth-1; 
    }
    else {
      topIndex--; 
    }
    return (objRet);
  }
  /**push obj into this circlestack.
   * @param objPush the object to push
   * @return the overwritten element, or null
   */
  public Object push(Object objPush) {
    Object objRet=null;
	{
		// While capacity is below maxDepth, pushes simply append.
		if (capacity() < maxDepth && topIndex+1 >= size()) {
		  addElement(objPush);
		  topIndex++;
		  count++;
		  return objRet;
		  
		}
		// raise maxDepth to the capacity
		if (maxDepth < capacity()) maxDepth=capacity();
		if (size() < maxDepth && topIndex+1 >= size()) {
			// still room to grow, so just append
		    addElement(objPush);
		    topIndex++;
		}
		else {
		    // wrap around and overwrite
		    topIndex++; if (topIndex==maxDepth) topIndex = 0;
		    objRet = (Object) elementAt(topIndex);
		    setElementAt(objPush, topIndex);			
		}
    }
	// When the top reaches the oldest slot, that entry is overwritten and returned, and count
	// stays the same. Otherwise count grows and null is returned.
	if (startIndex == topIndex && count > 1) {
      startIndex++;
      if (startIndex == maxDepth)
        startIndex = 0;
    }
    else {
      count++;
      objRet = null;
    }
    return (objRet);
  }
  public void dump() {
  }
  private static JRLogger logger = JRLogger.getLogger(CircleStack.class.getName());	
}
