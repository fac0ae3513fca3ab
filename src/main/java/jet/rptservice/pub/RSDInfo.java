/*
 * Holds what is needed to load or save a group of report sets: per-index arrays (names, report
 * sets, report info, data set names, result sets, bind info, CLS info) plus maps keyed by report
 * name and then view name for precision flags, NLS managers and picture names. Most per-index
 * getters do not read the arrays but ask the loader, so setLoader must be called before them.
 * Index 0 is the main report set, which getRptSet takes from mainReportSet and gives the shared
 * universe along with each of its data sets. Result sets are handed out as RSDResultSet handles
 * that fetch from the loader only when asked. The forLoad flag chosen at construction decides what
 * clearMem releases.
 */
package jet.rptservice.pub;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.ie.CLSInfo;
import jet.ie.RSDLoadControler;
import jet.ie.RSDRptInfo;
import jet.ie.VersionException;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.util.IntKeyHashtable;
import jet.util.JFieldValueNLSManager;

public class RSDInfo {
    private RSDLoadControler loader = null;

    private String[] rptSetNames;
    private JetRptReportSet[] rptSets;
    private JetUUniverse universe;
    private Map[] reportInfos;
    private Vector[] dataSetInfos;
    private Map parameter;
    private Map[] resultSets;
    private Map[] bindInfos;
    private String mainRptSetName;

    private JetRptReportSet mainReportSet;
    private Map mainRptInfo;

    /**
     * Parent-index records appended by addIndexOfParentIndex in call order; stays null until the
     * first append, and getIndexInfo reports that as null.
     */
    private Vector indexInfos = null;
    private HashMap pictureNames = null;
    /**
     * Fixed at construction; true takes the load branch of clearMem (free universe, clear loader),
     * false takes the save branch (close stored result sets).
     */
    private final boolean forLoad;

    private Hashtable imgMappingTable;
    private String userId;
    /**
     * Two-level map, report name to a map of view name to Boolean, created on the first
     * setHighPrecision call.
     */
    private HashMap highPrecisions;
    private HashMap nlsManagers;
    private Map[] clsInfos;
    public static final int PERMISSION_VISIBLE = 1;

    /**
     * Denied names per integer type id, created lazily by setDeniedBLNames.
     */
    private IntKeyHashtable deniedBLNames;

    /**
     * The no-argument form builds a load-mode instance.
     */
    public RSDInfo() {
        this(true);
    }

    public RSDInfo(boolean forLoad) {
        this.forLoad = forLoad;
    }

    /**
     * Allocates all seven per-index arrays with the same capacity. The indexed setters
     * (setRptSetName, setRptSet, setReportInfo and the rest) need this or the matching array
     * setter first, or they throw. Calling it again swaps in new arrays, so entries stored earlier
     * are lost.
     */
    public void setRptSetSize(int capacity) {
        this.rptSetNames = new String[capacity];
        this.rptSets = new JetRptReportSet[capacity];
        this.reportInfos = new Map[capacity];
        this.dataSetInfos = new Vector[capacity];
        this.resultSets = new Map[capacity];
        this.bindInfos = new Map[capacity];
        this.clsInfos = new Map[capacity];
    }

    public void setLoader(RSDLoadControler loadControler) {
        this.loader = loadControler;
    }

    public RSDLoadControler getLoader() {
        return this.loader;
    }

    public void setMainRptSetName(String rptSetName) {
        this.mainRptSetName = rptSetName;
    }

    public String getMainRptSetName() {
        return this.mainRptSetName;
    }

    public void setMainReportSet(JetRptReportSet mainReportSet) {
        this.mainReportSet = mainReportSet;
    }

    /**
     * Goes through getRptSet(0), so it returns mainReportSet (never rptSets[0]) with the universe
     * attached, or null if setMainReportSet was never called.
     */
    public JetRptReportSet getMainReportset() {
        return this.getRptSet(0);
    }

    public void setMainRptInfo(Map mainRptInfo) {
        this.mainRptInfo = mainRptInfo;
    }

    public Map getMainRptInfo() {
        return this.mainRptInfo;
    }

    public void addRptSetName(String name) {
    }

    public void setRptSetNames(String[] rptSetNames) {
        this.rptSetNames = rptSetNames;
    }

