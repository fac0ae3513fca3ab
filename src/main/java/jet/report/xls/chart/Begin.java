/*
 * A record that consists of an opcode only and defines no payload fields of its own.
 */
package jet.report.xls.chart;

import jet.report.xls.Biff;

public class Begin extends Biff {


    public final int opcode() {
        return 4147;
    }
}
