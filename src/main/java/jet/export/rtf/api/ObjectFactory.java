package jet.export.rtf.api;

/**
 * Makes the document and its pages.
 */
public interface ObjectFactory
{
	public RTFDoc getDoc();

	/**
	 * The page takes the size, margins and background the info holds.
	 */
	public DocPage createPage(PageInfo info);
}
