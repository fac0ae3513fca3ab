/*
 * Base contract for every paragraph tree node. Each node reports a type code and a parent, and has
 * a start and end index span that can be set, increased or reset. It also reports a length and
 * whether it includes a position. Trunk codes (4096–4098) are numbered apart from leaf codes
 * (256–258).
 */
package jet.report.paragraph.com;

public interface ParaNode {
	public static final int TREE_LEAF_NODE = 256;
	public static final int TREE_TRUNK_NODE = 4096;
	public static final int STYLE_NODE = 4097;
	public static final int ROOT_NODE = 4098;
	public static final int TEXT_NODE = 257;
	public static final int REPLACE_NODE = 258;

	public int getNodeType();

	public int getStartIndex();

	public int getEndIndex();

	public int increaseStartIndex();

	public int increaseEndIndex();

	public void setStartIndex(int nStartIndex);

	public void setEndIndex(int nEndIndex);

	public void resetSEIndex();

	public boolean isInfiniteLeft();

	public boolean isInfiniteRight();

	public boolean equal(ParaNode other);

	public boolean isIncludePosition(boolean isStart, int nPosition);

	public int length();

	public ParaNode parent();
}
