/*
 * Creates temporary files and folders in a directory under a name prefix. Instances built for the
 * same directory and prefix share one lock object from the static locks table, so finding a free
 * numbered name and creating it happen together under that lock. In numbered mode the highest
 * index per prefix is kept in maxIndexes, seeded by a directory scan and updated after each
 * creation, so numbering resumes instead of restarting at 0.
 */
package jet.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class TempFile {
  private String directory;
  private String prefix;
  private String extension;
  private int counter = 0;
  private Object lock;
  private static String defaultTempDir;
  private boolean numbered = false;
  private static Hashtable locks = new Hashtable();
  private static Hashtable maxIndexes = new Hashtable();//prefix:Integer
  static
  {
    try
    {
      // A trailing separator is added because paths are later built by plain concatenation.
      defaultTempDir = System.getProperty("java.io.tmpdir");//$NON-NLS-1$
      if(defaultTempDir!=null&&!defaultTempDir.endsWith(File.separator))
      {
        defaultTempDir = defaultTempDir + File.separator;
      }
    }
    catch(Throwable t)
    {

    }
  }
  public TempFile(String directory, String prefix)
  {
      this(directory,prefix,"temp");//$NON-NLS-1$
  }

  /**
   *
   * @param directory a File object of the directory where the temporary file will be put. Note if it is not a directory, it maybe a filename prefix!!!
   * @param prefix
   * @param extension
   * @param numbered, if true, the highest existing index for the prefix is remembered and numbering continues from it
   */
  public TempFile(String directory, String prefix, String extension,boolean numbered)
  {
  	this.numbered = numbered;
      this.prefix = prefix;

    this.directory = directory==null?defaultTempDir:directory;
    this.extension = extension;
    // The lock key joins directory and prefix, but maxIndexes is keyed by prefix alone, so
    // directories that share a prefix share one remembered index.
    String keyname = new StringBuffer().append(this.directory).append(prefix).toString();
    synchronized(locks)
    {
      this.lock = locks.get(keyname);
      if(lock==null)
      {
        lock = new Object();
        locks.put(keyname,lock);
      }
      // Only the first numbered instance for a prefix scans. A maximum of 0 is not stored, so a
      // later instance scans again.
      if(numbered&&maxIndexes.get(prefix)==null)
      {
      	int maxIndex = 0;
      	File dir = new File(this.directory);
      	if(dir.isDirectory())
      	{
      		String[] files = dir.list();
      		for(int i=0;i<files.length;i++)
      		{
      			if(files[i].startsWith(prefix)&&maxIndex<parseIndex(files[i]))
      			{
      				maxIndex = parseIndex(files[i]);
      			}
      		}
      		if(maxIndex!=0)
      		{
      			maxIndexes.put(prefix,new Integer(maxIndex));//save prefix:max
      		}
      	}
      }
    }
  }

  public TempFile(String directory, String prefix, String extension)
  {
      this.prefix = prefix;

    this.directory = directory==null?defaultTempDir:directory;
    this.extension = extension;
    String keyname = new StringBuffer().append(this.directory).append(prefix).toString();
    synchronized(locks)
    {
      this.lock = locks.get(keyname);
      if(lock==null)
      {
        lock = new Object();
        locks.put(keyname,lock);
      }
    }
  }
  /**
   * Reads the number between the prefix and the last '.', or the end of the name. With prefix
   * "rpt", "rpt12.tmp" gives 12 and "rptA.tmp" gives -1.
   */
  private int parseIndex(String name)
  {
  	int index = 0;
  	int result = -1;
  	if(name.indexOf(".")==-1)
  	{
  		index = name.length();
  	}
  	else
  	{
  		index = name.lastIndexOf(".");
  	}
  	name = name.substring(prefix.length(),index);
  	try
  	{
  		result = Integer.parseInt(name);
  	}
  	catch(Exception e)
  	{
  		result = -1;
  	}
  	return result;
  }
  public File createTempFile()
  {
      File result = null;
      try
      {
           // File.createTempFile puts its own generated part between prefix and suffix and rejects
           // prefixes shorter than three characters. An I/O failure becomes an unchecked
           // exception.
           result = java.io.File.createTempFile(prefix,new StringBuffer(".").append(extension).toString(),new File(this.directory));//$NON-NLS-1$
      }
      catch(java.io.IOException ioe)
      {
          throw new RuntimeException(new StringBuffer("Failed to create a temporary file into the directory of ").append(directory).append(".").toString(),ioe);//$NON-NLS-1$
      }
      return result;
  }
  public File createTempFileNoExt()throws java.io.IOException
  {
      return createUniqueFile(null,true);
  }

  /**
   * The extension is appended as given, so it needs its own dot, e.g. ".pdf".
   */
  public File createTempFileWithExt(String extension)throws java.io.IOException
  {
      return createUniqueFile(extension,true);
  }
  public File createTempFolder()throws java.io.IOException
  {
      return createUniqueFile(null,false);
  }

  private File createUniqueFile(String extension,boolean isAFileNotAFolder)throws java.io.IOException
  {
      String prefix;
      if(isAFileNotAFolder)
      {
          // Files get no inserted separator, so a directory without a trailing one acts as a name
          // prefix; folders insert one.
          prefix = new StringBuffer().append(this.directory).append(this.prefix).toString();//$NON-NLS-1$
      }
      else
      {
         prefix = new StringBuffer().append(this.directory).append(File.separator).append(this.prefix).toString();//$NON-NLS-1$
      }
       File rc = null;
       this.counter = 0;
      
       if(numbered&&maxIndexes.get(this.prefix)!=null)
       {
       	this.counter = ((Integer)maxIndexes.get(this.prefix)).intValue();
       }
       if(extension==null)
       {
           rc = new File(new StringBuffer().append(prefix).append(this.counter++).toString());
       }
       else
       {
           rc = new File(new StringBuffer().append(prefix).append(this.counter++).append(extension).toString());
       }
       synchronized(this.lock)
       {
           // With rpt0.tmp and rpt1.tmp present, the loop settles on rpt2.tmp and leaves counter
           // at 3. The exists test and the creation below share this lock so another instance
           // cannot take the same name.
           while(rc.exists())
           {
               if(extension==null)
               {
                   rc = new File(new StringBuffer().append(prefix).append(this.counter++).toString());
               }
               else
               {
                   rc = new File(new StringBuffer().append(prefix).append(this.counter++).append(extension).toString());
               }
           }
           if(numbered)
           {
           	// Stores one past the chosen index, so the next numbered call starts beyond it.
           	maxIndexes.put(this.prefix,new Integer(this.counter));
           }
           if(isAFileNotAFolder)
           {
               // Opening and closing the stream creates the empty file, so later exists() checks
               // see the name as taken.
               FileOutputStream tmpStream = new FileOutputStream(rc);
               tmpStream.close();
           }
           else
           {
               rc.mkdirs();
           }

       }
       return rc;
  }
}
