package jet.export.html;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;

import jet.export.ExpException;
import jet.security.PageACL;

/**
 * This class is designed to read information of html / pls pages 
 *
 */
public class HtmlPlsInfoManager
{
   private String basePath = new String();      //the directory of the html file

   private String interimPrefix = "interimResult_";   //the first part of the interim result file name

   private long versionNumber;     //the version number read from the interim result file
   //html/css parameters which are shared by all the pages
   private Hashtable htmlParameters = new Hashtable();

   //page number -> Rectangle
   private Hashtable pagesInfo = new Hashtable();

   //section name -> position of the section in the interim result file
   private Hashtable addressTable = new Hashtable();

   private RandomAccessFile dataFile;

   private boolean interimFlag = false;

   private String interimName;

   private String tempSuffix = ".tmp";

   private long dataOffset = 0;

   private byte[] headerBytes;
   private byte[] divBytes;
   private byte[] htmlTagBytes;
   private byte[] styleTagBytes;
   private byte[] divideBlankBytes;
   private byte[] nTagBytes;
   private byte[] tTagBytes;
   private byte[] brBytes;
   private byte[] accBytes;
   private byte[] style2TagBytes;
   private byte[] style3TagBytes;

   private String encoding;
   //the allowable pageNo of all users
   private PageACL pageAcl;
   private String separator = "";

   /**
    * Constructs a <code>HtmlPlsInfoManager</code> object.
    *
    * @param fileName    the base path and name of output HTML file.
    * @param separator    the separator char.
    *
    * @exception ExpException if the directory of the file does not exist, or the interim result
    *            file cannot be read.
    */
   public HtmlPlsInfoManager(String fileName, String separator) throws ExpException
   {
      JRLog.indent("pls info manager started : ");

      if (JRLog.isTrace(6))
      {
         JRLog.trace(6, 4400150, fileName);
         JRLog.trace(6, 4400151, separator);
      }

      checkFilePathExist(fileName);

      // Resolved from the absolute path, so a bare file name gives the current directory.
      basePath = new File(fileName).getAbsoluteFile().getParent();

      this.separator = separator;

      JRLog.indent("pls info manager begin load infomation : ");

      // An IOException while loading is logged and thrown as an ExpException, so no half-built
      // object is returned.
      try
      {
         //Initialize all components and parameters for current pls
         loadInfo();
      } catch(IOException e)
      {
         if (JRLog.isError(1)) JRLog.error(1, 131089, e);
         throw new ExpException(131089, e);
      }
   }

   /**
    * checks whether file path available or not.
    * @param fileName the file path to be checked for existence.
    * @exception ExpException if not available.
    */
   protected void checkFilePathExist(String fileName) throws ExpException
   {
      File startFile = new File(fileName);
      File baseDir = startFile.getAbsoluteFile().getParentFile();
      if (!baseDir.exists() || !baseDir.isDirectory())
      {
         if (JRLog.isError(2)) JRLog.error(2, 4406004,
            baseDir.getPath());
         throw new ExpException(406003);
      }
   }

