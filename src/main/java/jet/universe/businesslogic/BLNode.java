package jet.universe.businesslogic;

/**
 * This interface is much fundamental. Almost all BL Classes must implement this interface. 
 * It defined some basic attributes for the BL elements, for instance, MappingName, DisplayName and so on.
 * 
 */
public interface BLNode {

	/**
	 * Nodes are linked both ways, so previous and next should be kept consistent.
	 */
	public void setPreviousNode(BLNode node);

	public BLNode getPreviousNode();

	public void setNextNode(BLNode node);

	public BLNode getNextNode();

	public String getBLQualifyName();

	public void setBLParent(BLContainer blContainer);

	public BLContainer getBLParent();

	public int getElementType();

	/**
	 * Throws when the name is taken in the container or not allowed.
	 */
	public void setName(String name) throws BLDupleNameException, BLIlegalNameException;

	public void setDescription(String desc);

	public String getName();

	public String getComment();

	/**
	 * Returns the business logic that owns this node.
	 */
	public JBusinessLogic getBusinessLogic();

	public void clear();

	/**
	 * This function is to judge whether two BL are similar, here means the Mappings of their CD are the same.
	 * @param bl BLNode to be judged
	 * @return true if they are similar; false if they are different
	 */

	public boolean isSimilar(BLNode bl);

	/**
	 * Display names are checked for duplicates apart from mapping names.
	 */
	public void setDisplayName(String DisplayName) throws BLDupleNameException, BLIlegalNameException;

	public String getDisplayName();
}
