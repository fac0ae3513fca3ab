package jet.universe;

/**
 * A named path of prejoins between tables of a data source.
 */
public class JetUPath extends JetUResourceContainer
{
	/**
	 * A path keeps no properties of its own beyond name and description.
	 */
	public JetUPath()
	{
		super();
	}

	public JetUPath(String name, String desc)
	{
		super(name, desc);
	}

	public String getInstancePrefix()
	{
		return "Path";
	}
}
