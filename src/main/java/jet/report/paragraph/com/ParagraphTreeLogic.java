/*
 * Operations that restructure a paragraph tree. Start and end lines are collected into
 * ParaNodeList objects for a position, and a common parent can be found for two lines, optionally
 * for a given style. A run of children can be moved between trunk nodes, and nodes can be appended
 * to, removed from or duplicated along those lines. Same-style nesting can be removed in depth or
 * width, and a node can be removed fully.
 */
package jet.report.paragraph.com;

public interface ParagraphTreeLogic {
	public void parseRoot(ParaRootNode rootNode);

	public void getStartLine(ParaNodeList ens, int nPosition, boolean bRight);

	public void getEndLine(ParaNodeList ens, int nPosition, boolean bRight);

	public ParaTrunkNode getParentNode(ParaNodeList sLine, ParaNodeList eLine);

	public ParaTrunkNode getParentNode(ParaNodeList sLine, ParaNodeList eLine, NStyle style);

	public ParaTrunkNode getSeparatorNode(ParaTrunkNode commAncNode);

	public void moveChildrenNode(ParaTrunkNode oldParent, int oldCSIndex, int oldCEIndex,
			ParaTrunkNode newParent, int beforeNewPosNode);

	public void appendNodeOnStartLine(ParaNode sLinePeekNode, ParaNode nodeStart);

	public void appendNodeOnEndLine(ParaNode eLinePeekNode, ParaNode nodeEnd);

	public void removeNodeOnStartLine(ParaNode sLinePeekNode);

	public void removeNodeOnEndLine(ParaNode eLinePeekNode);

	public void dupStartLine(ParaNodeList tempSLine, ParaTrunkNode dupNode, int startIndex);

	public void dupEndLine(ParaNodeList tempELine, ParaTrunkNode dupNode, int startIndex);

	public void removeSameStyleDeepth(ParaTrunkNode root, NStyle style, int dummy);

	public void removeSameStyleWidth(ParaTrunkNode root, int endIndex);

	public ParaTrunkNode removeNodeFully(ParaTrunkNode node);
}
