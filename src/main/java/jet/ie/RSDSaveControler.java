/*
 * Writes a result stream file: a header, a reserved slot, then a series of sections, and finally a
 * keyed address table whose offset is written back into the slot. Callers fill the inherited
 * fields and the setters here first, call write once, then clear to release state and close the
 * file. Each save method writes at the shared stream's current position and returns where its
 * section began, so the order of calls in write fixes the file layout. Failures surface as
 * VersionException, usually with a code that matches the logged error.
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
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.util.ImageLoader;
import jet.util.JFieldValueNLSManager;
import jet.util.RAFile;

/**
 * RSDSaveControler is a controler of writing the result stream resource
 */
public class RSDSaveControler extends AbstractRSDExporter{

	/**
	 * Written first in the file, ahead of the version number, as the file's marker string.
	 */
	public static final String FLAG = "DHTML Result version";
	public static final String IMAGE = "Image";
	public static final String FMLIMAGE = "FmlImage";
	public static final String NLSMANAGER = "NlsManager";

	private Vector indexInfo = new Vector();
	/**
	 * Keyed by the length-prefixed parent id and report name built in setNLSManager.
	 */
	protected Hashtable _nlsManager = new Hashtable();
	/**
	 * Uses the same key scheme as _nlsManager; each value is a List merged into one list by
	 * saveChangeByFMLImg.
	 */
	protected Hashtable _changeByFMLImg = new Hashtable();

	protected Hashtable _images = new Hashtable();

	/**
	 * Constructs a RSDSaveControler object.
	 * Initialize the file location, buffer length and RSD tools.
	 *
	 * @param fileName the stream resource absolute file name.
	 */
	public RSDSaveControler(String fileName){
		setFileName(fileName);

		File file = new File(fileName);

		// Block size handed to _rsdTools together with the compression flag at the start of write.
		bufferSize = 4096;
		// The tools get the output file's parent directory.
		_rsdTools = new RSDTools(file.getParent());
	}

