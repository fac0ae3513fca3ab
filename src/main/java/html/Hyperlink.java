package html;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JResource;

/**
 * Maps link ids to the files they point to.
 * The table is read from a file whose lines hold an id and a file name
 * separated by '$':
 * <pre>
 * id1$file1.html
 * id2$file2.html
 * </pre>
 */
public class Hyperlink {
    /**
     * Kept with '/' as the separator and no trailing separator added, so a directory must end in
     * '/' to be joined with a target name.
     */
    private String directory="";
    private Hashtable targets_=new Hashtable();
    /**
     * Creates an empty table.
     */
    public Hyperlink() {
    }
    /**
     * Creates a table loaded from the given file.
     */
    public Hyperlink(String filename)
             throws FileNotFoundException,IOException {
        // A missing file throws before any entry is added, leaving the table empty.
        loadFile(filename);
    }
    /**
     * Sets the directory the target files are in.
     * directory the directory, null for none
     */
    public final void setDirectory(String directory) {
        this.directory=(directory==null) ? "" :
                           directory.replace(File.separatorChar,'/');
    }
    /**
     * @return the directory the target files are in.
     */
    public final String getDirectory() {
        return(directory);
    }
    /**
     * Replaces the table by the one read from the given file.
     * Lines without a '$' are skipped.
     * filename the file to read
     */
    public final void loadFile(String filename)
             throws FileNotFoundException,IOException {
        // The old entries are dropped before the file is opened, so a failed open leaves an empty
        // table, not the previous one.
        targets_.clear();
        BufferedReader reader=new BufferedReader(
                                       new FileReader(filename));
        String line=reader.readLine();
        while (line!=null) {
            // Only the first '$' splits; "a$b$c" maps "a" to "b$c". A later line with the same id
            // replaces the earlier one.
            int index=line.indexOf('$');
            if (index!=-1)
                targets_.put(
                           line.substring(0,index),
                           line.substring(index+1));
            line=reader.readLine();
        }
        // Not reached when readLine throws, so the reader stays open on a read error.
        reader.close();
    }
    /**
     * @return the file URL of the given id with the given anchor.
     */
    public final URL getHyperlink(int tag,String name)
             throws MalformedURLException {
        return(getHyperlink(Integer.toString(tag),name));
    }
    /**
     * @return the file URL of the given id with the given anchor.
     */
    public final URL getHyperlink(String tag,String name)
             throws MalformedURLException {
        // An unknown id is a runtime error, not a null result; callers must know the id exists.
        String target=(String)targets_.get(tag);
        if (target==null)
            throw new RuntimeException(
                            JResource.getMessage("Hyperlink_1",tag));
        return(new URL("file:///"+directory+target+'#'+name));
    }
    /**
     * @return the file URL of the given id.
     */
    public final URL getHyperlink(int id)
             throws MalformedURLException {
        return(getHyperlink(Integer.toString(id)));
    }
    /**
     * @return the file URL of the given id.
     */
    public final URL getHyperlink(String aid)
             throws MalformedURLException {
        String target=(String)targets_.get(aid);
        if (target==null)
            throw new RuntimeException(
                            JResource.getMessage("Hyperlink_1",aid));
        return(new URL("file:///"+directory+target));
    }
    /**
     * @return the file name of the given id.
     */
    public final String getFilename(String aid) {
        String target=(String)targets_.get(aid);
        if (target==null)
            throw new RuntimeException(
                            JResource.getMessage("Hyperlink_1",aid));
        return(target);
    }
    /**
     * @return the file of the given id, prefixed with "/en/" unless it
     * starts with "en", and with path if path is not null.
     */
    public final String getURL(String path,String aid) {
        String target=(String)targets_.get(aid);
        if (target==null)
            throw new RuntimeException(
                            JResource.getMessage("Hyperlink_1",aid));
        // A target "x.html" becomes "/en/x.html"; "en/x.html" is kept as is, and so is any name
        // starting with "en".
        if (!target.startsWith("en")) target="/en/"+target;
        return((path==null)?
            target : path+target);
    }
    public final int length() {return(targets_.size());}
    public final boolean isEmpty() {return(targets_.isEmpty());}
    /**
     * Enumerates the live table, so loading a file while enumerating gives undefined results.
     */
    public final Enumeration ids() {return(targets_.keys());}
    public final Enumeration files() {return(targets_.elements());}
}
