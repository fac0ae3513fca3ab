/*
 * Loads a tagged RST stream from a file, an input stream or a RandomInputable, parses its header
 * and directory, and hands out one PJFCommunicator per report and attachment pair. After a
 * constructor prepares the input, openFile must succeed before any getter or getCommunicator is
 * called; otherwise they throw VersionException 407120. Files at version 262145 or later carry
 * report and attach maps, an offset table, NLS managers and a name list. Older files are treated
 * as a single NOREPORTSET block that covers the whole input. Below version 262176 each block is
 * first copied to a temp file; from 262176 on, readers share the input directly. clear closes the
 * input and the communicators, deletes temp files and drops image cache entries held under
 * cacheKey.
 */
package jet.ie;

import com.mirevo.util.JRLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import jet.ReportEnv;
import jet.datastream.Communicator;
import jet.ie.io.RAStreamInput;
import jet.log.JRLogger;
import jet.util.ImageLoader;
import jet.util.JFieldValueNLSManager;
import jet.util.RAFile;
import jet.util.RandomInputable;
import jet.util.TempFile;

/**
 * 분석 결과를 입력으로부터 읽어서 메모리에 올리거나 필요시에 임시 화일에 저장한다.
 * 외부에서는 Communicator와 관련된 작업과 버전정보, 리포트 구조정보등을 얻을수 있다.
 */
public class RSTLoadControler {
	/**
	 * Sole key of reportInfos, tempPaths and communicators for files older than 262145, which have
	 * no per-report directory.
	 */
	public static final String NOREPORTSET = "noReportSet";
	/** TAG */
	private byte[] tag = new byte[3]; 

	/** Version number of RST */
	private int version;
	
	/** RST data위치 */
	private long dataOffset;	
		
	/** flag 값 */
	private int flags;
	
    /** association을 갖고 있는 구조 */
    private Map reportInfos;
    
    /**
     * Read in the same layout as reportInfos, directly after it; holds an empty map for files
     * older than 262145.
     */
    private Map attachInfo;
    
	/** RST 화일 경로 표시 */
	private final String fileName;
	
	/** Image Loader가 사용하는 Key */
	private String cacheKey;

	/** 원본 데이터 입력용 */
	private RandomInputable input;
	
	/**
	 * Read from the header only at version 262176 or later and passed to every RSTBlockReader; it
	 * stays false otherwise.
	 */
	private boolean compressed;
	
	/**
	 * Every temp file created by getCommunicator; clear deletes them.
	 */
	private ArrayList tempFiles;
	
	/**
	 * Maps a communicator key to its temp file path; it is filled only when a block is copied to
	 * disk, which happens below version 262176.
	 */
	private Hashtable tempPaths;
	
	/**
	 * Offset table read by openFile. Each key has the length-prefixed form built by
	 * getCommunicator, and each value is the block's byte position as a Long.
	 */
	private Hashtable offsets;
	
	/**
	 * Parallel to names: the manager at index i belongs to the key at index i of names.
	 */
	private JFieldValueNLSManager[] nlsManagers;
	
	private List names;
	
	/**
	 * Communicators handed out, keyed like offsets or by NOREPORTSET; clear closes them.
	 */
	private Hashtable communicators;
	
	/**
	 * Set only when openFile completes without an exception.
	 */
	private boolean opened;
	
	private final TempFile tempFileFactory = new TempFile(ReportEnv.temporaryPath, "comm");
	
	private static JRLogger logger = JRLogger.getLogger( RSTLoadControler.class.getName() );
	
