/*
 * Reads a report result file through one random-access file and serves its parts on request.
 * openFile must run first: it checks the header, reads the address table that maps block names to
 * offsets, and then branches on the version. Legacy files (below 0x20001) get their report sets
 * loaded at once, plus a V7ResultSetReader and an UpgradeToV8RsdUtil that answer result-set
 * requests. Newer files have their sub-block offset tables read, and from 0x20101 the NLS,
 * precision, CLS, permission and index blocks are loaded eagerly. The getters seek the shared file
 * to a stored offset and read a block; they are synchronized because all of them move the same
 * file position. clear releases the cached state, the temp file and the mappings, then closes the
 * file.
 */
package jet.ie;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import jet.ie.io.PJFDataInput;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.util.ImageLoader;
import jet.util.JFieldValueNLSManager;
import jet.util.RAFInputStream;
import jet.util.RAFile;

public class RSDLoadControler extends AbstractRSDLoader
{

    /**
     * Keys used in the address tables; each one selects the offset of a block.
     */
    public static final String REPORT_PANELS = "Report panel";
    public static final String DBBUFFERS = "DbBuffers";
    public static final String CQRS = "CQRS";
    public static final String FmlImage = "FmlImage";
    public static final String IMAGE = "Image";
    public static final String NLSMANAGER = "NlsManager";

    /**
     * Offset just past the address table in files below 0x20101, where the embedded data copied
     * out by writeRstTempFile begins.
     */
    private long rstStart;
    /**
     * Path of that copied file; clear deletes it when the path is non-empty.
     */
    private String tempFilePath = "";
    private boolean legacyFormat;

    /**
     * Maps the keys built by RSDTools.getKey to result-set offsets, for files from 0x20001 on.
     */
    protected Hashtable resultSetAddressTable;
    protected Hashtable dbBufferAddressTable;
    protected Vector _indexInfo;
    protected RSDNlsManager _nls;

    /**
     * Only prepares state; nothing is read until openFile. RSDTools gets the file's parent
     * directory, and compression is set from the inherited defaults here and set again in openFile
     * once the header is known.
     */
    public RSDLoadControler(String file)
    {
        _fileName = file;
        _reportSet = new Hashtable();
        File docFile = new File(file);
        _rsdTools = new RSDTools(docFile.getParent());
        _rsdTools.setCompression(_isZip, bufferSize);
    }

