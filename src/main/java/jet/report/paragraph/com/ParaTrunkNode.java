/*
 * Node whose children are kept in a Vector, can be reached by index or found with indexOf, and can
 * be cleared.
 */
package jet.report.paragraph.com;

import java.util.Vector;

public interface ParaTrunkNode extends ParaNode {

	// used for access children.
	public ParaNode childAt(int nIndex);

	public Vector getChildrenList();

	public void clear();

	public int indexOf(ParaNode other);

}