    public String[] getRptSetNames() {
        return this.rptSetNames;
    }

    public void setRptSets(JetRptReportSet[] rptSets) {
        this.rptSets = rptSets;
    }

    public JetRptReportSet[] getRptSets() {
        return this.rptSets;
    }

    public JetRptReportSet getRptSet(int index) {
        JetRptReportSet rset = null;
        try {
            // Index 0 always means mainReportSet. Other indexes prefer a stored rptSets entry and
            // only fall back to the loader when that slot is null or the array was never set. For
            // example, index 2 with rptSets[2] null becomes loader.getReportSet(2). A
            // VersionException is logged and leaves rset null.
            rset = (index == 0) ? this.mainReportSet : (this.rptSets != null && this.rptSets[index] != null) ? this.rptSets[index] : loader.getReportSet(index);
        } catch (VersionException ve) {
            JRLog.error(2, ve);
        }

        // The data set names come from getDataSetInfos(index), which asks the loader rather than
        // reading the dataSetInfos array. Each listed name is looked up in rset and pointed at the
        // same universe as the report set.
        if (rset != null) {
            rset.setUniverse(this.universe);
            Vector dset = this.getDataSetInfos(index);
            for (int i = 0; (dset != null) && (i < dset.size()); i++) {
                rset.getDataSet((String) dset.elementAt(i)).setCurrentUniverse(this.universe);
            }
        }

        return rset;
    }

    public void setUniverse(JetUUniverse universe) {
        this.universe = universe;
    }

    public JetUUniverse getUniverse() {
        return this.universe;
    }

    public void setReportInfos(Map[] reportInfos) {
        this.reportInfos = reportInfos;
    }

    public Map[] getReportInfos() {
        return this.reportInfos;
    }

    /**
     * Asks the loader for the given index and ignores the reportInfos array. Returns null if the
     * loader throws VersionException.
     */
    public Map getReportInfos(int index) {
        Map rptInfo = null;
        try {
            rptInfo = (index == 0) ? this.loader.getRptInfo(index) : this.loader.getRptInfo(index);
        } catch (VersionException ve) {
            JRLog.error(2, ve);
        }

        return rptInfo;
    }

    public Map getMainReportInfos() {
        return this.mainRptInfo;
    }

    public void setDataSetInfos(Vector[] dataSetInfos) {
        this.dataSetInfos = dataSetInfos;
    }

    public Vector[] getDataSetInfos() {
        return this.dataSetInfos;
    }

    /**
     * Returns the loader's list of data set names for this index; callers cast each element to
     * String. Returns null on VersionException or when the loader has none.
     */
    public Vector getDataSetInfos(int index) {
        Vector dset = null;
        try {
            dset = (index == 0) ? this.loader.getDataSetInfo(index) : this.loader.getDataSetInfo(index);
        } catch (VersionException ve) {
            JRLog.error(2, ve);
        }

        return dset;
    }

    public void setParameter(Map parameter) {
        this.parameter = parameter;
    }

    public Map getParameter() {
        return this.parameter;
    }

    public void setResultSets(Map[] resultSet) {
        this.resultSets = resultSet;
    }

    public Map[] getResultSet() {
        return this.resultSets;
    }

    /**
     * Builds a new map on each call, keyed by data set name, holding RSDResultSet handles that
     * only store loader, index and name. No data is fetched here. When the loader lists no data
     * sets, the map is empty, not null.
     */
    public Map getResultSet(int i) {
        Vector dset = this.getDataSetInfos(i);
        Map result = new HashMap();
        for (int j = 0; (dset != null) && (j < dset.size()); j++) {
            String dsname = (String) dset.elementAt(j);
            result.put(dsname, new RSDResultSet(this.loader, i, dsname));
        }

        return result;
    }

    public void setBindInfos(Map[] bindInfo) {
        this.bindInfos = bindInfo;
    }

    public Map[] getBindInfos() {
        return this.bindInfos;
    }

    /**
     * The indexed setters from here on write straight into the arrays. They throw if the array is
     * unallocated or the index is past its capacity.
     */
    public void setRptSetName(String name, int index) {
        this.rptSetNames[index] = name;
    }