    /**
     * Opens the file, checks its header and reads the address tables.
     */
    public synchronized void openFile() throws VersionException
    {
        try
        {
            _raf = new RAFile(_fileName, "r");
            // Later reads go through _in after seeking _raf, since _in is built over that same
            // file.
            _in = new PJFDataInput(new RAFInputStream(_raf));
            // Must run first: it fills _flag, _versionNumber, _isZip and _id, which every branch
            // below depends on.
            loadHeader(); //check file header
            if (JRLog.isTrace(4))
            {
                JRLog.trace(4, 2407320);//loadControler.open.file.name
                JRLog.trace(4, 2407321, _fileName);//file.name=
                Integer version = new Integer(_versionNumber);
                JRLog.trace(4, 2407322, version);
            }

            _in.setVersion(_versionNumber);

            legacyFormat = _versionNumber < 0x20001;
            //create RSDTools if it does not exist yet
            if (_rsdTools == null)
            {
                File docFile = new File(_fileName);
                _rsdTools = new RSDTools(docFile.getParent());
            }
            // Set again because loadHeader may have changed _isZip since the constructor's call.
            _rsdTools.setCompression(_isZip, bufferSize);

            if (_versionNumber < 0x20001)
            {
                // In the legacy layout a count of report names follows the header, and each name
                // is stored without the suffix added below.
                int length = _raf.readInt();
                if (length < 0)
                    throw new IOException("Invalid report count: " + length);
                ArrayList names = new ArrayList();
                for (int i = 0; i < length; ++i)
                {
                    names.add(_raf.readUTF() + ".cls");
                }
                _reportNames = (String[]) names.toArray(new String[names.size()]);
                // The long read here is the offset of the address table.
                _raf.seek(_raf.readLong());
                addressTable = readAddressTable();//read address table
                // The embedded block starts right after the address table; getRSTLoadControler
                // copies it from here into a temp file and opens that file.
                rstStart = _raf.getPosition();
                getRSTLoadControler();
                // Both tables map positions 0, 1, ... to offsets, as readPanelAddressTable builds
                // them.
                reportPanelAddressTable = readPanelAddressTable(REPORT_PANELS);//read report panel address table
                dbBufferAddressTable = readPanelAddressTable(DBBUFFERS);//read DBBuffers address table
                ArrayList rptIds = new ArrayList();
                int rptLength = _reportNames.length;
                jrReportSet = new JetRptReportSet[rptLength];
                for (int j = 0; j < rptLength; ++j)
                {
                    rptIds.add(j, _reportNames[j]);
                    // Each legacy report set is loaded now and cached under its Integer position.
                    jrReportSet[j] = getReportSet(j, true);
                    _reportSet.put(new Integer(j), jrReportSet[j]);
                }

                // Legacy files above 0x1000D keep result sets under the CQRS table; older ones are
                // read through the DbBuffers table.
                if (_versionNumber > 0x1000D)
                {
                    Hashtable tempTable = _rsdTools.readCQRsAddressTable(addressTable, CQRS, _raf);
                    rstReader = new V7ResultSetReader(tempTable, rptIds, _rsdTools, _raf, _versionNumber, _flag);
                }
                else
                    rstReader = new V7ResultSetReader(dbBufferAddressTable, rptIds, _rsdTools, _raf, _versionNumber, _flag);

                // getResultSet hands legacy requests to this tool.
                _upgradeTool = new UpgradeToV8RsdUtil(_reportNames, jrReportSet, rstReader);

            }
            else
            {

                _raf.seek(_raf.readLong()); //seek address table

                addressTable = readAddressTable(); //read address table

                // From 0x20001 up to, but not including, 0x20101, the RST data is still embedded
                // after the address table.
                if (_versionNumber < 0x20101)
                {
                    rstStart = _raf.getPosition();
                    getRSTLoadControler();
                }
                _reportNames = getReportNames(); //read jrreportSet id
                jrReportSet = new JetRptReportSet[_reportNames.length];
                // Only the offsets of report sets and result sets are read now; the blocks
                // themselves are read on request.
                reportSetAddressTable = readSubBlockAddressTableH("ReportSets"); //read jrreportSets
                resultSetAddressTable = readSubBlockAddressTableH("ResultSets"); //read resultSets
                _parameter = getParameters(); //load parameters
                _rptInfos = loadRptInfo(); //load rpt infos
                _dataSetInfo = loadDataSetInfo(); //load dataSet informations
                // From 0x20101 these blocks are loaded now, each by seeking to its address-table
                // entry.
                if (_versionNumber >= 0x20101)
                {
                    _nls = getNlsManagers();
                    _precisions = getPrecisions();
                    _clsInfos = getClsInfos();
                    _permissions = getPermissions();
                    _indexInfo = getIndexInfo();
                    readChangeByFMLImg(); //get Change by FML Image from rsd file
                }
            }
        } // end try
        catch (FileNotFoundException e)
        {
            if (JRLog.isError(2))
                JRLog.error(2, 2407315, e);
            // A missing file is reported with its name; other read errors map to a general load
            // error.
            throw new VersionException(407315, new Object[]{_fileName}, e);
        }
        catch (IOException e)
        {
            if (JRLog.isError(2))
                JRLog.error(2, 2407303, e);
            throw new VersionException(407303, e);
        }
    }

