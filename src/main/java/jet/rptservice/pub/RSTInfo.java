/*
 * Records which views belong to each report, and for each report and view a Communicator and an
 * NLS manager. All three are kept in lazily created maps keyed by report name and then view name.
 * View names per report keep their first-insertion order without duplicates. Removing the last
 * communicator or NLS manager of a report drops that report's inner map, so lookups then return
 * null. toString dumps all three structures.
 */
package jet.rptservice.pub;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.util.JFieldValueNLSManager;

public class RSTInfo {

	private Map reportViewNames; // Map<String singleRptName, Vector<String viewName>>
    private Map communicators;
    private Map nlsManagers;

    public RSTInfo(){
    }

	/**
	 * A view already listed for the report is not added again, so repeated calls keep one entry in
	 * first-insertion order.
	 */
	public void setReportViewName(String reportName, String viewName){
		if(reportViewNames == null){
			reportViewNames = new HashMap();
		}
        Vector viewNames = null;
		if(reportViewNames.containsKey(reportName)){
			viewNames = (Vector)reportViewNames.get(reportName);
		} else {
            viewNames = new Vector();
            reportViewNames.put(reportName, viewNames);
        }

        if(!viewNames.contains(viewName)){
            viewNames.addElement(viewName);
        }
	}

	/**
	 * Names come out in HashMap iteration order, which is unspecified. Returns null, not an empty
	 * array, when no view was ever recorded.
	 */
	public String[] getReportNames(){
        if(reportViewNames == null){
            return null;
        }

        String[] reportNames = new String[reportViewNames.size()];
        int k = 0;
        for(Iterator it = reportViewNames.keySet().iterator(); it.hasNext();){
            reportNames[k++] = (String)it.next();
        }
		return reportNames;
	}

	/**
	 * Returns a new array copied from the stored vector, or null for an unknown report or when
	 * nothing is recorded.
	 */
	public String[] getReportViewNames(String reportName) {
		if(reportViewNames != null && reportViewNames.containsKey(reportName)){
			Vector viewNames = (Vector)reportViewNames.get(reportName);
			return (String[])viewNames.toArray(new String[0]);
		} else {
			return null;
		}
	}

    /**
     * A communicator already stored for the same report and view is replaced.
     */
    public void setCommunicator(String reportName, String viewName, Communicator comm){
        if(communicators == null){
            communicators = new HashMap();
        }

        Map rptInfo = null;
        if(communicators.containsKey(reportName)){
            rptInfo = (Map)communicators.get(reportName);
        } else {
            rptInfo = new HashMap();
            communicators.put(reportName, rptInfo);
        }

        rptInfo.put(viewName, comm);
    }

    /**
     * Returns null when nothing is stored, the report is unknown, or the view has no entry under
     * it.
     */
    public Communicator getCommunicator(String reportName, String viewName){
        if(communicators == null){
            return null;
        } else if(!communicators.containsKey(reportName)){
            return null;
        }

        return (Communicator)((Map)communicators.get(reportName)).get(viewName);
    }

    /**
     * Removes one view's communicator and drops the report's inner map once it is empty. For
     * example, if report A holds only view v1, removing v1 deletes A, and getCommunicator for A
     * then returns null through the containsKey check.
     */
    public void removeCommunicator(String reportName, String viewName){
        if(communicators == null){
            return;
        } else if(!communicators.containsKey(reportName)){
            return;
        }

        Map rptInfo = (Map)communicators.get(reportName);
        if(!rptInfo.containsKey(viewName)){
            return;
        }

        rptInfo.remove(viewName);
        if(rptInfo.isEmpty()){
            communicators.remove(reportName);
        }
    }

    /**
     * Same layout and replace-on-repeat rule as setCommunicator.
     */
    public void setNLSManager(String reportName, String viewName, JFieldValueNLSManager nlsManager){
        if(this.nlsManagers == null){
            nlsManagers = new HashMap();
        }
        Map rptInfo = null;
        if(nlsManagers.containsKey(reportName)){
            rptInfo = (Map)this.nlsManagers.get(reportName);
        } else {
            rptInfo = new HashMap();
            nlsManagers.put(reportName, rptInfo);
        }
        rptInfo.put(viewName, nlsManager);
    }

