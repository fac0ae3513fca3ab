/*
 * Writes a report result to one random-access file. The file holds a fixed header, a placeholder
 * for the address-table position and the dataset parent mapping, followed by sections written by
 * save methods that each return their start position. write() collects those positions in a named
 * address table, appends it and seeks back to patch the placeholder, and several sections repeat
 * that placeholder-then-patch pattern inside. The universe catalog and resources are copied into
 * directories beside the output file, and result sets go into temporary files. The set methods
 * fill the tables write() saves, so they must run first, and clear() closes what write() opened.
 */
package jet.ie;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.group.pls.JGroupTreePLS;
import jet.dataengine.api.group.pls.PLSProcessor;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.reportset.JetRptReportSet;
import jet.util.RAFile;

public class PRSDSaveControler extends AbstractRSDExporter {
    public static final String FLAG = "DHTML Result With PLS";
    /**
     * These names key the top-level address table built in write(); NLSRESOURCE has the same text
     * as the literal NLSResource key used there.
     */
    public static final String DATASETSTATE = "dataSetState";
    public static final String DATAPERMTAB = "dataPermTab";
    public static final String RECORDINDEXS = "recordIndex";
    public static final String RESOURCE = "resource";
    public static final String NLSRESOURCE = "NLSResource";

    /**
     * Row counts as Integer, keyed by the string RSDTools.getKey builds from report id and dataset
     * name; written as one map by saveDataSetStatus.
     */
    private Hashtable dataSetStatuses;
    /**
     * JGroupTreePLS per dataset key, each saved as its own block by saveDataPermissions.
     */
    private Hashtable dataPermissions;
    /**
     * JGroupTreePLS per dataset key, saved by saveRecordIndexes together with _id.
     */
    private Hashtable recordIndexes;

    /**
     * Child dataset key to parent dataset key, filled by setDataPermTab and setRecordIndexs and
     * written right after the header, before any section.
     */
    public Hashtable _datasetMapping;

    protected IndexInfos _indexInfos;
    /**
     * Randomly numbered subdirectory of _realPath created by write(); receives the universe
     * catalog and the resources copied by saveResources.
     */
    protected String _uniPath;
    protected String _realPath;

    /**
     * RSDTools is rooted at the output file's parent directory; the three section tables and the
     * dataset mapping start empty.
     */
    public PRSDSaveControler(String fileName) {
            super();
            File file = new File(fileName);
            _rsdTools = new RSDTools(file.getParent());
            _fileName = fileName;
            dataSetStatuses = new Hashtable();
            dataPermissions = new Hashtable();
            recordIndexes = new Hashtable();
            _datasetMapping = new Hashtable();
    }