	/**
	 * write the information of all the report viewer.
	 */
	public void write() throws VersionException,JRStopEngineException {
		
		long curtime1 = System.currentTimeMillis();
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 2407215);
			JRLog.trace(4, 2407237, _fileName);
			JRLog.trace(4, 2407240, new Integer(131600));
		}
	    // Every one of these inputs must be set before writing; after clear they are null, so
	    // write fails here until they are supplied again.
	    if( _reportNames==null || _universe==null || _rptInfos==null
	        || _dataSetInfos==null || _rptReportSet==null
	        || _resultSets==null ) {
	      if (JRLog.isError(2)) {
			JRLog.error(2, 2407201);
	      }
	      throw new VersionException(407201);
	    }
		// Any existing file is removed so the new file starts empty and no old bytes remain past
		// the new end.
		File file = new File(_fileName);
		if(file.exists()) {
			file.delete();
		}
		// clear nulls _rsdTools, so it is rebuilt here for the same directory.
		if(_rsdTools==null)
			_rsdTools = new RSDTools(file.getParent());
		_rsdTools.setCompression(_isZip, bufferSize);

		try
	    {
			rafFile = new RAFile(file, "rw");	      
			// save rsd file version information
	    	raf = new PJFDataOutput(new FileBlockOutputStream(rafFile));
	    	// Start position, used only to report how many bytes were written.
	    	long start = raf.getPosition();

			raf.writeUTF(FLAG);
			raf.writeInt(131600);
			raf.writeLong(System.currentTimeMillis());
			raf.writeUTF("Copyright (c) 1998, Sample Corp.  All rights reserved.");
	    	raf.writeBoolean(_isZip);
			raf.writeUTF(_id);

			Hashtable infos=new Hashtable();//save the entry information for each separate part
			long blockAddrTblOffset = raf.getPosition();
			// Eight-byte placeholder; its position is kept so the address table offset can be
			// patched in once the table's position is known.
			raf.writeLong(0);//reserved for blockAddrTblOffset

			//save the entry infomation
			infos.put("ReportNames", new Long(saveReportNames()) );
			// Each call returns the start offset of its section, and the map ties that offset to a
			// key such as "Universe"; a reader finds sections through the table, not through this
			// order.
			infos.put("Universe", new Long(saveUniverse()));
			infos.put("ReportInfos", new Long(saveRptInfos()));
			infos.put("DatasetInfos", new Long(saveDataSetInfos()));
			infos.put("BindInfo", new Long(saveBindInfo()));
			infos.put("ReportSets", new Long(saveReportSets()));
			infos.put("ResultSets", new Long(saveResultSets()));
			infos.put("Parameters", new Long(saveParameter()));
			infos.put(IMAGE, new Long(saveImages()));
			infos.put("IndexInfo", new Long(saveIndexInfo()));
			infos.put(NLSMANAGER, new Long(saveNlsManager()));
			infos.put("Precision",new Long(savePrecision()));
			infos.put("Permission",new Long(savePermisions()));
			infos.put("CLSInfo",new Long(saveCLSInfos()));
			infos.put(FMLIMAGE, new Long(saveChangeByFMLImg()));

			//write the address table of all parts and keep its offset
			long addressTableOffset = writeAddressTableH(infos);

			JRLog.trace(5, 2407227, new Long(raf.getPosition() - start));

			// write block address table offset
			raf.seek(blockAddrTblOffset);
			// Back-patches the reserved slot; after this the stream sits just past that slot
			// rather than at the end of the data.
			raf.writeLong(addressTableOffset);
			JRLog.trace(5, 2407227, new Long(raf.getPosition() - start));
			long curtime2 = System.currentTimeMillis();
			JRLog.trace(5, 2407228, new Long(curtime2-curtime1));
		} catch (IOException ex) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407202, ex);
			} 
			throw new VersionException(407202, ex);
		}
	}


	/**
	 * Returns the section start; any exception from the tools is logged and rethrown with code
	 * 407204.
	 */
	protected long saveUniverse() throws VersionException{
		try {
			long curtime1 = System.currentTimeMillis();
			long res = raf.getPosition();
			_rsdTools.writeUniverse(raf, _universe);
			JRLog.trace(5, 2407229, new Long(raf.getPosition() - res));
			long curtime2 = System.currentTimeMillis();
			JRLog.trace(5, 2407230, new Long(curtime2-curtime1));
			return res;
		} catch (Exception ex) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407204, ex);
			}
			throw new VersionException(407204, ex);
		} 
	}

	/**
	 * Nested layout: an eight-byte slot, each result set in turn, then a keyed table of their
	 * start offsets, with the table's offset patched into the slot. For example, if the section
	 * starts at 100, the slot takes 100 to 107 and the first result set begins at 108.
	 */
	protected long saveResultSets() throws VersionException{
		try {
			long curtime1 = System.currentTimeMillis();
			long res = raf.getPosition();
			String key;
			ResultSet rs;
			Hashtable resultSetsEntry = new Hashtable();
			raf.writeLong(0);//reserved for the address table offset

			// Hashtable enumeration order is unspecified, so result sets may land in any order;
			// the keyed table records where each one starts.
			Enumeration e = _resultSets.keys();
			while (e.hasMoreElements()) {
				key = (String) e.nextElement();
				rs = (ResultSet) _resultSets.get(key);
				resultSetsEntry.put(key, new Long(raf.getPosition()));
				_rsdTools.writeResultSet(raf, rs);
			}
			//getting the entry information
			long pos = writeAddressTableH(resultSetsEntry);
			long newPos = raf.getPosition();
			raf.seek(res);
			raf.writeLong(pos);
			// Returns to the end of the data; without this the next section would overwrite these
			// result sets.
			raf.seek(newPos);

			long tmp1 = raf.getPosition();
			JRLog.trace(5, 2407231, new Long(tmp1 - res));
			long curtime2 = System.currentTimeMillis();
			JRLog.trace(5, 2407232, new Long(curtime2-curtime1));
			return res;
		} catch (SQLException ex) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407211, ex);
			}
			throw new VersionException(407211,ex);
		}catch (DSException ex) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407210, ex);
			}
			throw new VersionException(407210, ex);
		} catch (IOException ex) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407209, ex);
			}
			throw new VersionException(407209, ex);
		}
	}

	public void setIndexInfo(Vector v) {
		indexInfo = v;
	}

	public void setImages(Hashtable images) {
		_images = images;
	}

	public void setNLSManager(String parentId, String rptName, JFieldValueNLSManager nlsMgr) {
		// The length prefix keeps keys distinct: parentId "ab" with rptName "c" gives "2ab1c",
		// while "a" with "bc" gives "1a2bc". A null parentId or rptName throws
		// NullPointerException.
		String key = new StringBuffer().append(parentId.length()).append(parentId).append(rptName.length()).append(rptName).toString();
		_nlsManager.put(key, nlsMgr);
	}

	public void setChangeByFMLImgList(String parentId, String rptName, List list) {
		String key = new StringBuffer().append(parentId.length()).append(parentId).append(rptName.length()).append(rptName).toString();
		// A null list adds no entry, so that report contributes no images to saveChangeByFMLImg.
		if (list != null)
			_changeByFMLImg.put(key, list);
	}

	/**
	 * Unlike most sections, failures here are wrapped without an error code or log entry.
	 */
	public long saveNlsManager() throws VersionException {
		try {
			long res = raf.getPosition();
			RSDObject object = new RSDNlsManager();
			object.setSrc(_nlsManager);
			object.save(raf);
			return res;
		} catch (Exception e) {
			throw new VersionException(e);
		}
	}
	
	public long saveImages() throws VersionException {
		try {
			
			long curtime1 = System.currentTimeMillis();
			long res = raf.getPosition();
			RSDObject images = new RSDImages(_isZip, 131600);
			images.setSrc(_images);
			// manage runs on the source map before save writes it.
			images.manage();
			images.save(raf);
			JRLog.trace(5, 2407238, new Long(raf.getPosition() - res));
			long curtime2 = System.currentTimeMillis();
			JRLog.trace(5, 2407239, new Long(curtime2-curtime1));
			return res;
		} catch (Exception e) {
			throw new VersionException(e);
		}
	}

	public long saveChangeByFMLImg() throws VersionException {
		try {
			long res = raf.getPosition();
			List list = new Vector();
			// All reports' lists are merged into one; Hashtable value order is unspecified, so so
			// is the merged order.
			for (List temp : (Collection<List>) _changeByFMLImg.values()) {
				list.addAll(temp);
			}
			// Takes its paths from the universe's file path, so _universe must still be set.
			ImageLoader.saveChgByMapping(raf, _universe.getFilePath(), list);
			return res;
		} catch (Exception e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407214, e);
			}
			throw new VersionException(407214, e);
		}
	}

	public long saveIndexInfo() throws VersionException {
		try {
			long res = raf.getPosition();
			RSDObject object = new RSDIndexInfo();
			object.setSrc(indexInfo);
			object.save(raf);
			return res;
		} catch (Exception e) {
			throw new VersionException(e);
		}
	}

	/**
	 * Drops the references to the report data so the memory can be reclaimed, then closes the
	 * file; it expects write to have run, since it closes rafFile and raf without null checks.
	 * Afterwards the NLS and image-change maps are null, so their setters throw
	 * NullPointerException until the object is rebuilt.
	 */
	public void clear() throws IOException{
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 2407241);
		}
		if(_rptReportSet!=null)
			_rptReportSet = null;
		if(_resultSets!=null){
			_resultSets.clear();_resultSets = null;
		}
		if(_reportNames!=null)
		    _reportNames = null;
		if(_parameter!=null){
			_parameter.clear();
			_parameter = null;
		}
		if(_rptInfos!=null)
			_rptInfos = null;
		if(_rptReportSet!=null)
			_rptReportSet = null;
		if(_bindInfo!=null)
			_bindInfo = null;
		if(_rsdTools!=null)
			_rsdTools = null;
		if(_dataSetInfos!=null)
			_dataSetInfos = null;
		if(_nlsManager!=null)
			_nlsManager = null;
		if(_permissions!=null)
			_permissions = null;
        if(_precisions!=null)
            _precisions = null;
		if(_CLSInfos!=null)
			_CLSInfos = null;
		if (_changeByFMLImg != null)
			_changeByFMLImg = null;
		rafFile.close();
		raf.close();
	}

}
