/*
 * Holds one data source driver definition and converts between its text form,
 * name=scheme:/className;param1;param2, and its parts. setDriver and parseDriver split off the
 * name at the first '='. parseURL then splits the rest into scheme, class name and ';'-separated
 * parameters, throwing UDSDriverFormatException when the ':/' separator or the class name is
 * missing or the class name is not a dotted Java identifier. buildDriver, buildURL and
 * buildParamsString reassemble the same form from the fields. The plain string CatalogQuery is a
 * special case that marks the built-in default driver, and getDriver returns it unchanged.
 */
package jet.universe.dsdriver;

import java.util.StringTokenizer;
import java.util.Vector;

import jet.log.JRLogger;

public class UDSDriver {
    public static final char driverDelimiter = '=';
    public static final String schemeDelimiter = ":/";
    public static final String strParameterDelimiter = ";";
    public static final char pathPrefix = '/';
    public static final String strPackageDelimiter = ".";
    public static final String strJRQueryScheme = "jrquery";
    public static final String strDefaultDriverName = "CatalogQuery";
    String driverName;
    String scheme;
    String className;
    /**
     * Parameters in order; starts as an empty array so buildParamsString can iterate before any
     * parameters are parsed.
     */
    String[] params;
    /**
     * True only for the built-in CatalogQuery driver, which has scheme jrquery and no class name;
     * getDriver returns the bare name for it instead of building one.
     */
    boolean defaultDriver;
    private static JRLogger logger;
    static Class class$jet$universe$dsdriver$UDSDriver;
    static final boolean $assertionsDisabled = !(class$jet$universe$dsdriver$UDSDriver == null ? (class$jet$universe$dsdriver$UDSDriver = class$("jet.universe.dsdriver.UDSDriver")) : class$jet$universe$dsdriver$UDSDriver).desiredAssertionStatus();

    public UDSDriver() {
        params = new String[0];
        defaultDriver = false;
    }

    /**
     * Parses a full driver string; see setDriver.
     */
    public UDSDriver(String driver) throws UDSDriverFormatException {
        params = new String[0];
        defaultDriver = false;
        setDriver(driver);
    }

    /**
     * Takes the name and the URL part separately; the URL is parsed first, so a malformed URL
     * throws before the name is stored.
     */
    public UDSDriver(String driver, String url) throws UDSDriverFormatException {
        params = new String[0];
        defaultDriver = false;
        setURL(url);
        setDriverName(driver);
    }

    /**
     * Stores the parts directly without validation; params replaces the initial empty array, so a
     * null passed here stays null.
     */
    public UDSDriver(String driver, String scheme, String className, String[] params) {
        this.params = new String[0];
        defaultDriver = false;
        setDriverName(driver);
        this.scheme = scheme;
        this.className = className;
        this.params = params;
    }

    /**
     * Splits at the first '=' only, so any later '=' stays in the URL. For
     * "Sales=jrquery:/com.acme.Q;a;b" the name becomes "Sales" and setURL gets
     * "jrquery:/com.acme.Q;a;b"; without any '=' the name is empty and the whole string is parsed
     * as a URL.
     */
    protected void parseDriver(String driver) throws UDSDriverFormatException {
        int index = driver.indexOf('=');
        if(index < 0) {
            driverName = "";
            setURL(driver);
        } else {
            driverName = driver.substring(0, index);
            setURL(driver.substring(index + 1, driver.length()));
        }
    }

    /**
     * Inverse of parseDriver; an empty name still produces a leading '='.
     */
    public String buildDriver() {
        return (new StringBuffer()).append(getDriverName()).append('=').append(getURL()).toString();
    }

    /**
     * Only an exact, case-sensitive match on CatalogQuery selects the default driver, leaving
     * className unset; any other string is parsed as name=URL.
     */
    public void setDriver(String driver) throws UDSDriverFormatException {
        if(driver.equals("CatalogQuery")) {
            driverName = "CatalogQuery";
            scheme = "jrquery";
            defaultDriver = true;
        } else {
            parseDriver(driver);
        }
    }

    public String getDriver() {
        return defaultDriver ? "CatalogQuery" : buildDriver();
    }

    public void setURL(String url) throws UDSDriverFormatException {
        parseURL(url);
    }

    public String getURL() {
        return buildURL();
    }

    /**
     * Example: "jrquery:/com.acme.Q;a;b" gives scheme "jrquery", className "com.acme.Q" and params
     * ["a","b"]. The ';' search starts after ':/', so a ';' before the separator is not taken as
     * the start of the parameters.
     */
    protected void parseURL(String url) throws UDSDriverFormatException {
        int iDelimterIndex = url.indexOf(":/");
        if(iDelimterIndex < 0)
            throw new UDSDriverFormatException(0, "");
        scheme = url.substring(0, iDelimterIndex);
        String strParams = null;
        int iParameterIndex;
        if((iParameterIndex = url.indexOf(";", iDelimterIndex + ":/".length())) < 0)
            className = url.substring(iDelimterIndex + ":/".length(), url.length());
        else {
            className = url.substring(iDelimterIndex + ":/".length(), iParameterIndex);
            strParams = url.substring(iParameterIndex + 1, url.length());
        }
        // Catches an empty class part, as in "jrquery:/" or "jrquery:/;a".
        if(className == null || className.length() == 0)
            throw new UDSDriverFormatException(2, "");
        if(!isValidClassName(className)) {
            throw new UDSDriverFormatException(1, className);
        } else {
            // Params are replaced only when the URL has a non-empty parameter part; otherwise the
            // current params array is kept.
            if(strParams != null && strParams.length() != 0)
                setParamsString(strParams);
            return;
        }
    }