    /**
     * Needs all six inputs checked below to be non-null; otherwise it throws VersionException
     * 407201 without creating any file or directory.
     */
    public void write() throws VersionException, JRStopEngineException {

        long p = System.currentTimeMillis();
        if (_reportNames != null && _universe != null && _rptInfos != null && _dataSetInfos != null && _rptReportSet != null && _resultSets != null) {
            // _fileName must contain File.separator, since lastIndexOf would return -1 and
            // substring(0, -1) throws outside the try block.
            _realPath = _fileName.substring(0, _fileName.lastIndexOf(File.separator));
            // nextInt can be negative, giving a directory name such as -42 under _realPath.
            _uniPath = _realPath + File.separator + (new Random()).nextInt();//存放resource和universe的目录
            new File(_uniPath).mkdir();
            File rsd = new File(_fileName);//dht文件的绝对路径名
            if (rsd.exists()) {
                rsd.delete();
            }
            // clear() sets _rsdTools to null, so a controller reused after clear() gets a new
            // RSDTools here.
            if (this._rsdTools == null) {
                this._rsdTools = new RSDTools(rsd.getParent());
            }
            this._rsdTools.setCompression(this._isZip,this.bufferSize);

            try {
                rafFile = new RAFile(rsd,"rw");
                raf = new PJFDataOutput(new FileBlockOutputStream(rafFile));
                long headerPos = raf.getPosition();
                // Header order: FLAG, an int, the write time, a notice string, the compression
                // flag and _id; a reader must take them in this same order.
                raf.writeUTF(FLAG);
                raf.writeInt(131600);
                raf.writeLong(System.currentTimeMillis());
                raf.writeUTF("Copyright (c) 1998, Example Reports Co.  All rights reserved.");
                raf.writeBoolean(_isZip);
                raf.writeUTF(_id);

                Hashtable addressTable = new Hashtable();
                // addr marks a long placeholder that is overwritten with the address-table
                // position once every section has been written.
                long addr = raf.getPosition();
                raf.writeLong(0);


                //save mappinginfo
                this._rsdTools.saveMapInfoForString(this.raf, this._datasetMapping);

                // Each save method writes its section at the current position and returns where it
                // starts, so the call order fixes the file layout while the table lets a reader
                // find sections by name.
                addressTable.put("ReportNames", new Long(saveReportNames()));
                addressTable.put("Universe", new Long(saveUniverse()));
                addressTable.put("ReportInfos", new Long(saveRptInfos()));
                addressTable.put("DatasetInfos", new Long(saveDataSetInfos()));
                addressTable.put("BindInfo", new Long(saveBindInfo()));
                addressTable.put("ReportSets", new Long(saveReportSets()));
                addressTable.put("ResultSets", new Long(saveResultSets()));
                addressTable.put("Parameters", new Long(saveParameter()));
                addressTable.put("IndexInfo", new Long(saveIndexInfo()));
                addressTable.put("NLSResource", new Long(saveNLSResources()));
                addressTable.put("Precision", new Long(savePrecision()));
                addressTable.put("Permission", new Long(savePermisions()));
                addressTable.put("CLSInfo", new Long(saveCLSInfos()));
                addressTable.put(DATASETSTATE, new Long(saveDataSetStatus()));
                addressTable.put(DATAPERMTAB, new Long(saveDataPermissions()));
                addressTable.put(RECORDINDEXS, new Long(saveRecordIndexes()));
                addressTable.put(RESOURCE, new Long(saveResources()));
                // The table is appended after the last section and its start is then written into
                // the placeholder at addr.
                long tableaddress = this.writeAddressTableH(addressTable);
                JRLog.trace(5,2407227,String.valueOf(raf.getPosition() - headerPos));
                raf.seek(addr);
                raf.writeLong(tableaddress);

                long n = System.currentTimeMillis();
                JRLog.trace(5,2407228,String.valueOf(n - p));


            } catch (Exception e) {
				e.printStackTrace();
                if (JRLog.isError(2)){
                	JRLog.error(2,2407202,e);
                }
                throw new VersionException(407202, e);
            }
        } else {
            if (JRLog.isError(2)){
            	JRLog.error(2,2407201);
            }
            throw new VersionException(407201);
        }
    }


    /**
     * Saves the universe to a randomly named .cat file in _uniPath and writes only a path relative
     * to _realPath: with _uniPath /out/123 and file 456.cat the string is /123/456.cat.
     */
    public long saveUniverse() throws VersionException {
        long p,n;
        try {
            p = System.currentTimeMillis(); 
            long headerPos = raf.getPosition();

            String uniName = _uniPath + File.separator + (new Random()).nextInt() +".cat";
            File file = new File(uniName);
            _universe.SaveTo(file);

            raf.writeUTF(_uniPath.substring(_uniPath.lastIndexOf(File.separator))+File.separator+file.getName());
            JRLog.trace(5,2407229,String.valueOf(raf.getPosition() - headerPos));
            n = System.currentTimeMillis();
            JRLog.trace(5,2407230,String.valueOf(n-p));
            return headerPos;
        } catch (Exception e) {
            if (JRLog.isError(2)){
            	JRLog.error(2,2407204,e);
            }
            throw new VersionException(407204, e);
        }
    }

