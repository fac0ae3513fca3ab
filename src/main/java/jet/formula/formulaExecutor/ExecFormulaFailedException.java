package jet.formula.formulaExecutor;

import jet.JRException;

/**
 * Raised when evaluating an already parsed formula fails, not for syntax errors.
 */
public class ExecFormulaFailedException extends JRException {
	/**
	 * ExecFormulaFailedException 构造器
	 * @param errCode
	 * @param args
	 * @param cause
	 */
	public ExecFormulaFailedException(int errCode, Object[] args, Throwable cause){
		super(errCode, args, cause);
	}
}
