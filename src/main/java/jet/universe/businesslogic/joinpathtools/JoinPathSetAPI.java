package jet.universe.businesslogic.joinpathtools;

/** 
 * 由<code>JoinPathFinderAPI</code>提供的一种合成的JoinPath的类型。
 */
public interface JoinPathSetAPI {
	/** 
	 * Number of sections of the join path set.
	 * @return Number of sections (<code>GraphJoinPathAPI</code>) of this set
	 * @see #getSections(int)
	 */
	public int getSectionCount();
	
	/** 
	 * @param index
	 * @return a GraphJoinPathAPI instance
	 */
	public GraphJoinPathAPI getSections(int index);
}