    public void setRptSet(JetRptReportSet rptSet, int index) {
        this.rptSets[index] = rptSet;
    }

    public void setReportInfo(Map rptInfo, int index) {
        this.reportInfos[index] = rptInfo;
    }

    public void setDataSetInfo(Vector dataSetInfo, int index) {
        this.dataSetInfos[index] = dataSetInfo;
    }

    public void setResultSet(Map resultSets, int index) {
        this.resultSets[index] = resultSets;
    }

    public void setBindInfo(Map bindInfo, int index) {
        this.bindInfos[index] = bindInfo;
    }

    /**
     * Builds a new map from the loader's bind info for each data set. A VersionException stops the
     * loop, so the map keeps only the entries gathered before the failure.
     */
    public Map getBindInfos(int i) {
        Vector dset = this.getDataSetInfos(i);
        Map bindInfo = new HashMap();
        try {
            for (int j = 0; (dset != null) && (j < dset.size()); j++) {
                String dsname = (String) dset.elementAt(j);
                bindInfo.put(dsname, (i == 0) ? this.loader.getBindInfo(i, dsname) : this.loader.getBindInfo(i, dsname));
            }
        } catch (VersionException ve) {
            JRLog.error(2, ve);
        }

        return bindInfo;
    }

    /**
     * Builds a one-index snapshot entirely from the loader and passes a null report set name. The
     * result-set and bind-info maps are null, not empty, when the loader lists no data sets. On
     * VersionException, whatever was not loaded yet stays null.
     */
    public RSDInfoForSingleRptSet getRSDInfoForRptSet(int i) {
        JRLog.trace(6, new StringBuffer().append("RSDInfo.getRSDInfoForRptSet..., index: ").append(i).toString());
        JetRptReportSet reportSet = null;
        Map reportInfo = null;
        Vector dataSetInfo = null;
        HashMap resultSet = null;
        HashMap bindInfo = null;

        try {
            reportSet = this.loader.getReportSet(i);
            reportInfo = this.loader.getRptInfo(i);
            dataSetInfo = this.loader.getDataSetInfo(i);
            if ((dataSetInfo != null) && (!dataSetInfo.isEmpty())) {
                resultSet = new HashMap();
                bindInfo = new HashMap();
                for (int j = 0; j < dataSetInfo.size(); j++) {
                    String dsname = (String) dataSetInfo.elementAt(j);
                    resultSet.put(dsname, new RSDResultSet(this.loader, i, dsname));
                    bindInfo.put(dsname, this.loader.getBindInfo(i, dsname));
                }
            }
        } catch (VersionException ve) {
            JRLog.error(2, ve);
        }

        JRLog.trace(6, new StringBuffer().append("rptSetNames: ").append(Tools.toString(this.rptSetNames)).append(" rptSets: ").append(Tools.toString(this.rptSets)).append(" rptInfos: ").append(Tools.toString(this.reportInfos)).append(" dataSetInfo: ").append(Tools.toString(dataSetInfo)).append(" resultSets: ").append(Tools.toString(this.resultSets)).append(" bindInfo: ").append(Tools.toString(this.bindInfos)).toString());

        return new RSDInfoForSingleRptSet(null, reportSet, reportInfo, dataSetInfo, resultSet, bindInfo);
    }


    public void setImgMappingTable(Hashtable imgMappingTable) {
        this.imgMappingTable = imgMappingTable;
    }

    public Hashtable getImgMappingTable() {
        return this.imgMappingTable;
    }

    /**
     * Records are only appended; duplicates and order are kept exactly as called.
     */
    public void addIndexOfParentIndex(int parentIndex, String rptName, String viewName, String dataSetName, int order) {
        if (this.indexInfos == null) {
            this.indexInfos = new Vector();
        }
        this.indexInfos.addElement(new IndexOfParentIndex(parentIndex, rptName, viewName, dataSetName, order));
    }

    /**
     * Passes the lookup straight to the loader and turns a VersionException into -1.
     */
    public int getIndex(int index, String rpName, String viewName, String dataName, String rptName) {
        try {
            return this.loader.getIndex(index, rpName, viewName, dataName, rptName);
        } catch (VersionException ve) {
            JRLog.error(2, ve);
            return -1;
        }
    }

