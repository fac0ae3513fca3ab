package jet.ie;

/**
 * The column level security of a report in a result file: whether it applies, whether it denies
 * every field, and the names of the denied fields.
 */
public class CLSInfo
{
	/**
	 * A new info applies no security: doCls and denyAll are false and there are no denied fields.
	 */
	private boolean doCls = false;
	private boolean denyAll = false;
	private String[] deniedFld = null;

	public CLSInfo()
	{
	}

	public boolean isDoCls()
	{
		return doCls;
	}

	public void setDoCls(boolean doCls)
	{
		this.doCls = doCls;
	}

	public boolean isDenyAll()
	{
		return denyAll;
	}

	public void setDenyAll(boolean denyAll)
	{
		this.denyAll = denyAll;
	}

	public String[] getDeniedFld()
	{
		return deniedFld;
	}

	public void setDeniedFld(String[] fields)
	{
		deniedFld = fields;
	}
}
