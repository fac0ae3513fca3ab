/*
 * Holds a value-change setting with a direction flag and an integer tolerance, under type code 3.
 * It extends SpecFormulaInfo rather than the interval base.
 */
package jet.formula;

public class SpecFormulaValueChange extends SpecFormulaInfo {
	public int getType() {
		return 3;
	}

	private boolean increase;

	private int tolerance;

	public boolean isIncrease() {
		return increase;
	}

	public void setIncrease(boolean increase) {
		this.increase = increase;
	}

	public int getTolerance() {
		return tolerance;
	}

	public void setTolerance(int tolerance) {
		this.tolerance = tolerance;
	}
}
