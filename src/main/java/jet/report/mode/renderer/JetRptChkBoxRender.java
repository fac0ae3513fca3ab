/*
 * Describes a check box element as eighteen named properties. Two of them are unit-number width
 * and height, which the constructor sets to 20. Every property the class creates has a position
 * from 0 to 17 in the static map. The element accepts the same thirteen event codes, in the same
 * order, as the button renderer.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.naming.PropertyNameConstant;

/**
 * <p>Title: Report.G2 Layout Component Model</p>
 * <p>Description: Layout Component Model</p>
 * 
 */

public class JetRptChkBoxRender extends JetRptRenderer{
	
	/**
	 * These two are declared here but only created in the constructor, with an empty string and
	 * true.
	 */
	protected JetString webValue;
    protected JetBoolean valueFromDB;
    
    /*宽,高*/
    private JetUnitNumber unitWidth=new JetUnitNumber(this,
    							    PropertyNameConstant.getNameByID(1049));
    
    /**
     * unitWidth and unitHeight come from field initializers, which finish before the constructor
     * body runs, so the set(20) calls there act on objects that already exist.
     */
    private JetUnitNumber unitHeight=new JetUnitNumber(this,
									PropertyNameConstant.getNameByID(1029));
    
    /*名称*/
    private JetString name;
    /*不可用*/
    private JetBoolean disabled;
    /*TabIndex*/
    private JetNumber tabindex;
    /*Lang*/
    private JetString lang;
    /*方向*/
    private JetString dir;
    /*标题*/
    private JetString title;
    /*可选标记*/
    private JetString alt;
    /*是否选择*/
    private JetBoolean hidden;
    
    public JetBoolean readonly;
	
	public JetString accesskey;
	
	public JetNumber maxlength;
	
	public JetString src;
	
	public JetString usemap;
	
	public JetNumber size;
	
    @SuppressWarnings("deprecation") //$NON-NLS-1$
	public JetRptChkBoxRender() {
        super();
        
        // Every new check box starts with both dimensions at 20.
        unitWidth.set(20);
        unitHeight.set(20);
        
        name= new JetString(this,PropertyNameConstant.getNameByID(1277));
        disabled = new JetBoolean(this,
        						PropertyNameConstant.getNameByID(636));
        tabindex = new JetNumber(this,PropertyNameConstant.getNameByID(1640));
        lang=new JetString(this,PropertyNameConstant.getNameByID(1194));
        dir=new JetString(this,PropertyNameConstant.getNameByID(634));
        title=new JetString(this,PropertyNameConstant.getNameByID(1975));
        alt=new JetString(this,PropertyNameConstant.getNameByID(8));
        
        webValue = new JetString(this,
                			PropertyNameConstant.getNameByID(1822),""); //$NON-NLS-1$
        
        valueFromDB = new JetBoolean(this,
                			PropertyNameConstant.getNameByID(1753),true);
        
        // hidden is built with the name for id 576, not the 577 that the button and hidden
        // renderers use for checked. It has no accessor here, but it holds position 11 in the map.
        hidden=new JetBoolean(this,
        					PropertyNameConstant.getNameByID(576));
        
        
        readonly=new JetBoolean(this,PropertyNameConstant.getNameByID(1424));
		accesskey=new JetString(this,PropertyNameConstant.getNameByID(4));
		maxlength=new JetNumber(this,PropertyNameConstant.getNameByID(1265));
		src=new JetString(this,PropertyNameConstant.getNameByID(1581));
		usemap=new JetString(this,PropertyNameConstant.getNameByID(1744));
		// Here size gets no starting value, unlike the button renderer, which builds it with 0.
		size=new JetNumber(this,PropertyNameConstant.getNameByID(1557));
				
	}
	
    /**
     * Static and shared by all check boxes. Its entries match the button renderer's array code for
     * code.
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
     * Linear scan: for example, 54 returns true and 71 returns false.
     */
    public boolean isSupportEventType(int eventType) {
    	int size = AVIABLE_EVENTTYPE.length;
        for (int i = 0; i < size; i++) {
            if ( AVIABLE_EVENTTYPE[i] == eventType ) return true;
        }
        return false;
    }

    /**
     * The value 6 differs from the other renderer types returned in these files, which are 2, 11,
     * 9 and 14.
     */
    public int getRenderType() {
        return 6;
    }
    
    public String getInstancePrefix() {
        return "RenderChkBox"; //$NON-NLS-1$
    }
    
    /**
	 * 相对于父类，而言的统一indecial map.注意，此map值需要独立，不能与父类共用
	 */
	private static final HashMap indexMap = new HashMap(18);
	static{
	    // The width (1049) and height (1029) names take positions 2 and 3, which the button map
	    // does not have. So most later names sit one or two places further on than in the button
	    // map: for example, 1753 is at 4 here but at 3 there.
	    indexMap.put(PropertyNameConstant.getNameByID(1640),new Integer(0));
	    indexMap.put(PropertyNameConstant.getNameByID(1265),new Integer(1));
	    indexMap.put(PropertyNameConstant.getNameByID(1049),new Integer(2));
	    indexMap.put(PropertyNameConstant.getNameByID(1029),new Integer(3));
	    indexMap.put(PropertyNameConstant.getNameByID(1753),new Integer(4));
	    indexMap.put(PropertyNameConstant.getNameByID(636),new Integer(5));
	    indexMap.put(PropertyNameConstant.getNameByID(1557),new Integer(6));
	    indexMap.put(PropertyNameConstant.getNameByID(1581),new Integer(7));
	    indexMap.put(PropertyNameConstant.getNameByID(1194),new Integer(8));
	    indexMap.put(PropertyNameConstant.getNameByID(1975),new Integer(9));
	    indexMap.put(PropertyNameConstant.getNameByID(1424),new Integer(10));
	    indexMap.put(PropertyNameConstant.getNameByID(576),new Integer(11));
	    indexMap.put(PropertyNameConstant.getNameByID(1277),new Integer(12));
	    indexMap.put(PropertyNameConstant.getNameByID(4),new Integer(13));
	    indexMap.put(PropertyNameConstant.getNameByID(8),new Integer(14));
	    indexMap.put(PropertyNameConstant.getNameByID(1744),new Integer(15));
	    indexMap.put(PropertyNameConstant.getNameByID(634),new Integer(16));
	    indexMap.put(PropertyNameConstant.getNameByID(1822),new Integer(17));
	}
	
	/**
	 * Returns the shared static map itself, so changes to it affect all check box renderers.
	 */
	public HashMap getIndecialMap(){
	    return indexMap;
	}
}
