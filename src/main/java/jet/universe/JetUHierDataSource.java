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

	/**
	 * The fields of every level of the source, this level's first.
	 */
	public Vector getFields()
	{
		Vector all = new Vector();
		addFields(this, all);
		return all;
	}

	private static void addFields(JetUHDSTable t, Vector all)
	{
		all.addAll(t.getChildrenOfType(JetUHDSField.class));
		Vector subs = t.getChildrenOfType(JetUHDSTable.class);
		for (int i = 0; i < subs.size(); i++)
			addFields((JetUHDSTable) subs.elementAt(i), all);
	}

	public JetUResourceField getFieldByResourceName(String resName)
	{
		Vector v = getFields();
		for (int i = 0; i < v.size(); i++)
			if (((JetUResourceField) v.elementAt(i)).getResourceName().equalsIgnoreCase(resName))
				return (JetUResourceField) v.elementAt(i);
		return null;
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