    /**
     * Loads a result set by report index and data set name.
     */
    public synchronized ResultSet getResultSet(int index, String id) throws VersionException
    {
        JRLog.trace(5, "######  resultSet: index :: " + index + "  dataSetName :: " + id);
        long start = System.currentTimeMillis();
        // Legacy files are served by the upgrade tool built in openFile.
        if (_versionNumber < 0x20001)
            return _upgradeTool.getResultSet(index, id);

        String key = _rsdTools.getKey(index, id);
        Long rsAddress = (Long) resultSetAddressTable.get(key);
        // No stored offset for the key means the result set is not in this file, which is reported
        // as an error rather than returned as null.
        if (rsAddress == null)
        {
            if (JRLog.isError(2))
                JRLog.error(2, 2407311);
            throw new VersionException(407311);
        }
        ResultSet rs;
        try
        {
            _raf.seek(rsAddress); //read resultset address from address table
            rs = _rsdTools.loadResultSet(_raf, _versionNumber, _flag);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (JRLog.isError(2))
                JRLog.error(2, 2407304, e); //cannot read resultset
            throw new VersionException(407304, e);
        }
        long end = System.currentTimeMillis();
        JRLog.trace(5, "######## load resultSet cast time :: " + (end - start));
        return rs;
    }

    public synchronized JetUUniverse getUniverse() throws VersionException
    {
        // The universe is loaded once and kept until clear.
        if (_universe != null)
            return _universe;
        Long uniAddress;
        if (_versionNumber < 0x20001)
        {
            try
            {
                // In legacy files the universe sits in report panel entry 0: an int is skipped,
                // then element 1 of the loaded panel list is taken.
                uniAddress = (Long) reportPanelAddressTable.get(new Integer(0));
                _raf.seek(uniAddress);
                _raf.readInt();
                _universe = (JetUUniverse) _rsdTools.loadSelfContainPanelToReportSet(_in).get(1);
                return _universe;
            }

            catch (Exception e) //read failure
            {
                if (JRLog.isError(2))
                    JRLog.error(2, 2407305, e);
                throw new VersionException(407305, e);
            }
        }
        uniAddress = (Long) addressTable.get("Universe");
        try
        {
            long startTime = System.currentTimeMillis();
            _raf.seek(uniAddress); //seek the position of this universe
            _universe = _rsdTools.loadUniverse(_in);
            long endTime = System.currentTimeMillis();
            JRLog.trace(5, "#######  load Universe cast time :: " + (endTime - startTime));
            return _universe;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (JRLog.isError(2))
                JRLog.error(2, 2407305, e);
            throw new VersionException(407305, e);
        }
    }

    public synchronized RSTLoadControler getRSTLoadControler() throws VersionException, IOException
    {
        // Only files below 0x20101 embed RST data; for newer files the current _rstLoader, which
        // may be null, is returned unchanged.
        if (_versionNumber < 0x20101)
        {
            _rstLoader = new RSTLoadControler(writeRstTempFile());
            _rstLoader.openFile();
        }

        return _rstLoader;
    }

    private String writeRstTempFile() throws VersionException
    {
        try
        {
            tempFilePath = _rsdTools.getTempFilePath();
            File tempFile = new File(tempFilePath);

            FileOutputStream fos = new FileOutputStream(tempFile);
            // Copies from rstStart to the end of the file in 4096-byte segments plus a remainder;
            // for example, 10000 remaining bytes are written as two full segments and then 1808
            // bytes.
            _raf.seek(rstStart);
            byte[] bufData = new byte[4096];
            long leftTotalBytes = _raf.length() - rstStart;
            long segmentCount = leftTotalBytes / 4096L;
            for (long i = 0; i < segmentCount; ++i)
            {
                _raf.readFully(bufData);
                fos.write(bufData);
            }
            int leftRemainder = (int) (leftTotalBytes % 4096L);
            _raf.read(bufData, 0, leftRemainder);
            fos.write(bufData, 0, leftRemainder);
            fos.close();
            // clear deletes the file too; deleteOnExit removes it when the JVM exits if clear has
            // not.
            tempFile.deleteOnExit();
            return tempFilePath;
        }
        catch (IOException e)
        {
            if (JRLog.isError(2))
                JRLog.error(2, 2407308, e);
            throw new VersionException(407308, e);
        }
    }

    public synchronized Vector getIndexInfo() throws VersionException
    {
        // openFile stores the result in _indexInfo for files from 0x20101; until that happens,
        // each call reads the block again.
        if (_indexInfo == null)
        {
            Long indexAddress = (Long) addressTable.get("IndexInfo");
            try
            {
                _raf.seek(indexAddress);
                RSDObject indexObject = new RSDIndexInfo();
                indexObject.load(_raf);
                Vector indexInfo = (Vector) indexObject.getSrc();
                return indexInfo;
            }
            catch (Exception ex)
            {
                throw new VersionException(ex);
            }
        }
        return _indexInfo;
    }

