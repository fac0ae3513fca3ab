/*
 * Defines the list renderer: typed properties for size, selected values and attributes, three
 * protected flags and values built in the constructor, and a list of supported event codes checked
 * by linear scan. Unlike the image renderers, its static name-to-position table uses literal
 * string keys, not PropertyNameConstant lookups.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.naming.PropertyNameConstant;

//List
public class JetRptListRender extends JetRptRenderer
{
    /**
     * Starts at 2.
     */
    private JetNumber sizeNumber = new JetNumber( this,PropertyNameConstant.getNameByID(1557),2);
    private JetVector vectorValue;
    private JetString nameText = new JetString( this,PropertyNameConstant.getNameByID(1277));
    private JetNumber indexNumber = new JetNumber( this,PropertyNameConstant.getNameByID(1640));
    private JetString dirText = new JetString( this,PropertyNameConstant.getNameByID(1194));
    private JetString langText = new JetString( this,PropertyNameConstant.getNameByID(1500));
    private JetBoolean checkFlag = new JetBoolean( this,PropertyNameConstant.getNameByID(1276));
	private JetBoolean disabledFlag = new JetBoolean( this,PropertyNameConstant.getNameByID(636));
    private JetString titleText = new JetString( this,PropertyNameConstant.getNameByID(1975));
    private JetString accessText = new JetString( this,PropertyNameConstant.getNameByID(634));
    /**
     * These three are created in the constructor: webValue defaults to "", valueFromDB to true and
     * useRuntimeSelected to false. They are protected so subclasses can use them.
     */
    protected JetString webValue;
	protected JetBoolean valueFromDB;
	protected JetBoolean useRuntimeSelected;
	/**
	 * Holds 14 codes, including 16, which the image renderer does not list.
	 */
	public static final int[] AVIABLE_EVENTTYPE = new int[]{13, 16, 17, 18, 25, 38, 42, 43, 44, 48, 51, 52, 53, 54};
    
    public JetRptListRender() 
	{
    	webValue = new JetString(this, PropertyNameConstant.getNameByID(1822), "");
		valueFromDB = new JetBoolean(this, PropertyNameConstant.getNameByID(1753), true);
    	vectorValue = new JetVector( this,PropertyNameConstant.getNameByID(1502));
    	useRuntimeSelected = new JetBoolean(this, PropertyNameConstant.getNameByID(1742), false);
    }

    public int getRenderType() 
	{
		return 8;
	}
    
    public int[] getSupportEventTypes()
    {
    	return AVIABLE_EVENTTYPE;
    }
    
    /**
     * Linear scan. For example, 16 returns true here.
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
		return "RenderList"; 
	}
	/**
	 * Thirteen literal keys get positions 0 to 12 in insertion order, from WebValue at 0 to
	 * ValueFromDB at 12. Inserting or reordering a key shifts every later position.
	 */
	private static final HashMap indexMap = new HashMap(13);

	static {
		int index = 0;
		indexMap.put("WebValue",
				new Integer(index++));

		indexMap.put("Multiple",new Integer(
				index++));

		indexMap.put("Name", new Integer(
				index++));

		indexMap.put("TabIndex",new Integer(
				index++));

		indexMap.put("rTitle", new Integer(
				index++));

		indexMap.put("Selected",new Integer(
				index++));

		indexMap.put("Disabled", new Integer(
				index++));

		indexMap.put("SelectedValues",new Integer(
				index++));

		indexMap.put("Size", new Integer(
				index++));

		indexMap.put("Dir", new Integer(
				index++));

		indexMap.put("Lang",new Integer(
				index++));

		indexMap.put("UseRuntimeSelected",new Integer(
				index++));

		indexMap.put("ValueFromDB", new Integer(
				index++));
	}
	/**
	 * Returns the shared static map, so a change made by any caller affects every instance.
	 */
	public HashMap getIndecialMap()
	{
		return indexMap;
	}
}
