package jet.universe.businesslogic;

/**
 * This is an interface for the JBusinessLogic to contain all the nodes.
 *  
 */
public interface BLContainer extends BLNode {
	/**
	 * This function is to return all the nodes(C/D/M/F) in the BL
	 * 
	 * @return BLNode[] in BL
	 * 
	 */
	
	public BLNode[] getBLChildren();

	/**
	 * This function is to find whether the name has beend used or not.
	 * 
	 * @param name is the MappingName of the node
	 * @return boolean. true : used. false : no used before.
	 * 
	 */
	
	public boolean isUsedName(String name);

	/**
	 * This function is to find child node throughthe name.
	 * 
	 * @param name: MappingName
	 * @return BLNode, if no such node exists, return null; if more than one
	 *         node with this name found, the first one will be returned
	 */
	public BLNode getChildByName(String name);

	/**
	 * This function is to find child node through the DisplayName.
	 * 
	 * @param name : DisplayName
	 * @return BLNode, if no such nodes have been found (a wrong DisplayName), a
	 *         null will be returned; if more than one node with this displayname
	 *         exist, the first one will be chosen to return.
	 */
	public BLNode getChildByDisplayName(String name);

	/**
	 * This function is to remove node from the container through MappingName.
	 * 
	 * @param mappingName : MappingName
	 * @return BLNode, null will be returned if no such matching name of nodes
	 *         exists.
	 */
	
	public BLNode removeChildByName(String mappingName);

	/**
	 * This function is to find whether the DisplayName exists or not.
	 * 
	 * @param displayName : Displayname
	 * @return boolean
	 */
	public boolean isUsedDisplayName(String displayName);
}
