package com.mirevo.dataservice.relational.datasource.xml;

import java.util.HashMap;

import jet.dataengine.util.DSLog;

public class XmlTupleDesc {

	private String columnName;
	private int columnXsdType;
	private int step;
	private int multiOccurType;
	private int patternType;
	private boolean text = false;
	private boolean attribute = false;
	private boolean ancestorAttribute = false;
	private boolean list = false;//to indicate whether the field could be treated as a list of string data.
	private boolean npkNfk = false;
	
	private String xsdPattern;
	private String attributeName = "";
	private String arrayDelim;
	private String defaultValue = null;
	private boolean fixedValue = false;

	private DSLog logger = DSLog.getDSLog(getClass().getName());
	
	private static HashMap regexEscapes = new HashMap();
	static {
		regexEscapes.put(".","\\.");
		regexEscapes.put("|","\\|");
		regexEscapes.put("\\","\\\\");	
	}

	XmlTupleDesc(String columnName,int xsdType,int type,int step,int multiOccurType ) {
		this(columnName,"",-1,xsdType,type,step,multiOccurType);
	}

	XmlTupleDesc(String columnName,
				 String pattern,int patternType ,int xsdType,
				 int type,int step,int multiOccurType)
	{	
		this.columnName = columnName;
		this.columnXsdType = xsdType;
		this.patternType = patternType;

		// The type codes 6, 7 and 8 select ancestor attribute, text and attribute. Any other value
		// leaves all three flags false.
		this.ancestorAttribute  = 6 == type;
		this.text = 7 == type;
		this.attribute = 8 == type;
		
		this.step = step;
		this.multiOccurType = multiOccurType;
		this.xsdPattern = pattern;
		logger.debug("****[xmldesc] name:'"+columnName+"',xsdType:'"
				+this.columnXsdType+"****");
	}

	public String getColumnName() {
		return columnName;
	}
	public void setNpkNfk(){
		npkNfk = true;
	}
	public boolean isNpkNfk(){
		return npkNfk;
	}
	public int getColumnXsdType() {
		return columnXsdType;
	}

	public boolean isAncestorAttribut() {
		return ancestorAttribute;
	}
	public boolean isAttribut() {
		return attribute;
	}
	public boolean isText() {
		return text;
	}

	public int getStep() {
		return step;
	}
	
	public String getAttributeName() {
		return attributeName;
	}
	public void setAttributeName(String name) {
		attributeName = name;
	}

	public int getMultiOccurType() {
		return this.multiOccurType;
	}
	public String getXsdPattren() {
		return this.xsdPattern;
	}
	public String getArrayDelim()
	{
		return arrayDelim;
	}
	/**
	 * Calling this marks the field as a list. The regex metacharacters of a delimiter are
	 * escaped, so "|" is stored as "\\|" and can be passed straight to String.split. Other
	 * characters are stored unchanged.
	 */
	public void setArrayDelim( String s) {
		list = true;
		String ss = (String)regexEscapes.get(s);
		if (ss==null && s!=null) {
			ss = s.replaceAll("[\\\\.|\\[\\](){}*+?^$]", "\\\\$0");
		}
		arrayDelim = ss;
	}

	public boolean isList() {
		return list;
	}
	
	public int getPatternType() {
		return this.patternType;
	}

	public String getDefaultValue() {
		return defaultValue;
	}
	
	// true -- fixed value, no later assignment
	boolean setValue(String xpath,String defval) {
		// A non-empty default value fixes the field and makes the call return true. Otherwise a
		// non-empty xpath becomes the default but is not fixed, and the call returns false.
		if (defval != null && !defval.equals(""))
		{
			fixedValue = true;
			defaultValue = defval;
			return true;
		}
		else if (xpath != null && !xpath.equals(""))
		{
			defaultValue = xpath;// use xpath as default value
		}
		return false;
	}
	// true -- fixed value, no later assignment
	public boolean isFixedValue() {
		return fixedValue;
	}
	
	/**
	 * This is true for both direct attributes and ancestor attributes.
	 */
	public boolean isAttNode(){
		return attribute||ancestorAttribute;
	}
}
