/*
 * Keeps data sets as children of a report container. It finds a data set by its instance name and
 * lists the children's names in child order. Adding and removing go through the basic component
 * logic from ObjectLogicFactory instead of changing the child list directly.
 */
package jet.reportset;

import java.util.Vector;

import jet.report.JetRptContainer;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptDataSets extends JetRptContainer {
    
    public JetRptDataSet getDataSet(String name) {
        // A null name returns null without a lookup. The cast means a child of another type stored
        // under that name raises ClassCastException.
        return name == null?null:(JetRptDataSet)nameToObject(name);
    }
    
    public String[] getDataSetIds() {
        Vector temp = getChildren();
        String ret[] = new String[temp.size()];
        for (int i = 0; i < temp.size(); i ++) {
            ret[i] = ((JetRptObject)temp.elementAt(i)).getInstName();
        }
        return ret;
    }

    public JetRptDataSet addDataSet(JetRptDataSet dataSet) {
        return (JetRptDataSet)ObjectLogicFactory.getBasicComponentLogic().add(this, dataSet);
    }

    public JetRptDataSet remomveDataSet(JetRptDataSet dataSet) {
        return (JetRptDataSet)ObjectLogicFactory.getBasicComponentLogic().remove(dataSet);
    }

    public String getInstancePrefix() {
        return "DataSets";
    }
}
