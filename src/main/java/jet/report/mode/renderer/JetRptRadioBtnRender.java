/*
 * Defines the radio-button renderer: typed properties for name, state and attributes, several of
 * them public fields. The constructor builds them and sets a unit number to 20. It lists supported
 * event codes and checks membership by linear scan. A static table maps 17 literal property names
 * to positions, and getIndecialMap returns it.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.naming.PropertyNameConstant;

//RadioButton
public class JetRptRadioBtnRender extends JetRptRenderer
{
	
	/**
	 * Built without a default value; the constructor then sets it to 20.
	 */
	private JetUnitNumber unitNumber = new JetUnitNumber(this,PropertyNameConstant.getNameByID(1041));
    private JetBoolean enabledFlag;
	protected JetString webValue;
	protected JetBoolean valueFromDB;
	private JetString nameText;
	private JetBoolean disabledFlag;
	private JetNumber indexNumber;
	private JetString dirText;
	private JetString altText;
	private JetString langText;
	private JetString titleText;
	/**
	 * These properties are public and not final, so any code holding the renderer can read or
	 * replace them directly.
	 */
	public JetBoolean readonly;
	public JetString accesskey;
	public JetNumber maxlength;
	public JetString src;
	public JetString usemap;
	public JetNumber size;
	/**
	 * Holds 13 codes, the same set the image renderer lists.
	 */
	public static final int[] AVIABLE_EVENTTYPE = new int[]{13, 17, 18, 25, 38, 42, 43, 44, 48, 51, 52, 53, 54};
  

    /**
     * The field initializer for unitNumber has already run, so it can be set to 20 before the
     * remaining properties are built, in the order written.
     */
    public JetRptRadioBtnRender() 
	{
    	unitNumber.set(20);
    	enabledFlag = new JetBoolean(this,PropertyNameConstant.getNameByID(576));
    	webValue = new JetString(this,PropertyNameConstant.getNameByID(1822), "");
		valueFromDB = new JetBoolean(this,PropertyNameConstant.getNameByID(1753),true);
		nameText = new JetString(this,PropertyNameConstant.getNameByID(1277));
		disabledFlag = new JetBoolean(this,PropertyNameConstant.getNameByID(636));
		indexNumber = new JetNumber(this,PropertyNameConstant.getNameByID(1640));
		dirText = new JetString(this,PropertyNameConstant.getNameByID(1194));
		altText = new JetString(this,PropertyNameConstant.getNameByID(634));
		titleText = new JetString(this,PropertyNameConstant.getNameByID(1975));
		langText = new JetString(this,PropertyNameConstant.getNameByID(8));
		readonly = new JetBoolean(this,PropertyNameConstant.getNameByID(1424));
		accesskey = new JetString(this,PropertyNameConstant.getNameByID(4));
		maxlength = new JetNumber(this,PropertyNameConstant.getNameByID(1265));
		src = new JetString(this,PropertyNameConstant.getNameByID(1581));
		usemap = new JetString(this,PropertyNameConstant.getNameByID(1744));
		size = new JetNumber(this,PropertyNameConstant.getNameByID(1557));
	}

    public int getRenderType() 
	{
		return 7;
	}
    public int[] getSupportEventTypes()
    {
    	return AVIABLE_EVENTTYPE;
    }
    
    /**
     * Linear scan. For example, 13 returns true and 16 returns false.
     */
    public boolean isSupportEventType(int eventType)
    {
    	int i,len = AVIABLE_EVENTTYPE.length;
    	for(i=0;i<len;i++)
    	{
    		if(AVIABLE_EVENTTYPE[i] == eventType)
    			return true;
    	}
    	return false;
    }
	public String getInstancePrefix() 
	{ 
		return "RenderRadioButton"; 
	}
	
	
	
	/**
	 * Keys are literal strings. They get positions 0 to 16 in insertion order, from TabIndex at 0
	 * to WebValue at 16. Moving or adding a key shifts every later position.
	 */
	private static final HashMap indexMap = new HashMap(17);

	static {
		int index = 0;
		indexMap.put("TabIndex", new Integer(
				index++));

		indexMap.put("Maxlength", new Integer(
				index++));

		indexMap.put("ValueFromDB",new Integer(
				index++));

		indexMap.put("Disabled",new Integer(
				index++));

		indexMap.put("Size", new Integer(
				index++));

		indexMap.put("Src", new Integer(
				index++));

		indexMap.put("Lang", new Integer(
				index++));

		indexMap.put("rTitle",new Integer(
				index++));

		indexMap.put("ReadOnly",new Integer(
				index++));

		indexMap.put("Check_Condition",new Integer(
				index++));

		indexMap.put("IconRadio",new Integer(
				index++));

		indexMap.put("Name",new Integer(
				index++));

		indexMap.put("Accesskey", new Integer(
				index++));

		indexMap.put("Alt", new Integer(
				index++));

		indexMap.put("Usemap", new Integer(
				index++));

		indexMap.put("Dir", new Integer(
				index++));

		indexMap.put("WebValue", new Integer(
				index++));
	}
	/**
	 * Returns the shared static map itself.
	 */
	public HashMap getIndecialMap()
	{
		return indexMap;
	}
	
}
