/*
 * Adds a referedBy flag to ParamDesc, set at construction or through setReferedBy, and passes
 * every other argument to ParamDesc unchanged.
 */
package jet.formula;

import java.util.Vector;

public class ClientParamDesc extends ParamDesc {
	/**
	 * Defaults to false; both constructors overwrite it with their last argument.
	 */
	private boolean referedBy = false;

	/**
	 * Takes the ParamDesc arguments without multipleValue, then records referedBy once the
	 * superclass has been built.
	 */
	public ClientParamDesc(String paramName, String paramType, String paramPromptText, Vector limit, Vector defaultValues, String format,
			int operation, int defaultIndex, int columnMode, String paramColumn, Vector paramColumns, Vector showValues, String binding, boolean distinct,
			boolean required, boolean referedBy) {
		super(paramName, paramType, paramPromptText, limit, defaultValues, format, operation, defaultIndex, columnMode, paramColumn, paramColumns, showValues, binding,
				distinct, required);
		this.referedBy = referedBy;
	}

	/**
	 * Same as the constructor above, but also forwards multipleValue to ParamDesc.
	 */
	public ClientParamDesc(String paramName, String paramType, String paramPromptText, Vector limit, Vector defaultValues, String format,
			int operation, int defaultIndex, int columnMode, String paramColumn, Vector paramColumns, Vector showValues, String binding, boolean distinct,
			boolean required, boolean multipleValue, boolean referedBy) {
		super(paramName, paramType, paramPromptText, limit, defaultValues, format, operation, defaultIndex, columnMode, paramColumn, paramColumns, showValues, binding,
				distinct, required, multipleValue);
		this.referedBy = referedBy;
	}

	public void setReferedBy(boolean referedBy) {
		this.referedBy = referedBy;
	}

	public boolean isReferedBy() {
		return this.referedBy;
	}

}
