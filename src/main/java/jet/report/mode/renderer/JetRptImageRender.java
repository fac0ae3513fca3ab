/*
 * Defines the image renderer: a set of typed properties named through PropertyNameConstant, with
 * the alignment and display enumerations given starting values in the constructor. It publishes a
 * fixed list of event type codes and checks membership with a linear scan. makeImageResourceEmbed
 * moves the current image into the image property's embedded slot when embedding is on and the
 * image is unchanged. A static name-to-position table is built when the class loads and
 * getIndecialMap returns it.
 */
package jet.report.mode.renderer;

import java.awt.Image;
import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.naming.PropertyNameConstant;

//Image
public class JetRptImageRender extends JetRptRenderer
{
    private JetUnitNumber rotateNumber = new JetUnitNumber( this,PropertyNameConstant.getNameByID(1068),0);
    private JetUnitNumber unitValue = new JetUnitNumber(this,PropertyNameConstant.getNameByID(1069),0);
	private JetString stringValue = new JetString(this,PropertyNameConstant.getNameByID(8),"");
	private JetBoolean enabledFlag = new JetBoolean(this,PropertyNameConstant.getNameByID(1307),true);
	/**
	 * Defaults to true, unlike the image button renderer, where the same name defaults to false.
	 */
	private JetBoolean checkedFlag = new JetBoolean(this,PropertyNameConstant.getNameByID(593),true);
	/**
	 * Only when this is true does makeImageResourceEmbed try to embed anything.
	 */
	private JetBoolean embedFlag = new JetBoolean(this,PropertyNameConstant.getNameByID(813),false);
	private JetString labelText;
	private JetImgProperty imageProperty;
    private JetString srcText;
    private JetEnumeration alignType = new JetEnumeration(this,PropertyNameConstant.getNameByID(1269),69);
    private JetEnumeration displayType;
    private JetDoubleNumber scaleValue;
    private JetNumber rotationValue;
	/**
	 * Holds 13 codes. final fixes only the array reference, and getSupportEventTypes hands out
	 * this same array, so its elements can still be changed through that reference.
	 */
	public static final int[] AVIABLE_EVENTTYPE = new int[]{13, 17, 18, 25, 38, 42, 43, 44, 48, 51, 52, 53, 54};
    	
    
	private JetString valueText;

    /**
     * rotationValue takes the literal name "Rotation" instead of a PropertyNameConstant ID.
     * valueText is built without a default. The two set calls run after construction to give
     * alignType 2 and displayType 1.
     */
    public JetRptImageRender() 
	{
		labelText = new JetString( this,PropertyNameConstant.getNameByID(1277), "");
		imageProperty = new JetImgProperty( this,PropertyNameConstant.getNameByID(1581) );
		srcText = new JetString( this,PropertyNameConstant.getNameByID(2003), "");
        displayType = new JetEnumeration( this,PropertyNameConstant.getNameByID(1489),86);
        scaleValue = new JetDoubleNumber( this,PropertyNameConstant.getNameByID(1261),-1);
        rotationValue = new JetNumber( this,"Rotation",0);
        valueText = new JetString( this,PropertyNameConstant.getNameByID(1975));
        alignType.set(new Integer(2));
        displayType.set(new Integer(1));
	}

    public int getRenderType() 
	{
		return 3;
	}
    
    public int[] getSupportEventTypes()
    {
    	return AVIABLE_EVENTTYPE;
    }
       
    /**
     * Compares against each code in turn. For example, 13 returns true, and 16, which is not in
     * the list, returns false.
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
		return "RenderImage"; 
	}
	
	/**
	 * The change flags win over an existing embedded copy, which returns true without recopying.
	 * With embedding on, no change flags and no copy yet, a loaded image is copied together with
	 * its type and the method returns true. A null image or embedding switched off returns false.
	 */
	public boolean makeImageResourceEmbed()
	{
		if (embedFlag.booleanValue())
		{
			if (imageProperty.isChagneByFmtt() || imageProperty.isChangeByBL() || imageProperty.isChangeByOther())
				return false;
			if (imageProperty.isImageEmbed())
				return true;
			// The cast requires getObject to return an Image or null.
			Image img = (Image)imageProperty.getObject();
			if (img != null )
			{
				imageProperty.setEmbedImage(img);
				imageProperty.setEmbedImageType(imageProperty.getImageType());
				return true;
			}
		}
		return false;
	}
	/**
	 * The 14 names get positions 0 to 13 in insertion order; the last, ID 1975, gets 13. ID 1465
	 * has no field in this class.
	 */
	private static final HashMap indexMap = new HashMap(13);

	static {
		int index = 0;
		indexMap.put(PropertyNameConstant.getNameByID(1277),new Integer(
				index++));

		indexMap.put(PropertyNameConstant.getNameByID(1489),
				new Integer(index++));

		indexMap.put(PropertyNameConstant.getNameByID(813),new Integer(
				index++));

		indexMap.put(PropertyNameConstant.getNameByID(1269), new Integer(
				index++));

		indexMap.put(PropertyNameConstant.getNameByID(1261),
				new Integer(index++));

		indexMap.put(PropertyNameConstant.getNameByID(8), new Integer(
				index++));

		indexMap.put(PropertyNameConstant.getNameByID(2003),
				new Integer(index++));

		indexMap.put(PropertyNameConstant.getNameByID(1069),new Integer(
				index++));

		indexMap.put(PropertyNameConstant.getNameByID(1581),
				new Integer(index++));

		indexMap.put(PropertyNameConstant.getNameByID(1068),new Integer(
				index++));
		indexMap.put(PropertyNameConstant.getNameByID(1465),new Integer(
				index++));

		indexMap.put(PropertyNameConstant.getNameByID(593),new Integer(
				index++));

        indexMap.put(PropertyNameConstant.getNameByID(1307),new Integer(
				index++));

		indexMap.put(PropertyNameConstant.getNameByID(1975),new Integer(
				index++));

	}
	/**
	 * Returns the shared static map, not a copy.
	 */
	public HashMap getIndecialMap()
	{
		return indexMap;
	}
}
