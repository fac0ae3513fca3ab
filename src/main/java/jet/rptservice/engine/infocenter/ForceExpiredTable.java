/*
 * Records, in insertion order and without duplicates, the names of data containers that must fetch
 * their data again, each with a holding flag. Elements compare by name alone, so adding a name
 * already present keeps the first entry and its flag. getExpiredDataContainers returns a new list
 * of plain names, while getExpiredDataContainersEx hands out the live element list.
 */
package jet.rptservice.engine.infocenter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 记录所有需要重新获取数据的data container.
 *
 */
public class ForceExpiredTable
{
	public class Element{
		
		Element(String name, boolean isHolding){
			this.dcInsName = name;
			this.holding = isHolding;
		}
		
		@Override
		public int hashCode()
		{
			if (dcInsName != null)
			{
				return dcInsName.hashCode();
			}
			return super.hashCode();
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
			{
				return true;
			}
			if (obj == null)
			{
				return false;
			}
			if (getClass() != obj.getClass())
			{
				return false;
			}
			final Element other = (Element) obj;
			// A null name never equals anything, not even another null name; addExpiredContainer
			// rejects null before this can arise.
			if(this.dcInsName == null || other.dcInsName == null)
			{
				return false;
			}
			return this.dcInsName.equals(other.dcInsName);
		}
		
		public String getDcInsName(){
			return dcInsName;
		}
		
		public boolean isHolding(){
			return holding;
		}
		
		private String dcInsName;
		private boolean holding = false;
	}

	private List expiredContainers = null;

	public ForceExpiredTable()
	{
		expiredContainers = new ArrayList();
	}

	public void addDataContainer(String dataContainerInstName)
	{
		addExpiredContainer(dataContainerInstName, false);
	}

	public void addDataContainer(String dataContainerInstName, boolean isHolding)
	{
		addExpiredContainer(dataContainerInstName, isHolding);
	}

	private void addExpiredContainer(String dataContainerInstName, boolean isHolding)
	{
		if (dataContainerInstName == null)
		{
			throw new NullPointerException("error:"
					+ "data container instance name is null!!");
		}
		Element elem = new Element(dataContainerInstName, isHolding);
		// contains scans the whole list, so each add costs time in proportion to the entries
		// already recorded.
		if(!this.expiredContainers.contains(elem)){
			this.expiredContainers.add(elem);
		}
	}

	//返回单纯的DataContainer instance 名称
	public List getExpiredDataContainers()
	{
		List result = new LinkedList();
		int size =  this.expiredContainers.size();
		for(int i = 0; i < size; i++){
			result.add(((Element)this.expiredContainers.get(i)).getDcInsName());
		}
		return result;
	}
	
	public List getExpiredDataContainersEx(){
		return this.expiredContainers;
	}
	
	public void clearFET()
	{
		this.expiredContainers.clear();
	}

}
