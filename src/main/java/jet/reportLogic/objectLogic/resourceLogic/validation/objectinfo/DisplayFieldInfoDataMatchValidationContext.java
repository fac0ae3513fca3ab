/*
 * Holds the display field and data set that DisplayFieldInfoCommonDataMatchValidator reads, as
 * fixed when the context is built.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo;

import com.mirevo.validation.ValidationContext;

import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportset.JetRptDataSet;

public class DisplayFieldInfoDataMatchValidationContext implements ValidationContext{
	private DisplayFieldInfo displayFieldInfo;
	private JetRptDataSet jetRptDataSet;
	
	public DisplayFieldInfo getDisplayFieldInfo(){
		return displayFieldInfo;
	}
	
	public JetRptDataSet getJetRptDataSet(){
		return jetRptDataSet;
	}
	
	public DisplayFieldInfoDataMatchValidationContext(DisplayFieldInfo dfi, JetRptDataSet jrptDataSet){
		this.displayFieldInfo = dfi;
		this.jetRptDataSet = jrptDataSet;
	}
}
