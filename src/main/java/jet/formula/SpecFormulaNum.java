/*
 * Holds a numeric grouping setting: an interval and a start point that defaults to zero, reported
 * under type code 4.
 */
package jet.formula;

import java.math.BigDecimal;

public class SpecFormulaNum extends SpecFormulaInterval {
	private Number startPoint = new BigDecimal(0.0);
	private Number interval;

	public int getType() {
		return 4;
	}

	public Number getInterval() {
		return interval;
	}

	public void setInterval(Number interval) {
		this.interval = interval;
	}

	public Number getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(Number startPoint) {
		this.startPoint = startPoint;
	}
}
