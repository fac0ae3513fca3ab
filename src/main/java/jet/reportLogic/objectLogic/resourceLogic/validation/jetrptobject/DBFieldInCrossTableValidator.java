/*
 * Checks that a crosstab DB field is bound only to formulas that can be summarized. Fields of
 * other types pass, each mapped name is resolved through the data set, and the first formula whose
 * canSummary is false yields an error that handleValidationError turns into an exception.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import java.util.ListIterator;
import java.util.Vector;

import jet.report.JetRptCTDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;

public class DBFieldInCrossTableValidator extends Validator {
	protected ValidationError check(ValidationContext context) {
		JetRptObjectDataMatchValidationContext context1 = (JetRptObjectDataMatchValidationContext)context;
		if(!(context1.getJetRptObject() instanceof JetRptCTDBField))return NoError.getInstance();
		
		Vector mapping_names = context1.getMappingNameList();
		ListIterator  itr = mapping_names.listIterator();
		while(itr.hasNext()){
			String mapping_name = (String)itr.next();
			JetUResourceEntity jures = (JetUResourceEntity)context1.getJetRptDataSet().getResourceByName(mapping_name);
			// Resources that are not formulas, including null lookups, are not checked.
			if(jures instanceof JetUFormula){
				JetUFormula formula = (JetUFormula)jures;
				if(!formula.canSummary()){
					// The error carries the formula's instance name rather than the mapping name
					// it was found under.
					return new FormulaInCrossTableCanNotSummaryError(formula.getInstName());
				}
			}
		}


		return NoError.getInstance();
	}
	
	protected void handleValidationError(ValidationError error)
	throws ValidationException {
		// Any other error type, including NoError, returns without throwing.
		if (error instanceof FormulaInCrossTableCanNotSummaryError){
			throw new FormulaInCrossTableCanNotSummaryException();
		}
	}

	public class FormulaInCrossTableCanNotSummaryError extends ValidationError{
	private String formulaName;
	
	public FormulaInCrossTableCanNotSummaryError(String formulaName) {
		super();
		this.formulaName = formulaName;
		this.errorMessage = formulaName+" is a formula and can't do summary, so it can't be placed in cross table. ";
	}
	
	public final String getFormulaName(){
		return formulaName;
	}
}


	public class FormulaInCrossTableCanNotSummaryException extends ValidationException{
		private static final long serialVersionUID = 6344602108609886038L;
	}

}
