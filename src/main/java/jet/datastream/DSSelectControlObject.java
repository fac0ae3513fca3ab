/*
 * Result object that paints nothing and adds no state, so cloning copies only what the superclass
 * dup copies.
 */
package jet.datastream;

import java.awt.Graphics;

public class DSSelectControlObject extends JRVisiableResult{
	public void paint(Graphics g) {

	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone(){
		DSSelectControlObject result = new DSSelectControlObject();
		return dup(result);
	}

	public DSSelectControlObject dup(DSSelectControlObject obj){
		super.dup(obj);
		return obj;
	}

}
