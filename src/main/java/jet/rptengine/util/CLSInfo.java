/*
 * Holds column-level settings as three independently set values: a Vector of denied fields, a
 * deny-all flag and a doCLS flag. Both flags start false, and the Vector stays null until
 * setDeniedFlds is called.
 */
package jet.rptengine.util;

import java.util.Vector;

public class CLSInfo
{
	private Vector deniedFlds ;
	private boolean doCLS = false ;
	private boolean denyAll ;

	public CLSInfo()
	{
		deniedFlds = null ;
	}

	public Vector getDeniedFlds()
	{
		return deniedFlds ;
	}

	public void setDeniedFlds(Vector deniedFlds)
	{
		this.deniedFlds = deniedFlds ;
	}

	public boolean isDenyAll()
	{
		return denyAll ;
	}

	public void setDenyAll(boolean denyAll)
	{
		this.denyAll = denyAll ;
	}

	public boolean isDoCLS()
	{
		return doCLS ;
	}

	public void setDoCLS(boolean doCLS)
	{
		this.doCLS = doCLS ;
	}
}
