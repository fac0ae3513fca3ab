/*
 * Marks a subreport link as a return value, with SubReturnValue as its fixed instance prefix.
 */
package jet.report;

public class JetRptSubReturnValue extends JetRptSubLink {
    public String getInstancePrefix() {
        return "SubReturnValue";
    }
}
