package jet.formula;

/**
 * What the formula parser accepts: global variables may be switched off (as for conditional
 * formats and on-the-fly formulas).
 */
public class ParserOption {
	/**
	 * Globals are accepted unless switched off, so a new option allows them.
	 */
	private boolean supportGlobal = true;

	public ParserOption() {
	}

	public boolean isSupportGlobal() {
		return supportGlobal;
	}

	public void setSupportGlobal(boolean supportGlobal) {
		this.supportGlobal = supportGlobal;
	}
}
