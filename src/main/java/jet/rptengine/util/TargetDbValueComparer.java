/*
 * Extends DbValueComparer with a public targetInstName, empty by default, which toString writes
 * directly after the literal prefix "target".
 */
package jet.rptengine.util;

import jet.util.DbValueComparer;

public class TargetDbValueComparer extends DbValueComparer
{
	public String targetInstName = "" ;

	public String toString()
	{
		return "target" + targetInstName + "dbvaluecom:" + columnName + " " + getOperString() + " " + getValueString() ;
	}
}
