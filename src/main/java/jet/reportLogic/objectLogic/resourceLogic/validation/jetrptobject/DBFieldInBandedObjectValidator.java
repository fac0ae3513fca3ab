/*
 * Checks that a summary bound to a plain database field sits in a band where it can be computed.
 * Crosstab cell, media and crosstab DB fields pass at once. For other fields, each mapped name
 * that resolves to a summary is tested against the field's parent panel. In group header or footer
 * panels, a static summary must share the group's group-by and special-function key, and a dynamic
 * summary's level must lie between zero and minus the group nesting depth. In section, page and
 * detail panels, only a dynamic summary at level zero or, outside page header and footer panels, a
 * summary with an empty group-by is accepted. check returns the first error, and
 * handleValidationError maps each of the four error kinds to its exception.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import java.util.ListIterator;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.dataengine.api.SumrySpecKeyTool;
import jet.report.JetRptCTDBField;
import jet.report.JetRptCrosstabCellField;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMediaField;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionPagePanel;
import jet.report.specialFunc.SpecialFunction;
import jet.rptengine.JGroupInitializer;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

public class DBFieldInBandedObjectValidator extends Validator {

	protected ValidationError check(ValidationContext context) {
		JetRptObjectDataMatchValidationContext context1 = (JetRptObjectDataMatchValidationContext)context;

		if(!(context1.getJetRptObject() instanceof JetRptDBField))return NoError.getInstance();
		JetRptDBField jrdbf = (JetRptDBField)context1.getJetRptObject();
		if(jrdbf instanceof JetRptCrosstabCellField
		|| jrdbf instanceof JetRptMediaField
		|| jrdbf instanceof JetRptCTDBField
		)
		{
			return NoError.getInstance();
		}
		
		Vector mapping_names = context1.getMappingNameList();
		// The parent band decides which rules apply; a parent of any type not tested below adds no
		// checks.
		JetContainable jc  = jrdbf.getParent();
		ListIterator  itr = mapping_names.listIterator();
		while(itr.hasNext()){
			String mapping_name = (String)itr.next();
			// Names that resolve to anything other than a summary, including null, are not checked
			// here.
			JetUResourceEntity jures = (JetUResourceEntity)context1.getJetRptDataSet().getResourceByName(mapping_name);
			
			if(jures instanceof JetUSummary){
				JetUSummary summary = (JetUSummary)jures;
				String aggregrular   = summary.getGroupByFld();
				// For a dynamic summary the group-by field holds an integer level instead of a
				// field name, so it is parsed with Integer.parseInt below; a value that is not an
				// integer makes parseInt throw NumberFormatException.
				boolean isDynamicSummary =  summary.getFormulaInfo().aggdesc.isDynamicSummary();

				if (jc instanceof JetRptGroupHeaderPanel //暂不处理JetRptGroupHeaderDetailPanel
					|| jc instanceof JetRptGroupFooterPanel) {
					JetRptSection js = (JetRptSection) jc;
					// The section's parent is taken to be the group panel that owns it; the cast
					// throws ClassCastException otherwise.
					JetRptGroupPanel grp = (JetRptGroupPanel)js.getParent();
					String groupbystr = grp.groupBy.get();
					if(!isDynamicSummary){
						// An empty or null summary group-by passes; otherwise it must equal the
						// panel's group-by ignoring case and surrounding spaces, e.g. ' region'
						// matches 'REGION'. The panel's value is passed as the required one and
						// the summary's as the current one.
						if(aggregrular != null && !aggregrular.trim().equals("")
								&& !groupbystr.trim().toUpperCase().equals(aggregrular.trim().toUpperCase())){ 
							return new StaticSummaryNotMatchInGroupPanelError(mapping_name,
									groupbystr,aggregrular);
						}
						SpecialFunction specialFunc = grp.getSpecialFunction();
						if(specialFunc != null){
							// The key built from the group's special function is compared with the
							// summary's stored key; a mismatch reuses the static-summary error
							// with the two keys in place of group-by names.
							String keyStr = SumrySpecKeyTool.getSpecKey(JGroupInitializer.buildSpecFormulaInfo(specialFunc));
							String specFuncKey =summary.getSpecFuncKey();
							// An empty key skips the key check.
							if (!"".equals(specFuncKey) && !keyStr.equals(specFuncKey)) {
								return new StaticSummaryNotMatchInGroupPanelError(mapping_name,
										keyStr,specFuncKey);
							}
						}
					}else{ //Dynamic summary
						// Level 0 passes, positive levels are refused, and negative levels may go
						// down as far as minus the nesting depth.
						int groupByFldLevel =  Integer.parseInt(aggregrular);
						
						if(groupByFldLevel>0){
							return new DynamicSummaryInSectionObjectMustLessThanZeroError(mapping_name);
						}else if(groupByFldLevel<0){
							int c_level = this.countNestedGroupPanels(grp); 
							// Example: a group panel inside one outer group panel has depth 2, so
							// -1 and -2 pass while -3 yields the error with allowed minimum -2.
							if(groupByFldLevel < 0-c_level){
								return new DynamicSummaryNotMatchInGroupPanelError(mapping_name,
										groupByFldLevel,0-c_level);
							}
						}
						
					}
				} else if (
						jc instanceof JetRptSectionHeader
						|| jc instanceof JetRptSectionFooter
						|| jc instanceof JetRptPageHeaderPanel
						|| jc instanceof JetRptPageFooterPanel
						||jc instanceof JetRptDetailPanel
						){
					// A dynamic level-0 summary ends the whole check with NoError at once, so
					// mapping names after it are not examined.
					if (isDynamicSummary && Integer.parseInt(aggregrular)==0){
						return NoError.getInstance();
					}
					// A summary with a group-by is refused in all of these bands; one without a
					// group-by is refused only in page header and footer panels.
					if (aggregrular != null && ! aggregrular.trim().equals("")){
						return new CanNotContainSummaryError(mapping_name);
					}else{
						if(jc instanceof JetRptPageHeaderPanel
						 ||jc instanceof JetRptPageFooterPanel){
							return new CanNotContainSummaryError(mapping_name);
						}
					}
				}
			}
		}
		
		return NoError.getInstance();
	}
	/**
	 * count the level of the group
	 */
	private int countNestedGroupPanels(JetRptGroupPanel grp){
		int count = 0;
		// Walks up from the group's parent while it finds group panels, stopping at null, at a
		// JetRptSectionPagePanel, or at any other type.
		JetContainable jc =grp.getParent();   
	while(true){
		if(jc==null){ break;}
		if((jc instanceof JetRptSectionPagePanel)){break;}
		if(jc instanceof JetRptGroupPanel){
			 jc = ((JetRptGroupPanel)jc).getParent();
			 count +=1;
		}else{ break;}
	} 
		// The added one counts grp itself, so a group panel with no enclosing group panel gives 1.
		return count+1;
	}
	
	
	
	/**
	 * Errors of other types, including NoError, return without throwing.
	 */
	protected void handleValidationError(ValidationError error)
		throws ValidationException {
		if (error instanceof StaticSummaryNotMatchInGroupPanelError) {
			throw new StaticSummaryNotMatchInGroupPanelException();
		}else if(error instanceof DynamicSummaryNotMatchInGroupPanelError){
			throw new DynamicSummaryNotMatchInGroupPanelException();
		}else if(error instanceof CanNotContainSummaryError){
			throw new CanNotContainSummaryException();
		}else if(error instanceof DynamicSummaryInSectionObjectMustLessThanZeroError){
			throw new DynamicSummaryInSectionObjectMustLessThanZeroException();
		}
	}

	// Errors
	
	public class StaticSummaryNotMatchInGroupPanelError  extends ValidationError{
		private String requiredGroupByFieldName;
		private String currentFieldName;
		private String mappingName;
		/**
		 * The mapping name, required group-by and current group-by are stored and formatted into
		 * the message at construction; for a special-function mismatch the two values are keys
		 * instead of group-by names.
		 */
		public StaticSummaryNotMatchInGroupPanelError(String mappingName,
				String requiredGroupByName,String currentGroupByName) {
			super();
			this.setRequiredGroupByFieldName(requiredGroupByName);
			this.setCurrentFieldName(currentGroupByName);
			this.setMappingName(mappingName);
			this.errorMessage = "The "+mappingName+" summary's group by "+currentGroupByName+",but the required group by is "+requiredGroupByName;
		}
		private void setRequiredGroupByFieldName(String requiredGroupByFieldName) {
			this.requiredGroupByFieldName = requiredGroupByFieldName;
		}
		public String getRequiredGroupByFieldName() {
			return requiredGroupByFieldName;
		}
		private void setCurrentFieldName(String currentFieldName) {
			this.currentFieldName = currentFieldName;
		}
		public String getCurrentFieldName() {
			return currentFieldName;
		}
		private void setMappingName(String mappingName) {
			this.mappingName = mappingName;
		}
		public String getMappingName() {
			return mappingName;
		}
	}



	public class StaticSummaryNotMatchInGroupPanelException extends ValidationException{
		private static final long serialVersionUID = 6528253715570834425L;
		
	}

	public class DynamicSummaryNotMatchInGroupPanelError  extends ValidationError{
		private String mappingName;
		private int currentLevel;
		private int allowedMinLevel;
		/**
		 * The current level is the summary's negative level and the allowed minimum is minus the
		 * nesting depth; both go into the message.
		 */
		public DynamicSummaryNotMatchInGroupPanelError(String mappingName,
				int currentLevel,int allowedMinLevel) {
			super();
			this.setAllowedMinLevel(allowedMinLevel);
			this.setCurrentLevel(currentLevel); 
			this.setMappingName(mappingName);
		
			this.errorMessage = "The "+mappingName+" is dynamic summary and it's level is  "
							+currentLevel+",but the minimal allowed level is " +allowedMinLevel;
		}
		private void setMappingName(String mappingName) {
			this.mappingName = mappingName;
		}
		public String getMappingName() {
			return mappingName;
		}
		private void setCurrentLevel(int currentLevel) {
			this.currentLevel = currentLevel;
		}
		public int getCurrentLevel() {
			return currentLevel;
		}
		private void setAllowedMinLevel(int allowedMinLevel) {
			this.allowedMinLevel = allowedMinLevel;
		}
		public int getAllowedMinLevel() {
			return allowedMinLevel;
		}
	}



	public class DynamicSummaryNotMatchInGroupPanelException extends ValidationException{
		private static final long serialVersionUID = 8082850847366315703L;
		
	}	
	
	public class CanNotContainSummaryError  extends ValidationError{
		private String mappingName;
		public CanNotContainSummaryError(String mappingName) {
			super();
			this.setMappingName(mappingName);
			this.errorMessage =  mappingName+" is summary and can't be placed here." ;
		}
		
		private void setMappingName(String mappingName) {
			this.mappingName = mappingName;
		}
		public String getMappingName() {
			return mappingName;
		}
	}

	public class CanNotContainSummaryException extends ValidationException{
		private static final long serialVersionUID =3328040403184233786L;
	}	

	public class DynamicSummaryInSectionObjectMustLessThanZeroError  extends ValidationError{
		private String mappingName;
		/**
		 * Raised for a positive dynamic level in a group header or footer panel; its message is
		 * the same text as CanNotContainSummaryError's.
		 */
		public DynamicSummaryInSectionObjectMustLessThanZeroError(String mappingName) {
			super();
			this.setMappingName(mappingName);
			this.errorMessage =  mappingName+" is summary and can't be placed here." ;
		}
		
		private void setMappingName(String mappingName) {
			this.mappingName = mappingName;
		}
		public String getMappingName() {
			return mappingName;
		}
	}
	
	public class DynamicSummaryInSectionObjectMustLessThanZeroException extends ValidationException{
		private static final long serialVersionUID = -6136489307361566647L;

	}

}
