package jet.jetc;

import com.mirevo.util.JRLog;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Locale;

import jet.JResource;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.convertrpt.CrystalConverter;
import jet.export.xml.LoadXSDException;
import jet.export.xml.ObjectToXML;
import jet.export.xml.XMLToObject;
import jet.export.xml.XSDToObject;
import jet.universe.JetUUniverse;
import jet.util.EnginePerformance;

public class LoaderNoCache
{
	protected boolean isCacheable = false;

	String filePath = "";
	File file;

	//loads objects through a cache when isCacheable is set
	static EnginePerformance performance;

	String dir = "";
	int version;

	public LoaderNoCache()
	{
	}

	public LoaderNoCache(String file)
	{
		filePath = file;
		this.file = new File(filePath);
	}

	
	public LoaderNoCache(String dir, String file)
	{
		this.dir = dir;
		filePath = file;
		// An empty directory or a bare separator leaves the file name unchanged. Otherwise exactly
		// one separator joins the directory and the name. For example, "a" and "b.cls" give
		// "a/b.cls" on a system that uses "/".
		if ((this.dir != null) && (this.dir.length() != 0) && (!this.dir.equals(File.separator)))
			filePath = this.dir +
					((this.dir.endsWith(File.separator)) ? "" : File.separator) +
					filePath;
		this.file = new File(filePath);
	}

	//whether the loaded object is editable
	boolean editable = true;

	public static final int INPUTSTREAM_CAT = 1;
	public static final int INPUTSTREAM_CATXML = 2;
	public static final int INPUTSTREAM_CATXSD = 3;
	public static final int INPUTSTREAM_CLS = 6;
	public static final int INPUTSTREAM_RPT = 7;
	public static final int INPUTSTREAM_CLSXML = 9;
	
	public boolean getEditable()
	{
		return editable;
	}

	public void setEditable(boolean editable)
	{
		this.editable = editable;
	}

	public String getFileName()
	{
		return filePath;
	}

	public int getVersion()
	{
		return version;
	}

	/**
	 * The match ignores case, so "X.RPT" counts. A null name throws a NullPointerException.
	 */
	public static boolean isReportName(String name)
	{
		String sName = name.toLowerCase();
		return sName.endsWith(".cls".toLowerCase()) ||
				sName.endsWith(".rpt".toLowerCase());
	}

	public JetObject loadObject() throws ReadFailureException
	{
		return loadObject(false);

	}

	/**
	 * Load data of Jet object from current set file.
	 * The initialization of the object will not perform.If you need to load the
	 * object's complete data, call initialize and the element of the whole
	 * tree such as function, expression, node, wvvector will be initialized.
	 * @return      Jet object instance.
	 * @exception   ReadFailureException  If the file cannot be found or can't
	 * read from the stream.
	 */
	public JetObject loadNoInit() throws ReadFailureException
	{
		return loadObject(false);
	}

	/**
	 * Load data of Jet object from current set file.
	 * The initialization of the object will not perform.If you need to load the
	 * object's complete data, call initialize and the element of the whole
	 * tree such as function, expression, node, wvvector will be initialized.
	 * @param locale locale of resource bundle.
	 * @return      Jet object instance.
	 * @exception   ReadFailureException  If the file cannot be found or can't
	 * read from the stream.
	 */
	public JetObject loadNoInit(Locale locale) throws ReadFailureException
	{
		return loadObject(false, locale);
	}

	/**
	 * Load data of Jet object from current set file.
	 * The initialization of the object will not perform.If you need to load the
	 * object's complete data, call initialize and the element of the whole
	 * tree such as function, expression, node, wvvector will be initialized.
	 * @param locale locale of resource bundle.
	 * @param localeCode
	 * @return      Jet object instance.
	 * @exception   ReadFailureException  If the file cannot be found or can't
	 * read from the stream.
	 */
	public JetObject loadNoInit(Locale locale, String localeCode) throws ReadFailureException
	{
		return loadObject(false, locale, localeCode);
	}

