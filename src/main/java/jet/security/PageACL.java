/*
 * Maps keys to arrays of page numbers; keys are plain role names, the ANONYMOUSE fallback, or
 * names with AncestorPrinciple's group and role prefixes. The SecurityData lookup merges the
 * direct or fallback entry with the entries of every inherited role and group through
 * IntArrayTool.mergeFromVector. write and read store the table as big-endian binary: int version
 * 0, int magic 1, then for each entry a key (int length plus two-byte chars), an int count and
 * that many ints. read clears the table first and stops at the end of the stream.
 */
package jet.security;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.jacl.SecurityData;
import jet.security.tools.IntArrayTool;

public class PageACL {
    /**
     * Replaced by the table given to the constructor, not copied, and handed out by getPLSTable.
     */
    Hashtable entries = new Hashtable();

    /**
     * Entry used whenever a role has no entry or an empty one.
     */
    public final static String ANONYMOUSE = "$$Anonymouse$$";
    public final static char SID_TOKEN = '|';

    /**
     * Caps the first array allocated while reading; arrays then double as values arrive, so memory
     * follows the data read rather than the declared count.
     */
    private static final int INITIAL_CAPACITY = 1024;

    public PageACL() {

    }

    public PageACL(Hashtable hashtable) {
        entries = hashtable;
    }


    public void put(String forRole, int[] forPages) {
        entries.put(forRole, forPages);
    }


    /**
     * May return null when neither the role nor ANONYMOUSE has an entry.
     */
    public int[] get(String forRole) {
        int[] pages = (int[]) entries.get(forRole);
        if (null == pages || pages.length == 0) {
            pages = (int[]) entries.get(ANONYMOUSE);
        }
        return pages;
    }

    /**
     * With no secData this matches get(String). Otherwise forRole is used as a user name to
     * collect that user's ancestor roles and groups.
     */
    public int[] get(String forRole, SecurityData secData) {
        int[] pages = (int[]) entries.get(forRole);
        if (null == pages || pages.length == 0) {
            pages = (int[]) entries.get(ANONYMOUSE);
        }
        if (null == secData) {
            return pages;
        }
        AncestorPrinciple ap = new AncestorPrinciple(secData, forRole);
        return mergeEntries(ap.getRoleNameList(), ap.getGroupNameList(), pages);
    }

    private int[] mergeEntries(Vector roleNames,
                               Vector groupNames,
                               int[] pages){
        Vector data = new Vector();
        data.addElement(pages);
        appendEntries(data, roleNames, AncestorPrinciple.rolePrefix);
        appendEntries(data, groupNames, AncestorPrinciple.groupPrefix);
        return IntArrayTool.mergeFromVector(data);
    }

    private void appendEntries(Vector v, Vector names, String prefix)
    {
        if (null == names) return;
        int n = names.size();
        Object factory,
                connector;
        String key = null;
        for (int i = 0; i < n; i++) {
            // Builds the lookup key, e.g. prefix "1_" and group "sales" give "1_sales".
            key = new StringBuffer().append(prefix).append(
                    names.elementAt(i)).toString();
            connector = entries.get(key);
            if (null != connector) {
                v.addElement(connector);
            }
        }
    }

    /**
     * Stops at the first role whose lookup is non-null; an empty result also stops the loop and is
     * then replaced by the ANONYMOUSE entry.
     */
    public int[] get(String[] roles, SecurityData sd) {
        int[] p = null;
        for (int i = 0; i < roles.length; i++) {
            p = get(roles[i], sd);
            if (p != null) break;
        }
        if (p == null || p.length == 0) {
            p = (int[]) entries.get(ANONYMOUSE);
        }
        return p;
    }

    /**
     * Matches exact keys only, with no ancestor merging.
     */
    public int[] get(String[] roles) {
        int[] p = null;
        for (int i = 0; i < roles.length; i++) {
            p = (int[]) entries.get(roles[i]);
            if (p != null) break;
        }
        if (p == null || p.length == 0) {
            p = (int[]) entries.get(ANONYMOUSE);
        }
        return p;
    }

    public Enumeration keys() {
        return entries.keys();
    }