	/*
	 * InputStream으로부터 분석된 결과를 읽어들인다.
	 * @param istream Inputstream RST stream
	 * @param zipped zip으로 압축된 RST를 읽을때 true로 설정한다.
	 * @throws VersionException
	 */	
	public RSTLoadControler(InputStream istream, boolean zipped) throws VersionException, IOException {
		// No file name exists here, so trace output shows null and cacheKey comes from the input's
		// hash code.
		this.fileName = null;
		tempFiles = new ArrayList();
		tempPaths = new Hashtable();		
		communicators = new Hashtable();
		opened = false;
		if (istream == null) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407121);
			}			
			throw new VersionException(407121);
		}
		if (zipped) {
			// Only the first zip entry is positioned and read, and -1 is passed where the other
			// branch passes available().
			ZipInputStream zs = new ZipInputStream(new BufferedInputStream(istream));
			zs.getNextEntry();
			input = new RAStreamInput(zs, -1L);
			this.cacheKey = String.valueOf(input.hashCode());
		} else {
			// The byte count from available() becomes RAStreamInput's length argument.
			long historyAvailable = istream.available();
			input = new RAStreamInput(istream, historyAvailable);			
			this.cacheKey = String.valueOf(input.hashCode());
		}
	}
			
	/**
	 * file에 저장된 RST파일을 읽는다.
	 * @param fn 읽어 들이고자 하는 파일 이름
	 * @throws IOException
	 */
	public RSTLoadControler(String fn) throws IOException{
		this.fileName = fn;
		// The file path doubles as the image cache key.
		this.cacheKey = this.fileName;
		tempFiles = new ArrayList();
		tempPaths = new Hashtable();
		communicators = new Hashtable();
		opened = false;
		// zip이면 ZipFile로 .. 아니면 RAFile로.. 
		InputStream fis = new FileInputStream(fileName);
		// check if the stream is corresponding to a zip file
		if (fis.read() == 0x50 && fis.read() == 0x4b) {
			fis.close();
		    // Only the first entry of the archive is used as the RST data.
		    ZipFile zipFile = new ZipFile(this.fileName);
		    InputStream is = zipFile.getInputStream((ZipEntry) zipFile.entries().nextElement());
		    long historyAvailable = is.available();
		    input = new RAStreamInput(is, historyAvailable);			
		} else {
			fis.close();            	
		    // Plain files get random access directly, without any copy.
		    input = new RAFile(fn, "r");
		}
	}
	
	/**
	 * RandomInputable로부터 RST를 읽는다.
	 * @param randomInput RST 데이터를 담은 RandomInputable
	 */
	public RSTLoadControler(RandomInputable randomInput){
		fileName = null;
		this.cacheKey = String.valueOf(randomInput.hashCode());
		tempFiles = new ArrayList();
		tempPaths = new Hashtable();		
		communicators = new Hashtable();
		this.input = randomInput;
		opened = false;		
	}
	
	public void openFile() throws VersionException {
		try{
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, 4407011);
				JRLog.trace(4, 4407012, fileName);
				JRLog.trace(4, 4407013, new Integer(version));
			}
    	
			// Reads the 3-byte tag; anything not equal to PJF_TAG fails with 407101 before the
			// header is read.
			input.read(tag);
		
			if (!Arrays.equals(tag, PJFAux.PJF_TAG)){
				throw new VersionException(407101);
			}
			
			readHeader(input);		

			// From 262145 on, the layout is: report map, attach map, then a long giving the
			// absolute position of the offsets table. At that position follow offsets, NLS
			// managers and names. The reads must keep this order because each one consumes the
			// stream.
			if (version >= 262145) {
				reportInfos = readReportInfos(input);
        	  	attachInfo = readReportInfos(input);
        	  	long offsetsPoint = input.readLong();
        	  	input.seek(offsetsPoint);
        	  	offsets = readOffsets(input);
        	  	nlsManagers = readNlsManagers(input);
        	  	names = readNameList(input);
			} else {
        	  	// Older files get a single NOREPORTSET entry with no attachments, so callers still
        	  	// see one report.
        	  	reportInfos = new HashMap();
        	  	reportInfos.put(NOREPORTSET, new Vector());
            	attachInfo = new HashMap();
			}
        	opened = true;
		} catch (IOException ie){
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407122);
			}
			throw new VersionException(407122, ie);
		}
	}

	/**
	 * Reads an int byte count, then that many bytes, and lets JFieldValueNLSManager parse the
	 * array. Any exception, including parse errors, becomes VersionException 407107.
	 */
	private JFieldValueNLSManager[] readNlsManagers(RandomInputable randomInput) throws VersionException{
		byte[] bytes;
		ByteArrayInputStream bi;
		try{
			int len = randomInput.readInt();
			bytes = readBytes(randomInput, len);
        	bi = new ByteArrayInputStream(bytes);
        	return JFieldValueNLSManager.readFieldValueNLSManager(bi);
		}catch (Exception ie){
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407107);
			}
			throw new VersionException(407107, ie);
		}	
	}
	
	/**
	 * Reads exactly len bytes in pieces of at most 8192, so memory grows with the data actually
	 * read instead of being allocated for len at once. For example, len 20000 reads 8192, 8192,
	 * then 3616. Zero gives an empty array; a negative length throws IOException.
	 */
	private static byte[] readBytes(RandomInputable in, int len) throws IOException {
		if (len < 0) {
			throw new IOException("Invalid length: " + len);
		}
		int chunk = Math.min(len, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
		byte[] buf = new byte[chunk];
		int remaining = len;
		while (remaining > 0) {
			int n = Math.min(remaining, buf.length);
			in.readFully(buf, 0, n);
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	
	/**
	 * An int count followed by that many UTF strings; the index order must match the NLS manager
	 * array. A count of zero or below yields an empty list.
	 */
	private List readNameList(RandomInputable randomInput) throws VersionException{
		List result = new ArrayList();
		try {
			int len = randomInput.readInt();
			for (int i = 0; i < len; i++) {
				result.add(randomInput.readUTF());
			}
			return result;
		} catch (IOException ioe) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407107);
			}
			throw new VersionException(407107, ioe);
		}
	}
	
	/**
	 * This method and the two map getters below need openFile to have succeeded; otherwise they
	 * throw VersionException 407120.
	 */
	public int readVersionNumber() throws VersionException{
		if (opened == false) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407120);
			}
			throw new VersionException(407120);
		}		
		return version;
	}
	
	public Map getReportInfos() throws VersionException {
		if (opened == false) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407120);
			}
			throw new VersionException(407120);
		}		
	    return reportInfos;
	}
	
	public Map getReportAttachInfo() throws VersionException{
		if (opened == false) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407120);
			}
			throw new VersionException(407120);
		}		
		return attachInfo;
	}
	
	public Communicator getCommunicator(String reportName, String attachName) throws VersionException{
		if (opened == false) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407120);
			}
			throw new VersionException(407120);
		}		
		try {			
			if (version >= 262145) {
				// The key is each name prefixed with its length. So "ab" with "c" gives "2ab1c",
				// while "a" with "bc" gives "1a2bc", which keeps the pairs distinct. Offsets,
				// tempPaths, names and communicators all use this form.
				String pjfId = new StringBuffer().append(reportName.length()).append(reportName).append(attachName.length()).append(attachName).toString();
				Long ss = (Long)offsets.get(pjfId);
				// An unknown pair fails with 407105.
				if (ss == null) {
					if (JRLog.isError(2)) {
						JRLog.error(2, 2407105);
					}
					throw new VersionException(407105);
				}				
				input.seek(ss);
				File tempFile;
		        RSTBlockReader reader;
		        // Before 262176 the block is an int length followed by that many bytes, which are
		        // copied to a temp file that the new reader then reads.
		        if (version < 262176) {
					int len = input.readInt();
					try {
						tempFile = tempFileFactory.createTempFile();
					} catch (Exception e) {
						// If the factory throws, a file is created in the system temp directory
						// with a timestamp prefix.
						tempFile = File.createTempFile(String.valueOf(System.currentTimeMillis()), "comm");
					}
					tempFiles.add(tempFile);
					tempPaths.put(pjfId, tempFile.getAbsolutePath());
					byte[] buffer = new byte[4096];
					FileOutputStream fos = new FileOutputStream(tempFile);
					int x =0, y=0;
					// Copies in 4096-byte blocks, then the remainder. For example, len 10000 gives
					// two full blocks (8192 bytes) and 1808 bytes left over.
					x = len / 4096;
					while (x > 0) {
						input.readFully(buffer);
						fos.write(buffer);;
						x--;
					}
					y = len % 4096;
					input.readFully(buffer, 0 , y);
					fos.write(buffer, 0 , y);
					fos.close();
					reader = new RSTBlockReader(new RAFile(tempFile, "r"), version, compressed, this.cacheKey);
		        } else {
		        	// From 262176 on, the block starts with a long that is skipped. The reader
		        	// keeps the shared input and is told that the block begins at ss.
		        	input.readLong();	// dummy
		        	reader = new RSTBlockReader(input, version, compressed, this.cacheKey);
		        	reader.setBlockStartPoint(ss);
		        }				
				PJFCommunicator pjfc = new PJFCommunicator(reader);
				// A later call with the same key replaces the stored communicator.
				communicators.put(pjfId, pjfc);				
				return pjfc;
			}
			// For pre-262145 files, the entire input from position 0 is copied to one temp file
			// and read as a single block under NOREPORTSET.
			input.seek(0);
			long len = input.length();
	
			File tempFile;
			try {
				tempFile = tempFileFactory.createTempFile();
			} catch (Exception e) {
				tempFile = File.createTempFile(String.valueOf(System.currentTimeMillis()), "comm");
			}
			tempFiles.add(tempFile);
			tempPaths.put(NOREPORTSET, tempFile.getAbsolutePath());
			byte[] buffer = new byte[4096];
			FileOutputStream fos = new FileOutputStream(tempFile);
			long x =0;
			int y=0;
			x = len / 4096;
			while (x > 0) {
				input.readFully(buffer);
				fos.write(buffer);;
				x--;
			}
			// len is a long, so the count of full blocks is kept in a long and only the remainder,
			// always below 4096, is narrowed to int.
			y = (int) (len % 4096);
			input.readFully(buffer, 0 , y);
			fos.write(buffer, 0 , y);
			fos.close();
	
			RSTBlockReader reader = new RSTBlockReader(new RAFile(tempFile, "r"), version, compressed, this.cacheKey);
			reader.setBlockStartPoint(0);
			PJFCommunicator pjfc = new PJFCommunicator(reader);
			communicators.put(NOREPORTSET, pjfc);
			return pjfc;		
		} catch (IOException eoe) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407106);
			}
			throw new VersionException(407106, eoe);
		}
	}
	
	/**
	 * 리포트와 첨부 이름에 해당하는 NLSManager를 반환한다.
	 */
	public JFieldValueNLSManager getNLSManager(String reportName, String attachName) throws VersionException{
		if (opened == false) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407120);
			}
			throw new VersionException(407120);
		}		
		if (version >= 262145) {
			String pjfId = new StringBuffer().append(reportName.length()).append(reportName).append(attachName.length()).append(attachName).toString();
			// names and nlsManagers share indexes. The pair must be present, because indexOf
			// returns -1 for a missing key and the array access then throws.
			int idx = names.indexOf(pjfId);
			return nlsManagers[idx];
		} else {
			// Files before 262145 carry no NLS data.
			return null;
		}
	}
	
	public void clear() throws VersionException {
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4407014);
		}
		try{			
			// A failure to close the input throws here, before the maps, communicators and temp
			// files are released.
			if(input != null) input.close();
			
		}catch(IOException ex){
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407116, ex);
			}
			throw new VersionException(407116, ex);
		}
		if (reportInfos != null) {
			reportInfos.clear();
			reportInfos = null;
		}
		if (this.attachInfo != null) {
			this.attachInfo.clear();
			this.attachInfo = null;
		}
		if (this.offsets != null) {
			this.offsets.clear();
			this.offsets = null;
		}	
		if (this.communicators != null) {
			// Closes every communicator handed out, including ones already closed by
			// delTempFileByReport, since that method leaves them in the map.
			Enumeration keys = communicators.keys();
			while (keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				((PJFCommunicator)communicators.get(key)).close();
			}
			this.communicators.clear();
			this.communicators = null;
		}		
		if (tempFiles != null) {
			for (int i = 0; i < tempFiles.size(); i++) {
				File tf = (File)tempFiles.get(i);
				// The exists check skips files that delTempFileByReport has already removed.
				if (tf != null && tf.exists()) {
					tf.delete();
				}
			}
		}		
		try {
			// Drops image cache entries registered under cacheKey; a failure here is only logged,
			// so clear still returns normally.
			ImageLoader.releaseChgByMapping(cacheKey);
		} catch (IOException ioe) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407317, ioe);
			}
		}
	}
	
	/**
	 * Precondition: getCommunicator has already been called for this pair and stored a communicator
	 * under the same key. NOREPORTSET ignores ran. From 262176 on no temp path is stored and the
	 * communicator reads the shared input, which clear closes, so nothing is released here.
	 */
	public void delTempFileByReport(String rn, String ran) {
		if (rn.equals(NOREPORTSET)) {
			String key = NOREPORTSET;
			File file = new File((String)tempPaths.get(key));
			((PJFCommunicator)this.communicators.get(key)).close();
			if (file.exists()) {
				file.delete();
			}
		} else {
			String key = new StringBuffer().append(rn.length()).append(rn).append(ran.length()).append(ran).toString();
			if (tempPaths.get(key) == null)
				return;
			File file = new File((String)tempPaths.get(key));
			((PJFCommunicator)this.communicators.get(key)).close();
			if (file.exists()) {
				file.delete();
			}
		}
	}
	
    private void readHeader(DataInput in) throws VersionException {
        try {
            /* version */
            version = in.readInt();
            // 262146 is folded into 262145, so every later version check treats the two alike.
            if (version == 262146) {
                // 이 버전은 따로 관리하지는 않는다. 
            	version = 262145;
            }
            /* dataOffset */
            dataOffset = in.readLong();
            /* flags */
            flags = in.readInt();
            
            // The compressed flag exists only in headers from 262176 on.
            if (version >= 262176) {
            	compressed = in.readBoolean();
            }
            
        } catch (IOException ioe) {
        	if (JRLog.isError(2)) {
				JRLog.error(2, 2407102, ioe);
			}
            throw new VersionException(407102, ioe);
        }
    }		
    
    /**
     * Layout: a count of reports; each has an attachment count and the report id as UTF, then for
     * each attachment a string count and that many UTF strings. Each attachment's strings are
     * stored as one String[] in a Vector under the id. A repeated id replaces the earlier entry,
     * and a report count of zero or below yields an empty map. A negative string count fails with
     * 407103.
     */
    private Map readReportInfos(DataInput in) throws VersionException {
        try {
            Map infos = new HashMap();
            int size = in.readInt();
            if (size!=0) {
                for (int i = 0; i < size; i++) {
                	int attachCnt = in.readInt();
                	String rid = in.readUTF();
                	Vector v = new Vector();
                	for (int j = 0; j < attachCnt; j++) {
                    	int cnt = in.readInt();
                    	if (cnt < 0) {
                    		throw new IOException("Invalid count: " + cnt);
                    	}
                    	List strList = new ArrayList();
                    	for (int k = 0; k < cnt; k++) {
                    		strList.add(in.readUTF());
                    	}
                    	String[] strs = (String[]) strList.toArray(new String[strList.size()]);
                    	v.add(strs);
                	}
                    infos.put(rid, v);
                }
            }
            return infos;
        } catch (IOException ioe) {
        	if (JRLog.isError(2)) {
				JRLog.error(2, 2407103, ioe);
			}
			throw new VersionException(407103, ioe);
        }
    }	
    
    /**
     * A count, then pairs of a UTF key and a long offset. A negative count fails with 407104, and
     * a later duplicate key overwrites the earlier one.
     */
    private Hashtable readOffsets(DataInput in) throws VersionException {
        try {
        	int size = in.readInt();
        	if (size < 0) {
        		throw new IOException("Invalid size: " + size);
        	}
        	Hashtable ht = new Hashtable();
        	for (int i = 0; i < size; i++) {
        		String infoStr = in.readUTF();
        		long offset = in.readLong();
        		ht.put(infoStr, new Long(offset));
        	}
        	return ht;
        } catch (IOException ioe) {
        	if (JRLog.isError(2)) {
				JRLog.error(2, 2407104, ioe);
			}
            throw new VersionException(407104, ioe);
        }
    }	
    
    /**
     * Copies the whole input from position 0 to newPath in 4096-byte blocks plus the remainder,
     * replacing any existing file at that path.
     */
    public void saveTo(String newPath) throws IOException {
    	FileOutputStream fos = new FileOutputStream(new File(newPath));
    	input.seek(0);
    	
		byte[] buffer = new byte[4096];
		long len = input.length();
		long x = 0;
		int y =0;
		x = len / 4096;
		while (x > 0) {
			input.readFully(buffer);
			fos.write(buffer);;
			x--;
		}
		y = (int) (len % 4096);
		input.readFully(buffer, 0 , y);				
		fos.write(buffer, 0 , y);			
		fos.close();
    }
}