	/**
	 * load data of Jet object from current set file. The function will initialize
	 * the whole tree structure including function, expression, node, wvvector.
	 * To speed up load, call LoadObject() instead and call initialize explicitly
	 * when you need to load the complete data.
	 * @return      Jet object instance.
	 * @exception   ReadFailureException  If the file cannot be found or can't
	 * read from the stream.
	 */
	public JetObject load() throws ReadFailureException
	{
		return loadObject(true);
	}

	/**
	 * Load data of Jet object from current set file. The function will initialize
	 * the whole tree structure including function, expression, node, wvvector.
	 * To speed up load, call LoadObject() instead and call initialize explicitly
	 * when you need to load the complete data.
	 * If init set true, the function will initialize the whole tree structure including function, expression, node, wvvector.
	 * @param init
	 * @return      Jet object instance.
	 * @exception   ReadFailureException  If the file cannot be found or can't
	 * read from the stream.
	 */
	public JetObject loadObject(boolean init) throws ReadFailureException
	{
		// An empty path yields null instead of throwing.
		if (filePath.equals(""))
			return null;
		// A .rpt file is parsed from text by path. No FileInputStream is opened, and the cache is
		// never used for it.
		if (filePath.toLowerCase().endsWith(".rpt"))
		{
			JetObject result = loadFromTextFile(filePath);
			if (init) JetObject.afterNewTree(result);
			return result;
		}

		FileInputStream inputStream = null;
		try
		{
			inputStream = new FileInputStream(filePath);
			return loadObject(inputStream, init);
		}
		catch (FileNotFoundException e)
		{
			throw new ReadFailureException(200049, new String[] {JResource.getMessage("JET_1", filePath)}, e);
		}
		finally
		{
			// A failure while closing the stream is reported as error 200050. If a load error is
			// already in progress, this replaces it.
			try
			{
				if (inputStream != null)
					inputStream.close();
			}
			catch (java.io.IOException ie)
			{
				throw new ReadFailureException(200050, new String[] { JResource.getMessage("JET_8", filePath) }, ie);
			}
		}
	}

	/**
	 * Load data of Jet object from current set file. The function will initialize
	 * the whole tree structure including function, expression, node, wvvector.
	 * @param init true will initialize init object immediately,otherwise no initilaized
	 * @param locale locale of resource bundle.
	 * @return      Jet object instance.
	 * @exception   ReadFailureException  If the file cannot be found or can't
	 * read from the stream.
	 */
	public JetObject loadObject(boolean init, Locale locale) throws ReadFailureException
	{
		return loadObject(init, locale, "");
	}

	/**
	 * Load data of Jet object from current set file. The function will initialize
	 * the whole tree structure including function, expression, node, wvvector.
	 * @param init true will initialize init object immediately,otherwise no initilaized
	 * @param locale locale of resource bundle.
	 * @param localeCode
	 * @return      Jet object instance.
	 * @exception   ReadFailureException  If the file cannot be found or can't
	 * read from the stream.
	 */
	public JetObject loadObject(boolean init, Locale locale,
	                            String localeCode) throws ReadFailureException
	{
		if (filePath.equals(""))
			return null;
		if (filePath.toLowerCase().endsWith(".rpt"))
		{
			JetObject result = loadFromTextFile(filePath);
			if (init) JetObject.afterNewTree(result);
			return result;
		}

		FileInputStream inputStream = null;
		try
		{
			inputStream = new FileInputStream(filePath);
			return loadObject(inputStream, init, locale, localeCode);
		}
		catch (FileNotFoundException e)
		{
			throw new
					ReadFailureException(200049, new String[] {JResource.getMessage("JET_1", filePath)}, e);
		}
		finally
		{
			try
			{
				if (inputStream != null)
					inputStream.close();
			}
			catch (java.io.IOException ie)
			{
				throw new ReadFailureException(200050, new String[] { JResource.getMessage("JET_8", filePath) }, ie);
			}
		}
	}