   /**
    * Reads all the information of the current HTML file from interim result file.
    *
    * loadInfo
    * @exception IOException    if an io exception occurred.
    */
   private void loadInfo() throws IOException
   {
      // Reading always starts from interimResult_1.tmp in the report's directory, whatever the
      // output file is called.
      String filePathName = basePath + File.separator + interimPrefix + "1" + tempSuffix;

      if (JRLog.isTrace(6)) JRLog.trace(6, 4400165, filePathName);

      dataFile = new RandomAccessFile(filePathName, "r");

      //Defaults to beginning
      dataFile.seek(0);

      // Header layout, in order: long version, boolean flag, int file number, long offset of the
      // address table; 21 bytes in all.
      versionNumber = dataFile.readLong();

      interimFlag = dataFile.readBoolean();

      // The header names the file that actually holds the sections, e.g. 3 gives
      // "interimResult_3".
      interimName = interimPrefix + dataFile.readInt();

      // points to the start location of addressTable
      dataOffset = dataFile.readLong();

      if (JRLog.isTrace(6))
      {
         JRLog.trace(6, 4400152, new Long(versionNumber));
         JRLog.trace(6, 4400153, new Boolean(interimFlag));
         JRLog.trace(6, 4400154, interimName);
         JRLog.trace(6, 4400155, new Long(dataOffset));
      }

      // Sections live in another interim file, so the first file is closed and that one is opened;
      // dataOffset then applies to the new file.
      if (!interimName.equalsIgnoreCase(interimPrefix + "1"))
      {
         dataFile.close();

         dataFile = new RandomAccessFile(basePath + File.separator + interimName + tempSuffix, "r");
      }

      dataFile.seek(dataOffset);

      //Establish addresses
      addressTable = readLongTable();

      //Read HTML parameters
      htmlParameters = readStringTable(((Long)addressTable.get("idx_hp")).longValue());

      // Must be created before readPageAccess, which fills it.
      pageAcl = new PageACL();

      //Read pageTable information
      readPageAccess(((Long)addressTable.get("idx_at")).longValue());

      //Read all page information
      pagesInfo = readPageRects(((Long)addressTable.get("idx_pi")).longValue());

      //Read all page indexes information
      Hashtable pageIndexTable = readPageIndexes(((Long)addressTable.get("idx_idx")).longValue());

      if (JRLog.isTrace(6))
      {
         JRLog.trace(6, 4400156, new Integer(pageAcl.getPLSTable().size()));
         JRLog.trace(6, 4400157, new Integer(htmlParameters.size()));
         JRLog.trace(6, 4400158, new Integer(pagesInfo.size()));
         JRLog.trace(6, 4400159, new Integer(addressTable.size()));
         JRLog.trace(6, 4400160, new Integer(pageIndexTable.size()));
      }

      //Put all page indexes information into the addressTable
      for (int i=0; i<pageIndexTable.size(); i++)
      {
         addressTable.put("idx_" + i, pageIndexTable.get("idx_" + i));
      }
      dataFile.close();

      if (htmlParameters.get("encoding") != null)
      {
         encoding = (String)htmlParameters.get("encoding");
      }
      else
      {
         encoding = "UTF-8";
      }

      //convert some frequent use strings to bytes which will reduce the memory consuming while output to the file
      headerBytes = buildHeader().toString().getBytes(encoding);
      divBytes = "</div>".getBytes(encoding);
      htmlTagBytes = "\n</body>\n</html>".getBytes(encoding);
      styleTagBytes = " style=\"position:absolute;".getBytes(encoding);
      divideBlankBytes = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;".getBytes(encoding);
      nTagBytes = "\n".getBytes(encoding);
      tTagBytes = "\t".getBytes(encoding);
      brBytes = "<br />".getBytes(encoding);
      accBytes = " accesskey=\"n\" ".getBytes(encoding);
      style2TagBytes = "\" style=\"text-align:right;position:absolute;top:0;width:".getBytes(encoding);
      style3TagBytes = "<div style=\"position:absolute;overflow:visible;width:100%;top:".getBytes(encoding);

      // These key spellings, such as "styletagbyts" and "brtyts", are what readers of
      // htmlParameters look up, so they must stay as written.
      htmlParameters.put("headerbytes", headerBytes);
      htmlParameters.put("divbytes", divBytes);
      htmlParameters.put("htmltagbytes", htmlTagBytes);
      htmlParameters.put("styletagbyts", styleTagBytes);
      htmlParameters.put("divideBlankbyts", divideBlankBytes);
      htmlParameters.put("ntagbyts", nTagBytes);
      htmlParameters.put("ttagbyts", tTagBytes);
      htmlParameters.put("brtyts", brBytes);
      htmlParameters.put("accbyts", accBytes);
      htmlParameters.put("style2tagbyts", style2TagBytes);
      htmlParameters.put("style3tagbyts", style3TagBytes);
      // separator is stored under "UrlPrefix" after the file's own parameters, overriding any
      // value read from the file.
      htmlParameters.put("UrlPrefix", separator);
   }

    /**
     * Builds the beginning of the HTML page up to the body tag.
     */
    private StringBuffer buildHeader()
    {
      StringBuffer buf = new StringBuffer(256);
      buf.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
      // use xhtml, beginning of HTML body
      buf.append("\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>");
      buf.append(buildMetaTags());
      buf.append("\n\t<title>").append("page level security report").append("</title>");
      buf.append("\n\t<link rel=\"stylesheet\" type=\"text/css\" href=\"").append("report.css").append("\" />");
      buf.append("\n</head>\n<body>\n");
      return buf;
    }

    /**
     * Builds the meta tags of the HTML head.
     */
    private String buildMetaTags()
    {
      StringBuffer buf = new StringBuffer();
      buf.append("\n\t<meta name=\"GENERATOR\" content=\"JReport\" />");
      buf.append("\n\t<meta http-equiv=\"Content-Style-Type\" content=\"text/css; charset=" + encoding + "\" />");
      buf.append("\n\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + encoding + "\" />");

      return buf.toString();
   }