    public synchronized int getIndex(int pIndex, String viewName, String rptName, String id, String name) throws VersionException
    {
        int index = -1;
        // old version
        if (_versionNumber < 0x20001)
        {
            // Legacy names carry the .cls suffix added in openFile, so name must include it; the
            // first matching position is returned.
            for (int i = 0; i < _reportNames.length; ++i)
            {
                if (_reportNames[i].equals(name))
                    return i;
            }
        }//new version
        else
        {
            if (_indexInfo != null)
            {
                for (int i = 0; i < _indexInfo.size(); ++i)
                {
                    RSDRptInfo info = (RSDRptInfo) _indexInfo.get(i);
                    // The first record that maps these four values wins, and its sIndex is
                    // returned.
                    if (info.hasMappingRptSet(pIndex, viewName, rptName, id))
                    {
                        return info.getSIndex();
                    }
                }
            }
        }
        // Reaching this point means no report name or mapping matched.
        if (index == -1)
        {
            throw new VersionException(new Exception("Subreport set index not found!!!"));
        }
        return index;
    }

    public synchronized Hashtable getImages() throws VersionException
    {
        Hashtable hash = new Hashtable();
        // Files before 0x20101 have no image block, so an empty table is returned.
        if (_versionNumber < 0x20101)
            return hash;
        Long imgAddress = (Long) addressTable.get(IMAGE);
        try
        {
            _raf.seek(imgAddress);
            // The file's compression flag and version let RSDImages unzip the bytes and decide
            // whether a type follows each entry.
            RSDObject imgObject = new RSDImages(_isZip, _versionNumber);
            imgObject.load(_raf);
            hash = (Hashtable) imgObject.getSrc();
            return hash;
        }
        catch (Exception ex)
        {
            throw new VersionException(ex);
        }
    }

    /**
     * Loads the NLS managers stored in the file.
     */
    protected RSDNlsManager getNlsManagers()
            throws VersionException
    {
        try
        {
            Long nlsAddress = (Long) addressTable.get(NLSMANAGER);
            _raf.seek(nlsAddress);
            RSDObject nlsObject = new RSDNlsManager();
            nlsObject.load(_raf);
            // The loaded object itself serves as the manager, so lookups go through
            // RSDNlsManager.getNLSManager.
            return (RSDNlsManager) nlsObject;
        }
        catch (Exception ex)
        {
            throw new VersionException(ex);
        }

    }

    public synchronized JFieldValueNLSManager getNLSManager(String tableName, String fieldName)
            throws VersionException
    {
        if (_versionNumber >= 0x20101)
        {
            if (_nls == null)
                _nls = getNlsManagers();
            return _nls.getNLSManager(tableName, fieldName);
        }
        else
        {
            // Older files take NLS data from the RST loader opened in openFile.
            return _rstLoader.getNLSManager(tableName, fieldName);
        }
    }

    protected void readChangeByFMLImg() throws VersionException
    {
        Long chgByFMLAddress = (Long) addressTable.get(FmlImage);
        try
        {
            _raf.seek(chgByFMLAddress);
            // The mappings are registered under the file name, and clear releases them under the
            // same name.
            ImageLoader.loadChgByMapping(_in, _fileName);
        }
        catch (IOException e)
        {
            if (JRLog.isError(2))
                JRLog.error(2, 2407318, e);
            throw new VersionException(407318, e);
        }
    }

