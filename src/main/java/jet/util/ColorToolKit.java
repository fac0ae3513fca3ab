package jet.util;

import java.awt.Color;

public class ColorToolKit {

	/**
	 * get the "#rrggbb" string representation of a color
	 */
	public synchronized static String colorToRgb(Color color)
	{
		// Packs the channels as 0xRRGGBB. Hex output drops leading zeros, and the loop pads back
		// to six: (0,0,255) gives "ff", then "#0000ff".
		String string = Long.toHexString(((long)color.getRed()<<8|(long)color.getGreen())<<8|
										(long)color.getBlue());
		int length = string.length();
		for(int i=6; i>length; i--)
            string = "0"+string;
        return "#"+string;
	} 
	/**
     * Gets the color specified by the given RGB value.
     * Accepts html-style color specifiers ("#rgb" or "#rrggbb").
     * @return color for given RGB string, or null if it is not recognized
     */
    public synchronized static Color stringToColor(String rgbstr)
    {
		// In "#rgb" each digit is doubled, so "#f80" means ff, 88, 00. Without '#' or with another
		// length the result is null. Non-hex digits throw NumberFormatException.
		int r = 0, g = 0, b = 0, length;
    	if (rgbstr.startsWith("#"))
		{
			int offset = 1;
			length = rgbstr.length() - offset;
			if(length == 3) // #rgb format
			{	
				r = Integer.parseInt(rgbstr.substring(0 + offset, 1 + offset), 16);
				r = r << 4 | r;
				g = Integer.parseInt(rgbstr.substring(1 + offset, 2 + offset), 16);
				g = g << 4 | g;
				b = Integer.parseInt(rgbstr.substring(2 + offset, 3 + offset), 16);
				b = b << 4 | b;
			}
			else if(length == 6) // #rrggbb format
			{	
				r = Integer.parseInt(rgbstr.substring(0 + offset, 2 + offset), 16);
				g = Integer.parseInt(rgbstr.substring(2 + offset, 4 + offset), 16);
				b = Integer.parseInt(rgbstr.substring(4 + offset, 6 + offset), 16);
			}
			else
			{
				return null;
			}
				
		}
		else
		{
			return null;
		}
    	return new Color(r, g, b);
    }
	

}