   /**
    * Reads all page rectangle (pagesInfo) information from the interim result file.
    *
    * readPageRects
    * @param offset    the start location of the pages information in the interim result file.
    *
    * @return a hashtable bundler contains all page information.
    * @exception IOException    if an io exception occurred.
    */
   private Hashtable readPageRects(long offset) throws IOException
   {
      Hashtable pagesInfo = new Hashtable();

      if (JRLog.isTrace(6)) JRLog.trace(6, 4400161, new Long(offset));

      dataFile.seek(offset);

      int pageCount = dataFile.readInt();

      for (int i=0; i<pageCount; i++)
      {
         int pageNo = 0;
         int x = 0;
         int y = 0;

         pageNo = dataFile.readInt();

         x = dataFile.readInt();
         y = dataFile.readInt();

         // A repeated page number keeps only the last record.
         pagesInfo.put(new Integer(pageNo), new Rectangle(x,y));
      }

      return pagesInfo;
   }

   /**
    * Reads all page index information from the interim result file.
    *
    * readPageIndexes
    * @param offset    the start location of the pages information in the interim result file.
    *
    * @return a hashtable bundler contains all page index information.
    * @exception IOException    if an io exception occurred.
    */
   private Hashtable readPageIndexes(long offset) throws IOException
   {
      Hashtable pageIdxTable = new Hashtable();

      if (JRLog.isTrace(6)) JRLog.trace(6, 4400162, new Long(offset));

      dataFile.seek(offset);

      int count = dataFile.readInt();

      for (int i = 0; i < count; i++)
      {
         String key = dataFile.readUTF();

         int value = dataFile.readInt();

         pageIdxTable.put(key, new Integer(value));
      }

      return pageIdxTable;
   }

   /**
    * Reads all page access rights (pageALC) information from the interim result file.
    *
    * readPageAccess
    * @param    offset    the start location of the pages access information in the interim result file.
    *
    * @exception IOException    if an io exception occurred.
    */
   private void readPageAccess(long offset) throws IOException
   {
      if (JRLog.isTrace(6)) JRLog.trace(6, 4400163, new Long(offset));

      dataFile.seek(offset);

      int count = dataFile.readInt();

      //read the page numbers every user can access into the page ACL
      for (int i=0; i <count; i++)
      {
         String userName = dataFile.readUTF();

         int pageNum = dataFile.readInt();

         // A negative count in the file throws NegativeArraySizeException.
         int[] pageNums = new int[pageNum];

         for (int j=0; j<pageNum; j++)
            pageNums[j] = dataFile.readInt();

         pageAcl.put(userName, pageNums);
      }
   }

   /**
    * Reads all name/value string pairs from the interim result file.
    *
    * readStringTable
    * @param offset    the start location of the string parameters in the interim result file.
    *
    * @return a hashtable contains all the string parameters.
    * @exception IOException    if an io exception occurred.
    */
   private Hashtable readStringTable(long offset) throws IOException
   {
      // This table is never filled; the method returns table instead.
      Hashtable result = new Hashtable();

      if (JRLog.isTrace(6)) JRLog.trace(6, 4400164, new Long(offset));

      dataFile.seek(offset);

      Hashtable table = new Hashtable();

      int count = dataFile.readInt();

      for (int i=0; i<count; i++)
         table.put(dataFile.readUTF(), dataFile.readUTF());

      return table;
   }

   /**
    * Reads all name/value long pairs from the interim result file.
    *
    * readLongTable
    * @return a hashtable bundler contains all the long pairs.
    * @exception IOException    if an io exception occurred.
    */
   private Hashtable readLongTable() throws IOException
   {
      Hashtable table = new Hashtable();

      int count = dataFile.readInt();

      for (int i=0; i<count; i++)
         table.put(dataFile.readUTF(), new Long(dataFile.readLong()));

      return table;
   }

   /**
    * Gets the table of all HTML parameters.
    *
    * getHtmlParameters
    * @return    the bundler of all HTML parameters.
    */
   public Hashtable getHtmlParameters()
   {
      return this.htmlParameters;
   }

   /**
    * Gets the version number of the current HTML file.
    *
    * getVersionNumber
    * @return    the version number.
    */
   public long getVersionNumber()
   {
      return this.versionNumber;
   }

   /**
    * Gets the bundler of all pages rectangle parameters.
    *
    * getPagesInfo
    * @return the table of all pages rectangle parameters.
    */
   public Hashtable getPagesInfo()
   {
      return this.pagesInfo;
   }

   /**
    * Gets the address table of all section and page indexes.
    *
    * getAddressTable
    * @return the address table of all section and page indexes information.
    */
   public Hashtable getAddressTable()
   {
      // The returned tables are the live internal objects, so callers' changes are seen here.
      return this.addressTable;
   }

   /**
    * Gets the instance of <code>PageACL</code> which is the tool of page level secuirty.
    *
    * getPgACL
    * @return <code>PageACL</code>.
    */
   public PageACL getPgACL()
   {
      return this.pageAcl;
   }

   /**
    * Gets the allowable pageNo in all users.
    *
    * getUserInfo
    * @return    the allowable pageNo in all users.
    */
   public Hashtable getUserInfo()
   {
      return this.pageAcl.getPLSTable();
   }
}
