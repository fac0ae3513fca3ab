/*
 * Maps data container instance names to their GoToInfo, one entry per name, with later sets
 * replacing earlier ones; toString lists each entry through the GoToInfo's own toString.
 */
package jet.rptservice.engine.infocenter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class GoToInfoCenter
{
	public GoToInfoCenter()
	{
		goToInfos = new HashMap();
	}
	public String toString(){
		StringBuffer result = new StringBuffer();
		result.append("GoToInfoCenter.toString():\n");
		Set keys = this.goToInfos.keySet();
		for(Iterator it = keys.iterator(); it.hasNext();){
			String chartName = (String)it.next();
			result.append(chartName + "-->GoToInfo: \n" );
			GoToInfo goToInfo = (GoToInfo)this.goToInfos.get(chartName);
			result.append("---: " + goToInfo.toString() + "\n");
		}
		
		return result.toString();
	}
	/**
	 * Returns null both for unknown names and for names stored with a null GoToInfo.
	 */
	public GoToInfo getGoToInfo(String dcInstName)
	{
		return (GoToInfo)goToInfos.get(dcInstName);
	}
	
	public void setGoToInfo(String dcInstName,GoToInfo goToInfo)
	{
		goToInfos.put(dcInstName, goToInfo);
	}
	
	public void removeGoToInfo(String dcInstName)
	{
		if(goToInfos != null)
		{
			goToInfos.remove(dcInstName);
		}
	}
	
	private HashMap goToInfos;
}
