/*
 * Pairs a display name with a formula expression, both fixed at construction, plus a DisplayName
 * description that stays null until setFlyFmlNameInfomation is called.
 */
package jet.rptservice.design;

public class FlyFormulaInfo {
	private String displayName;
	private String expression;

	private DisplayName flyFmlNameInfomation;

	public FlyFormulaInfo(String displayName, String expression) {
		this.displayName = displayName;
		this.expression = expression;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getExpression() {
		return expression;
	}

	public DisplayName getFlyFmlNameInfomation() {
		return flyFmlNameInfomation;
	}

	public void setFlyFmlNameInfomation(DisplayName flyFmlNameInfomation) {
		this.flyFmlNameInfomation = flyFmlNameInfomation;
	}
}