    /**
     * Copies each record into a new RSDRptInfo in the same order. Each call returns a fresh
     * vector, or null when nothing was ever added.
     */
    public Vector getIndexInfo() {
        if (this.indexInfos == null) {
            return null;
        }

        Vector result = new Vector(this.indexInfos.size());
        for (int i = 0; i < this.indexInfos.size(); i++) {
            IndexOfParentIndex parentInfo = (IndexOfParentIndex) this.indexInfos.elementAt(i);
            result.addElement(
                    new RSDRptInfo(parentInfo.getParentIndex(),
                            parentInfo.getRptName(), parentInfo.getViewName(), parentInfo.getDataSetName(), parentInfo.getOrder()));
        }

        return result;
    }

    /**
     * Plain value holder for one parent-index record; the -1 and null defaults are always
     * overwritten by its only constructor.
     */
    private class IndexOfParentIndex {
        private int parentIndex = -1;
        private String rptName = null;
        private String viewName = null;
        private String dataSetName = null;
        private int order = -1;

        private IndexOfParentIndex(int parentIndex, String rptName, String viewName, String dataSetName, int order) {
            this.parentIndex = parentIndex;
            this.rptName = rptName;
            this.viewName = viewName;
            this.dataSetName = dataSetName;
            this.order = order;
        }

        private int getParentIndex() {
            return this.parentIndex;
        }

        private String getRptName() {
            return this.rptName;
        }

        private String getViewName() {
            return this.viewName;
        }

        private String getDataSetName() {
            return this.dataSetName;
        }

        private int getOrder() {
            return this.order;
        }
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return this.userId;
    }

    /**
     * The flag is autoboxed to Boolean and stored under report then view; a later call for the
     * same pair overwrites it.
     */
    public void setHighPrecision(String rptName, String viewName, boolean precision) {
        if(JRLog.isTrace(6)){
            JRLog.trace(6, new StringBuffer().append("RSDInfo.setHighPrecision()..., rptName: ").append(rptName).append(" viewName: ").append(viewName).append(" precision: ").append(precision).toString());
        }
        if (this.highPrecisions == null) {
            this.highPrecisions = new HashMap();
        }
        Map rptInfo = (Map) this.highPrecisions.get(rptName);
        if (rptInfo == null) {
            rptInfo = new HashMap();
            this.highPrecisions.put(rptName, rptInfo);
        }

        rptInfo.put(viewName, precision);
    }

    /**
     * Unlike the other lookups, a missing entry throws JRScheduleException instead of returning a
     * default. That happens in three cases: nothing stored at all, the report unknown, or the view
     * unknown under it.
     */
    public boolean isHighPrecision(String rptName, String viewName) throws JRScheduleException {
        if(JRLog.isTrace(6)){
            JRLog.trace(6, new StringBuffer().append("RSDInfo.isHighPrecision()..., rptName: ").append(rptName).append(" viewName: ").append(viewName).toString());
        }
        if (this.highPrecisions == null) {
            throw new JRScheduleException();
        }

        Map rptInfo = (Map) this.highPrecisions.get(rptName);
        if (rptInfo == null) {
            throw new JRScheduleException();
        }

        Boolean precision = (Boolean) rptInfo.get(viewName);
        if (precision == null) {
            throw new JRScheduleException();
        }

        return precision.booleanValue();
    }

    /**
     * Same two-level layout as highPrecisions; a later manager for the same report and view
     * replaces the earlier one.
     */
    public void setNLSManager(String rptName, String viewName, JFieldValueNLSManager nlsManager) {
        if (this.nlsManagers == null) {
            this.nlsManagers = new HashMap();
        }
        Map rptInfo = (Map) this.nlsManagers.get(rptName);
        if (rptInfo == null) {
            rptInfo = new HashMap();
            this.nlsManagers.put(rptName, rptInfo);
        }

        rptInfo.put(viewName, nlsManager);
    }

    /**
     * Returns null when no manager was ever stored, the report is unknown, or the view has none.
     */
    public JFieldValueNLSManager getNLSManager(String rptName, String viewName) {
        if (this.nlsManagers == null) {
            return null;
        }
        Map rptInfo = (Map) this.nlsManagers.get(rptName);
        if (rptInfo == null) {
            return null;
        }

        return (JFieldValueNLSManager) rptInfo.get(viewName);
    }

