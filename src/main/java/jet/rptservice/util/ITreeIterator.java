/*
 * Abstract iterator over ITreeNode values; subclasses define hasNext and next.
 */
package jet.rptservice.util;

public abstract class ITreeIterator
{
	private ITreeNode theNode = null;

	public ITreeIterator(ITreeNode node)
	{
		theNode = node;
	}

	public abstract boolean hasNext();

	public abstract ITreeNode next();
}
