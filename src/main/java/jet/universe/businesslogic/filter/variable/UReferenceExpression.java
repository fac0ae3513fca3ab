/*
 * A variable expression that names a referenced item and one of its attributes. It also stores
 * length, precision, scale, case sensitivity, currency and nullability. Each accessor reads or
 * writes one Jet property, and the getters return JetNumber and JetBoolean values as primitives.
 * getName and setName are overridden to use refName, so they leave the inherited name property
 * untouched. The constructor runs super() and then sets its own type code.
 */
package jet.universe.businesslogic.filter.variable;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;

public class UReferenceExpression extends UVariableExpression
{
	/**
	 * refName backs getName and setName in this class; refAttrName backs setAttributeName and
	 * getAtrributeName.
	 */
	protected JetString   refName  = new JetString (this,"refName");
	protected JetString   refAttrName    = new JetString (this,"refAttrName");

	protected JetNumber   length         = new JetNumber(this,"length");
	protected JetNumber   precision      = new JetNumber(this,"precision");
	protected JetNumber   scale          = new JetNumber(this,"scale");
	protected JetBoolean  caseSensitive  = new JetBoolean(this,"caseSensitive");
	protected JetBoolean  currency       = new JetBoolean(this,"currency");
	protected JetNumber   nullAble       = new JetNumber(this,"nullAble");
	public String getInstancePrefix()
	{
		return "UReferenceExpression";
	}
	public UReferenceExpression()
	{
		super();
		setType(32769);
	}
	/**
	 * Constructed with false as its third argument.
	 */
	protected JetBoolean isQualifyName = new JetBoolean(this,"isQualifyName",false);
	public void setIsQualifyName(boolean isQualifyName)
	{
		this.isQualifyName.set(isQualifyName);
	}
	public boolean isQualifyName()
	{
		return isQualifyName.get();
	}
	/**
	 * Calls made through a UVariableExpression reference also reach this override, so every path
	 * reads and writes refName rather than the inherited name.
	 */
	public String getName()
	{
		return  refName.get();
	}
	public void setName(String refName)
	{
		this.refName.set(refName);
	}
	public void setAttributeName(String refAttrName)
	{
		this.refAttrName.set(refAttrName);
	}
	public String getAtrributeName()
	{
		return refAttrName.get();
	}
	public void setLength(int length)
	{
		this.length.set(length);
	}
	public int getLength()
	{
		return length.intValue();
	}
	public void setPrecision(int precision)
	{
		this.precision.set(precision);
	}
	public int getPrecision()
	{
		return precision.intValue();
	}
	public void setScale(int scale)
	{
		this.scale.set(scale);
	}
	public int getScale()
	{
		return scale.intValue();
	}
	public boolean isCaseSensitive()
	{
		return caseSensitive.booleanValue();
	}
	public void setCaseSensitive(boolean caseSensitive)
	{
		this.caseSensitive.set(caseSensitive);
	}
	public boolean isCurrency()
	{
		return currency.booleanValue();
	}
	public void setCurrency(boolean currency)
	{
		this.currency.set(currency);
	}
	/**
	 * Returns the int stored in nullAble, not a boolean.
	 */
	public int isNullable()
	{
		return nullAble.intValue();
	}
	public void setNullable(int nullable)
	{
		this.nullAble.set(nullable);
	}
	/**
	 * Thirteen entries at positions 0 to 12; name and refName appear as separate properties.
	 */
	private final static HashMap propertyIndexMap = new HashMap(13);
	static 
	{
		propertyIndexMap.put("datatype", new Integer(0));
		propertyIndexMap.put("isQualifyName", new Integer(1));
		propertyIndexMap.put("precision", new Integer(2));
		propertyIndexMap.put("name", new Integer(3));
		propertyIndexMap.put("length", new Integer(4));
		propertyIndexMap.put("refName", new Integer(5));
		propertyIndexMap.put("refAttrName", new Integer(6));
		propertyIndexMap.put("nullAble", new Integer(7));
		propertyIndexMap.put("scale", new Integer(8));
		propertyIndexMap.put("currency", new Integer(9));
		propertyIndexMap.put("type", new Integer(10));
		propertyIndexMap.put("caseSensitive", new Integer(11));
		propertyIndexMap.put("isParenthesized", new Integer(12));
		
	}
	public HashMap getIndecialMap()
	{
		return propertyIndexMap;
	}
}
