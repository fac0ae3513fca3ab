/*
 * Identifies the part of a report data set that a subreport depends on. It records the data set's
 * data source, query and data set names. It also records the sorted, upper-cased, duplicate-free
 * names of the subreport link columns whose containers target components bound to that data set.
 * The constructor resolves the data set from the report's report set, stores the three names, then
 * walks the subreport's link containers. equals and hashCode both cover all four values, so two
 * instances built for the same data set with the same link columns compare equal and hash alike.
 */
package jet.rptservice.engine.infocenter;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import jet.report.JetRptObject;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.util.ReportTools;

public class PartialData {
	private String dataSourceName;

	private String queryName;

	private String dataSetName;

	/**
	 * Holds the upper-cased, sorted column names; it is filled once during construction.
	 * getMappingNames returns this same Vector, so a caller that changes it also changes what
	 * equals and hashCode see.
	 */
	private Vector mappingNames = new Vector();

	public PartialData(String dataSetName, JetRptReport rpt,
			JetRptSubReport subrpt) {
		init(dataSetName, rpt, subrpt);
	}

	private void init(String dataSetName, JetRptReport rpt,
			JetRptSubReport subrpt) {

		// If the name does not resolve, the next line throws NullPointerException; an object of
		// another type throws ClassCastException here.
		JetRptDataSet dataSet = (JetRptDataSet) rpt.getReportset()
				.nameToObject(dataSetName);
		setNames(dataSet.getDataSourceName(), dataSet.getQueryName(), dataSetName);
		collectMappingNames(subrpt, dataSetName, rpt);
	}

	private void collectMappingNames(JetRptSubReport subrpt, 
			String dataSetName, JetRptReport rpt) {
		List containers = subrpt.getSubLinkContainers(); 
		// A null container list is treated as empty, so the subreport then has no mapping names.
		int size = containers != null ? containers.size() : 0;
		Vector temp = new Vector();		
		for(int i = 0; containers != null && i < size ; i++) { 			
			JetRptSubLinkContainer container = 
				(JetRptSubLinkContainer) containers.get(i);
			Vector compInstNames = container.targetCompInst.get();
			if(compInstNames==null || compInstNames.isEmpty())
				continue;
			// Only the first target component decides which data set a container belongs to.
			String firstCompInstName = (String) compInstNames.elementAt(0);
			JetRptObject object = (JetRptObject) rpt.nameToObject(firstCompInstName);
			DataSet dataSet = ReportTools.getDataSet(object);
			if(dataSet == null)
				continue;
			String currentDSName = dataSet.getName();
			// Containers whose first component is bound to another data set are skipped; this name
			// comparison is case-sensitive, unlike the column names below.
			if(!currentDSName.equals(dataSetName))
				continue;
			List crossItem = container.getSubLinks();
			int s = (crossItem == null || crossItem.isEmpty()) ? 
					0 : crossItem.size();
			for(int j = 0; j < s; j++) {
				JetRptSubLink link = (JetRptSubLink) crossItem.get(j);
				String columnName = link.sNSubColumn;				
				// Upper-casing before the duplicate check merges names that differ only in case:
				// links on "id" and "ID" both yield one "ID".
				if(!temp.contains(columnName.toUpperCase()))
					temp.addElement(columnName.toUpperCase());
			}
		}
		// Sorting makes the stored order independent of container and link order, so the
		// order-sensitive Vector comparison in equals works like a set comparison. For example,
		// links on c, A, b end up as [A, B, C].
		Collections.sort(temp);
		for(int k = 0 ; k < temp.size() ; k++)
			mappingNames.addElement(temp.elementAt(k));		
	}	
	
	private void setNames(String dataSourceName, String queryName, 
			String dataSetName) {
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		this.dataSetName = dataSetName;		
	}
	
	
	String getDataSourceName() {
		return dataSourceName;
	}
	
	String getQueryName() {
		return queryName;
	}
	
	String getDataSetName() {
		return dataSetName;
	}
	
	List getMappingNames() {
		return mappingNames;
	}
	
	private boolean objectsEqual(String o1, String o2) {
		// Null-safe equality: two nulls are equal, and a null and a non-null are not.
		return o1 != null ? o1.equals(o2) : o2 == null;
	}
	
	public boolean equals(Object o) {
		// Test for same reference
		if(o == this)
			return true;
		
		// Check type
		if(!(o instanceof PartialData))
			return false;
		
		PartialData another = (PartialData)o;
		
		// Compare fields
		if(!objectsEqual(dataSourceName, another.getDataSourceName()))
			return false;
		if(!objectsEqual(queryName, another.getQueryName()))
			return false;
		if(!objectsEqual(dataSetName, another.getDataSetName()))
			return false;
			
		return mappingNames.equals(another.getMappingNames());
	}
	
	public int hashCode() {
		// XORs the hash codes of the same four values that equals compares, counting a null as 0,
		// so equal instances always get equal hash codes.
		return (dataSourceName == null ? 0 : dataSourceName.hashCode()) ^
			(queryName == null ? 0 : queryName.hashCode()) ^			 
			(dataSetName == null ? 0 : dataSetName.hashCode()) ^
			(mappingNames == null ? 0 : mappingNames.hashCode());
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("dataSourceName: " + dataSourceName + " \n");
		sb.append("queryName: " + queryName + "\n");
		sb.append("dataSetName: " + dataSetName + "\n");
		sb.append("mappingNames: " + mappingNames);
		return sb.toString();
	}
}