    /**
     * Layout: a long placeholder, then a map from result-set name to temporary file name, with the
     * placeholder patched to the map's start; the row data itself lives in those temporary files.
     */
    public long saveResultSets() throws VersionException {
        try {
            long p = System.currentTimeMillis();
            long headerPos = raf.getPosition();
            raf.writeLong(0);
            String name = null;
            RAFile _raf;

            Hashtable addressTable = new Hashtable();
            PJFDataOutput bufferout;
            // Each result set is written and its stream closed before its file name is recorded,
            // so every listed file is complete.
            for (Enumeration names = _resultSets.keys(); names.hasMoreElements(); ) {
                name = (String) names.nextElement();
                File tempFile = this._rsdTools.getTempFile("resultSet" + name);
                _raf = new RAFile(tempFile,"rw");
                bufferout = new PJFDataOutput(new FileBlockOutputStream(_raf));
                ResultSet rs = (ResultSet) _resultSets.get(name);
                this._rsdTools.writeResultSet(bufferout, rs );
                bufferout.close();
                _raf.close();
                addressTable.put(name, tempFile.getName());
            }

            long endPos = raf.getPosition();
            // endPos, taken before the map is written, is the map's start, which is what the
            // placeholder receives.
            this._rsdTools.saveMapInfoForString(this.raf, addressTable);
            long addrPos=raf.getPosition();
            raf.seek(headerPos);
            raf.writeLong(endPos);
            raf.seek(addrPos);
            JRLog.trace(5,2407231,String.valueOf(raf.getPosition() - headerPos));
            long n = System.currentTimeMillis();
            JRLog.trace(5,2407232,String.valueOf(n - p));
            return headerPos;
        } catch (SQLException e) {
            if (JRLog.isError(2)){
            	JRLog.error(2,2407211,e);
            }
            throw new VersionException(407211, e);
        } catch (DSException e) {
            if (JRLog.isError(2)){
            	JRLog.error(2,2407210,e);
            }
            throw new VersionException(407210, e);
        } catch (IOException e) {
            if (JRLog.isError(2)){
            	JRLog.error(2,2407209,e);
            }
            throw new VersionException(407209, e);
        }
    }
    protected long saveDataSetStatus() throws VersionException {
        try {
            long headerPos = raf.getPosition();

            this._rsdTools.saveMapInfoForInteger(this.raf, this.dataSetStatuses);

            return headerPos;
        } catch (IOException e) {
            if (JRLog.isError(2)){
            	JRLog.error(2,2407208,e);
            }
            throw new VersionException(407208, e);
        }
    }

    /**
     * Layout: a long placeholder, one PLS block per key, then an address table from key to block
     * start; the placeholder is patched to the table's start.
     */
    private long saveDataPermissions() throws VersionException {
        try {
            long p = System.currentTimeMillis();

            long headerPos = raf.getPosition();
            raf.writeLong(0);
            Hashtable addressTable = new Hashtable();
            String name = null;
            JGroupTreePLS pls = null;

            for (Enumeration names = this.dataPermissions.keys(); names.hasMoreElements(); ) {
                name = (String) names.nextElement();
                pls = (JGroupTreePLS) this.dataPermissions.get(name);
                // The position is taken before applyAndSave writes, so each table entry points at
                // the beginning of its block.
                addressTable.put(name, (new Long(raf.getPosition())));
                PLSProcessor.applyAndSave(raf, pls);
            }
            long tableaddress = this.writeAddressTableH(addressTable);
            long addressPos = raf.getPosition();
            raf.seek(headerPos);
            raf.writeLong(tableaddress);
            // Seeking back to the end keeps the next section from overwriting the address table.
            raf.seek(addressPos);
            JRLog.trace(5,2407233,String.valueOf(raf.getPosition() - headerPos));
            long n = System.currentTimeMillis();
            JRLog.trace(5,2407234,String.valueOf(n-p));
            return headerPos;
        } catch (Exception e) {
            if (JRLog.isError(2)){
            	JRLog.error(2,2407208,e);
            }
            throw new VersionException(407208, e);
        }
    }


