/*
 * Set expression for top-N sorting that adds two numeric properties, topNInfo and value, to the
 * inherited operator and type. The constructor fixes its type and operator codes. Its own index
 * map lists five properties, with topNInfo first.
 */
package jet.universe.businesslogic.filter.set;

import java.util.HashMap;

import jet.controls.JetNumber;

public class UTopNSortExpression extends USetExpression {

	protected JetNumber topNInfo = new JetNumber(this, "topNInfo");
	protected JetNumber value = new JetNumber(this, "value");

public UTopNSortExpression() {
	super();
	setType(139266);
	setOperator(301989890);
}
public  void setTopNInfo(int newTopNInfo)
{
	topNInfo.set(newTopNInfo);
}

public  int getTopNInfo()
{
	return topNInfo.get();
}

public int getValue() {
	return value.get();
}

public void setValue(int v) {
	value.set(v);
}

	/**
	 * Returns Prefix used by instance names
	 */
	public String getInstancePrefix() { return "UTopNSortExpression"; }
	
	/**
	 *  Here is the indecial maping
	 */
	 
	private static final HashMap indexMap = new HashMap(5);

	static {
		// These positions differ from USetExpression's map, where operator is 0; getIndecialMap
		// returns this map for this class.
		indexMap.put("topNInfo", new Integer(0));
		indexMap.put("operator", new Integer(1));
		indexMap.put("isParenthesized", new Integer(2));
		indexMap.put("value", new Integer(3));
		indexMap.put("type", new Integer(4));
	}

	public HashMap getIndecialMap() {
		return indexMap;
	}
}
