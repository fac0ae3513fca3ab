package jet.universe;

/**
 * A catalog node that holds other nodes as its children.
 */
public class JetUTree extends JetUTreeNode
{
	/**
	 * This class adds nothing to JetUTreeNode except being concrete.
	 */
	public JetUTree()
	{
		super();
	}
}
