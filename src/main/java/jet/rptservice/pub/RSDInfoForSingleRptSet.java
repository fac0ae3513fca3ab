/*
 * Carries the pieces of one report set: its name, the report set, its report info, the list of
 * data set names, and result-set and bind-info maps keyed by data set name, as built by
 * RSDInfo.getRSDInfoForRptSet. The getters return the stored references themselves. clearMem
 * releases them, after which every getter returns null.
 */
package jet.rptservice.pub;

import java.util.Map;
import java.util.Vector;

import jet.reportset.JetRptReportSet;

public class RSDInfoForSingleRptSet {
	private String rptSetName;
	private JetRptReportSet reportSet;
	private Map reportInfo;
	private Vector dataSetInfo;
	private Map resultSet;
	private Map	bindInfo;	
	public RSDInfoForSingleRptSet(String rptSetName, JetRptReportSet reportSet, Map reportInfo, 
		Vector  dataSetInfo, Map  resultSet, Map  bindInfo){
		this.rptSetName = rptSetName;
		this.reportSet = reportSet;
		this.reportInfo = reportInfo;
		this.dataSetInfo = dataSetInfo;
		this.resultSet = resultSet;
		this.bindInfo = bindInfo;
	}
	
  public String getRptSetName(){
    return this.rptSetName;
  }
  
  public JetRptReportSet getReportSet(){
    return this.reportSet;
  }
  
  public Map getReportInfo(){
    return this.reportInfo;
  }
  
  public Vector getDataSetInfo(){
    return this.dataSetInfo;
  }
  
  public Map getResultSet(){
    return this.resultSet;
  }
  
  public Map getBindInfo(){
    return this.bindInfo;
  } 
    public void clearMem()  { 
        rptSetName = null;
        
        // The report set is freed before the reference is dropped. The collections are cleared in
        // place, which also empties them for anyone else holding the same objects.
        if(this.reportSet != null) {
            this.reportSet.free();
            this.reportSet = null;
        }

        if(this.reportInfo != null) {
            this.reportInfo.clear();
            this.reportInfo = null;
        }

        if(this.dataSetInfo != null) {
            this.dataSetInfo.clear();
            this.dataSetInfo = null;
        }

        if(this.resultSet != null) {
            this.resultSet.clear();
            this.resultSet = null;
        }

        if(this.bindInfo != null) {
            this.bindInfo.clear();
            this.bindInfo = null;
        }
    }
}