    /**
     * StringTokenizer skips empty tokens, so each part handed to isIdentifier has at least one
     * character.
     */
    public static boolean isValidClassName(String className) {
        StringTokenizer token = new StringTokenizer(className, ".");
        do {
            if(!token.hasMoreTokens())
                break;
            if(!isIdentifier(token.nextToken()))
                return false;
        } while(true);
        return true;
    }

    /**
     * Applies Java identifier rules: the first character must be a valid start and the rest valid
     * parts. s must be non-empty, since charAt(0) is read without a check.
     */
    public static boolean isIdentifier(String s) {
        int l = s.length();
        if(!Character.isJavaIdentifierStart(s.charAt(0)))
            return false;
        for(int i = 1; i < l; i++)
            if(!Character.isJavaIdentifierPart(s.charAt(i)))
                return false;

        return true;
    }

    /**
     * Builds scheme:/className;params, dropping later pieces when an earlier one is empty. No
     * scheme gives "", and a scheme without a class name gives the scheme alone, as for the
     * default driver ("jrquery").
     */
    protected String buildURL() {
        String strURL = "";
        if(scheme != null && scheme.length() != 0) {
            strURL = (new StringBuffer()).append(strURL).append(scheme).toString();
            if(className != null && className.length() != 0) {
                strURL = (new StringBuffer()).append(strURL).append(":/").append(className).toString();
                String strParameter = getParamsString();
                if(strParameter != null && strParameter.length() != 0)
                    strURL = (new StringBuffer()).append(strURL).append(";").append(strParameter).toString();
            }
        }
        return strURL;
    }

    /**
     * The name must not contain '=' because parseDriver splits at the first '=' and would cut the
     * name when the driver string is read back.
     */
    public void setDriverName(String name) {
        if(!$assertionsDisabled && name.indexOf('=') >= 0)
            throw new AssertionError("Driver name shouldn't contains equal sign");
        else {
            driverName = name;
            return;
        }
    }

    public String getDriverName() {
        return driverName;
    }

    public void setScheme(String schemeName) {
        scheme = schemeName;
    }

    public String getScheme() {
        return scheme;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public void setParams(String[] params) {
        this.params = params;
    }

    public String[] getParams() {
        return params;
    }

    public void setParamsString(String params) {
        parseParamsString(params);
    }

    public String getParamsString() {
        return buildParamsString();
    }

    /**
     * Splits on ';' and skips empty pieces, so "a;;b" gives ["a","b"]; a null string leaves params
     * unchanged.
     */
    protected void parseParamsString(String params) {
        if(params == null)
            return;
        StringTokenizer token = new StringTokenizer(params, ";");
        Vector parameterList = new Vector();
        while(token.hasMoreTokens())
            parameterList.addElement(token.nextToken());
        int l = parameterList.size();
        this.params = new String[l];
        for(int i = 0; i < l; i++)
            this.params[i] = (String)parameterList.elementAt(i);

    }

    /**
     * Joins params with ';' and no trailing separator: ["a","b"] becomes "a;b", and an empty array
     * gives "".
     */
    protected String buildParamsString() {
        String strParams = "";
        int l = params.length;
        for(int i = 0; i < l; i++) {
            strParams = (new StringBuffer()).append(strParams).append(params[i]).toString();
            if(i + 1 < l)
                strParams = (new StringBuffer()).append(strParams).append(";").toString();
        }

        return strParams;
    }

    public boolean isDefaultDriver() {
        return defaultDriver;
    }

    /**
     * Uses the same ';' join as buildParamsString but accepts a null params array.
     */
    public String toString() {
        String strParams = "";
        if(params != null) {
            int l = params.length;
            for(int i = 0; i < l; i++) {
                strParams = (new StringBuffer()).append(strParams).append(params[i]).toString();
                if(i + 1 < l)
                    strParams = (new StringBuffer()).append(strParams).append(";").toString();
            }

        }
        return (new StringBuffer()).append("UDSDriver[").append("DriverName=").append(driverName).append(",").append("Scheme=").append(scheme).append(",").append("ClassName=").append(className).append(",").append("Params=").append(strParams).append("]").toString();
    }

    /**
     * Resolves a class by name and rethrows a missing class as NoClassDefFoundError; supplies the
     * class used for the logger name and the assertion flag.
     */
    static Class class$(String x0) {
        try {
            return Class.forName(x0);
        }
        catch(ClassNotFoundException x1) {
            throw new NoClassDefFoundError(x1.getMessage());
        }
    }

    static {
        logger = JRLogger.getLogger((class$jet$universe$dsdriver$UDSDriver == null ? (class$jet$universe$dsdriver$UDSDriver = class$("jet.universe.dsdriver.UDSDriver")) : class$jet$universe$dsdriver$UDSDriver).getName());
    }

}
