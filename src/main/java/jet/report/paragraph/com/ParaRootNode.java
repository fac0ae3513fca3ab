/*
 * Top trunk node, adding an indexOf overload that also takes a child_start argument.
 */
package jet.report.paragraph.com;

public interface ParaRootNode extends ParaTrunkNode {

	public int indexOf(ParaNode other, int child_start);

}