	/**
	 * Load object data from the given input stream. The object is initialized
	 * only if init is true.
	 * @param inputStream the given input stream
	 * @param init  true if pre-initialize needed. false if not.
	 * @return      jet object
	 * @exception   ReadFailureException  If the file cannot be found or can't
	 * read from the stream.
	 */
	public JetObject loadObject(InputStream inputStream,
	                            boolean init) throws ReadFailureException
	{
		// When caching is on, the whole load goes through the shared performance object. The
		// naming system and initialisation steps below then do not run here.
		if (isCacheable && performance != null)
		{
			// The static performance object is shared by every loader, so cached results are keyed
			// by the file, not by this instance.
			return performance.loadObject(file, inputStream, init);
		}
		JetObject result = null;
		JetCReader reader = null;
		if (filePath != null &&
				(filePath.toLowerCase().endsWith(".csd")
				|| filePath.toLowerCase().endsWith(".cls.xml")
						|| filePath.toLowerCase().endsWith(".cat.xml")
						)
				)
		{
			try
			{
				if (filePath.toLowerCase().endsWith(".csd"))
				{
					result = XSDToObject.toObject(filePath);
				}
				else{
					result = XMLToObject.toObject(filePath); 
				}

			}
			catch (LoadXSDException e)
			{
				throw new
						ReadFailureException(200022, new String[] {e.getMessage()}, e);
			}
		}
		else
		{
			// The reader is given the file's path, so loaders built without a file would fail here
			// with a NullPointerException.
			reader = new JetCReader(file.toString(), editable);
			result = reader.read(new DataInputStream(inputStream));
			version = reader.getVersion();
		}

        // Update NamingSystem of this RootObject for getting(generating) the induced distinct name class
        if (result != null && result instanceof JetRootable)
        {
            ((JetRootable)result).refer();
             
			// Objects read from a binary file older than 65553 get the older naming system. XML
			// and XSD loads have no reader, so they always get the current one.
			if(reader != null && reader.getVersion() < 65553){ // files older than version 65553 use the older naming system
				result.createNamingSystemB();
			}
			else
				result.createNamingSystem(true);
        }
        
		if (init && result != null && result instanceof JetRootable)
		{
			if (result instanceof JetUUniverse)
				((JetUUniverse) result).setFullFileName(file);
			JetObject.afterNewTree(result);
		}

		return result;
	}

	/**
	 * Load object data from the given input stream. Do not initialize the object
	 * until the original report file's locale information is known.
	 * @param inputStream
	 * @param init
	 * @param locale locale of resource bundle.
	 * @return      jet object
	 * @exception   ReadFailureException  If the file cannot be found or can't
	 * read from the stream.
	 */
	public JetObject loadObject(InputStream inputStream, boolean init,
	                            Locale locale) throws ReadFailureException
	{
		return loadObject(inputStream, init, locale, "");
	}