    public JFieldValueNLSManager getNLSManager(String reportName, String viewName){
        if(this.nlsManagers == null){
            return null;
        } else if(!nlsManagers.containsKey(reportName)){
            return null;
        }

        return (JFieldValueNLSManager)((Map)nlsManagers.get(reportName)).get(viewName);
    }

    /**
     * Mirrors removeCommunicator, including dropping a report's inner map when its last view is
     * removed.
     */
    public void removeNLSManager(String reportName, String viewName){
        if(nlsManagers == null){
            return;
        } else if(!nlsManagers.containsKey(reportName)){
            return;
        }

        Map rptInfo = (Map)nlsManagers.get(reportName);
        if(!rptInfo.containsKey(viewName)){
            return;
        }

        rptInfo.remove(viewName);
        if(rptInfo.isEmpty()){
            nlsManagers.remove(reportName);
        }
    }

    /**
     * The communicator and NLS sections are printed only when view names were recorded; otherwise
     * the text is just the blank marker, even if communicators or managers exist.
     */
    public String toString(){
        StringBuffer sb = new StringBuffer();
        if(reportViewNames != null){
			for(Iterator it = reportViewNames.keySet().iterator(); it.hasNext();){
				String reportName = (String)it.next();
                sb.append(new StringBuffer().append("report name: ").append(reportName).append("\n").toString());
                Vector viewNames = (Vector)reportViewNames.get(reportName);
                sb.append(" view name: \n");
                StringBuffer viewNameBuf = new StringBuffer("[");
                // Each stored view vector has at least one element, since setReportViewName adds
                // one when it creates the vector, so the closing bracket is always written. For
                // example, views v1 and v2 print as [v1,v2].
                for(int i = 0; i < viewNames.size(); i++){
                    viewNameBuf.append((String)viewNames.elementAt(i));
                    if(i == viewNames.size() -1){
                        viewNameBuf.append("]");
                    } else {
                        viewNameBuf.append(",");
                    }
                }
                sb.append(new StringBuffer().append("    ").append(viewNameBuf.toString()).append("\n").toString());
			}
            sb.append("communicator:\n");

            if(communicators != null){
                for(Iterator it = communicators.keySet().iterator(); it.hasNext();){
                    String rptName = (String)it.next();
                    sb.append(new StringBuffer().append("  rptName: ").append(rptName).append("\n").toString());
                    Map rptInfo = (Map)communicators.get(rptName);
                    for(Iterator vit = rptInfo.keySet().iterator(); vit.hasNext();){
                        String viewName = (String)vit.next();
                        Communicator comm = (Communicator)rptInfo.get(viewName);
                        sb.append(new StringBuffer().append("    viewName: ").append(viewName).append("\n").toString());
                        sb.append(new StringBuffer().append("      comm: ").append(comm).append("\n").toString());
                    }
                }
            }

            sb.append("nls manager:\n");
            if(this.nlsManagers != null){
                for(Iterator it = nlsManagers.keySet().iterator(); it.hasNext();){
                    String rptName = (String)it.next();
                    sb.append(new StringBuffer().append("  rptName: ").append(rptName).append("\n").toString());
                    Map rptInfo = (Map)nlsManagers.get(rptName);
                    for(Iterator vit = rptInfo.keySet().iterator(); vit.hasNext();){
                        String viewName = (String)vit.next();
                        JFieldValueNLSManager nlsManager = (JFieldValueNLSManager)rptInfo.get(viewName);
                        sb.append(new StringBuffer().append("    viewName: ").append(viewName).append("\n").toString());
                        sb.append(new StringBuffer().append("      nlsManager: ").append(nlsManager).append("\n").toString());
                    }
                }
            }
        } else {
            sb.append("blank report info!!!");
        }
        return sb.toString();
    }

}
