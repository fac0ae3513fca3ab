package jet.reportset;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.ReportEnv;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetURLCommand;
import jet.controls.JetVector;
import jet.report.JReportUtil;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptContainer;
import jet.report.JetRptSectionObject;
import jet.report.JetTemplateProperty;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUUniverse;
import jet.util.HashVector;
import jet.util.TreeIterater;

/**
 *
 * This class represents the report set.
 */
public class JetRptReportSet extends JetRptContainer implements JetRootable {
    /**
     * Instance names mapped by the naming machinery. Both this table and namingCount are emptied
     * in destory().
     */
    private Hashtable namingTable = new Hashtable();
    private Hashtable namingCount = new Hashtable();
    private boolean cached = false;
    private boolean persistent = false;
    /**
     * Number of current users, raised by refer() and lowered by free(). It decides whether
     * setUniverse(null) takes effect at once and whether free() releases memory.
     */
    private int refCount = 0;
    private int version;
    private String path;
    private volatile JetUUniverse universe = null;
    /**
     * Lazily computed tri-state. null means "not yet checked"; isBoundled() fills it from the
     * children on first call.
     */
    private Boolean bound;
    private boolean editable = false;
    private String fullFileName;

	private Hashtable mappingNameToDMNameTable = new Hashtable();

    public JetNumber major;
	public JetNumber minor;
	public JetNumber dot3;
	public JetNumber BuildNumber;
	public JetNumber ServicePack;
	private JetString description;
	private JetString curReportId;	
	public JetString universeName;
	public JetVector sortParameter;
	private JetString tplName;
	public JetBoolean paraListAuto;
	public JetURLCommand importParamValues;
	public JetTemplateProperty templateName;
	public JetNumber key;
	public JetNumber restrict;
	/**
	 * 1 marks a demo sample; it changes the result of ie() under a virtual licence. It is not a
	 * property, so dup() copies it by hand.
	 */
	private int innerType = 0;


    /**
     * constructor
     */
    public JetRptReportSet() {
    	version = 65553;
    	path = null;
    	bound = null;
        fullFileName = null;
        // Must run before anything else touches the property fields; every JetNumber/JetString
        // field below is null until it does.
        initProperties();
        // A new report set starts with whatever universe is current at construction time, not a
        // bound one.
        universe = JetUUniverse.GetCurrentUniverse();
        JRLog.trace(6, "Construting reportset, the static universe is : " + universe);
    }

    /**
     * The answer is computed once and then cached. A universe child added later through plain
     * add() does not change it; only setBoundUniverse() resets the flag.
     */
    public boolean isBoundled() {
        if (bound == null) {
            Vector temp = getChildren();
            boolean hasBoundUniverse = false;
            if (temp != null) {
                for (int i = 0; i < temp.size(); i++) {
                    // Any JetUUniverse child counts as a bound universe.
                    if ((JetObject) temp.elementAt(i) instanceof JetUUniverse) {
                        hasBoundUniverse = true;
                        break;
                    }
                }
            }
            setBoundFlag(hasBoundUniverse);
        }
        return bound.booleanValue();
    }

    /**
     * Properties are loaded by super.afterInit(), so the version check below must come after it.
     */
    public void afterInit() {
        super.afterInit();
        // Only files older than 8.2 are converted: 7.x and 8.0/8.1 are, 8.2 and 9.0 are not.
        // beforeSave() stamps 9.0, so a saved file is never converted twice.
        if ((this.major.get() == 8 && this.minor.get() < 2) || (this.major.get() < 8)) {
            Object obj = null;
            TreeIterater ti = new TreeIterater(this, false);
            while ((obj = ti.next()) != null) {
                // Legacy objects kept a single style name. It moves into styleList with
                // inheritance switched off; null or empty names add nothing.
                if (obj instanceof JetRptNewTable) {
                    ((JetRptNewTable) obj).styleInherit.set(false);
                    String name = ((JetRptNewTable) obj).styleFile.get();
                    if (name != null && name.length() != 0) {
                        ((JetRptNewTable) obj).styleList.add(name);
                    }
                } else if (obj instanceof JetRptSectionObject) {
                    ((JetRptSectionObject) obj).styleInherit.set(false);
                    String name = ((JetRptSectionObject) obj).styleFile.get();
                    if (name != null && name.length() != 0) {
                        ((JetRptSectionObject) obj).styleList.add(name);
                    }
                } else if (obj instanceof JetRptChartPlatform) {
                    ((JetRptChartPlatform) obj).styleInherit.set(false);
                    String name = ((JetRptChartPlatform) obj).styleName.get();
                    if (name != null && name.length() != 0) {
                        ((JetRptChartPlatform) obj).styleList.add(name);
                    }
                } else if (obj instanceof JetRptCTCrossTab) {
                    ((JetRptCTCrossTab) obj).styleInherit.set(false);
                    String name = ((JetRptCTCrossTab) obj).styleFile.get();
                    if (name != null && name.length() != 0) {
                        ((JetRptCTCrossTab) obj).styleList.add(name);
                    }
                }
            }
        }
    }

