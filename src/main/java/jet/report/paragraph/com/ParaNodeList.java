package jet.report.paragraph.com;

public interface ParaNodeList {

	/**
	 * The same list serves as a stack through push, pop and peek, and as an indexed sequence.
	 */
	public ParaNode pop();

	public ParaNode peek();

	public void push(ParaNode node);

	// First node start from index 0
	public ParaNode item(int nIndex);

	public void insert(int nIndex, ParaNode node);

	public void removeAt(int nIndex);

	//if exist more than one,Remove the first one.
	public void remove(ParaNode node);
	
	public int size();

	public void clear();

	public boolean isEmpty();

	/**
	 * Returns a ParaNodeList rather than modifying this one.
	 */
	public ParaNodeList backup();
	
	public int indexOf(ParaNode paraNode);
}
