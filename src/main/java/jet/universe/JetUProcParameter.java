/*
 * A stored procedure parameter whose column properties come from the given SQL type, precision,
 * scale and length, with its own name used as the column name.
 */
package jet.universe;

import jet.controls.JetNumber;

/**
 * A parameter of a stored procedure, at its 1-based index in the call.
 */
public class JetUProcParameter extends JetUResourceField
{
	/**
	 * Both lack initializers because init(), run from the superclass constructor, creates them,
	 * and an initializer would then overwrite them.
	 */
	public JetNumber index;
	public JetNumber length;

	public JetUProcParameter()
	{
		super();
	}

	public JetUProcParameter(String name, String desc, int idx, int type, int prec, int scl, int len)
	{
		super(name, desc);
		colName.set(name);
		index.set(idx);
		sqlType.set(type);
		precision.set(prec);
		scale.set(scl);
		length.set(len);
	}

	void init()
	{
		super.init();
		initColumn();
		index = new JetNumber(this, "Index");
		length = new JetNumber(this, "Length");
	}

	public int getIndex()
	{
		return index.get();
	}

	public int getLength()
	{
		return length.get();
	}

	public String getInstancePrefix()
	{
		return "ProcParameter";
	}
}
