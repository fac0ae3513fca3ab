package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import jet.server.api.SecurityContext;

/**
 * The formula value of a security context: the user that runs the report and the user's roles.
 */
public class DbSecurityContext extends DbValue implements SecurityContext
{
	protected String userName;
	protected Vector roles = new Vector();

	public DbSecurityContext()
	{
		// A security context made without arguments is null until set.
		bNull = true;
	}

	public DbSecurityContext(SecurityContext context)
	{
		set(context);
	}

	/**
	 * Copies the user name and the roles of the given context; null makes this value null.
	 */
	public void set(SecurityContext context)
	{
		if (context == null)
		{
			userName = null;
			roles = new Vector();
			bNull = true;
			return;
		}
		userName = context.getUserName();
		// The roles vector is cloned, so later changes to the source's vector do not show here;
		// null roles become an empty vector.
		roles = context.getRoles() == null ? new Vector() : (Vector) context.getRoles().clone();
		bNull = false;
	}

	public String getUserName()
	{
		return userName;
	}

	public Vector getRoles()
	{
		return roles;
	}

	public void set(ResultSet rs, int colIndex) throws SQLException
	{
		setValue(rs.getString(colIndex));
	}

	public void set(DbValue source)
	{
		// Another security context copies name and roles. Any other value gives its text as user
		// name, with no roles.
		if (source instanceof SecurityContext)
			set((SecurityContext) source);
		else
			setValue(source == null || source.isNull() ? null : source.toString());
	}

	public Object clone()
	{
		DbSecurityContext c = new DbSecurityContext();
		c.set((SecurityContext) this);
		// set marks the copy non-null, so the null flag of this value is restored after it.
		c.bNull = bNull;
		return c;
	}

	public boolean equals(DbValue source)
	{
		return compareTo(source) == 0;
	}

	/**
	 * The text form is the user name; roles are not read from text.
	 */
	public void setValue(String source)
	{
		userName = source;
		roles = new Vector();
		bNull = source == null;
	}

	public int compareTo(DbValue source)
	{
		String other = source == null || source.isNull() ? null : source.toString();
		// A null value, or one without a user name, sorts before any non-null one; two nulls
		// compare equal.
		if (isNull() || userName == null)
			return other == null ? 0 : -1;
		return other == null ? 1 : userName.compareTo(other);
	}

	public String toString()
	{
		return userName == null ? "" : userName;
	}
}
