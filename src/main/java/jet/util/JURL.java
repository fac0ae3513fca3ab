/*
 * Parses and rebuilds command strings of the form scheme:/class.Name;param;param, and runs them.
 * exec loads the named class by reflection, treats it as a JURLExecuter and passes the parameters,
 * adding clientName as a final extra argument when it is set. An EngineExecuter given to the
 * constructor is passed on only to classes that implement JURLEngineExecuter. The setters change
 * single parts, and getURL rebuilds the string from them.
 */
package jet.util;

import java.util.StringTokenizer;
import java.util.Vector;

import jet.exception.JURLExecuterException;

public class JURL {
	public static final String schemeDelimiter = ":/";
	public static final String strParameterDelimiter = ";";
	public static final char pathPrefix = '/';
	public static final String strPackageDelimiter = ".";
	String scheme,className;
	EngineExecuter engineExecuter = null;
	String[] params = new String[0];
	String clientName;
	public JURL(String url) throws JURLException {
		parseURL(url);
	}
	public JURL(String url,EngineExecuter engineExecuter) throws JURLException {
		this(url);
		this.engineExecuter = engineExecuter;
	}
	public void setURL(String url) throws JURLException {
		parseURL(url);
	}
	public String getURL() {
		return buildURL();
	}
	public void setScheme(String scheme) {
		this.scheme = scheme;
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
	public void setParamsString(String paramsString) {
		parseParamsString(paramsString);
	}
	public String getParamsString() {
		return buildParamsString();
	}
	public void setClientName(String clientName) {
		this.clientName = clientName;
	}
	/**
	 * Example: run:/pkg.Cls;a;b gives scheme run, class pkg.Cls and params a, b. className is
	 * stored before it is validated, so it still holds an invalid name when the exception is
	 * thrown, and params from an earlier parse remain when the new URL has no parameters.
	 */
	protected void parseURL(String url) throws JURLException {
		String classNameString = null,paramsString = null;
		int index = url.indexOf(schemeDelimiter);
		if(index < 0) throw new JURLException("No class name found");
		scheme = url.substring(0, index);
		index += schemeDelimiter.length();
		int fIndex = url.indexOf(strParameterDelimiter, index);
		if(fIndex < 0) {
			classNameString = url.substring(index, url.length());
		}else {
			classNameString = url.substring(index, fIndex);
			paramsString = url.substring(fIndex + 1, url.length());
		}
		className = classNameString;
		if(classNameString == null || classNameString.length() == 0) throw new JURLException("No class name found");
		if(! isValidClassName(classNameString)) throw new JURLException(classNameString);
		if(paramsString != null && paramsString.length() != 0) {
			setParamsString(paramsString);
		}
	}
	public static boolean isValidClassName(String name){
		// StringTokenizer skips empty tokens, so each token passed to isIdentifier has at least
		// one character, and stray dots as in a..b are ignored.
		StringTokenizer t = new StringTokenizer(name, strPackageDelimiter);
		while(t.hasMoreTokens()){
			if(!isIdentifier(t.nextToken())){
				return false;
			}
		}
		return true;
    }
	public static boolean isIdentifier(String s){
		int length = s.length();
		if(!java.lang.Character.isJavaIdentifierStart(s.charAt(0)))
			return false;
		for(int i = 1; i < length; i++)
			if(!java.lang.Character.isJavaIdentifierPart(s.charAt(i))){
				return false;
			}
		return true;
    }
	/**
	 * Returns early: with no scheme the result is an empty string, and with no class name it is
	 * just the scheme, without the :/ delimiter.
	 */
	protected String buildURL() {
		String url = "";
		if(scheme == null || scheme.length() == 0)
			return url;
		url += scheme;
		if(className == null || className.length() == 0)
			return url;
		url += schemeDelimiter + className;
		String paramsString = getParamsString();
		if(paramsString != null && paramsString.length() != 0)
			url += strParameterDelimiter + paramsString;
		return url;
	}
	protected void parseParamsString(String s){
		if(s != null) {
			// Empty parameters vanish, so a;;b parses to two entries and the rebuilt URL can
			// differ from the input.
			StringTokenizer st = new StringTokenizer(s, strParameterDelimiter);
			Vector v = new Vector();
			while (st.hasMoreTokens()) {
				String param = st.nextToken();
				v.addElement(param);
			}
			int length = v.size();
			params = new String[length];
			for(int i = 0; i < length; i++)
				params[i] = (String)v.elementAt(i);
		}
	}
	protected String buildParamsString(){
		String paramsString = "";
		int length = params.length;
		for(int i = 0; i < length; i++) {
			paramsString += params[i];
			if(i + 1 < length) paramsString += strParameterDelimiter;
		}
		return paramsString;
	}
	public String toString() {
		return buildURL();
	}

	public boolean exec() throws ClassNotFoundException,InstantiationException,IllegalAccessException,JURLExecuterException {
        String[] args = null;
        // Example: params a, b with clientName c run as a, b, c; without a client name, the params
        // array itself is passed.
        if(clientName != null && clientName.length() > 0) {
	        int length = params.length;
	        args = new String[length + 1];
	        System.arraycopy(params, 0, args, 0, length);
		    args[length] = clientName;
        }else {
            args = params;
        }
        // The class needs an accessible no-argument constructor, and an object that is not a
        // JURLExecuter fails this cast with a ClassCastException.
        JURLExecuter jURLExecuter = (JURLExecuter)(Class.forName(className).newInstance());
        if(jURLExecuter instanceof JURLEngineExecuter)
        	return ((JURLEngineExecuter)jURLExecuter).exec(args, engineExecuter);
        else
	        return jURLExecuter.exec(args);
	}
}
