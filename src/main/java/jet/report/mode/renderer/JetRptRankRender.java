/*
 * Defines a rank renderer that keeps parallel lists aligned by index: minimum bounds, maximum
 * bounds, image names, display names, rotations and titles. It also keeps a default image, name,
 * rotation and title. Values arrive either one entry at a time through AddItem or as whole vectors
 * through setRenderValueByProperty, which rewrites blank entries in each list before storing it.
 * afterInit pads the rotation and title lists to the length of the maximum list. The accessors
 * return lists as string arrays, makeRankResourceEmbed marks images for embedding, and a static
 * table maps ten names to positions.
 */
package jet.report.mode.renderer;

import java.awt.Image;
import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetImgProperty;
import jet.controls.JetImgVector;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.naming.PropertyNameConstant;

//Rank
public class JetRptRankRender extends JetRptRenderer 
{
	/**
	 * Bounds are stored as strings. A missing minimum is stored as the text of -Double.MAX_VALUE
	 * and a missing maximum as the text of Double.MAX_VALUE.
	 */
	private JetVector minValues;
	private JetVector maxValues;
	/**
	 * Holds image names through setImgNameList and addImgName, not through set.
	 */
	private JetImgVector imageVector;
	private JetVector imageNameVector;
	private JetImgProperty defaultImage;
	private JetString defaultName;
    private JetNumber defaultRotate;
    private JetVector rotateVector;
    private JetString defaultTitle;
    private JetVector titleVector;
    /**
     * An instance field, not static, so each renderer gets its own array. It has the same 13 codes
     * as the image renderer in a different order, and order does not affect isSupportEventType.
     */
    public int[] AVIABLE_EVENTTYPE = new int[]{13, 17, 18, 25, 38, 42, 44, 43, 48, 51, 53, 52, 54};
    
    /**
     * defaultTitle and titleVector are named by literal strings, not IDs. defaultName defaults to
     * "" and defaultRotate to 0.
     */
    public JetRptRankRender() 
	{
		minValues = new JetVector( this,PropertyNameConstant.getNameByID(1273));
		maxValues = new JetVector( this,PropertyNameConstant.getNameByID(1263));
		imageVector = new JetImgVector( this,PropertyNameConstant.getNameByID(1061));
		imageNameVector = new JetVector( this,PropertyNameConstant.getNameByID(1278));
		defaultImage = new JetImgProperty(this,PropertyNameConstant.getNameByID(622));
		defaultName = new JetString( this,PropertyNameConstant.getNameByID(623),"");
        defaultRotate = new JetNumber( this,PropertyNameConstant.getNameByID(624),0);
        rotateVector = new JetVector( this,PropertyNameConstant.getNameByID(1062));
        defaultTitle = new JetString( this,"DefaultTitle");
        titleVector = new JetVector( this,"ImageTitleVector");
	}
    /**
     * The guard and the final assignment make the padding run once per instance, so a second call
     * does nothing. super.afterInit runs first, inside the guard.
     */
    public void afterInit()
    {
        if (bAfterInited == false)
        {
            super.afterInit();
            // Pads rotations with "0" up to the length of maxValues. For example, three maximums
            // and one rotation give two added "0" entries, for three in all. A longer list is left
            // as it is.
            if(rotateVector.get().size()<maxValues.get().size())
            {
                int cnt = maxValues.get().size();
                int i=rotateVector.get().size();
                for(;i<cnt;i++)
                {
                    rotateVector.add("0");
                }
            }
            
            // Pads titles with "" in the same way, so each index of maxValues has a title.
            if(titleVector.get().size()<maxValues.get().size())
            {
                int cnt = maxValues.get().size();
                int i=titleVector.get().size();
                for(;i<cnt;i++)
                {
                    titleVector.add("");
                }
            }
            
            
            bAfterInited = true;
        }
    }   
    /**
     * Only a non-line call with a Vector value is handled here; every other call goes to the
     * superclass. Each branch builds a new vector of the same length and replaces the stored list
     * whole. A Vector whose name matches no branch returns false without reaching the superclass.
     */
    public boolean setRenderValueByProperty(String name, Object value, boolean isLine,int coltype)
    {
        boolean rtn = false;
        if (isLine == false && value instanceof Vector)
        {
            Vector v = (Vector)value;
            int i,len = v.size();
            Vector ret = new java.util.Vector( len );
            if (name.equals(PropertyNameConstant.getNameByID(1263)))
            {
                Object obj;
                for (i = 0; i < len; i++)
                {
                    obj = v.get(i);
                    // A null, "null" or empty maximum becomes the text of Double.MAX_VALUE, which
                    // leaves that rank open at the top. For example, ["10", ""] becomes ["10",
                    // "1.7976931348623157E308"]. Each element is cast to String, so a non-string
                    // element throws ClassCastException.
                    if (obj == null || obj.equals("null") || obj.equals(""))
                    {
                        obj = String.valueOf(Double.MAX_VALUE);
                    }
                    ret.add((String)obj);
                }
                maxValues.set(ret);
                rtn = true;
            } 
            else if (name.equals(PropertyNameConstant.getNameByID(1273)))
            {
                Object obj;
                for (i = 0; i < len; i++)
                {
                    obj = v.get(i);
                    if (obj == null || obj.equals("null") || obj.equals(""))
                    {
                        // A blank minimum becomes -Double.MAX_VALUE, which leaves that rank open
                        // at the bottom.
                        obj = String.valueOf(-Double.MAX_VALUE);
                    }
                    ret.add((String)obj);
                }
                minValues.set(ret);
                rtn = true;
            } 
            else if (name.equals(PropertyNameConstant.getNameByID(1061)))
            {
                Object obj;
                for (i = 0; i < len; i++)
                {
                    obj = v.get(i);
                    // A null image name becomes a tab string rather than being dropped, so later
                    // positions stay aligned with the bound lists.
                    if (obj == null)
                        ret.add("\t");
                    else
                        ret.add(obj);
                }
                imageVector.setImgNameList(ret);
                rtn = true;
            } 
            else if (name.equals(PropertyNameConstant.getNameByID(1278)))
            {
                Object obj;
                for (i = 0; i < len; i++)
                {
                    obj = v.get(i);
                    // A null or empty name becomes a single space. The cast means a non-string
                    // element throws ClassCastException.
                    if(obj==null  || ((String)obj).length()==0)
                        obj = " ";
                    ret.add(obj);
                }
                imageNameVector.set(ret);
                rtn = true;
            } 
            else if (name.equals("ImageRotateVector"))
            {
                Object obj;
                for (i = 0; i < len; i++)
                {
                    obj = v.get(i);
                    // A blank rotation becomes "0". Every other value is stored as its
                    // String.valueOf text, so an Integer 90 becomes "90".
                    if (obj == null || obj.equals("null") || obj.equals(""))
                    {
                        obj = "0";
                    }
                    ret.add(String.valueOf(obj));
                }
                rotateVector.set(ret);
                rtn = true;
            } 
            else if (name.equals("ImageTitleVector"))
            {
                Object obj;
                for (i = 0; i < len; i++)
                {
                    obj = v.get(i);
                    // Only null becomes ""; unlike the other branches, the text "null" is kept as
                    // it is.
                    if (obj == null)
                    {
                        ret.add("");
                    }
                    else
                    {
                        ret.add(String.valueOf(obj));
                    }
                }
                titleVector.set(ret);
                rtn = true;
            } 
        } else
        {
            rtn=super.setRenderValueByProperty(name,value, isLine, coltype);
        }
        return rtn;
    }
    
