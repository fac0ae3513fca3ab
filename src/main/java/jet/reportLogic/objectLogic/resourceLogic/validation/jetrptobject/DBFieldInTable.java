/*
 * Checks that a data field placed in a table cell uses only summaries that suit the table section
 * holding that cell. The check method reads the field, its data set and its uppercased resource
 * names from a JetRptObjectDataMatchValidationContext. It walks up from the field to the cell and
 * then to the section, and tests each name that resolves to a JetUSummary. Static summaries are
 * matched by group-by field and special-function key, and dynamic ones by group level. The first
 * mismatch is returned as one of four error types, which handleValidationError turns into the
 * paired exception.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import java.util.ListIterator;

import jet.controls.JetContainable;
import jet.dataengine.api.SumrySpecKeyTool;
import jet.report.JetRptCTDBField;
import jet.report.JetRptCrosstabCellField;
import jet.report.JetRptDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMediaField;
import jet.report.JetRptSection;
import jet.report.specialFunc.SpecialFunction;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.rptengine.JGroupInitializer;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

public class DBFieldInTable extends Validator {
	
	/**
	 * Reported when a summary with a non-empty group-by sits in a table header, footer or detail
	 * section.
	 */
	public class CanNotContainSummaryError extends ValidationError{
		private String mappingName;
		private void setMappingName(String mappingName){
			this.mappingName = mappingName;
		}
		public String getMappingName(){
			return mappingName;
		}
		public CanNotContainSummaryError(String mappingName){
			setMappingName(mappingName);
			errorMessage = mappingName + " is summary and can't be placed here.";
		}
	}
	
	public class CanNotContainSummaryException extends ValidationException{
		private static final long serialVersionUID = 3328040403184233786L;

	}
	
	/**
	 * Reported when a static summary's group-by field or special-function key differs from that of
	 * the enclosing table group.
	 */
	public class StaticSummaryNotMatchInGroupPanelError extends ValidationError{
		private String requiredGroupBy;
		private String currentFieldName;
		private String mappingName;
		private void setMappingName(String mappingName){
			this.mappingName = mappingName;
		}
		public String getMappingName(){
			return mappingName;
		}
		private void setCurrentFieldName(String currentFieldName){
			this.currentFieldName = currentFieldName;
		}
		public String getCurrentFieldName(){
			return currentFieldName;
		}
		private void setRequiredGroupBy(String requiredGroupBy){
			this.requiredGroupBy = requiredGroupBy;
		}
		public String getRequiredGroupByFieldName(){
			return requiredGroupBy;
		}
		public StaticSummaryNotMatchInGroupPanelError(String mappingName, String requiredGroupBy, String currentGroupByFieldName){
			setRequiredGroupBy(requiredGroupBy);
			setCurrentFieldName(currentGroupByFieldName);
			setMappingName(mappingName);
			errorMessage = "The " + mappingName + " summary's group by " + currentGroupByFieldName + ",but the required group by is " + requiredGroupBy;
		}
	}
	
	public class StaticSummaryNotMatchInGroupPanelException extends ValidationException{
		private static final long serialVersionUID = 6528253715570834425L;
		
	}
	
	/**
	 * Reported when a dynamic summary's negative level reaches past the number of groups that
	 * enclose the section.
	 */
	public class DynamicSummaryNotMatchInGroupPanelError extends ValidationError{
		private String mappingName;
		private int currentLevel;
		private int allowedMinLevel;
		
		private void setMappingName(String mappingName){
			this.mappingName = mappingName;
		}
		public String getMappingName(){
			return mappingName;
		}
		private void setCurrentLevel(int currentLevel){
			this.currentLevel = currentLevel;
		}
		public int getCurrentLevel(){
			return currentLevel;
		}
		private void setAllowedMinLevel(int allowedMinLevel){
			this.allowedMinLevel = allowedMinLevel;
		}
		public int getAllowedMinLevel(){
			return allowedMinLevel;
		}
		
		public DynamicSummaryNotMatchInGroupPanelError(String mappingName, int currentLevel, int allowedMinLevel){
			setAllowedMinLevel(allowedMinLevel);
			setCurrentLevel(currentLevel);
			setMappingName(mappingName);
			errorMessage = "The " + mappingName + " is dynamic summary and it's level is  " + currentLevel + "," +
					"but the minimal allowed level is " + allowedMinLevel;
		}
	}
	
	public class DynamicSummaryNotMatchInGroupPanelException extends ValidationException{
		private static final long serialVersionUID = 8082850847366315703L;
		
	}
	
	/**
	 * Reported when a dynamic summary in a group header or footer has a positive level; its
	 * message is the same text as CanNotContainSummaryError's.
	 */
	public class DynamicSummaryInSectionObjectMustLessThanZeroError extends ValidationError{
		private String mappingName;
		
		private void setMappingName(String mappingName){
			this.mappingName = mappingName;
		}
		public String getMappingName(){
			return this.mappingName;
		}
		
		public DynamicSummaryInSectionObjectMustLessThanZeroError(String mappingName){
			setMappingName(mappingName);
			errorMessage = mappingName + " is summary and can't be placed here.";
		}
	}
	public class DynamicSummaryInSectionObjectMustLessThanZeroException extends ValidationException{

		private static final long serialVersionUID = -6136489307361566647L;
		
	}
	
	/**
	 * Returns the first summary mismatch found in name-list order, or NoError when the object is
	 * not a plain DB field, is not in a table cell, or has no mismatching summary.
	 */
	protected ValidationError check(ValidationContext context) {
		JetRptObjectDataMatchValidationContext jjcontext = ((JetRptObjectDataMatchValidationContext)context);
		if(!(jjcontext.getJetRptObject() instanceof JetRptDBField))
			return NoError.getInstance();
		
		JetRptDBField model = (JetRptDBField)jjcontext.getJetRptObject();
		
		// Crosstab cell, media and crosstab DB fields are subclasses of JetRptDBField but are not
		// checked here.
		if( model instanceof JetRptCrosstabCellField 
				|| model instanceof JetRptMediaField
				|| model instanceof JetRptCTDBField)
			return NoError.getInstance();;
		
		JetContainable tableCell = model.getParent();
		if(!(tableCell instanceof JetRptTableCell))
			return NoError.getInstance();

		// The cell's parent is the section (header, footer, detail, group header or group footer)
		// that decides which rule applies.
		JetContainable panel = ((JetRptTableCell)tableCell).getParent();
		
		ListIterator itr = jjcontext.getMappingNameList().listIterator();
		
		while(itr.hasNext()){
			String mappingName = (String)itr.next();
			JetUResourceEntity resource = (JetUResourceEntity)jjcontext.getJetRptDataSet().getResourceByName(mappingName);
			
			if(!(resource instanceof JetUSummary)) 
				continue;
			
			JetUSummary summary = (JetUSummary)resource;
			
			// For a dynamic summary this string holds a signed group level rather than a field
			// name, and it is parsed as an integer below.
			String sumGroupByFieldIndex = summary.getGroupByFld();
			
			boolean isDynamicSummary = summary.getFormulaInfo().aggdesc.isDynamicSummary();
			
			if(panel instanceof JetRptTableGroupHeader 
					|| panel instanceof JetRptTableGroupFooter){
				
				// A group header or footer's parent is taken to be the JetRptTableGroup whose
				// group-by and special function the summary must match.
				JetRptTableGroup tableGroup = (JetRptTableGroup)((JetRptSection)panel).getParent();
				String currentGroupBy = tableGroup.groupBy.get();
				
				if(!isDynamicSummary){
					// A null or blank group-by passes this test; otherwise both sides are trimmed
					// and uppercased, so "Region " matches "REGION".
					if(sumGroupByFieldIndex != null && !sumGroupByFieldIndex.trim().equals("")
							&& !currentGroupBy.trim().toUpperCase().equals(sumGroupByFieldIndex.trim().toUpperCase()))
						return new StaticSummaryNotMatchInGroupPanelError(mappingName,currentGroupBy, sumGroupByFieldIndex);
					
					SpecialFunction gpspecFunc = tableGroup.getSpecialFunction();
					if(gpspecFunc != null){
		                String gpSpecKey = SumrySpecKeyTool.getSpecKey(JGroupInitializer.buildSpecFormulaInfo(gpspecFunc));
		                String sumSpecKey = summary.getSpecFuncKey();
		                // An empty key skips the check; any other spec key must equal the group's key.
		                if(!"".equals(sumSpecKey) && !gpSpecKey.equals(sumSpecKey)){
		                	return new StaticSummaryNotMatchInGroupPanelError(mappingName, gpSpecKey, sumSpecKey);
		                }
					}
				}else{
					// Zero means no level constraint and moves on to the next name. A positive
					// value is rejected. A negative value counts levels upward and must not go
					// below minus the group depth.
					int sumGroupByLevel = Integer.parseInt(sumGroupByFieldIndex);
					
					if(sumGroupByLevel > 0)
						return new DynamicSummaryInSectionObjectMustLessThanZeroError(mappingName);
					
					if(sumGroupByLevel == 0)
						continue;
					
					// Example: a group nested in one other group inside the table gives a depth of
					// 2, so -1 and -2 pass and -3 fails with allowed minimum -2.
					int sumLevel = countGroupLevels(tableGroup);
					
					if(sumGroupByLevel < - sumLevel)
						return new DynamicSummaryNotMatchInGroupPanelError(mappingName, sumGroupByLevel, - sumLevel);
				}
			}else if(panel instanceof JetRptTableHeader 
					|| panel instanceof JetRptTableFooter
					|| panel instanceof JetRptTableDetail){
				
				// A dynamic summary with level 0 ends the whole check with NoError, so names after
				// it in the list are not examined.
				if(isDynamicSummary && Integer.parseInt(sumGroupByFieldIndex) == 0)
					return NoError.getInstance();
				
				if(sumGroupByFieldIndex == null || sumGroupByFieldIndex.trim().equals(""))
					continue;
				
				// Any summary with a non-empty group-by is rejected in a header, footer or detail
				// section. Other resource types were skipped earlier, and sections of any other
				// type produce no error.
				return new CanNotContainSummaryError(mappingName);				
			}
		}
		
		return NoError.getInstance(); 
	}
	
	// Counts the enclosing table groups above the given panel, plus one for the panel's own level.
	private int countGroupLevels(JetRptGroupPanel model){
		int levels = 0;
		JetContainable parent = model.getParent();
		while(parent != null){
			if(parent instanceof JetRptNewTable)
				break;
			if(parent instanceof JetRptTableGroup){
				levels++;
				parent = ((JetRptTableGroup)parent).getParent();
			}else{
				break;
			}
		}
		
		return levels + 1;
	}

	/**
	 * Maps each of the four error types from check to its exception. Any other error, including
	 * NoError, returns without throwing.
	 */
	@Override
	protected void handleValidationError(ValidationError error)
			throws ValidationException {
		if(error instanceof StaticSummaryNotMatchInGroupPanelError){
			throw new StaticSummaryNotMatchInGroupPanelException();
		}else if(error instanceof DynamicSummaryNotMatchInGroupPanelError){
			throw new DynamicSummaryNotMatchInGroupPanelException();
		}else if(error instanceof CanNotContainSummaryError){
			throw new CanNotContainSummaryException();
		}else if(error instanceof DynamicSummaryInSectionObjectMustLessThanZeroError){
			throw new DynamicSummaryInSectionObjectMustLessThanZeroException();
		}		
	}

}