    public boolean containsKey(String role) {
        return entries.containsKey(role);
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public void remove(String role) {
        entries.remove(role);
    }

    /**
     * Reads the format written by write: version 0 and magic 1,
     * then key/page-list entries until the end of the stream.
     */
    public void read(InputStream in) throws IOException {
        // Cleared first, so a stream with a wrong header leaves the table empty.
        entries.clear();
        int version = readInt(in);
        int magic = readInt(in);
        // A wrong version or magic returns silently rather than throwing.
        if (version != 0 || magic != 1) {
            return;
        }
        String key = readKey(in);
        while (key != null) {
            int count = readInt(in);
            if (count < 0) {
                throw new IOException("Invalid page count: " + count);
            }
            int[] pages = new int[Math.min(count, INITIAL_CAPACITY)];
            for (int i = 0; i < count; i++) {
                // Grows by doubling up to count; e.g. count 3000 gives sizes 1024, 2048, then
                // 3000.
                if (i == pages.length) {
                    int[] larger = new int[(int) Math.min((long) count, pages.length * 2L)];
                    System.arraycopy(pages, 0, larger, 0, pages.length);
                    pages = larger;
                }
                pages[i] = readIntFully(in);

            }
            entries.put(key, pages);
            key = readKey(in);
        }
    }

    /**
     * Does no end check: at end of stream every read gives -1, and the combined value is -1, which
     * readKey treats as the end marker.
     */
    int readInt(InputStream in) throws IOException {
        int b1 = in.read();
        int b2 = in.read();
        int b3 = in.read();
        int b4 = in.read();
        return ((b1 << 24) | (b2 << 16) | (b3 << 8) | b4);

    }

    private int readIntFully(InputStream in) throws IOException {
        int b1 = in.read();
        int b2 = in.read();
        int b3 = in.read();
        int b4 = in.read();
        // Any byte of -1 makes the OR negative, so a partial int throws EOFException.
        if ((b1 | b2 | b3 | b4) < 0) {
            throw new EOFException();
        }
        return ((b1 << 24) | (b2 << 16) | (b3 << 8) | b4);
    }

    private char readCharFully(InputStream in) throws IOException {
        int b1 = in.read();
        int b2 = in.read();
        if ((b1 | b2) < 0) {
            throw new EOFException();
        }
        return (char) ((b1 << 8) | b2);
    }


    char readChar(InputStream in) throws IOException {

        int b1 = in.read();
        int b2 = in.read();
        return (char) ((b1 << 8) | b2);
    }

    String readKey(InputStream in) throws IOException {

        // Any negative length other than -1 is rejected.
        int length = readInt(in);
        // -1 means the end of the stream was reached
        if (length == -1) return null;
        if (length < 0) {
            throw new IOException("Invalid key length: " + length);
        }
        char[] array = new char[Math.min(length, INITIAL_CAPACITY)];
        for (int i = 0; i < length; i++) {
            if (i == array.length) {
                char[] larger = new char[(int) Math.min((long) length, array.length * 2L)];
                System.arraycopy(array, 0, larger, 0, array.length);
                array = larger;
            }
            array[i] = readCharFully(in);
        }
        return new String(array, 0, length);
    }

    /**
     * Entries follow the Hashtable's enumeration order, which read does not depend on; values must
     * be int arrays.
     */
    public void write(OutputStream out) throws IOException {
        int version = 0,
                magic = 1;
        writeInt(out, version);
        writeInt(out, magic);
        Enumeration en = entries.keys();
        while (en.hasMoreElements()) {
            String key = (String) en.nextElement();
            writeKey(out, key);
            int[] array = (int[]) entries.get(key);
            writeInt(out, array.length);
            for (int i = 0; i < array.length; i++) {
                writeInt(out, array[i]);
            }
        }
    }


    /**
     * Writes the high byte first, e.g. 258 becomes bytes 0, 0, 1, 2.
     */
    void writeInt(OutputStream out, int i) throws IOException {
        int b1 = i >>> 24;
        b1 = b1 & 0xFF;
        out.write(b1);
        int b2 = i >>> 16;
        b2 = b2 & 0xFF;
        out.write(b2);
        int b3 = i >>> 8;
        b3 = b3 & 0xFF;
        out.write(b3);
        int b4 = i;
        b4 = b4 & 0xFF;
        out.write(b4);

    }


    void writeChar(OutputStream out, char c) throws IOException {

        int b1 = c >>> 8;
        b1 = b1 & 0xFF;
        out.write(b1);
        int b2 = c;
        b2 = b2 & 0xFF;
        out.write(b2);
    }


    /**
     * Length then two bytes per char, the layout readKey reads back.
     */
    void writeKey(OutputStream out, String key) throws IOException {
        char[] array = key.toCharArray();
        writeInt(out, array.length);
        for (int i = 0; i < array.length; i++) {
            writeChar(out, array[i]);
        }
    }

    public Hashtable getPLSTable() {
        return this.entries;
    }
}
