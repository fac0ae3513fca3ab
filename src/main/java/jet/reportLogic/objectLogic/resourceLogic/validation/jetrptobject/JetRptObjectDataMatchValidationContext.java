/*
 * Carries the inputs of a data-match check: a report object, its data set, and the resource names
 * the object refers to. The constructor derives the names once and normalises them, so
 * DBFieldInTable can compare them without further trimming or case folding.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject;

import com.mirevo.validation.ValidationContext;

import java.util.Vector;

import jet.report.JetRptCTAggField;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportset.JetRptDataSet;

public class JetRptObjectDataMatchValidationContext implements ValidationContext{
	private JetRptObject rptObject;
	private JetRptDataSet dataSet;
	private Vector mappingNameList;
	public JetRptObject getJetRptObject(){
		return rptObject;
	}
	public JetRptDataSet getJetRptDataSet(){
		return dataSet;
	}
	public Vector getMappingNameList(){
		return mappingNameList;
	}
	public JetRptObjectDataMatchValidationContext(JetRptObject rptObject, JetRptDataSet dataSet){
		this.rptObject = rptObject;
		this.dataSet = dataSet;
		// A crosstab aggregate field takes its names from its aggregate info; any other object
		// takes them from the object itself.
		if(rptObject instanceof JetRptCTAggField){
			JetRptCTAggField ctaField = (JetRptCTAggField)rptObject;
			DataContainerInfo dci = DataContainerInfoFactory.newInstance().createDataContainerInfo(ctaField.getAggInfo(), false,false);
			// When no DataContainerInfo can be built, an empty list is used, so later loops simply
			// do nothing.
			if(dci != null)
				mappingNameList = dci.getResourceNames(false);
			else
				mappingNameList = new Vector(0);
		}else{
			DataContainerInfo dci = DataContainerInfoFactory.newInstance().createDataContainerInfo(rptObject,false,false);
			if(dci != null)
				mappingNameList = dci.getResourceNames(false);
			else
				mappingNameList= new Vector(0);
		}
		// Each name is trimmed and uppercased in place, so every consumer sees names in the same
		// case and without surrounding spaces.
		for(int i=0;i<mappingNameList.size(); i++){
			String s = 	(String)mappingNameList.get(i);
			mappingNameList.set(i, s.trim().toUpperCase());
		}
	}
}
