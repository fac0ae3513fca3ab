package jet.report.xls.chart;

import jet.report.xls.Biff;

/**
 * Specifies the beginning of a plot area.
 */
public class PlotArea extends Biff {
	
	public PlotArea() {
		super();
	}
	
	/**
	 * A record with only an opcode and no payload fields of its own.
	 */
	public final int opcode() {
		return 0x1035;
	}

}
