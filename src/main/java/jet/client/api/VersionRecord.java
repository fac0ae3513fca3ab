/*
 * Describes one stored version of a report result: identifiers, file names, creation and expiry
 * strings, plus which output formats exist. Format presence is a string of '0'/'1' flags,
 * rstTypes, read by position in hasRst through hasXML; per-sheet flags use the same positions
 * inside the String values of the params table, whose keys getSheetNames lists. The has-methods
 * cache positive answers in boolean fields, so their results only ever change from false to true.
 */
package jet.client.api;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class VersionRecord {

    /**
     * The comparison target "1"; each flag check takes a one-character substring and compares it
     * to this.
     */
    private static String oneString = String.valueOf(1);

    private String versionID = null;

    private String versionNumber = null;

    private String resultFilename = null;

    private String paramFilename = null;

    private String createdTime = null;

    private String createdTimeDisplayString = null;

    private String expiredTime = null;

    private String expirationMethod = null;

    // each position holds "1" when the matching result format exists
    private String rstTypes = null;

    /**
     * Cached results for the no-argument has-methods: set to true on a match and never reset, so
     * once true a later call returns true regardless of the flag string.
     */
    private boolean rstFound = false;

    private boolean htmlFound = false;

    private boolean pdfFound = false;

    private boolean textFound = false;

    private boolean excelFound = false;

    private boolean postScriptFound = false;

    private boolean rtfFound = false;

    private boolean xmlFound = false;

    /**
     * Keyed by sheet name with String flag values in the rstTypes layout; the keys jrs.rst_result
     * and jrs.rsd_result are treated as reserved rather than sheets. Stays null unless the
     * ten-argument constructor is used.
     */
    private Hashtable params = null;

    public VersionRecord(String versionID, String resultFileName, String paramFileName, String createdTime, String createdTimeDisplayString, String versionNumber, String expirationMethod, String exiredTime) {
        // Delegates with rstTypes null and leaves params null, so every format query on such a
        // record returns false.
        this(versionID, resultFileName, paramFileName, createdTime, createdTimeDisplayString, versionNumber, expirationMethod, exiredTime, null);
    }

    public VersionRecord(String versionID, String resultFileName, String paramFileName, String createdTime, String createdTimeDisplayString, String versionNumber, String expirationMethod, String exiredTime, String rstTypes) {
        this.versionID = versionID;
        this.versionNumber = versionNumber;
        this.resultFilename = resultFileName;

        // A null, empty or whitespace-only parameter file name is stored as null, so
        // getParamFilename never returns an empty or all-whitespace string.
        if (paramFileName != null && paramFileName.trim().length() > 0) {
            this.paramFilename = paramFileName;
        }

        this.createdTime = createdTime;
        this.createdTimeDisplayString = createdTimeDisplayString;
        this.expirationMethod = expirationMethod;
        this.expiredTime = exiredTime;
        this.rstTypes = rstTypes;
    }

    public VersionRecord(String versionID, String resultFileName, String paramFileName, String createdTime, String createdTimeDisplayString, String versionNumber, String expirationMethod, String exiredTime, String rstTypes, Hashtable versionParams) {
        this.versionID = versionID;
        this.versionNumber = versionNumber;
        this.resultFilename = resultFileName;
        if (paramFileName != null && paramFileName.trim().length() > 0) {
            this.paramFilename = paramFileName;
        }
        this.createdTime = createdTime;
        this.createdTimeDisplayString = createdTimeDisplayString;
        this.expirationMethod = expirationMethod;
        this.expiredTime = exiredTime;
        this.rstTypes = rstTypes;
        this.params = versionParams;
    }

    public String getVersionID() {
        return this.versionID;
    }

    public String getResultFilename() {
        return this.resultFilename;
    }

    public String getParamFilename() {
        return this.paramFilename;
    }

    public String getCreatedTime() {
        return this.createdTime;
    }

    public String getCreatedTimeDisplayString() {
        return this.createdTimeDisplayString;
    }

    public String getVersionNumber() {
        return this.versionNumber;
    }

    public String getExpireationMethod() {
        return this.expirationMethod;
    }

    public String getExpiredTime() {
        return this.expiredTime;
    }

    /**
     * Position 0 holds the RST flag. When rstTypes is absent, the presence of the jrs.rst_result
     * key in params counts instead; no other has-method has this fallback. An empty rstTypes makes
     * substring throw StringIndexOutOfBoundsException.
     */
    public boolean hasRst() {
        if (rstTypes != null && rstTypes.substring(0, 1).equals(oneString)) {
            rstFound = true;
        } else if (rstTypes == null && params != null && params.containsKey("jrs.rst_result")) {
            rstFound = true;
        }

        return rstFound;
    }

    /**
     * Flag positions: 1 HTML, 2 PDF, 3 text, 4 Excel, 5 PostScript, 6 RTF, 7 XML. For example
     * rstTypes "10100000" makes hasRst and hasPDF true and this false. The string must be at least
     * index plus one characters long, else substring throws.
     */
    public boolean hasHTML() {
        if (rstTypes != null && rstTypes.substring(1, 2).equals(oneString)) {
            htmlFound = true;
        }

        return htmlFound;
    }

    public boolean hasPDF() {
        if (rstTypes != null && rstTypes.substring(2, 3).equals(oneString)) {
            pdfFound = true;
        }

        return pdfFound;
    }

    public boolean hasText() {
        if (rstTypes != null && rstTypes.substring(3, 4).equals(oneString)) {
            textFound = true;
        }

        return textFound;
    }

    public boolean hasExcel() {
        if (rstTypes != null && rstTypes.substring(4, 5).equals(oneString)) {
            excelFound = true;
        }

        return excelFound;
    }

    public boolean hasPostScript() {
        if (rstTypes != null && rstTypes.substring(5, 6).equals(oneString)) {
            postScriptFound = true;
        }

        return postScriptFound;
    }

    public boolean hasRTF() {
        if (rstTypes != null && rstTypes.substring(6, 7).equals(oneString)) {
            rtfFound = true;
        }

        return rtfFound;
    }

    public boolean hasXML() {
        if (rstTypes != null && rstTypes.substring(7, 8).equals(oneString)) {
            xmlFound = true;
        }

        return xmlFound;
    }

    /**
     * Collects every params key except the two reserved result keys and returns the list as
     * ordered by APIUtil.sortAsCol; with no params table an empty Vector is passed to the sort.
     * Keys must be Strings or the cast throws ClassCastException.
     */
    public Vector getSheetNames() {
        Vector tmp = new Vector();
        if (params != null) {
            Enumeration e = params.keys();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                if (!key.equals("jrs.rst_result") && !key.equals("jrs.rsd_result")) {
                    tmp.add(key);
                }
            }
        }

        return jet.cs.util.APIUtil.sortAsCol(tmp, null, true);
    }

    /**
     * Reads the sheet's own flag string at the same positions as rstTypes, here position 1; a
     * missing params table, unknown sheet or null value gives false, but a value too short for the
     * position still makes substring throw.
     */
    public boolean hasHTML(String sheetName) {
        if (params != null) {
            if (params.containsKey(sheetName)) {
                String att = (String) params.get(sheetName);
                if (att != null && att.substring(1, 2).equals(oneString)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean hasPDF(String sheetName) {
        if (params != null) {
            if (params.containsKey(sheetName)) {
                String att = (String) params.get(sheetName);
                if (att != null && att.substring(2, 3).equals(oneString)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean hasText(String sheetName) {
        if (params != null) {
            if (params.containsKey(sheetName)) {
                String att = (String) params.get(sheetName);
                if (att != null && att.substring(3, 4).equals(oneString)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean hasExcel(String sheetName) {
        if (params != null) {
            if (params.containsKey(sheetName)) {
                String att = (String) params.get(sheetName);
                if (att != null && att.substring(4, 5).equals(oneString)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean hasPostScript(String sheetName) {
        if (params != null) {
            if (params.containsKey(sheetName)) {
                String att = (String) params.get(sheetName);
                if (att != null && att.substring(5, 6).equals(oneString)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean hasRTF(String sheetName) {
        if (params != null) {
            if (params.containsKey(sheetName)) {
                String att = (String) params.get(sheetName);
                if (att != null && att.substring(6, 7).equals(oneString)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Position 7 is the last one read, so a per-sheet flag string shorter than eight characters
     * makes substring throw here.
     */
    public boolean hasXML(String sheetName) {
        if (params != null) {
            if (params.containsKey(sheetName)) {
                String att = (String) params.get(sheetName);
                if (att != null && att.substring(7, 8).equals(oneString)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Lists the descriptive fields but not the params table or cached flags; rstTypes appears
     * under the label reportRstTypes.
     */
    public String toString() {
        return super.toString() +

        "[versionID=" + versionID +

        ", versionNumber=" + versionNumber +

        ", resultFilename=" + resultFilename +

        ", paramFilename=" + paramFilename +

        ", createdTime=" + createdTime +

        ", createdTimeDisplayString=" + createdTimeDisplayString +

        ", expireationMethod=" + expirationMethod +

        ", expiredTime=" + expiredTime +

        ", reportRstTypes=" + rstTypes +

        "]";
    }
}