    /**
     * Stores a shared Boolean constant, so bound is never null after this call.
     */
    private void setBoundFlag(boolean bound) {
        this.bound = bound ? Boolean.TRUE : Boolean.FALSE;
    }

    //Remove oldone, and set this catalog as newbound universe
    public void setBoundUniverse(JetUUniverse newBoundUniverse) {
        //Remove old bound catalog first
        JetUUniverse oldBoundUniverse = getBindUniverse();
        // The old universe is removed first, so at most one universe child exists at a time.
        if (oldBoundUniverse != null)
            remove(oldBoundUniverse);
        if (newBoundUniverse != null) {
            setBoundFlag(true);
            add(newBoundUniverse);
        } else {
            // Passing null leaves the set with no bound universe and the flag set to false.
            setBoundFlag(false);
        }
    }


    public String getPath() {
        // An explicit path wins; otherwise the path comes from the universe file, and can be null
        // if there is no universe.
        if (path != null) {
            return path;
        } else {
            return getUniversePath();
        }
    }

    public void setPath(String path) {
        this.path = path;
    }

    private boolean destroyed = false;
    /**
     * Set universe for inner.
     *
     * @param universe
     */
    public synchronized void setUniverse(JetUUniverse universe) {
        // A null argument marks the set destroyed even when the field cannot be cleared yet.
        this.destroyed = (universe == null);
        // While others hold a reference, a null universe is not applied. free() clears the field
        // once the count drops to zero and destroyed is still set.
        if (this.refCount > 0) {
            if (!destroyed)
                this.universe = universe;
            else if (this.universe != null) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "setUniverse : null. The old universe is not null and used by others.");
                }
            }
        } else {
            this.universe = universe;
        }

        // The catalog name is only updated for a non-null universe; clearing leaves the old name
        // in place.
        if (universe != null) {
            this.setCatalogName(universe.getFullFileName());
        }
    }

    /*
     * Gets the bound universe of a reportset
     */
    public JetUUniverse getBindUniverse() {
    		JetUUniverse bindUniverse = null;
        Vector children = getChildren();
        if (children != null) {
        		// Returns the first JetUUniverse child, or null when there are none.
        		for(int i=0;i<children.size();i++) {
                JetObject comp = (JetObject) children.elementAt(i);
                if(comp instanceof JetUUniverse) {
                	bindUniverse = (JetUUniverse)comp;
                    break;
                }
            }
        }
        return bindUniverse;
    }

    /**
     * Lookup order: the bound child universe, then the one set on this object, then the static
     * current universe.
     */
    public JetUUniverse getUniverse() {
    		JRLog.trace(6,"getUniverse()...");
        if(isBoundled()){
        	return getBindUniverse();
        } else {
	        if (universe != null) {
	            JRLog.trace(6, "Get catalog from reportSet :"+universe);
	            return universe;
	        } else {
	        	 JRLog.trace(6, "Get catalog from JetUUniverse: "+JetUUniverse.GetCurrentUniverse());
	            return JetUUniverse.GetCurrentUniverse();
	        }
        }
    }

    /*
    * Gets the catalog's name used by the report set.
    */
    public String getCatalogName() {
        // Stored under the property name "CatalogName" (see initProperties).
        return universeName.get();
    }

    public void setCatalogName(String name) {
        universeName.set(name);
    }

    /*
        * Gets sort parameter.
    */
    public Vector getSortParameter() {
        return sortParameter.get();
    }

    /*
    * Sets sort param.
    */
    public void setSortParameter(Vector param) {
        sortParameter.set(param);
    }

    /*
    * Gets the template name used by the report set
    */
    public String getTplName() {
        return tplName.get();
    }

    public void setTplName(String tplName) {
        this.tplName.set(tplName);
    }

    /**
     * Sets the display name of the report set.
     *
     * @param name The display name of the report set
     */
    public void setDispName(String name) {
        this.displayName.set(name);
    }

    /**
     * Gets the display name of report set.
     *
     * @return String The display name of the report set
     */
    public String getDispName() {
        return displayName.get();
    }

    /**
     * Sets the description for the report set.
     *
     * @param description The description for the report set.
     */
    public void setDescription(String description) {
        this.description.set(description);
    }

    /**
     * Gets the description of report set.
     *
     */
    public String getDescription() {
        return description.get();
    }

    public boolean isEditable() {
        return this.editable;
    }

    public void setEditableFlag(boolean editable) {
        this.editable = editable;
    }

    public void setCurReportId(String reportId) {
        // null, or a set without reports, resets the current id to the empty string.
        if (reportId == null) {
            this.curReportId.set("");
            return;
        }

        String[] names = getAllReportsName();
        if (names.length == 0) {
            this.curReportId.set("");
            return;
        }

        // The match is exact and case-sensitive. An id that names no report leaves the current id
        // unchanged.
        for (int i = 0; i < names.length; i++) {
            if (names[i].compareTo(reportId) == 0) {
                this.curReportId.set(reportId);
            }
        }
    }

    /**
     * Gets the id for current stub report of report set.
     *
     * @return String The id for current stub report of report set.
     */
    public String getCurReportId() {
        return curReportId.get();
    }

    /**
     * get reports of report set.
     *
     * @return JetRptReports The reports set
     */
    public JetRptReports getReports() {
        // Returns the first JetRptReports child, or null if none is present.
        Vector children = this.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object obj = null;
            if ((obj = children.elementAt(i)) instanceof JetRptReports) {
                return (JetRptReports) obj;
            }
        }
        return null;

    }

    /**
     * get datasets of the report set
     *
     * @return JetRptDataSets
     */
    public JetRptDataSets getDataSets() {
        Vector children = this.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object obj = null;
            if ((obj = children.elementAt(i)) instanceof JetRptDataSets) {
                return (JetRptDataSets) obj;
            }
        }
        return null;
    }

    public DataSet[] getAllDataSet() {
        // A datasets folder with null children yields an empty array. Children that are not
        // DataSet are skipped.
        Vector children = getDataSets().getChildren();
        Vector tmpDatasetVector = new Vector();
        for (int i = 0; children != null && i < children.size(); i++) {
            Object obj = children.elementAt(i);
            if (obj instanceof DataSet) {
                tmpDatasetVector.add(obj);
            }
        }
        return (DataSet[]) tmpDatasetVector.toArray(new DataSet[tmpDatasetVector.size()]);
    }

    public DataSet[] getUsedDataSet() {
        Vector children = getDataSets().getChildren();
        Vector tmpDatasetVector = new Vector();
        for (int i = 0; children != null && i < children.size(); i++) {
            Object obj = children.elementAt(i);
            if (obj instanceof DataSet) {
                DataSet dataset = (DataSet) obj;
                // Only datasets referenced by at least one data container count as used.
                if (ObjectLogicFactory.getDataSetLogic().getDataContainers(
                        (JetRptDataSet) dataset).size() > 0) {
                    tmpDatasetVector.add(obj);
                }
            }
        }
        return (DataSet[]) tmpDatasetVector.toArray(new DataSet[tmpDatasetVector.size()]);
    }

    /**
     * get all names of the report set.
     *
     * @return String[] The names of the report set.
     */
    public String[] getAllReportsName() {
        return getReports().getAllReportsName();
    }

    /**
     * get all display names of the report set.
     *
     * @return String[] The names of the report set.
     */
    public String[] getAllReportsDisplayName() {
        return getReports().getAllReportsDisplayName();
    }

    /**
     * get all open names of the report set.
     *
     * @return String[] The names of opened reports for  report set.
     */
    public String[] getOpenedRptNames() {
        return getReports().getOpenedRptNames();
    }

    /**
     * get all open diaply names of the report set.
     *
     * @return String[] The names of opened reports for  report set.
     */
    public String[] getOpenedRptDisplayNames() {
        return getReports().getOpenedRptDisplayNames();
    }

    /**
     * get the names of all view for a report..
     *
     * @param reportName The report id
     * @return String[] The names of all views for a  report
     */
    public String[] getAllRptViewNames(String reportName) {
        return getReport(reportName).getAllViewName();
    }

    /**
     * Gets the current report of the report set.
     *
     * @return JetRptReport The curent report.
     */
    public JetRptReport getCurReport() {
        return getReport(curReportId.get());
    }

    /**
     * add dataset for the report set.
     *
     * @param dataSet
     * @return JetRptDataSet The return of the data set that was added
     */
    public JetRptDataSet addDataSet(JetRptDataSet dataSet) {
        return getDataSets().addDataSet(dataSet);
    }

    /**
     * remove dataset from the report set.
     *
     * @param dataSet The data set to be removed
     * @return JetRptDataSet
     */
    public JetRptDataSet remomeDataSet(JetRptDataSet dataSet) {
        return getDataSets().remomveDataSet(dataSet);
    }

    /**
     * Get the dataset with specified DisplayName from report set.
     *
     * @param DseId
     * @return JetRptDataSet
     */
    public JetRptDataSet getDataSet(String DseId) {
        return getDataSets().getDataSet(DseId);
    }

    /**
     * get all the id of dateset.
     *
     * @return String[]
     */
    public String[] getDataSetIds() {
        return getDataSets().getDataSetIds();
    }

    /**
     * add report to the report set.
     *
     * @param report The rport which you want to add to the report set
     * @return JetRptReport
     */
    public JetRptReport addReport(JetRptReport report) {
        JetRptReport re = null;
        re = (JetRptReport) ObjectLogicFactory.getBasicComponentLogic().add(getReports(), report);
        // The newly added report becomes the current report.
        setCurReportId(report.getInstName());
        return re;
    }

    /**
     * get a report according to the input name.
     *
     * @param name The name of the report
     * @return JetRptReport The report according to the name
     */
    public JetRptReport getReport(String name) {
        return getReports().getReport(name);
    }

    /**
     * remove a report according to the input name.
     *
     * @param name The name of the report which to be removed
     * @return JetRptReport The report you want to remove
     */
    public JetRptReport removeReport(String name) {
        JetRptReport re = null;
        Vector children = getReports().getChildren();
        String preReportId = "";
        String reportId = "";
        boolean preReportflag = false;
        // Walks from the last child to the first. After the match is removed, the next child
        // visited (the one before it) becomes current. Example: with [A,B,C], removing B makes A
        // current. Removing A from [A,B,C] leaves preReportId as B, the last id seen.
        for (int i = children.size() - 1; i >= 0; i--) {
            preReportId = reportId;
            JetRptReport report = (JetRptReport) children.elementAt(i);
            reportId = report.getInstName();
            if (preReportflag) {
                // The report preceding the removed one becomes the new current id.
                preReportId = reportId;
                break;
            }
            if (reportId.compareTo(name) == 0) {
                re = (JetRptReport) ObjectLogicFactory.getBasicComponentLogic().remove(report);
                preReportflag = true;
            }
        }
        // With one report removed from a set of one, preReportId stays "" and the current id is
        // cleared.
        setCurReportId(preReportId);
        return re;
    }

    /**
     * Get current view from report
     *
     * @param reportId The report in which the view will be selected
     * @return String
     */
    private String currentViewName(String reportId) {
        JetRptReport report = getReport(reportId);
        return report == null ? null : report.getCurViewName();
    }


    public void addBoundleUniverse(JetUUniverse universe) {
    }


    public String getFullFileName() {
        return fullFileName;
    }


    public void setFullFileName(String fullFileName) {
        this.fullFileName = fullFileName;
    }

    /**
     * Returns the assigned view from one report.If not found the view
     * correspond with that report and viewId assigned before,just create from
     * default view.
     *
     * @param reportId
     * @param viewId
     * @param param    parameter in the url
     * @return JetRptReport The view which related with that report
     */
    public JetRptReport getReportView(String reportId, String viewId, String param) {
        return findReportView(reportId, viewId, param, true);
    }

    private JetRptReport findReportView(String reportId, String viewId, String param, boolean createFlag) {
        Object report = null;
        String reportName = null;
        String strView = null;

        // Blank or whitespace-only ids fall back to the current report and its current view.
        if (reportId != null && reportId.trim().length() != 0)
            reportName = reportId;
        else
            reportName = getCurReportId();

        if (viewId != null && viewId.trim().length() != 0)
            strView = viewId;
        else
            strView = currentViewName(reportName);

        JetRptReport report1 = getReport(reportName);
        if (report1 == null)
            return null;

        // createFlag decides whether a missing view may be created from the default view.
        report = report1.getView(strView, param, createFlag);
        if (report != null) {
            ((JetRptReport) report).setResourcePath(this.getUniversePath());
            ((JetRptReport) report).setReportset(this);
        }
        return (JetRptReport) report;
    }

    public JetRptReport getReportView(String reportId, String viewId) {
        return getReportView(reportId, viewId, true);
    }


    public JetRptReport getReportView(String reportId, String viewId, boolean createFlag) {
        return findReportView(reportId, viewId, null, createFlag);
    }



    protected String getUniversePath() {
        String path = null;
        if (getUniverse() != null)
            path = getUniverse().getFilePath();
        return path;
    }


    /**
     * ReportEnv.ie() short-circuits to true. Under a virtual licence, the result depends only on
     * whether this set is a demo sample. Otherwise the stored key is compared with one built from
     * the instance name and uid.
     */
    public boolean ie() {
        if (ReportEnv.ie())
            return true;
        if (ReportEnv.isVirtualLicence()) {
            return !isDemoSample();
        }
        // false when the computed key equals the stored key.
        if (buildKeyRect(false)[0] == key.get())
            return false;
        else
            return true;
    }


    public boolean ir() {
        if (buildKeyRect(false)[1] == restrict.get()) {
            return false;
        }
        return true;
    }

    public boolean ieir() {
        int[] keys = buildKeyRect(false);
        // true only when the key matches and restrict differs from both the second and the third
        // computed values.
        if (keys[0] == key.get() && keys[1] != restrict.get() && keys[2] != restrict.get()) return true;
        else return false;
    }

    public boolean isDemoSample() {
        return (innerType == 1);
    }


    public void setInnerType(int innerType) {
        this.innerType = innerType;
    }

    public void beforeSave() {
        // Every save stamps version 9.0.0, build 900. That is why a file once saved skips the
        // pre-8.2 conversion in afterInit().
        major.set(9);
        minor.set(0);
        dot3.set(0);
        BuildNumber.set(900);
        ServicePack.set(ReportEnv.servicepack);
        Object p1 = null, in1 = null;
        // The keys are rebuilt at save time from the instance name, so a renamed set gets new key
        // and restrict values.
        int[] keys = buildKeyRect(ReportEnv.ie());
        key.set(keys[0]);
        restrict.set(keys[1]);
        Iterator iter = getReports().getChildren().iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            // Non-report children of the reports folder are skipped.
            if (obj instanceof JetRptReport)
                ((JetRptReport) obj).beforeSave();
        }
    }

    private final int[] buildKeyRect(boolean usingOptionKeys) {
        // Keys depend on getInstName() and ReportEnv.getuid(). ie(), ir() and ieir() always pass
        // false, while beforeSave() passes ReportEnv.ie().
        return JReportUtil.buildKeyRect(getInstName(), usingOptionKeys, ReportEnv.getuid());
    }


    public synchronized int getRefCount() {
        return this.refCount;
    }

    public synchronized void free() {
        // The count never goes below zero, even on extra calls.
        if (refCount > 0)
            --refCount;
        // This completes a setUniverse(null) that was deferred while the set was still in use.
        if (refCount <= 0 && destroyed)
            universe = null;

        // Persistent or cached sets keep their memory; otherwise the last free() releases it.
        if (!persistent) {
            if (!cached && refCount == 0) {
                clearMem();
            }
        }
    }


    /**
     * Sets report set version.
     *
     * @param ver The report set version.
     */
    public void setVersion(int ver) {
        version = ver;
    }


    public int getVersion() {
        return version;
    }

    /**
     * Sets the naming count for the report set.
     *
     * @param count The naming count for the report set.
     */
    public void setNamingCount(Hashtable count) {
        namingCount = count;
    }


    /**
     * Gets the naming count for this report set.
     */
    public Hashtable getNamingCount() {
        // A null table passed to setNamingCount() is replaced by an empty one on read.
        if (namingCount == null)
            namingCount = new Hashtable();
        return namingCount;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public synchronized void refer() {
        refCount++;
    }


    public boolean isCached() {
        return cached;
    }


    public void clearMem() {
        JRLog.trace(4, "Clear memory for report set.");
        fullDestory();
    }


    public void destory() {
        // The parent is torn down before the naming tables are cleared.
        super.destory();
        namingTable.clear();
        namingCount.clear();
    }


    public void setNamingTable(Hashtable table) {
        namingTable = table;
    }


    public Hashtable getNamingTable() {
        return namingTable;
    }


    public String getInstancePrefix() {
        return "ReportSet";
    }

    /*
     * Gets the mapping relationship for the naming of elements to the naming of domains.
     */
    public Hashtable getMappingNameToDMNameTable() {
        return mappingNameToDMNameTable;
    }

    /*
     * Sets the mapping relationship for the naming of elements to the naming of domains.
     */
    public void setMappingNameToDMNameTable(Hashtable table) {
        mappingNameToDMNameTable = table;
    }

    public JetObject deepDupWithoutCopyProperties(Hashtable dupedObj, Hashtable nameTable, boolean dupChildren,
                                                  boolean shareResultData) {
        JetRptReportSet reportSet = (JetRptReportSet) super.deepDupWithoutCopyProperties(dupedObj, nameTable, dupChildren, shareResultData);
        // The editable flag and innerType are not properties, so each copy path copies them
        // explicitly.
        reportSet.setEditableFlag(this.isEditable());
        reportSet.setInnerType(innerType);
        return reportSet;
    }

    public JetObject dup() {
        JetRptReportSet reportSet = (JetRptReportSet) super.dup();
        reportSet.setEditableFlag(this.isEditable());
        reportSet.setInnerType(innerType);
        return reportSet;
    }

    /**
     * This map is static and shared by every instance. It is built on the first call and reused
     * afterwards.
     */
    private static HashMap indexMap = null;

    public HashMap getIndecialMap() {
        if (indexMap != null)
            return indexMap;
        indexMap = new HashMap();
        HashMap map = super.getIndecialMap();
        indexMap.putAll(map);

        // The indices for this class continue after the parent's. Example: if the parent map has
        // 10 entries, "minor" gets 10 and "ServicePack" gets 24. Reordering these lines changes
        // every index after the change.
        int i = map.size();

        indexMap.put("minor", new Integer(i++));
        indexMap.put("restrict", new Integer(i++));
        indexMap.put("major", new Integer(i++));
        // Keys are property names, not field names: universeName is "CatalogName" and templateName
        // is "Template".
        indexMap.put("CatalogName", new Integer(i++));
        indexMap.put("Template", new Integer(i++));
        indexMap.put("tplName", new Integer(i++));
        indexMap.put("BuildNumber", new Integer(i++));
        indexMap.put("ImportParamValues", new Integer(i++));
        indexMap.put("key", new Integer(i++));
        indexMap.put("curReportId", new Integer(i++));
        indexMap.put("description", new Integer(i++));
        indexMap.put("ParaListAuto", new Integer(i++));
        indexMap.put("SortParameter", new Integer(i++));
        indexMap.put("dot3", new Integer(i++));
        indexMap.put("ServicePack", new Integer(i++));
        return indexMap;
    }

    private void initProperties() {
         // Each name given here must match its key in getIndecialMap().
         this.major = new JetNumber(this, "major");  //$NON-NLS-1$
		 this.minor = new JetNumber(this, "minor");  //$NON-NLS-1$
		 this.dot3 = new JetNumber(this, "dot3");  //$NON-NLS-1$
		 this.BuildNumber = new JetNumber(this, "BuildNumber");  //$NON-NLS-1$
		 this.ServicePack = new JetNumber(this, "ServicePack");  //$NON-NLS-1$
		 this.description = new JetString(this, "description");  //$NON-NLS-1$
		 this.curReportId = new JetString(this, "curReportId");  //$NON-NLS-1$
		 this.universeName = new JetString(this, "CatalogName");  //$NON-NLS-1$
		 this.sortParameter = new JetVector(this, "SortParameter");  //$NON-NLS-1$
		 this.tplName = new JetString(this, "tplName");  //$NON-NLS-1$
		 // ParaListAuto defaults to true.
		 this.paraListAuto = new JetBoolean(this, "ParaListAuto",true);  //$NON-NLS-1$
		 this.importParamValues = new JetURLCommand(this, "ImportParamValues");  //$NON-NLS-1$
		 this.templateName = new JetTemplateProperty(this, "Template");  //$NON-NLS-1$
		 this.key = new JetNumber(this, "key");  //$NON-NLS-1$
		 this.restrict = new JetNumber(this, "restrict");  //$NON-NLS-1$
    }

    // property groups shown in the property grid
    private final static HashVector propGrpsDesc = new HashVector(1);
	static {
		String pgName1 = null;
		String pgName2 = null;
        // A single group, "Others", lists the two properties shown in the grid.
        pgName2 = "Others";
		Vector v = new Vector((int) 2);
		v.add("ImportParamValues");
		v.add("ParaListAuto");
		propGrpsDesc.put(pgName2, v);
	}

    public HashVector getPropGrpsDesc() {
		// Non-editable sets expose no property groups and return null.
		if (this.bEditable) {
			return propGrpsDesc;
		}
		else {
			return null;
		}
	}


}
