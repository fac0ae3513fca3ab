/*
 * Works out column-level security for one data set and one user. It first consults the data set's
 * ACL through a permission manager. When the ACL neither denies nor allows every column, it also
 * checks the report engine of every data container bound to that data set in the given reports and
 * views. The constructor does all the work and leaves three results, read through doCLS,
 * denyAllColumns and getDeniedColumns: whether column security applies, whether every column is
 * denied, and the merged denied column names. The defaults start fully restrictive and are relaxed
 * only as the ACL checks allow.
 */
package jet.rptservice.pub;

import com.mirevo.util.JRLog;

import java.security.acl.NotOwnerException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import jet.acl.ACLException;
import jet.acl.JetAcl;
import jet.acl.PermissionManager;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.cs.jacl.SecurityData;
import jet.report.JetRptDataContainer;
import jet.reportset.DataSet;
import jet.reportset.JSecurityEntryException;
import jet.rptengine.JReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.util.ReportTools;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;
import jet.util.StringTools;

public class JColumnSecurityContainer{
    /**
     * Starts true, so an object built for an unknown data set reports security on.
     */
    private boolean clsEnabled = true;
    /**
     * Also defaults to true and stays so unless a permission manager or a disabled ACL resets it.
     */
    private boolean denyAll = true;
    /**
     * Stays null until some container reports denied fields; getDeniedColumns then returns null.
     */
    private ArrayList deniedColumns;
    /**
     * Cleared when the data set has no valid column-level ACL or the user is an admin.
     */
    private boolean aclEnabled = true;
    private boolean allowAllColumns = false;

