package jet.cs.util;

/**
 * Constants shared by the client and server API.
 */
public class APIConst {
	/**
	 * The Excel word wrap choices, in the order of their type numbers in
	 * jet.bean.ExcelParameter: keep the report's wrapping (0), wrap nothing (1), wrap all (2).
	 */
	public static final String[] WordWrapID = { "KEEPORIGIN", "NOWORDWRAP", "WORDWRAPALL" };
}
