/*
 * Collects DisplayName entries together with two flags, one telling whether actions are limited by
 * display name and one for alphabetic order, which starts true.
 */
package jet.rptservice.design;

import java.util.Vector;

public class DisplayNameInformation {

	private boolean actionLimitedByDisplayName = false;
	private boolean alphabeticOrder = true;
	private Vector displayNames = new Vector();

	public boolean isActionLimitedByDisplayName() {
		return actionLimitedByDisplayName;
	}

	protected void setActionLimitedByDisplayName(boolean actionLimited) {
		this.actionLimitedByDisplayName = actionLimited;
	}

	public boolean isAlphabeticOrder() {
		return alphabeticOrder;
	}

	protected void setAlphabeticOrder(boolean alphabeticOrder) {
		this.alphabeticOrder = alphabeticOrder;
	}

	/**
	 * Returns the live vector rather than a copy, so callers see later additions.
	 */
	public Vector getDisplayNames() {
		return displayNames;
	}

	/**
	 * Null names are skipped, so this method never adds a null entry.
	 */
	protected void addDisplayName(DisplayName name) {
		if (name != null) {
			displayNames.add(name);
		}
	}
}