    /**
     * Same layout as saveDataPermissions, except that each block is written by the applyAndSave
     * overload that also takes _id.
     */
    private long saveRecordIndexes() throws VersionException {
        try {
            long headerPos=raf.getPosition();
            long p=System.currentTimeMillis();
            raf.writeLong(0);

            Hashtable addressTable=new Hashtable();
            String name = null;
			JGroupTreePLS pls = null;

            for (Enumeration names = this.recordIndexes.keys(); names.hasMoreElements(); ) {
                name = (String) names.nextElement();
                pls = (JGroupTreePLS) this.recordIndexes.get(name);
                addressTable.put(name, new Long(raf.getPosition()));
                PLSProcessor.applyAndSave(raf, pls,_id);
            }

            long tableaddress = this.writeAddressTableH(addressTable);
            long addressPos = raf.getPosition();
            raf.seek(headerPos);
            raf.writeLong(tableaddress);
            raf.seek(addressPos);

            JRLog.trace(5,2407235,String.valueOf(raf.getPosition() - headerPos));
            long n = System.currentTimeMillis();
            JRLog.trace(5,2407236,String.valueOf(n-p));

            return headerPos;
        } catch (Exception e) {
            if (JRLog.isError(2)){
            	JRLog.error(2,2407208,e);
            }
            throw new VersionException(407208, e);
        }

    }
      
    
    /**
     * Copies the resource files found for the universe path and report sets into _uniPath, writing
     * the _uniPath string once beforehand; when no paths are found nothing is written, so the
     * returned address equals the next section's start.
     */
    private long saveResources() throws IOException{
        long addr = raf.getPosition();
        Collection coll=_rptReportSet.values();
        JetRptReportSet[] sets=new JetRptReportSet[coll.size()];
        coll.toArray(sets);
        String[] paths=RSDResourceTools.GetResFromUniPath(_universe.getFilePath(),sets);
        if(paths!=null){
            raf.writeUTF(_uniPath);
            for(int i=0;i<paths.length;i++){
                String dstPath=_uniPath+File.separator+paths[i].substring(paths[i].lastIndexOf(File.separator)+1);
                _rsdTools.copyFile(paths[i],dstPath);
            }
        }
        return addr;
    }
    
    /**
     * Copies each report set's resource files into a randomly named directory under _realPath, one
     * directory per distinct source directory, then writes a map from set instance name to that
     * directory's name; a leading long placeholder is patched to the map's start.
     */
    private long saveNLSResources() throws VersionException {
    	try {
    		long address = 0;
			address = raf.getPosition();
			raf.writeLong(0);
			Enumeration es = _rptReportSet.elements();
			JetRptReportSet set = null;
			String resPath="";
			String relativeResPath="";
			String dstPath="";
			Hashtable mapping=new Hashtable();
			Hashtable nlsResTable=new Hashtable();
			Hashtable resDirs=new Hashtable();
			while (es.hasMoreElements()) {
				set = (JetRptReportSet) es.nextElement();
				String[] paths = RSDResourceTools.GetResFromRptPath(set);
				if (paths != null&&paths.length>0) {
					// The first path's directory stands for the source directory of the whole set.
					String srcDir=paths[0].substring(0,paths[0].lastIndexOf(File.separator));

					// A set whose source directory was already copied reuses the directory
					// created for that source.
					if(!mapping.containsValue(srcDir)){
						// mapping only answers whether a source directory was seen, while resDirs
						// gives the name chosen for it. Example: sets A and B both read from /res;
						// A creates directory 77 and copies all files, B copies into 77 only files
						// not yet there.
						mapping.put(set.getInstName(),srcDir);

						relativeResPath=String.valueOf(new Random().nextInt());
						resDirs.put(srcDir,relativeResPath);
						resPath=_realPath+File.separator+relativeResPath;
						File idxPath=new File(resPath);
						idxPath.mkdir();

						for(int i=0;i<paths.length;i++){
							dstPath=resPath+File.separator+paths[i].substring(paths[i].lastIndexOf(File.separator)+1);

							_rsdTools.copyFile(paths[i],dstPath);
						}
					}else{
						relativeResPath=(String)resDirs.get(srcDir);
						resPath=_realPath+File.separator+relativeResPath;
						for(int i=0;i<paths.length;i++){
							dstPath=resPath+File.separator+paths[i].substring(paths[i].lastIndexOf(File.separator)+1);
							if(!new File(dstPath).exists()) _rsdTools.copyFile(paths[i],dstPath);
						}
					}

					//save nls resources
					nlsResTable.put(set.getInstName(),relativeResPath);
				}
			}

			long posNow=raf.getPosition();
			_rsdTools.saveMapInfoForString(raf,nlsResTable);
			long posResource=raf.getPosition();
			raf.seek(address);
			raf.writeLong(posNow);
			raf.seek(posResource);
			return address;
		} catch (Exception e) {
			e.printStackTrace();
			throw new VersionException(e);
		}
    }

