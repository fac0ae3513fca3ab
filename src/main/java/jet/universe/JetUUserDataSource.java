package jet.universe;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetVector;

/**
 * A data source written by the user as a Java class: the class name, the parameter string handed
 * to it, and its columns as fields.
 */
public class JetUUserDataSource extends JetUQueriable
{
	public JetString className = new JetString(this, "ClassName");
	public JetString parameter = new JetString(this, "Parameter");
	public JetBoolean specifyMetaData = new JetBoolean(this, "SpecifyMetaData", false);
	/** the display format of each parameter named in the parameter string, "name=format" */
	public JetVector nameFormats = new JetVector(this, "NameFormatPairs");

	public JetUUserDataSource()
	{
		super();
	}

	public JetUUserDataSource(String name, String desc, String className, String parameter)
	{
		super(name, desc);
		this.className.set(className);
		this.parameter.set(parameter);
	}

	public String getUDSClassName()
	{
		return className.get();
	}

	public String getParameter()
	{
		return parameter.get();
	}

	public boolean isSpecifyMetaData()
	{
		return specifyMetaData.get();
	}

	/**
	 * The tokens of the parameter string, split at white space.
	 */
	public String[] parseParameter()
	{
		String p = getParameter();
		if (p == null)
			return new String[0];
		// Splits at spaces, tabs, newlines, carriage returns and form feeds, and a run of them
		// counts as one break, so "a  b" gives two tokens.
		StringTokenizer st = new StringTokenizer(p);
		String[] tokens = new String[st.countTokens()];
		for (int i = 0; i < tokens.length; i++)
			tokens[i] = st.nextToken();
		return tokens;
	}

	public Hashtable getNameFormatPair()
	{
		Hashtable h = new Hashtable();
		Vector v = nameFormats.get();
		for (int i = 0; v != null && i < v.size(); i++)
		{
			// Each element must be a String, or the cast throws ClassCastException.
			String s = (String) v.elementAt(i);
			int eq = s.indexOf('=');
			// Entries with no '=' or an empty name are skipped. The split is at the first '=', so
			// "d=a=b" maps "d" to "a=b". A later entry with the same name replaces an earlier one.
			if (eq > 0)
				h.put(s.substring(0, eq), s.substring(eq + 1));
		}
		return h;
	}

	public Vector getFields()
	{
		return getChildrenOfType(JetUUDSField.class);
	}

	/** The columns of the data source, in their order. */
	public Vector getColumns()
	{
		return getFields();
	}

	public String getInstancePrefix()
	{
		return "UserDataSource";
	}
}