    /**
     * reportNames and viewNames are parallel arrays: viewNames[i] holds the view names for
     * reportNames[i], so viewNames must be at least as long as reportNames.
     */
    public JColumnSecurityContainer(JetUUniverse universe, DataSet dataSet, String userName,
                                    SecurityData secData, SecurityContext secCxt,
                                    JRptSetEngine rptSetEngine,
                                    String reportNames[], Vector[] viewNames) throws JSecurityEntryException,
            JPermissionLinkException, JPolicyLinkException, NotOwnerException, ACLException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "JColumnSecurityContainer()..., userName: " + userName + " secData: " + secData
                    + " secCxt: " + secCxt + " rptSetEngine: " + rptSetEngine);

        String dataSetName = dataSet.getName();
        DataSetCenter dsCenter = rptSetEngine.getReportSetCenter().getDataSetCenter(dataSetName);
        // An unknown data set name returns early with all defaults in place, so the object reports
        // security on with every column denied.
        if (dsCenter == null) {
            if (JRLog.isTrace(6))
                JRLog.trace(6, "End of JColumnSecurityContainer(), invalid data set name: " + dataSetName);

            return;
        }
        // Must run first, because it sets aclEnabled, denyAll and allowAllColumns, which choose
        // the branch below.
        applyPermissions(universe, dataSet, userName, secData, secCxt, dsCenter.getDbFieldFormulaMappingNames());

        // With no ACL in force, every restriction is lifted and no containers are scanned.
        if (!aclEnabled) {
            clsEnabled = false;
            denyAll = false;
            deniedColumns = null;
        } else if (aclEnabled && !denyAllColumns() && !allowAllColumns) {
            collectContainerColumns(dataSet.getName(), rptSetEngine, reportNames, viewNames);
        }

        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of JColumnSecurityContainer(), this: " + this);
    }

    /**
     * No permission manager is built for a blank user name, a context with a blank user name, or
     * an admin user. For a blank name denyAll and clsEnabled keep their defaults of true; for an
     * admin user column-level security is turned off.
     */
    private void applyPermissions(JetUUniverse universe, DataSet dataSet, String userName, SecurityData secData,
                                  SecurityContext secCxt, String[] dataColumns) throws JSecurityEntryException,
            JPermissionLinkException, JPolicyLinkException, NotOwnerException, ACLException {
        JetAcl acl = dataSet.getAcl();
        PermissionManager permManager = null;
        // A missing ACL, or one without valid column-level security, turns checking off for every
        // user.
        if (acl == null || !acl.isValidCLS()) {
            aclEnabled = false;
        } else if (!StringTools.nullOrAllSpaces(userName) &&
                (secCxt == null || !StringTools.nullOrAllSpaces(secCxt.getUserName()))) {
            // Without a context, the plain user name and security data identify the user; when a
            // context is given, it alone is used.
            if (secCxt == null) {
                if (!StringTools.nullOrAllSpaces(userName) &&
                        !acl.isAdminUser(userName))
                    permManager = new PermissionManager(acl, userName, secData);
                else
                    aclEnabled = false;

            } else if (!acl.isAdmin(secCxt)) {
                permManager = new PermissionManager(acl, secCxt);
            } else {
                aclEnabled = false;
            }
        }


        if (permManager != null) {
            denyAll = permManager.isDenyAllColumns();
            // Starts empty so that a manager which allows or denies every column leaves no denied
            // names.
            Vector deniedColumnList = new Vector();
            if (!permManager.isAllowAllColumns() && !denyAll) {
                Vector dataColumnList = new Vector();
                dataColumnList.addAll(Arrays.asList(dataColumns));
                // The caller supplies the data set's mapped field and formula names, and the
                // manager returns the ones denied to this user.
                deniedColumnList = permManager.getDeniedColumns(dataColumnList);
            }

            allowAllColumns = permManager.isAllowAllColumns();

            // Example: three denied columns with allowAllColumns false gives true; an empty list
            // with denyAll false gives false; allowAllColumns true always gives false.
            clsEnabled = (!deniedColumnList.isEmpty() || denyAll) && !allowAllColumns;
        }
    }

    private void collectContainerColumns(String dsName, JRptSetEngine rptSetEngine,
                                         String reportNames[], Vector viewNames[]) {

        for (int i = 0; i < reportNames.length; i++) {
            String rptName = reportNames[i];
            // Each report name is paired with its own view list at the same index.
            for (int j = 0; j < viewNames[i].size(); j++) {
                String vName = (String) viewNames[i].elementAt(j);

                ReportViewCenter rvCenter = rptSetEngine.getReportSetCenter().getReportViewCenter(rptName, vName);
                String[] containerNames = rvCenter.getAllDataContainerNames();

                for (int k = 0; k < containerNames.length; k++) {
                    // Each container is matched to this data set by name, ignoring case;
                    // containers bound to other data sets are skipped.
                    JetRptDataContainer container = (JetRptDataContainer) (rvCenter.getReportView().nameToObject(containerNames[k]));
                    DataSet ds = ReportTools.getDataSet(container);
                    if (ds != null && dsName.equalsIgnoreCase(ds.getName())) {
                        addDeniedColumns(rvCenter.getReportViewEngine(), container);
                    }
                }
            }
        }
    }

    private void addDeniedColumns(JReportEngine rptEngine, JetRptDataContainer container){
        // Only containers for which the engine has column-level security on add denied fields, and
        // each one turns clsEnabled back on.
        if(rptEngine.getDoCLS(container)){
            Vector denied = rptEngine.getDeniedFlds(container);
            if(deniedColumns == null){
                deniedColumns = new ArrayList(denied);
            }else{
                // Merges as a union: names already collected are removed from a clone first, so
                // with [A, B] collected and [B, C] denied only C is appended, and the engine's own
                // vector is not changed.
                Vector v = (Vector)(denied.clone());
                v.removeAll(deniedColumns);
                deniedColumns.addAll(v);
            }
            clsEnabled = true;
        }
    }


    public boolean doCLS() {
        return clsEnabled;
    }

    public boolean denyAllColumns() {
        return this.denyAll;
    }

    public String[] getDeniedColumns() {
        // Returns a new array, or null when no container added denied fields.
        return deniedColumns == null ? null : (String[]) (deniedColumns.toArray(new String[deniedColumns.size()]));
    }

    public String toString(){
        return new StringBuffer().append("doCls: ").append(clsEnabled)
                .append(" denyAllColumns: ").append(denyAll)
                .append("\ndeniedColumns: ").append(deniedColumns).toString();
    }

}
