package jet.reportLogic.objectLogic.paragraphLogic;

/**
 * A run of text of a paragraph.
 */
public interface TextSegment {
	/**
	 * The number of characters; isIncludePosition measures against it.
	 */
	public int length();

	public String substring(int beginIndex, int endIndex);

	public String substring(int beginIndex);

	/**
	 * Whether pos is a place of the text: with atEnd, 1 to length (after a character); else 0 to
	 * length - 1 (at a character).
	 */
	public boolean isIncludePosition(boolean atEnd, int pos);

	public void setNewText(String text);
}
