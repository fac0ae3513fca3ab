package jet.universe;

import java.util.Vector;

import jet.controls.JetString;

/**
 * A hierarchical data source: the root table of a tree of tables read from a URI.
 */
public class JetUHierDataSource extends JetUHDSTable
{
	public JetString uri = new JetString(this, "URI");

	private transient Vector params = new Vector();
	private transient String rptUserName = null;

	public JetUHierDataSource()
	{
		super();
	}

	public JetUHierDataSource(String name, String desc, String uri)
	{
		super(name, desc);
		this.uri.set(uri);
	}

	public String getURI()
	{
		return uri.get();
	}

	/**
	 * The names of the parameters the data source's where clause refers to, in upper case.
	 */
	public Vector getParams()
	{
		return params;
	}

	public String getRptUserName()
	{
		return rptUserName;
	}

	public void setRptUserName(String name)
	{
		rptUserName = name;
	}

	public String getInstancePrefix()
	{
		return "HierDataSource";
	}
}
