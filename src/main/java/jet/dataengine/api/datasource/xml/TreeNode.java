package jet.dataengine.api.datasource.xml;

import com.mirevo.dataservice.schema.relational.XmlSchemaTreeNodeChangeListener;

/**
 * A node of the tree view of an XML model, over an element or attribute of the catalog.
 */
public interface TreeNode extends XMLNode
{
	public ElementTreeNode getParentTreeNode();

	public void setName(String name);

	public void setType(String type);

	public void setPattern(String pattern);

	/**
	 * The text form of the pattern type. XMLNode.getPatternIntType gives it as a number, -1 when
	 * unset.
	 */
	public String getPatternType();

	public void setPatternType(String patternType);

	public boolean isArray();

	public void setArray(boolean array);

	public String getArrDelim();

	/**
	 * Splits a list value when isArray is true. InterNode.delims lists the accepted delimiters.
	 */
	public void setArrDelim(String delim);

	public boolean isMulti();

	public void setMulti(boolean multi);

	public void addTreeNodeChangeLister(XmlSchemaTreeNodeChangeListener listener);
}
