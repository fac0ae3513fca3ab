/*
 * Holds the outcome of opening a report sheet: its ids, an error code with any throwable, and the
 * design service used later to fetch a communicator. The error code acts as the success flag,
 * since getCommunicator reaches the design service only when it is zero. Drill paths collect data
 * container names per drill flag, without repeats, in a map created on first use.
 */
package jet.rptservice.design;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.Communicator;
import jet.rptservice.api.design.DesignService;

public class ReportRst {
	private String reportId;
	private String rptSheetName;
	private String viewName;
	private Throwable exception;
	private int errorCode;
	
	private DesignService designService;
	private JRecord curRecordForDetailReport;
	private HashMap dataContainerNamesForDrillPath;
	
	
	public  ReportRst(String reportId, String rptSheetName, String viewName, int errorCode, Throwable exception,DesignService designService) {
		this.reportId = reportId;
		this.rptSheetName = rptSheetName;
		this.viewName = viewName;
		this.errorCode = errorCode;
		this.exception = exception;	
		this.designService = designService;
	}
	
	/**
	 * Adds the current record for a detail report; the shorter constructor leaves it null.
	 */
	public  ReportRst(String reportId, String rptSheetName, String viewName, int errorCode, Throwable exception, DesignService designService, JRecord curRecordForDetailReport) {
		this(reportId,rptSheetName,viewName,errorCode,exception,designService);
		this.curRecordForDetailReport = curRecordForDetailReport;
	}
	
	public String getReportId() {
		return reportId;
	}

	public String getRptSheetName() {
		return rptSheetName;
	}

	public Throwable getException() {
		return exception;
	}

	public int getErrorCode() {
		return errorCode;
	}
	/**
	 * Returns null for any nonzero error code without touching designService; otherwise asks it
	 * for the communicator by report id and sheet name.
	 */
	public Communicator getCommunicator(){
		if(errorCode != 0)
			return null;
		
		return designService.getCommunicator(reportId, rptSheetName);
	}	

	/**
	 * Appends name to the array stored under drillFlag, keeping insertion order and skipping a
	 * name already present by equals. Example: adding "a", "b", then "a" under one flag leaves
	 * {"a", "b"}.
	 */
	public void setDataContainerNameForDrillPath(String drillFlag,String name) {
		if(dataContainerNamesForDrillPath == null){
			dataContainerNamesForDrillPath = new HashMap();
		}
		
		String[] temp;
		if(dataContainerNamesForDrillPath.containsKey(drillFlag)){
			temp = (String[])dataContainerNamesForDrillPath.get(drillFlag);
		}else{ 
			temp = new String[0];
		}
		
		Vector names = new Vector();
		for(int i=0;i<temp.length;i++){
			names.addElement(temp[i]);
		}
		// Returning before put means a duplicate leaves the stored array as it was.
		if(names.contains(name)) return;
		names.addElement(name);
		// A new array replaces the old one on each add, so arrays handed out earlier keep their
		// old contents.
		dataContainerNamesForDrillPath.put(drillFlag, (String[])names.toArray(new String[names.size()]));
	}
	/**
	 * Returns null until the first name is added; after that, the map itself, whose values are
	 * String arrays.
	 */
	public Map getDataContainerNamesForDrillPath(){
		return dataContainerNamesForDrillPath;
	}
	
	public JRecord getCurRecordForDetailReport() {
		return curRecordForDetailReport;
	}

	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("rptSetId: "+ reportId+ "\n");
		sb.append("rptName: "+ rptSheetName+ "\n");
		sb.append("viewName: "+viewName+ "\n");
		sb.append("errorCode: "+errorCode+ "\n");
		sb.append(exception == null?"no exception\n":"exception: "+exception+ "\n");
		sb.append("designService: "+designService);
		sb.append("hmDCNameForDrillPath: "+dataContainerNamesForDrillPath+ "\n");
		sb.append("curRecordForDetailReport: "+curRecordForDetailReport);
		return sb.toString();
	}
	
}