	/**
	 * Load object data from the given input stream. Do not initialize the object
	 * until the original report file's locale information is known.
	 * @param inputStream
	 * @param init
	 * @param locale locale of resource bundle.
	 * @param localeCode
	 * @return      jet object
	 * @exception   ReadFailureException  If the file cannot be found or can't
	 * read from the stream.
	 */
	public JetObject loadObject(InputStream inputStream, boolean init,
	                            Locale locale, String localeCode) throws ReadFailureException
	{
		if (isCacheable && performance != null)
		{
			return performance.loadObject(file, inputStream, init, locale, localeCode);
		}
		JetObject result = null;
		JetCReader reader = null;
		// A .csd path is read by the XSD loader, and .cls.xml and .cat.xml paths by the XML loader.
		if (filePath != null &&
				(filePath.toLowerCase().endsWith(".csd")
				|| filePath.toLowerCase().endsWith(".cls.xml")
				|| filePath.toLowerCase().endsWith(".cat.xml")
				)
				)
		{
			try
			{
				if (filePath.toLowerCase().endsWith(".csd"))
					result = XSDToObject.toObject(filePath);
				else
					result = XMLToObject.toObject(filePath);
			}
			catch (LoadXSDException e)
			{
				throw new
						ReadFailureException(200022, new String[] {e.getMessage()}, e);
			}
		}
		else
		{
			reader = new JetCReader(file.toString(), editable);
			result = reader.read(new DataInputStream(inputStream));
			version = reader.getVersion();
		}

		if (result != null && result instanceof JetRootable)
		{
			((JetRootable)result).refer();
			if(reader != null && reader.getVersion() < 65553)
				result.createNamingSystemB();
			else
				result.createNamingSystem(true);
		}
			
		if (init && result != null && result instanceof JetRootable)
		{
			// The universe learns its source file before the tree is initialised.
			if (result instanceof JetUUniverse)
				((JetUUniverse) result).setFullFileName(file);
			JetObject.afterNewTree(result);
		}

		return result;
	}
	
	public JetObject loadFromTextFile(String path) throws ReadFailureException {
		JetObject result = null;
		java.io.DataInputStream data = null;
		BufferedReader bufferedReader = null;
		try {				 
			int ClisaVersion = 65540;			
		    try {
		        version = ClisaVersion;		    		    
		        bufferedReader = new BufferedReader(new FileReader(path));	      
                // A file with no lines makes readLine return null, and trim then throws a
                // NullPointerException, which is reported as error 200085.
                String FirstLine = bufferedReader.readLine();
                FirstLine = FirstLine.trim();
                // The reader only peeks at the first line and is closed here. The parser then
                // reads the file again from the start through a fresh stream.
                bufferedReader.close();
                bufferedReader = null;
                ClisaVersion = 65540;
                // A first line starting with "class" has no version header and keeps the default
                // 65540. Any other first line must parse as an integer, or the file is rejected
                // with a message that depends on whether it looks like a Crystal report.
                if (!FirstLine.startsWith("class")) // otherwise the first line holds the version number
                try {
                    ClisaVersion = Integer.parseInt(FirstLine);
                    version = ClisaVersion;
                } catch (NumberFormatException ex) {
                	StringBuffer info = new StringBuffer();
                	if(!CrystalConverter.isCrystalRpt(path, info)){
                		if(info.length() > 0)
                			throw new ReadFailureException(200051, new String[] {info + ""}, ex);
                		throw new ReadFailureException(200052, new String[] {JResource.getMessage("RPT_23", new Object[] {path})}, ex);
                	}
                	throw new ReadFailureException(200053, new String[] {JResource.getMessage("RPT_CRY", new Object[] {path})}, ex);
                }                    		        
		        data = new java.io.DataInputStream(new
		                FileInputStream(path));
		        
		        // Versions above 65553 are refused before parsing. The message splits the number
		        // into major and minor parts, for example 65553 gives "1" (65553>>16) and "17"
		        // (65553 & 0xffff).
		        if(ClisaVersion > 65553){
		        	Exception e =new InvalidJetCVersionException(200040,new String[]{""+(ClisaVersion>>16), ""+(ClisaVersion & 0xffff)}, null);
					if(JRLog.isError(1))
						JRLog.error(1, path, e);
					throw new ReadFailureException(200034, new String[]{path, e.getClass().getName(), e.getMessage()}, e);					
		        }
		        // Only a version header newer than 65540 is a separate line that must be skipped.
		        // Older files start directly with the report body, so nothing is skipped for them.
		        if(ClisaVersion>65540) { 
		        	data.readLine();
		        }

		        JetCParser p = new JetCParser(data);

		        result = (JetObject) p.parse(ClisaVersion);		        
		        
				data.close();
				data = null;
		    }
		    finally {		        	 
	        	if (bufferedReader != null) {
	        		bufferedReader.close();
	        	}
		        if (data != null) {
					data.close();
		        }
		    }
		} catch (ParseException ex) {
			throw new ReadFailureException(200054, new String[] {path, ex.getMessage()}, ex);
		} catch (java.io.IOException ex) {
			throw new ReadFailureException(200055, new String[] {path, ex.getMessage()}, ex);
		} catch (ClassNotFoundException ex) {
			throw new ReadFailureException(200056, new String[] {path + JResource.getMessage("JET_10") + " " + ex.getMessage()}, ex);
		} catch (InstantiationException ex) {
			throw new ReadFailureException(200057, new String[] {path + JResource.getMessage("JET_11") + " " + ex.getMessage()}, ex);
		} catch (IllegalAccessException ex) {
			throw new ReadFailureException(200058, new String[] {path + JResource.getMessage("JET_12") + " " + ex.getMessage()}, ex);
		} catch (java.lang.NullPointerException ex) {   
			throw new ReadFailureException(200085, new String[] {path}, ex);	        	
		}

		return result;
	}

