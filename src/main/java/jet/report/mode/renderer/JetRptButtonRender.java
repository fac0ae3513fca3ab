/*
 * Describes a button element as named properties. Field initializers create most of them, and the
 * constructor adds webValue, valueFromDB and size. Each of the sixteen properties the class
 * creates has one fixed position in the static map. The static event array lists the thirteen
 * codes the element accepts, and isSupportEventType searches that array.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;

/**
 * <p>Title: Report.G2 Layout Component Model</p>
 * <p>Description: Layout Component Model</p>
 * 
 */

public class JetRptButtonRender extends JetRptRenderer{
    /**
     * Field initializers like this one run after super() returns and before the rest of the
     * constructor body. So all of these properties exist before webValue, valueFromDB and size are
     * created.
     */
    protected JetString name=new JetString(this,
								     PropertyNameConstant.getNameByID(1277));
    
    protected JetBoolean disabled=new JetBoolean(this,
								    PropertyNameConstant.getNameByID(636));
    
    protected JetNumber tabindex= new JetNumber(this,PropertyNameConstant.getNameByID(1640));
    
    protected JetString lang= new JetString(this,PropertyNameConstant.getNameByID(1194));
	
    protected JetString alt=new JetString(this,PropertyNameConstant.getNameByID(8));
	
	protected JetString dir=new JetString(this,PropertyNameConstant.getNameByID(634));
	
	protected JetString title=new JetString(this,PropertyNameConstant.getNameByID(1975));
	
	public JetBoolean checked=new JetBoolean(this,PropertyNameConstant.getNameByID(577));
	
	public JetBoolean readonly=new JetBoolean(this,PropertyNameConstant.getNameByID(1424));
	
	public JetString accesskey=new JetString(this,PropertyNameConstant.getNameByID(4));
	
	public JetNumber maxlength=new JetNumber(this,PropertyNameConstant.getNameByID(1265));
	
	public JetString src=new JetString(this,PropertyNameConstant.getNameByID(1581));
	
	public JetString usemap=new JetString(this,PropertyNameConstant.getNameByID(1744));
	
	public JetNumber size;
	
	protected JetString webValue;
    protected JetBoolean valueFromDB;

    public JetRptButtonRender() {
        super();
        webValue = new JetString(this,
                                 PropertyNameConstant.getNameByID(1822),""); //$NON-NLS-1$
        // valueFromDB starts as true and webValue as an empty string. size is built just after
        // them with 0.
        valueFromDB = new JetBoolean(this,
                                       PropertyNameConstant.getNameByID(1753),true);
        size=new JetNumber(this,PropertyNameConstant.getNameByID(1557),0);
    }
	
    public int getRenderType() {
        return 11;
    }

	/**
	 * Unlike the barcode renderer's array, this one is static and shared by every button instance.
	 * It holds the same thirteen codes, in a slightly different order.
	 */
	public static final int[] AVIABLE_EVENTTYPE={
													13,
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
	 * Returns true on the first match: for example, 18 gives true and 16 gives false.
	 */
	public boolean isSupportEventType(int eventType) {
	    int size = AVIABLE_EVENTTYPE.length;
        for (int i = 0; i < size; i++) {
            if ( AVIABLE_EVENTTYPE[i] == eventType ) return true;
        }
        return false;
	}
	
    public String getInstancePrefix() {
        return "RenderButton"; //$NON-NLS-1$
    }
    
    /**
	 * 相对于父类，而言的统一indecial map.注意，此map值需要独立，不能与父类共用
	 */
	private static final HashMap indexMap = new HashMap(16);
	static{
	    // Positions here are written out by hand rather than counted, so each one must stay unique
	    // and within 0 to 15. There is one entry for each of the sixteen property names this class
	    // creates.
	    indexMap.put(PropertyNameConstant.getNameByID(1640),new Integer(0));
	    indexMap.put(PropertyNameConstant.getNameByID(1265),new Integer(1));
	    indexMap.put(PropertyNameConstant.getNameByID(577),new Integer(2));
	    indexMap.put(PropertyNameConstant.getNameByID(1753),new Integer(3));
	    indexMap.put(PropertyNameConstant.getNameByID(636),new Integer(4));
	    indexMap.put(PropertyNameConstant.getNameByID(1557),new Integer(5));
	    indexMap.put(PropertyNameConstant.getNameByID(1581),new Integer(6));
	    indexMap.put(PropertyNameConstant.getNameByID(1194),new Integer(7));
	    indexMap.put(PropertyNameConstant.getNameByID(1975),new Integer(8));
	    indexMap.put(PropertyNameConstant.getNameByID(1424),new Integer(9));
	    indexMap.put(PropertyNameConstant.getNameByID(1277),new Integer(10));
	    indexMap.put(PropertyNameConstant.getNameByID(4),new Integer(11));
	    indexMap.put(PropertyNameConstant.getNameByID(8),new Integer(12));
	    indexMap.put(PropertyNameConstant.getNameByID(1744),new Integer(13));
	    indexMap.put(PropertyNameConstant.getNameByID(634),new Integer(14));
	    indexMap.put(PropertyNameConstant.getNameByID(1822),new Integer(15));
	}
	
	/**
	 * Returns the shared static map itself, so any change to it reaches every button renderer.
	 */
	public HashMap getIndecialMap(){
	    return indexMap;
	}
}