	/**
	 * Appends one entry to each of four lists at the same index, with a null bound stored as the
	 * open extreme. No rotation or title is appended here.
	 */
	public void AddItem(String minValue,String maxValue,String imageFileName,String name)
	{
		if (minValue == null)
			minValues.add(String.valueOf(-Double.MAX_VALUE));
		else
			minValues.add(minValue);
		if (maxValue == null)
			maxValues.add(String.valueOf(Double.MAX_VALUE));
		else
			maxValues.add(maxValue);
		imageVector.addImgName(imageFileName);
		imageNameVector.add(name);
	}
	public void setDefaultImagePath(String imagePathTemp)
	{
		defaultImage.set(imagePathTemp);
	}
	public void setDefaultName(String name)
	{
		defaultName.set(name);
	}
	public String[] getMinValVectorList()
	{
		return minValues.toStringArray();
	}
	public String[] getMaxValVectorList()
	{
		return maxValues.toStringArray();
	}
	/**
	 * Copies the image name list into an array. A null list gives an empty array, and each element
	 * is cast to String, so a non-string entry throws ClassCastException.
	 */
	public String[] getImagePathVectorList()
	{
		Vector v = imageVector.getImgNameList();
		int i,len = (v ==null) ? 0 : v.size();
		String[] result = new String[len];
		for( i=0; i<len; i++ )
		{
			result[i] = (String)v.get(i);
		}
		return result;
	}
	public String[] getNameVectorList()
	{
		return imageNameVector.toStringArray();
	}
	public String getDefaultImagepath()
	{
		return defaultImage.get();
	}
	public String getDefaultName()
	{
		return defaultName.get();
	}
	/**
	 * The cast requires defaultRotate's object to be a Number or null.
	 */
	public Number getDefRotateDegree()
	{
		return (Number)defaultRotate.getObject();
	}
    
    public int getRenderType() 
	{
		return 1;
	}

    public int[] getSupportEventTypes()
    {
    	return AVIABLE_EVENTTYPE;
    }
    
    /**
     * Linear scan over this instance's own array.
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
	/**
	 * Marks the whole image vector for embedding and copies the default image, with its type, only
	 * when one is loaded. The method always returns true, and unlike the image renderers it checks
	 * no change flags.
	 */
	public boolean makeRankResourceEmbed()
	{
		imageVector.setEmbed(true);
		Object img = defaultImage.getObject();
		if (img != null)
		{
			defaultImage.setEmbedImage((Image)img);
			defaultImage.setEmbedImageType(defaultImage.getImageType());
		}
		return true;
	}

	public String getInstancePrefix() 
	{ 
		return "RenderRank"; 
	}
    /**
     * Keys are literal strings. They get positions 0 to 9 in insertion order, from MaxValueVector
     * at 0 to ImageTitleVector at 9.
     */
    private static final HashMap indexMap = new HashMap(8);
	 static{
	        int index = 0;
	        indexMap.put("MaxValueVector",
	                new Integer(index++));
	        indexMap.put("DefaultRotate",
	                new Integer(index++));
	        indexMap.put("ImageRotateVector",
	                new Integer(index++));
	        indexMap.put("DefaultName",
	                new Integer(index++));
	        indexMap.put("MinValueVector",
	                new Integer(index++));
	        indexMap.put("DefaultImagePath",
	                new Integer(index++));
	        indexMap.put("ImagePathVector",
	                new Integer(index++));
	        indexMap.put("NameVector",
	                new Integer(index++));
	        indexMap.put("DefaultTitle",
	                new Integer(index++));
	        indexMap.put("ImageTitleVector",
	                new Integer(index++));
	        
	    }
		 /**
		  * Returns the shared static map, so a change made by any caller affects every instance.
		  */
		 public HashMap getIndecialMap(){
	    	 return indexMap;
	     }
}
