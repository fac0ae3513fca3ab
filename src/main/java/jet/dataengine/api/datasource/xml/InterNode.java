package jet.dataengine.api.datasource.xml;

/**
 * An element or attribute of the XML model as the catalog stores it. A node may hold a list of
 * values, split by its array delimiter.
 */
public interface InterNode extends XMLNode
{
	/**
	 * The delimiters a list value may use; the first is the default.
	 */
	public static final String[] delims = { ",", ";", " ", "|" };

	public void setName(String name);

	public void setType(String type);

	public void setDefault(String value);

	public void setFixed(String value);

	public void setPattern(String pattern);

	/**
	 * This is the text form of the pattern type. XMLNode.getPatternIntType gives it as a number,
	 * -1 when unset.
	 */
	public String getPatternType();

	public void setPatternType(String patternType);

	public boolean isArray();

	public void setArray(boolean array);

	/**
	 * The delimiter that splits a list value when isArray is true. delims lists the accepted ones.
	 */
	public String getArrDelim();

	public void setArrDelim(String delim);

	public boolean isMulti();

	public void setMulti(boolean multi);

	public ElementNode getParentElement();

	/**
	 * Sets how the property of the given name may be edited.
	 */
	public void setPropEditFlag(String name, int editflag) throws jet.dataengine.api.DSException;

	public void addPropertyChangeListener(java.beans.PropertyChangeListener listener);
}