    public void setCLSInfos(Map[] clsInfos) {
        this.clsInfos = clsInfos;
    }

    public Map[] getCLSInfo() {
        return this.clsInfos;
    }

    public void setCLSInfo(Map clsInfo, int index) {
        this.clsInfos[index] = clsInfo;
    }

    /**
     * Reads the clsInfos array directly rather than the loader, so the array must be allocated and
     * the index in range. Returns null if that slot or the report name has no entry.
     */
    public CLSInfo getCLSInfo(int index, String rptName) {
        Map cinfo = this.clsInfos[index];
        if (cinfo == null) {
            return null;
        }

        return (CLSInfo) cinfo.get(rptName);
    }
    /**
     * Replaces any name array stored earlier under the same type id.
     */
    public void setDeniedBLNames(int typeID, String[] names) {
        if(this.deniedBLNames==null)
            this.deniedBLNames = new IntKeyHashtable();
        this.deniedBLNames.put(typeID, names);
    }

    public String[] getDeniedBLNames(int typeID){
        return (this.deniedBLNames==null)?(null):((String[])this.deniedBLNames.get(typeID));
    }

    /**
     * A null list is ignored, so passing null cannot remove an existing entry; otherwise it is
     * stored under report then view, replacing any previous list.
     */
    public void setPictureNames(String rptName, String viewName, List pictureNames) {
        if (pictureNames == null) {
            return;
        }

        if (this.pictureNames == null) {
            this.pictureNames = new HashMap();
        }

        Map rptInfo = (Map) this.pictureNames.get(rptName);
        if (rptInfo == null) {
            rptInfo = new HashMap();
            this.pictureNames.put(rptName, rptInfo);
        }

        rptInfo.put(viewName, pictureNames);
    }

    public List getPictureNames(String rptName, String viewName) {
        if (this.pictureNames == null) {
            return null;
        }

        Map rptInfo = (Map) this.pictureNames.get(rptName);
        if (rptInfo == null) {
            return null;
        }

        return (List) rptInfo.get(viewName);
    }

    /**
     * First empties and drops the parameter, main report info, index records and picture names in
     * both modes. clear() empties the map objects themselves, so any other holder of the same
     * reference sees them emptied too.
     */
    public void clearMem() {
        JRLog.trace(6, "RSDInfo.clearMem()...");
        if (this.parameter != null) {
            this.parameter.clear();
            this.parameter = null;
        }

        this.mainReportSet = null;

        if (this.mainRptInfo != null) {
            this.mainRptInfo.clear();
            this.mainRptInfo = null;
        }

        if (this.indexInfos != null) {
            this.indexInfos.clear();
            this.indexInfos = null;
        }

        if (this.pictureNames != null) {
            this.pictureNames.clear();
            this.pictureNames = null;
        }

        // Load mode frees the universe and clears the loader. An IOException from clear is traced
        // at level 5 and swallowed, so clearMem still completes.
        if (this.forLoad) {
            JRLog.trace(6, "for load, free catalog and rsd loader.");
            this.universe.free();
            if (this.loader != null) {
                JRLog.trace(6, new StringBuffer().append("clear rsd loader: ").append(this.loader).toString());
                try {
                    this.loader.clear();
                } catch (IOException ioe) {
                    JRLog.trace(5, ioe);
                }
            }
        } else {
            // Save mode walks every per-index result-set map and closes each value. Every stored
            // value is cast to java.sql.ResultSet; an SQLException is traced and the loop goes on
            // to the next value.
            JRLog.trace(6, "for save, free resultSet");
            if (this.resultSets != null) {
                for (int i = 0; i < this.resultSets.length; i++) {
                    if (this.resultSets[i] != null) {
                        Iterator rsetsIte = this.resultSets[i].values().iterator();
                        while (rsetsIte.hasNext()) {
                            ResultSet rset = (ResultSet) rsetsIte.next();
                            try {
                                rset.close();
                            } catch (SQLException sqle) {
                                JRLog.trace(5, sqle);
                            }
                        }
                    }
                }
            }
        }

        JRLog.trace(6, "End of RSDInfo.clearMem().");
    }
}