	/**
	 * Load the report object from the given input stream in the report extension.
	 * @param inputStream
	 * @param init
	 * @param locale locale of resource bundle.
	 * @return      jet object
	 * @exception   ReadFailureException  If the file cannot be found or can't
	 * read from the stream.
	 */
	public JetObject loadReport(InputStream inputStream, boolean init,
	                            Locale locale) throws ReadFailureException
	{
		if (isCacheable && performance != null)
		{
			return performance.loadObject(file, inputStream, init, locale);
		}
		return loadObject(inputStream, init);
	}

	/**
	 * Load and initialize object data from the given input stream.
	 * @param inputStream the given input stream
	 * @param inputStreamType one of the INPUTSTREAM_ constants.
	 */
	public JetObject loadObject(InputStream inputStream,
						 int inputStreamType) throws ReadFailureException
	{
		return loadObject(inputStream, true, inputStreamType);
	}

	/**
     * Load object data from the given input stream.
     * If init is true pre-initialize needed. false if not.
     * @param inputStream the given input stream
     * @param inputStreamType one of the INPUTSTREAM_ constants.
     */
	public JetObject loadObject(InputStream inputStream, 
								boolean init, 
								int inputStreamType
								) throws ReadFailureException
	{
		JetObject result = null;
		JetCReader reader = null;
		// A stream has no backing file, so finishLoad skips setting the universe's full file name.
		// As a side effect, this clears the file set by the constructor.
		file = null; // no source file

		switch(inputStreamType){
		case INPUTSTREAM_CAT:
		case INPUTSTREAM_CLS:
			reader = new JetCReader();
			if (editable)
				reader.setEditable();
			result = reader.read(new DataInputStream(inputStream));
			break;								
		case INPUTSTREAM_CATXSD:
			try{
				result = XSDToObject.toObject(inputStream);
			}
			catch(LoadXSDException e){
				throw new ReadFailureException(200088, new String[] {e.getMessage()}, e);
			}
			break;
		case INPUTSTREAM_CATXML:
		case INPUTSTREAM_CLSXML:
			try{
				result = XMLToObject.toObject(inputStream, inputStreamType);
			}
			catch(LoadXSDException e){
				throw new ReadFailureException(200087, new String[] {e.getMessage()}, e);
			}
			break;
		case INPUTSTREAM_RPT:
			result = loadFromTextStream(inputStream);
			break;
		default:
			throw new IllegalArgumentException("illegal input stream type : " + inputStreamType);
		}

		// Only binary readers carry a version. Text, XML and XSD stream loads always get the
		// current naming system.
		boolean preVersion = reader != null && reader.getVersion() < 65553; // files older than version 65553 use the older naming system
		return finishLoad(result, init, preVersion);
	}

