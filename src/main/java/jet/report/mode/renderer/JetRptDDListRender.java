/*
 * Describes a drop-down list element as eleven named properties. Field initializers create seven
 * of them, and the constructor adds webValue, valueFromDB, selectedValue and useRuntimeSeelcted.
 * Each property name has a hand-assigned position from 0 to 10 in the static map. The element
 * accepts fourteen event codes, one more than the button and check box renderers.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;

public class JetRptDDListRender extends JetRptRenderer{
	protected JetString webValue;
    protected JetBoolean valueFromDB;
    /**
     * Created in the constructor with false; its name holds position 9 in the map.
     */
    protected JetBoolean useRuntimeSeelcted;
    
    /**
     * NAME
     */
    private JetString name=new JetString(this,PropertyNameConstant.getNameByID(1277));
    
    /**
     * TABINDEX
     */
    
    private JetNumber tabindex=new JetNumber(this,PropertyNameConstant.getNameByID(1640));
    
    /**
     * LANG
     */
    
    private JetString lang	= new JetString(this,PropertyNameConstant.getNameByID(1194));
    
    /**
     * 列表值
     */
    private JetString listItems=new JetString(this,PropertyNameConstant.getNameByID(1500));
    
    /**
     * DISABLED
     */
    
    private JetBoolean disabled=new JetBoolean(this,PropertyNameConstant.getNameByID(636));
    
    /**
     * TITLE
     */
    
    private JetString title=new JetString(this,PropertyNameConstant.getNameByID(1975));
    
    /**
     * DIR
     */
    
    private JetString dir=new JetString(this,PropertyNameConstant.getNameByID(634));
    
    /**
     * selectedValue
     */
    private JetString selectedValue;
    
    /**
     * By the time this body runs, the field initializers have already built the seven properties
     * above. This body adds webValue and selectedValue as empty strings, valueFromDB as true and
     * useRuntimeSeelcted as false.
     */
    public JetRptDDListRender() {
        super();
        
        webValue = new JetString(this,
                			PropertyNameConstant.getNameByID(1822),""); //$NON-NLS-1$
        
        valueFromDB = new JetBoolean(this,
                			PropertyNameConstant.getNameByID(1753),true);
        
        selectedValue = new JetString(this,PropertyNameConstant.getNameByID(1501),""); //$NON-NLS-1$
        useRuntimeSeelcted = new JetBoolean(this, PropertyNameConstant.getNameByID(1742),false);
    }
	
    /**
     * Adds 16 to the thirteen codes that the button and check box renderers list, giving fourteen
     * entries.
     */
    public static final int[] AVIABLE_EVENTTYPE={
	    								13,
										16,
										17,
										18,
										25,
										38,
										42,
										43,
										44,
										48,
										51,
										52,
										53,
										54
										};
    
    public int[] getSupportEventTypes() {
        return AVIABLE_EVENTTYPE;
    }
    
    /**
     * For example, 16 returns true here, but it returns false for a button or a check box.
     */
    public boolean isSupportEventType(int eventType) {
    	int size = AVIABLE_EVENTTYPE.length;
        for (int i = 0; i < size; i++) {
            if ( AVIABLE_EVENTTYPE[i] == eventType ) return true;
        }
        return false;
    }

    public int getRenderType() {
        return 9;
    }
    
    public String getInstancePrefix() {
        return "RenderDDList"; //$NON-NLS-1$
    }
    
    /**
	 * 相对于父类，而言的统一indecial map.注意，此map值需要独立，不能与父类共用
	 */
	private static final HashMap indexMap = new HashMap(11);
	static{
	    // Positions 0 to 10 are assigned by hand, with webValue at 0 and selectedValue at 1. A new
	    // property needs the next free position, 11, so that no two names share one.
	    indexMap.put(PropertyNameConstant.getNameByID(1822),new Integer(0));
	    indexMap.put(PropertyNameConstant.getNameByID(1501),new Integer(1));
	    indexMap.put(PropertyNameConstant.getNameByID(1277),new Integer(2));
	    indexMap.put(PropertyNameConstant.getNameByID(1640),new Integer(3));
	    indexMap.put(PropertyNameConstant.getNameByID(1975),new Integer(4));
	    indexMap.put(PropertyNameConstant.getNameByID(1500),new Integer(5));
	    indexMap.put(PropertyNameConstant.getNameByID(636),new Integer(6));
	    indexMap.put(PropertyNameConstant.getNameByID(1194),new Integer(7));
	    indexMap.put(PropertyNameConstant.getNameByID(634),new Integer(8));
	    indexMap.put(PropertyNameConstant.getNameByID(1742),new Integer(9));
	    indexMap.put(PropertyNameConstant.getNameByID(1753),new Integer(10));
	}
	
	/**
	 * Returns the shared static map itself, so changes to it reach every drop-down renderer.
	 */
	public HashMap getIndecialMap(){
	    return indexMap;
	}
}
