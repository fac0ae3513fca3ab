/*
 * Serves the reports held under a report set, each child being cast to JetRptReport, so any other
 * child type would throw ClassCastException. Reports are found by exact instance-name match, and
 * name arrays are built in child order, either for all children or only for those whose status is
 * 0.
 */
package jet.reportset;

import java.util.Vector;

import jet.report.JetRptContainer;

/**
 * This class represents the report set of folder of report set.
 *
 */
public class JetRptReports extends JetRptContainer {

    /**
     * Get report
     * @param instName
     * @return JetRptReport
     */
    public JetRptReport getReport(String instName) {
        // Linear scan that returns the first child whose instance name equals instName exactly, or
        // null when none matches; instName must not be null, since String.compareTo throws on
        // null.
        Vector childrens = getChildren();
        JetRptReport rept = null;
        for(int i=0;i<childrens.size();i++){
            rept = (JetRptReport)childrens.elementAt(i);
            if(rept.getInstName().compareTo(instName)==0){
                return rept;
            }
        }
        return null;
    }

    /**
     * get open reportset's name
     * @return String[]
     */
    public String[] getOpenedRptNames(){
        Vector childrens = getChildren();
        // The array is sized for the worst case where every child is open; only the first count
        // slots get filled.
        String reportNames[] = new String[childrens.size()];
        JetRptReport rept = null;
        int count = 0;
        for(int i=0;i<childrens.size();i++){
            rept = (JetRptReport)childrens.elementAt(i);
            // Status 0 is the only status treated as opened.
            if (rept.getStatus() == 0) {
                reportNames[count] = rept.getInstName();
                count++;
            }
        }
        // Copies the filled slots into an exact-size array; for example, 3 children with 2 at
        // status 0 give an array of length 2, in child order.
        String reportNameArray[] = new String[count];
        for (int i = 0; i < count; i++)
            reportNameArray[i] = reportNames[i];

        return reportNameArray;
    }

    /**
     * get open reportset's display  name
     * @return String[]
     */
    public String[] getOpenedRptDisplayNames() {
        Vector childrens = getChildren();
        String reportNames[] = new String[childrens.size()];
        JetRptReport rept = null;
        int count = 0;
        for (int i = 0; i < childrens.size(); i++) {
            rept = (JetRptReport) childrens.elementAt(i);
            // Same two-pass selection as getOpenedRptNames, but it collects display names instead
            // of instance names.
            if (rept.getStatus() == 0) {
                reportNames[count] = rept.getDisplayName();
                count++;
            }
        }
        String reportDisplayNameArray[] = new String[count];
        for (int i = 0; i < count; i++)
            reportDisplayNameArray[i] = reportNames[i];

        return reportDisplayNameArray;
    }


    /**
     * Returns one entry per child, whatever its status, so an empty container yields an empty
     * array.
     */
    public String[] getAllReportsName(){
        Vector childrens = getChildren();
        String reportNames[] = new String[childrens.size()];
        for(int i=0;i<childrens.size();i++){
            reportNames[i] = ((JetRptReport)childrens.elementAt(i)).getInstName();
        }
        return reportNames;
    }

    public String[] getAllReportsDisplayName(){
        Vector childrens = getChildren();
        String reportNames[] = new String[childrens.size()];
        for(int i=0;i<childrens.size();i++){
            reportNames[i] = ((JetRptReport)childrens.elementAt(i)).getDisplayName();
        }
        return reportNames;
    }

    public String getInstancePrefix() {
        return "Reports";
    }
}
