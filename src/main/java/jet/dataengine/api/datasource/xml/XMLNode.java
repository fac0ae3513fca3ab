package jet.dataengine.api.datasource.xml;

/**
 * A node of an XML model (an element or an attribute) with its type, default, fixed value and
 * the pattern its text is read with.
 */
public interface XMLNode
{
	public String getName();

	public String getType();

	public String getDefault();

	public String getFixed();

	/**
	 * Read according to getPatternIntType. PatternTool checks a pattern together with its type.
	 */
	public String getPattern();

	/**
	 * -1 when the pattern type is not set.
	 */
	public int getPatternIntType();

	public String getXPathExpression();
}