	private JetObject loadFromTextStream(InputStream inputStream) throws ReadFailureException {
		JetObject result = null;
		try {				 
			int ClisaVersion = 65540;
			BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));    
			try	{
				version = ClisaVersion;		    		    
				// The mark allows a rewind to the start when the first line belongs to the report
				// body and not to a version header. The mark stays valid only while at most one
				// character is buffered past it. This relies on the BufferedReader keeping its
				// whole buffer.
				bufferedReader.mark(1);
				String FirstLine = bufferedReader.readLine();
				FirstLine = FirstLine.trim();
				ClisaVersion = 65540;
				if (!FirstLine.startsWith("class")) // otherwise the first line holds the version number
					try {
						ClisaVersion = Integer.parseInt(FirstLine);
						version = ClisaVersion;
					} catch (NumberFormatException ex) {
						// An unparsable first line is checked against a compound document header.
						// A matching header reports error 200097, and a mismatch reports 200095 or
						// 200096.
						StringBuffer info = new StringBuffer();
						if(!checkHeader(FirstLine, info)){
							if(info.length() > 0)
								throw new ReadFailureException(200095, new String[] {info + ""}, ex);
							throw new ReadFailureException(200096, ex);
						}
						throw new ReadFailureException(200097, ex);
					}
					
				if(ClisaVersion > 65553){
					Exception e =new InvalidJetCVersionException(200040,new String[]{""+(ClisaVersion>>16), ""+(ClisaVersion & 0xffff)}, null);
					if(JRLog.isError(1))
						JRLog.error(1, "", e);
					throw new ReadFailureException(200034, new String[]{"", e.getClass().getName(), e.getMessage()}, e);					
				}

				// A version of 65540 or lower, including the "class" case, means the first line is
				// part of the report, so the stream is rewound to include it again.
				if(ClisaVersion <= 65540) { // if this is an old style report.				                    	
					bufferedReader.reset(); // the first line belongs to the report body
				}
				// A read-ahead limit of 0 keeps the mark from holding on to buffered data after
				// this point.
				bufferedReader.mark(0);
				JetCParser p = new JetCParser(bufferedReader);
				result = (JetObject) p.parse(ClisaVersion);
		    }
		    finally	{		        	 
				bufferedReader.close();
		    }
		} catch (ParseException ex) {
			throw new ReadFailureException(200089, new String[] {ex.getMessage()}, ex);
		} catch (java.io.IOException ex) {
			throw new ReadFailureException(200090, new String[] {ex.getMessage()}, ex);
		} catch (ClassNotFoundException ex) {
			throw new ReadFailureException(200091, new String[] {ex.getMessage()}, ex);
		} catch (InstantiationException ex) {
			throw new ReadFailureException(200092, new String[] {ex.getMessage()}, ex);
		} catch (IllegalAccessException ex) {
			throw new ReadFailureException(200093, new String[] {ex.getMessage()}, ex);
		} catch (java.lang.NullPointerException ex) {   
			throw new ReadFailureException(200094, ex);
		}
		return result;
	}

	private JetObject finishLoad(JetObject result, boolean init, boolean bCreateNamingSystemB) {
		if (result != null && result instanceof JetRootable)
		{
			((JetRootable)result).refer();
			if(bCreateNamingSystemB)
				result.createNamingSystemB();
			else
				result.createNamingSystem(true);
		}

		if (init && result != null && result instanceof JetRootable)
		{
			// A universe only learns its source file when the load came from a file.
			if(file != null && result instanceof JetUUniverse)
				((JetUUniverse) result).setFullFileName(file);
			JetObject.afterNewTree(result);
		}

		return result;
	}
	
	// checks for the compound document header of a Crystal report
	private boolean checkHeader(String s, StringBuffer info) {
		try {
			boolean ok = false;			
			// ISO-8859-1 maps each character to a single byte, so the header bytes of the first
			// line survive the comparison unchanged.
			byte[] sTemp = s.getBytes("8859_1");
			byte[] compund = new byte[] {(byte) 0xD0, (byte) 0xCF, (byte) 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, (byte) 0x1A, (byte) 0xE1, (byte) 0x00};
			// A line shorter than the header can never match. The loop stops at the first
			// differing byte.
			ok = sTemp.length >= compund.length;
			for (int i = 0; ok && i < compund.length; i++)
				if (compund[i] != sTemp[i]) ok = false;
			if (!ok) {
				// The default message is added only if no earlier reason was recorded.
				if (info.length() == 0)
					info.append(JResource.getMessage("CONVERTCRY_14"));
			}
			return ok;
		} catch (IOException e) {
			info.append(e.getMessage());
		}
		return false;
	}
	

	/**
	 * The locale code is not passed on to the saver here; an empty string is passed instead.
	 */
	public static void saveToText(JetObject object, String localeCode, String fileName) throws WriteFailureException {
		ReportSaver.save(object, "", fileName);
	}

	public static void saveToText(JetObject object, String localeCode, OutputStream out) throws WriteFailureException {
		ReportSaver.save(object, out, localeCode);		
	}
	
	public static void save(JetObject object, OutputStream out, String localeCode, byte[] password) throws WriteFailureException {
		JetCWriter writer = new JetCWriter();
		writer.write(object, out, localeCode, password);
	}

	public static void save(JetObject object, OutputStream out, String localeCode) throws WriteFailureException {
		JetCWriter writer = new JetCWriter();
		writer.write(object, out, localeCode);

	}

	public static void save(JetObject object, String filename, String localeCode, byte[] password) throws WriteFailureException {
		JetCWriter writer = new JetCWriter();
		writer.write(object, localeCode, filename, password);		
	}

	/**
	 * Save Jet object to given file. If the file already exists, overwrite to this file.
	 * Otherwise, create one so make sure you have the permission.
	 * @param object		Jet object to save.
	 * @param localeCode
	 * @param fileName		create filename, .cat, .cls etc. extension included
	 * @exception    WriteFailureException if there is some error occurred when writing
	 * or the existing file isn't writable.
	 */
	public static String save(JetObject object, String localeCode, String fileName) 
		throws WriteFailureException {

		File file = new File(fileName);
		// An existing read-only file is refused. A writable one is deleted first, so a failed
		// write leaves no old copy behind.
		if (file.exists()) {
			if (!(file.canWrite()))
				throw new WriteFailureException(200023, new String[] { fileName }, null);
			file.delete();
		}

		// The format is chosen by extension: .rpt is saved as text, .cls.xml and .cat.xml as XML,
		// and anything else as binary.
		if (fileName.toLowerCase().endsWith(".rpt"))
		{
			saveToText(object, localeCode, fileName);
		}
		else if (!(fileName.toLowerCase().endsWith(".cls.xml")
				|| fileName.toLowerCase().endsWith(".cat.xml")
				)
			)
		{
			JetCWriter writer = new JetCWriter();
			writer.write(object, fileName, localeCode);
		}
		else
		{
			try
			{
				new ObjectToXML(object, fileName, null);
			}
			catch (LoadXSDException e)
			{
				throw new WriteFailureException(200024, new String[] {e.getMessage()}, e);
			}
		}
		return fileName;
	}

	/**
	 * This does nothing unless a performance object has been set.
	 */
	public static void clearMem()
	{
		if (performance != null)
			performance.clearMem();
	}

	public String getFilePath()
	{
		// A bare file name has no parent and gives "". Otherwise the result ends with a separator.
		String parentDir = new File(filePath).getParent();
		if (parentDir == null)
			return "";
		if (!parentDir.endsWith(File.separator))
			parentDir = parentDir + File.separator;
		return parentDir;
	}
}
