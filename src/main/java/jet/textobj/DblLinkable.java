package jet.textobj;

public interface DblLinkable {

	DblLinkable getNext();
	DblLinkable getPrev();

	void setNext(DblLinkable obj);
	void setPrev(DblLinkable obj);
	/**
	 *
	 *
	 * @return 		true if it is the last one
	 */
	public boolean isTail();
	/**
	 * The list reads these right after relinking, so they must follow the current prev and next
	 * links.
	 */
	public boolean isHead();
}
