package com.mirevo.util.loader;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import jet.log.JRLogger;

/**
 * <b>JarResources </b> maintains a table of jar/zip entry names and their
 * contents in a byte array for loading jar/zip resources as byte array.
 */
public final class JarResources {

  /**
   * A Logger object.
   */
  private static JRLogger logger = JRLogger.getLogger(JarResources.class
                                                      .getName());
  /**
   * A table that keeps the mapping between jar/zip entry names and sizes.
   */
  private Hashtable<String, Integer> entrySizes = new Hashtable<String, Integer>();
  /**
   * A table that keeps the mapping between
   * 
   * < jar/zip entry name, entry content (as byte array) > .
   * 
   */
  private Hashtable<String, byte[]> resources = new Hashtable<String, byte[]>();
  /**
   * A vector that contains all the entry names for the jar/zip for processing
   * later.
   */
  private Vector<String> classAndResourceNames = new Vector<String>();
  /**
   * The file name that keeps jar/zip entries
   */
  private String jarFileName;

  /**
   * Creates a JarResources. It extracts all resources from a Jar into an
   * internal table keyed by its names or full paths.
   * 
   * @param jarFileName
   *          a jar or zip file
   */
  public JarResources(String jarFileName) {
    // The table is filled eagerly here, so every entry's bytes stay in memory for the life of this
    // object.
    this.jarFileName = jarFileName;
    init();
  }

  /**
   * Extracts a jar or zip resource as a byte array.
   * 
   * @param name
   *          resource name
   * @return of bytes containing the resource data or null
   * if not found
   */
  public byte[] getResource(String name) {
    // Returns null when the name was never read, including when loading failed and the tables
    // stayed empty.
    return (byte[]) resources.get(name);
  }

  /**
   * Initializes the internal hash tables with Jar file resources.
   */
  private void init() {
    // Sizes must be read before the stream pass, because stream entries may report -1 as their
    // size.
    try {
      // Extracts just sizes only.
      readEntrySizes();
      // Extracts the contents of all entries
      loadEntries();
    } catch (FileNotFoundException ex) {
      logger.error("File not found: " + jarFileName);
    } catch (IOException ex) {
      // Every failure is logged and swallowed, so a bad file yields an object that simply finds
      // nothing.
      logger.error("Failed to read file: " + jarFileName
                   + " , please check whether it is a valid file");
    } catch (Throwable e) {
      logger.error("Failed to read file: " + jarFileName
                   + " , please check whether it is damaged!");
    }
  }

  /**
   * Reads every non-directory entry into memory in stream order, keyed by its slashed entry name.
   */
  private void loadEntries() throws FileNotFoundException,
    IOException {
    FileInputStream fis = null;
    ZipInputStream zis = null;
    BufferedInputStream bis = null;
    try {
      fis = new FileInputStream(jarFileName);
      bis = new BufferedInputStream(fis);
      zis = new ZipInputStream(bis);
      ZipEntry ze = null;
      while ((ze = zis.getNextEntry()) != null) {
        // Ignore directory
        if (ze.isDirectory()) {
          continue;
        }
        // The cast keeps only the low 32 bits, so entries of 2 GB or more do not fit in one array.
        int size = (int) ze.getSize();
        // -1 means unknown size.
        if (size == -1) {
          // get size from recorded entry name,size
          // table.
          size = ((Integer) entrySizes.get(ze.getName())).intValue();
        }

        // Read the entry in chunks until it is complete
        byte[] b = new byte[size];
        // A single read may return fewer bytes than asked, so this loop keeps reading until size
        // bytes arrive or the stream ends.
        int rb = 0;
        int chunk = 0;
        while ((size - rb) > 0) {
          chunk = zis.read(b, rb, size - rb);
          // On early end of stream the array keeps its zero padding beyond rb.
          if (chunk == -1) {
            break;
          }
          rb += chunk;
        }
        // add to internal resource hashtable
        resources.put(ze.getName(), b);
        // A duplicate entry name replaces the earlier bytes in the table but is listed twice in
        // the names.
        addEntryName(ze.getName());

      }
    } finally {
      // release resources
      zis.close();
      // These closes run unguarded, so if opening the file failed the first null close throws and
      // hides the original exception.
      bis.close();
      fis.close();
    }
  }

  /**
   * This function simply reads through the jar and retrieves just the sizes of
   * each of the contained entries, since the stream entries may not report
   * their sizes.
   */
  private void readEntrySizes() throws IOException {
    // ZipFile reads the central directory, which holds the sizes that stream entries may lack.
    ZipFile zf = null;
    try {
      zf = new ZipFile(jarFileName);
      // grab all the entries
      Enumeration entries = zf.entries();
      while (entries.hasMoreElements()) {
        ZipEntry ze = (ZipEntry) entries.nextElement();
        // add size into dictionary
        entrySizes.put(ze.getName(), new Integer((int) ze.getSize()));
      }
    } finally {
      // release resources
      if (zf != null) {
        zf.close();
      }
    }
  }

  /**
   * A private utility method that is being used for setting the package's class
   * and resource names.
   */
  private void addEntryName(String name) {
    // The suffix test ignores case, but the cut removes exactly six characters, so "A.CLASS" still
    // becomes "A".
    if (name.toLowerCase().endsWith(".class")) {
      // For example "com/x/Foo.class" is stored as "com.x.Foo", the form findResource looks up.
      String className = name.substring(0, name.length()
                                           - ".class".length()).replace('/',
                                                                        '.');
      classAndResourceNames.add(className);
    } else {
      // Non-class entries keep their slashed path unchanged.
      classAndResourceNames.add(name);
    }
  }

  /**
   * Returns a list of the classes and resources that are contained in the
   * jar/zip file.
   * 
   * @return a list of all the classes and the resources in the jar file
   */
  public Vector getClassAndResourceNames() {
    // The live vector is returned, so callers see and can change the loader's own list.
    return classAndResourceNames;
  }

  /**
   * Returns the jar/zip file from where the classes/resources are loaded.
   * 
   * @return the jar/zip file name
   */
  public String getJarFileName() {
    return jarFileName;
  }
}