    private Hashtable readPanelAddressTable(String category) throws VersionException
    {
        try
        {
            Long panelAddressIndex = (Long) addressTable.get(category);
            if (panelAddressIndex == null)
                return null;
            long addressIndex = panelAddressIndex.longValue();
            _raf.seek(addressIndex);
            // Two steps of indirection: the address-table entry points to a long, and that long
            // points to the table, stored as an int count followed by that many long offsets,
            // keyed here by position.
            long addressIndexTable = _raf.readLong();//seek address table
            _raf.seek(addressIndexTable);
            int length = _raf.readInt();
            if (length < 0)
                throw new IOException("Invalid address table size: " + length);
            Hashtable addressTable = new Hashtable();
            for (int i = 0; i < length; ++i)
            {
                addressTable.put(new Integer(i), new Long(_raf.readLong()));
            }
            return addressTable;
        }
        catch (IOException e)
        {
            if (JRLog.isError(2))
                JRLog.error(2, 2407303, e);
            throw new VersionException(407303, e);
        }
    }

    protected void loadHeader() throws VersionException
    {
        try
        {

            _flag = _raf.readUTF();//DHTML Result mark
            // A file must begin with this exact marker string; anything else is rejected before
            // the version is read.
            if (!_flag.equals("DHTML Result version"))
            {
                if (JRLog.isError(2))
                    JRLog.error(2, 2407301);
                throw new VersionException(407301);
            }
            _versionNumber = _raf.readInt();//version
            // Read only to move past it.
            long addressOfAddress = _raf.readLong();//Address of Address Table.

            _raf.readUTF();//description

            if (_versionNumber >= 0x20101)
            {
                // Only files from 0x20101 record a compression flag and an id; older files are
                // treated as uncompressed.
                _isZip = _raf.readBoolean();//whether use ZipToolkit
                _id = _raf.readUTF();
            }
            else
                _isZip = false;
        }
        catch (IOException e)
        {

            if (JRLog.isError(2))
                JRLog.error(2, 2407302, e);//cannot load this report
            throw new VersionException(407302, e);
        }
    }

    public synchronized void clear() throws IOException
    {
        if (JRLog.isTrace(4))
        {
            JRLog.trace(4, 2407323);//loadControler.clear.all
        }
        _rsdTools = null;
        _reportNames = null;
        _universe = null;
        // Each report set is marked uncached and freed only when its reference count is zero or
        // below.
        for (int i = 0; jrReportSet != null && i < jrReportSet.length; ++i)
        {
            if (jrReportSet[i] != null)
            {
                jrReportSet[i].setCached(false);
                if (jrReportSet[i].getRefCount() <= 0)
                {
                    jrReportSet[i].free();
                }
            }
        }
        jrReportSet = null;
        if (addressTable != null)
        {
            addressTable.clear();
            addressTable = null;
        }
        if (reportPanelAddressTable != null)
        {
            reportPanelAddressTable.clear();
            reportPanelAddressTable = null;
        }
        if (dbBufferAddressTable != null)
        {
            dbBufferAddressTable.clear();
            dbBufferAddressTable = null;
        }
        if (reportSetAddressTable != null)
        {
            reportSetAddressTable.clear();
            reportSetAddressTable = null;
        }
        if (resultSetAddressTable != null)
        {
            resultSetAddressTable.clear();
            resultSetAddressTable = null;
        }
        if (_indexInfo != null)
        {
            _indexInfo.clear();
            _indexInfo = null;
        }
        // These objects are emptied, but their references are kept.
        if (_permissions != null)
        {
            _permissions.clear();
        }
        if (_nls != null)
        {
            _nls.clear();
        }
        if (_precisions != null)
        {
            _precisions.clear();
        }
        if (_clsInfos != null)
        {
            _clsInfos.clear();
        }

        if (tempFilePath != null && !tempFilePath.equals(""))
        {
            File tempFile = new File(tempFilePath);
            if (tempFile.exists())
                tempFile.delete();
        }
        if (_rstLoader != null)
        {
            try
            {
                // A failure here is only logged, so the remaining release steps still run.
                _rstLoader.clear();
            }
            catch (VersionException e)
            {
                if (JRLog.isError(2))
                    JRLog.error(2, 2407316, e);
            }
        }
        try
        {
            ImageLoader.releaseChgByMapping(_fileName);
        }
        catch (IOException e)
        {
            if (JRLog.isError(2))
                JRLog.error(2, 2407317, e);
        }
        // If closing throws, the IOException reaches the caller after everything else has been
        // released.
        _raf.close();

    }
}
