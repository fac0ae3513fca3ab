/*
 * Models a stored procedure of a connection and builds its JDBC call string. The ProcInfo given at
 * construction sets the catalog, schema and name, and InitProcedure then adds one parameter child
 * per procedure parameter. getSQLString emits one marker for each such child, so InitProcedure
 * must run first for the call to carry parameters.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetString;

import toolkit.db.ProcInfo;
import toolkit.db.ProcParaInfo;

/**
 * A stored procedure of a connection. Its parameters and result columns are its children.
 */
public class JetUProcedure extends JetUQueriable
{
	public JetString qualifier = new JetString(this, "Qualifier");
	public JetString owner = new JetString(this, "Owner");
	public JetString procName = new JetString(this, "ProcedureName");

	/**
	 * Transient, so it is not kept by serialization; without it InitProcedure does nothing.
	 */
	private transient ProcInfo procInfo = null;

	public JetUProcedure()
	{
		super();
	}

	/**
	 * p must not be null, since it is dereferenced at once.
	 */
	public JetUProcedure(String name, String desc, ProcInfo p)
	{
		super(name, desc);
		procInfo = p;
		qualifier.set(p.getCatalog());
		owner.set(p.getSchema());
		procName.set(p.getName());
	}

	/**
	 * Adds a parameter for each parameter of the procedure.
	 */
	public void InitProcedure()
	{
		if (procInfo == null || procInfo.getParameters() == null)
			return;
		Vector params = procInfo.getParameters();
		for (int i = 0; i < params.size(); i++)
		{
			ProcParaInfo p = (ProcParaInfo) params.elementAt(i);
			// Names compare without case, so a parameter already present under any casing is not
			// added again.
			if (getChildByResourceName(p.getName()) == null)
				add(new JetUProcParameter(p.getName(), "", p.getIndex(), p.getSQLType(), p.getPrecision(), p.getScale(), p.getLength()));
		}
	}

	public JetUConnection getConnection()
	{
		Object p = getParent();
		return p instanceof JetUConnection ? (JetUConnection) p : null;
	}

	public JetUDatabase getDatabase()
	{
		JetUConnection c = getConnection();
		// Falls back to the inherited lookup when the parent is not a connection.
		return c == null ? super.getDatabase() : c.getDatabase();
	}

	public String getQualifier()
	{
		return qualifier.get();
	}

	public String getOwner()
	{
		return owner.get();
	}

	public String getProcedureName()
	{
		return procName.get();
	}

	public Vector getParameters()
	{
		return getChildrenOfType(JetUProcParameter.class);
	}

	public Vector getFields()
	{
		return getChildrenOfType(JetUProcField.class);
	}

	/**
	 * The call of the procedure: {call owner.name(?, ...)} with a marker for each parameter.
	 */
	public String getSQLString()
	{
		StringBuffer buf = new StringBuffer("{call ");
		if (getOwner() != null && getOwner().length() > 0)
			buf.append(getOwner()).append('.');
		buf.append(getProcedureName());
		// Owner dbo, name GetOrders and two parameters give {call dbo.GetOrders(?, ?)}; no owner
		// and no parameters give {call GetOrders}.
		int n = getParameters().size();
		if (n > 0)
		{
			buf.append('(');
			for (int i = 0; i < n; i++)
				buf.append(i == 0 ? "?" : ", ?");
			buf.append(')');
		}
		return buf.append('}').toString();
	}

	public String getInstancePrefix()
	{
		return "Procedure";
	}
}
