package jet.universe;

/**
 * The joins of a data source made ahead of any query (JetUPrejoin children).
 */
public class JetUPrejoins extends JetUResourceContainer
{
	public JetUPrejoins()
	{
		super();
	}

	public JetUPrejoins(String name, String desc)
	{
		super(name, desc);
	}

	public java.util.Vector getPrejoins()
	{
		// Only JetUPrejoin children, in the order held; any other child is left out.
		return getChildrenOfType(JetUPrejoin.class);
	}

	public String getInstancePrefix()
	{
		return "Prejoins";
	}
}