	public void setDataSetStatus(int rptId,String dsName,int rowCount)
    {
    	String key=_rsdTools.getKey(rptId,dsName);
    	dataSetStatuses.put(key,new Integer(rowCount));
    }

	/**
	 * Also records the child-to-parent key link in _datasetMapping, which setRecordIndexs writes
	 * too, so the later call for a key decides its parent.
	 */
	public void setDataPermTab(int rptId,String dsName,int parentId,String parentDsName,JGroupTreePLS pls)
	{
		String parentKey=_rsdTools.getKey(parentId,parentDsName);
		String key=_rsdTools.getKey(rptId,dsName);
		_datasetMapping.put(key,parentKey);

		this.dataPermissions.put(key,pls);
	}

     public void setRecordIndexs(int rptId,String dsName,int parentId,String parentDsName,JGroupTreePLS pls)
     {
		 String parentKey=_rsdTools.getKey(parentId,parentDsName);
		 String key=_rsdTools.getKey(rptId,dsName);
		 _datasetMapping.put(key,parentKey);

     	 this.recordIndexes.put(key,pls);
     }

 	public void setIndexInfo(IndexInfos ii)
	{
		_indexInfos=ii;
	}

	/**
	 * Writes the index infos at the current position and returns where they start; a null
	 * _indexInfos surfaces as a VersionException.
	 */
	public long saveIndexInfo () throws VersionException
	{
		try{
			long position= raf.getPosition();
			_rsdTools.saveIdxInfoForVrctor(raf,_indexInfos.getInfos());
			return position;
		}catch (Exception e){
			throw new VersionException(e);
		}
	}

    /**
     * raf and rafFile are opened only in write(), so this must follow it; afterwards the inputs
     * are null and write() would fail its null check.
     */
    public void clear() throws IOException {
        if(this._rptReportSet != null)
            _rptReportSet = null;

        if(this._resultSets != null) {
            this._resultSets.clear();
            this._resultSets = null;
        }
        if(this._reportNames != null)
            this._reportNames = null;

        if(this._parameter != null) {
            _parameter.clear();
            this._parameter = null;
        }

        if(this._rptInfos != null)
            this._rptInfos = null;

        if(this._rptReportSet != null)
            this._rptReportSet = null;

        if(this._bindInfo != null)
            this._bindInfo = null;
        if(this._rsdTools != null)
            this._rsdTools = null;
        if(this._dataSetInfos != null)
            this._dataSetInfos = null;
        if(this._permissions != null)
            this._permissions = null;
        if(this._precisions != null)
            this._precisions = null;
        if(this._CLSInfos != null)
            this._CLSInfos = null;

        raf.close();
        rafFile.close();

    }
}
