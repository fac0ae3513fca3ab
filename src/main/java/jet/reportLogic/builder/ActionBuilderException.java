/*
 * Unchecked exception raised by action builders, carrying either a wrapped cause or a plain
 * message.
 */
package jet.reportLogic.builder;

public class ActionBuilderException extends RuntimeException {

	public static final int FAIL_TO_PREPARE_ACTION_BUILDER_BECAUSE_ERROR_PARAMETER = 250001;
	public static final int FAIL_TO_BUILD_ACTION = 250002;

	public ActionBuilderException(Throwable cause){
		super(cause);
	}
	
	public ActionBuilderException(String info){
		super(info);
	}
}
