/*
 * Describes a barcode element as a set of named properties, each created in the constructor with
 * this renderer and a name looked up by numeric id through PropertyNameConstant.getNameByID. The
 * static map below gives each of those names a fixed position from 0 to 12. getSupportEventTypes
 * and isSupportEventType report which event codes the element accepts, and getRenderType and
 * getInstancePrefix return fixed tags. All instances share the one map, while each instance holds
 * its own event array because that field is not static.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;

/**
 * <p>Title: Report.G2 Layout Component Model</p>
 * <p>Description: Layout Component Model</p>
 * 
 */

public class JetRptBarCodeRender extends JetRptRenderer{
    /*条码高度*/
    public JetNumber barheight;
    /*窄宽度 */
    public JetNumber narrowwidth;
    /*品质区域的谅是否可显示*/
    public JetBoolean hrdisplay;
    /*条码消息*/
    public JetString message;
    
    /*粗细比*/
    public JetNumber ratio;
    /*使否计算CRC*/
    public JetBoolean checkenable;
    /*禁区*/
    public JetNumber quietzone;
    /*符号论*/
    public JetEnumeration symbology;
    /*品质讯息*/
    public JetString supplement;
    /*扩展文字的放大比例(条码显示的最小单元)*/
    public JetEnumeration scalemode;
    /*方向*/
    public JetNumber orientation;
    /*使用默认信息*/
    public JetBoolean useDefaultMessage;
    
	/**
	 * title has no accessor in this class, but its name still takes position 12 in the map below.
	 */
	private JetString title;
    /**
     * The suppression covers the new Integer(...) calls at the end of this constructor, since that
     * Integer constructor is deprecated in current Java.
     */
    @SuppressWarnings("deprecation") //$NON-NLS-1$
	public JetRptBarCodeRender(){
        barheight = new JetNumber(this, 
        						PropertyNameConstant.getNameByID(511),50);
        
        narrowwidth = new JetNumber(this,
        						PropertyNameConstant.getNameByID(1280),1);
        
        hrdisplay = new JetBoolean(this,
        						PropertyNameConstant.getNameByID(906),true);
        
        message = new JetString(this,
        						PropertyNameConstant.getNameByID(1271),""); //$NON-NLS-1$
        
        ratio = new JetNumber(this,
        						PropertyNameConstant.getNameByID(1423),2);
        
        checkenable = new JetBoolean(this,
        						PropertyNameConstant.getNameByID(575),true);
        
        // quietzone is the only numeric property here built without a third value argument.
        quietzone=new JetNumber(this,
        						PropertyNameConstant.getNameByID(1414));
        
        symbology = new JetEnumeration(this,
        						PropertyNameConstant.getNameByID(1632),91);
        
        supplement = new JetString(this,
        						PropertyNameConstant.getNameByID(1620),""); //$NON-NLS-1$
        
        scalemode = new JetEnumeration(this,
        						PropertyNameConstant.getNameByID(1485),11);
        
        orientation = new JetNumber(this,
        						PropertyNameConstant.getNameByID(1306),0);
        
        useDefaultMessage=new JetBoolean(this,
        						PropertyNameConstant.getNameByID(1734),false);
        
        title=new JetString(this,PropertyNameConstant.getNameByID(1975));
        
        // These calls run after scalemode and symbology were built with 11 and 91, so they are the
        // last values written; to change either starting value, edit these lines and not only the
        // constructor arguments.
        scalemode.set(new Integer(2));
        symbology.set(new Integer(5));
    }
    
    public int getRenderType() {
        return 2;
    }
    
    /*BarCode支持的EVENTTYPE*/
    public int[] AVIABLE_EVENTTYPE={
    	    						13,
				   					17,
				   					18,
				   					25,
				   					38,
				   					42,
				   					44,
				   					43,
				   					48,
				   					51,
				   					53,
				   					52,
				   					54};
    
    /**
     * Returns the instance array itself, so if a caller writes into it, that changes what
     * isSupportEventType checks for this object.
     */
    public int[] getSupportEventTypes() {
        return AVIABLE_EVENTTYPE;
    }
    
    /**
     * Linear scan that stops at the first match: for example, 43 returns true, while 16 is absent
     * here and returns false, although the drop-down and hidden renderers list it.
     */
    public boolean isSupportEventType(int eventType) {
    	int size = AVIABLE_EVENTTYPE.length;
        for (int i = 0; i < size; i++) {
            if ( AVIABLE_EVENTTYPE[i] == eventType ) return true;
        }
        return false;
    }
    
    public String getInstancePrefix() {
        return "RenderBarCode"; //$NON-NLS-1$
    }
    
    /**
     * 相对于父类，而言的统一indecial map.注意，此map值需要独立，不能与父类共用
     */
    private static final HashMap indexMap = new HashMap(12);
    static{
        // The counter is bumped after each put, so positions follow put order: the name for id
        // 1306 gets 0, 1271 gets 1, and so on to 1975 at 12. Inserting a line in the middle shifts
        // every position after it.
        int index = 0;
        indexMap.put(PropertyNameConstant.getNameByID(1306),
										        new Integer(index ++));
        indexMap.put(PropertyNameConstant.getNameByID(1271),
										        new Integer(index ++));
        indexMap.put(PropertyNameConstant.getNameByID(1632),
										        new Integer(index ++));
        indexMap.put(PropertyNameConstant.getNameByID(1734),
										        new Integer(index ++));
        indexMap.put(PropertyNameConstant.getNameByID(1414),
										        new Integer(index ++));
        indexMap.put(PropertyNameConstant.getNameByID(511),
										        new Integer(index ++));
        indexMap.put(PropertyNameConstant.getNameByID(1485),
										        new Integer(index ++));
        indexMap.put(PropertyNameConstant.getNameByID(906),
										        new Integer(index ++));
        indexMap.put(PropertyNameConstant.getNameByID(1423),
										        new Integer(index ++));
        indexMap.put(PropertyNameConstant.getNameByID(1280),
										        new Integer(index ++));
        indexMap.put(PropertyNameConstant.getNameByID(1620),
										        new Integer(index ++));
        indexMap.put(PropertyNameConstant.getNameByID(575),
										        new Integer(index ++));
        indexMap.put(PropertyNameConstant.getNameByID(1975),
										        new Integer(index ++));
    }
    
    /**
     * Returns the shared static map itself, not a copy, so any change to it affects every barcode
     * renderer.
     */
    public HashMap getIndecialMap(){
        return indexMap;
    }

}
