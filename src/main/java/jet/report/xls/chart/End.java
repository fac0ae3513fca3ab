/*
 * A record with only an opcode; it overrides neither output nor input.
 */
package jet.report.xls.chart;

import jet.report.xls.Biff;

public class End extends Biff {

    public final int opcode() {
        return 0x1034;
    }


}
